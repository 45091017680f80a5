// Stand-in for the GPUImage library, whose renderer is OpenGL, which cannot run here. The pixel
// work is done on the CPU instead. This base filter is the identity.
package jp.co.cyberagent.android.gpuimage;

import android.graphics.Color;

public class GPUImageFilter {

    public GPUImageFilter() {
    }

    /** Filters unpremultiplied ARGB pixels, row by row, in place. */
    void apply(int[] pixels, int width, int height) {
    }

    /** Red, green and blue of an ARGB pixel as 0..1 values in rgb. */
    static void toFloats(int pixel, float[] rgb) {
        rgb[0] = Color.red(pixel) / 255f;
        rgb[1] = Color.green(pixel) / 255f;
        rgb[2] = Color.blue(pixel) / 255f;
    }

    /** An ARGB pixel from an alpha of 0..255 and 0..1 colour values, clamped. */
    static int toPixel(int alpha, float r, float g, float b) {
        return Color.argb(alpha, toByte(r), toByte(g), toByte(b));
    }

    static int toByte(float value) {
        return Math.round(Math.max(0f, Math.min(1f, value)) * 255f);
    }

    static float luminance(float r, float g, float b) {
        return 0.2125f * r + 0.7154f * g + 0.0721f * b;
    }
}
