// Stand-in for the GPUImage library, whose renderer is OpenGL, which cannot run here. The pixel
// work is done on the CPU instead. The view draws its image, filtered, scaled to fit and centred;
// the filtered bitmap is worked out when first drawn after a change.
package jp.co.cyberagent.android.gpuimage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class GPUImageView extends View {

    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private Bitmap image;
    private GPUImageFilter filter;
    private Bitmap rendered;

    public GPUImageView(Context context) {
        super(context);
    }

    public GPUImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setImage(Bitmap bitmap) {
        image = bitmap;
        requestRender();
    }

    public void setFilter(GPUImageFilter filter) {
        this.filter = filter;
        requestRender();
    }

    /** Drops the cached rendering, so changed filter settings show on the next draw. */
    public void requestRender() {
        rendered = null;
        invalidate();
    }

    /**
     * A new mutable ARGB_8888 bitmap of the image's size with the current filter applied, or a
     * 1x1 transparent bitmap when there is no image. It never actually throws.
     */
    public Bitmap capture() throws InterruptedException {
        if (image == null) {
            return Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
        }
        return render();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (image == null) {
            return;
        }
        if (rendered == null) {
            rendered = render();
        }
        float scale = Math.min((float) getWidth() / rendered.getWidth(),
                (float) getHeight() / rendered.getHeight());
        float drawnWidth = rendered.getWidth() * scale;
        float drawnHeight = rendered.getHeight() * scale;
        float left = (getWidth() - drawnWidth) / 2f;
        float top = (getHeight() - drawnHeight) / 2f;
        canvas.drawBitmap(rendered, null,
                new RectF(left, top, left + drawnWidth, top + drawnHeight), paint);
    }

    private Bitmap render() {
        int width = image.getWidth();
        int height = image.getHeight();
        int[] pixels = new int[width * height];
        image.getPixels(pixels, 0, width, 0, 0, width, height);
        if (filter != null) {
            filter.apply(pixels, width, height);
        }
        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        result.setPixels(pixels, 0, width, 0, 0, width, height);
        return result;
    }
}
