// Stand-in for the GPUImage library, whose renderer is OpenGL, which cannot run here. The pixel
// work is done on the CPU instead. Saturation mixes each pixel between its grey and its colour; 1.0
// leaves it as it is.
package jp.co.cyberagent.android.gpuimage;

import android.graphics.Color;

public class GPUImageSaturationFilter extends GPUImageFilter {

    private final float saturation;

    public GPUImageSaturationFilter(float saturation) {
        this.saturation = saturation;
    }

    @Override
    void apply(int[] pixels, int width, int height) {
        float[] rgb = new float[3];
        for (int i = 0; i < pixels.length; i++) {
            toFloats(pixels[i], rgb);
            float grey = luminance(rgb[0], rgb[1], rgb[2]);
            pixels[i] = toPixel(Color.alpha(pixels[i]),
                    grey + (rgb[0] - grey) * saturation,
                    grey + (rgb[1] - grey) * saturation,
                    grey + (rgb[2] - grey) * saturation);
        }
    }
}
