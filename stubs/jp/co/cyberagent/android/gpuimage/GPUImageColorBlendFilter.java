// Stand-in for the GPUImage library, whose renderer is OpenGL, which cannot run here. The pixel
// work is done on the CPU instead. The colour blend keeps the base's luminosity and takes hue and
// saturation from the overlay.
package jp.co.cyberagent.android.gpuimage;

public class GPUImageColorBlendFilter extends GPUImageTwoInputFilter {

    public GPUImageColorBlendFilter() {
    }

    @Override
    protected void blendColour(float[] base, float[] overlay, float[] result) {
        // Move the overlay colour to the base's luminosity, then bring it into 0..1 keeping it.
        float lum = lum(base[0], base[1], base[2]);
        float shift = lum - lum(overlay[0], overlay[1], overlay[2]);
        float min = 1f;
        float max = 0f;
        for (int c = 0; c < 3; c++) {
            result[c] = overlay[c] + shift;
            min = Math.min(min, result[c]);
            max = Math.max(max, result[c]);
        }
        for (int c = 0; c < 3; c++) {
            if (min < 0f) {
                result[c] = lum + (result[c] - lum) * lum / (lum - min);
            } else if (max > 1f) {
                result[c] = lum + (result[c] - lum) * (1f - lum) / (max - lum);
            }
        }
    }

    private static float lum(float r, float g, float b) {
        return 0.3f * r + 0.59f * g + 0.11f * b;
    }
}
