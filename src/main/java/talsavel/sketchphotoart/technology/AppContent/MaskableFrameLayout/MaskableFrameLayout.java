/*
 * Clips the children's drawing to a bitmap mask. dispatchDraw draws the children into an offscreen
 * layer, then draws the mask over that layer with DST_IN, which keeps each child pixel weighted by
 * the mask's alpha. With no mask set, the children draw unclipped.
 */
package talsavel.sketchphotoart.technology.AppContent.MaskableFrameLayout;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * A FrameLayout whose children are drawn only where the mask drawable is opaque. The mask is
 * stretched over the whole layout.
 */
public class MaskableFrameLayout extends FrameLayout {

    private Bitmap mask;
    private final Paint maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);

    public MaskableFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
    }

    public void setMask(int drawableRes) {
        // The decoded bitmap replaces any earlier mask, and invalidate makes the next draw use it.
        mask = BitmapFactory.decodeResource(getResources(), drawableRes);
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        if (mask == null) {
            super.dispatchDraw(canvas);
            return;
        }
        // The layer isolates the children, so DST_IN acts only on them and not on what lies under
        // the layout; restoreToCount composites the clipped result back.
        int layer = canvas.saveLayer(0, 0, getWidth(), getHeight(), null);
        super.dispatchDraw(canvas);
        canvas.drawBitmap(mask, null, new Rect(0, 0, getWidth(), getHeight()), maskPaint);
        canvas.restoreToCount(layer);
    }
}
