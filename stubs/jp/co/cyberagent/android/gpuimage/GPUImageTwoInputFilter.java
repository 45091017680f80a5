// Stand-in for the GPUImage library, whose renderer is OpenGL, which cannot run here. The pixel
// work is done on the CPU instead. The second input is stretched to the first's size (nearest
// sample), read when filtering, and each pixel's blend is mixed in by the overlay pixel's alpha;
// the base alpha is kept. Without a second input the pixels pass through.
package jp.co.cyberagent.android.gpuimage;

import android.graphics.Bitmap;
import android.graphics.Color;

public class GPUImageTwoInputFilter extends GPUImageFilter {

    private Bitmap bitmap;

    public GPUImageTwoInputFilter() {
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    @Override
    void apply(int[] pixels, int width, int height) {
        if (bitmap == null) {
            return;
        }
        int overlayWidth = bitmap.getWidth();
        int overlayHeight = bitmap.getHeight();
        int[] overlayPixels = new int[overlayWidth * overlayHeight];
        bitmap.getPixels(overlayPixels, 0, overlayWidth, 0, 0, overlayWidth, overlayHeight);

        float[] base = new float[3];
        float[] overlay = new float[3];
        float[] result = new float[3];
        for (int y = 0; y < height; y++) {
            int sy = Math.min(overlayHeight - 1, (int) ((y + 0.5f) * overlayHeight / height));
            for (int x = 0; x < width; x++) {
                int sx = Math.min(overlayWidth - 1, (int) ((x + 0.5f) * overlayWidth / width));
                int i = y * width + x;
                int overlayPixel = overlayPixels[sy * overlayWidth + sx];
                toFloats(pixels[i], base);
                toFloats(overlayPixel, overlay);
                blendColour(base, overlay, result);
                float mix = Color.alpha(overlayPixel) / 255f;
                pixels[i] = toPixel(Color.alpha(pixels[i]),
                        base[0] + (result[0] - base[0]) * mix,
                        base[1] + (result[1] - base[1]) * mix,
                        base[2] + (result[2] - base[2]) * mix);
            }
        }
    }

    /** Blends one pixel's 0..1 red, green and blue into result; by default channel by channel. */
    protected void blendColour(float[] base, float[] overlay, float[] result) {
        for (int c = 0; c < 3; c++) {
            result[c] = blend(base[c], overlay[c]);
        }
    }

    /** Blends one 0..1 channel; by default the overlay simply covers the base. */
    protected float blend(float base, float overlay) {
        return overlay;
    }
}
