// Stand-in for the GPUImage library, whose renderer is OpenGL, which cannot run here. The pixel
// work is done on the CPU instead. The sketch draws dark edges on white: a Sobel edge strength on
// the luminance, inverted.
package jp.co.cyberagent.android.gpuimage;

public class GPUImageSketchFilter extends GPUImageFilter {

    public GPUImageSketchFilter() {
    }

    @Override
    void apply(int[] pixels, int width, int height) {
        float[] lum = new float[pixels.length];
        float[] rgb = new float[3];
        for (int i = 0; i < pixels.length; i++) {
            toFloats(pixels[i], rgb);
            lum[i] = luminance(rgb[0], rgb[1], rgb[2]);
        }
        for (int y = 0; y < height; y++) {
            int up = Math.max(y - 1, 0) * width;
            int row = y * width;
            int down = Math.min(y + 1, height - 1) * width;
            for (int x = 0; x < width; x++) {
                int left = Math.max(x - 1, 0);
                int right = Math.min(x + 1, width - 1);
                float gx = lum[up + right] + 2f * lum[row + right] + lum[down + right]
                        - lum[up + left] - 2f * lum[row + left] - lum[down + left];
                float gy = lum[down + left] + 2f * lum[down + x] + lum[down + right]
                        - lum[up + left] - 2f * lum[up + x] - lum[up + right];
                float grey = 1f - Math.min(1f, (float) Math.sqrt(gx * gx + gy * gy));
                pixels[row + x] = toPixel(255, grey, grey, grey);
            }
        }
    }
}
