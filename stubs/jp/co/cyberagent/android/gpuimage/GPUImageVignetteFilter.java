// Stand-in for the GPUImage library, whose renderer is OpenGL, which cannot run here. The pixel
// work is done on the CPU instead. The vignette fades pixels towards a colour by their distance
// from a centre, between a start and an end distance (normalised coordinates).
package jp.co.cyberagent.android.gpuimage;

import android.graphics.Color;
import android.graphics.PointF;

public class GPUImageVignetteFilter extends GPUImageFilter {

    private final PointF center;
    private final float[] color;
    private float start;
    private final float end;

    public GPUImageVignetteFilter(PointF center, float[] color, float start, float end) {
        this.center = center;
        this.color = color;
        this.start = start;
        this.end = end;
    }

    public void setVignetteStart(float start) {
        this.start = start;
    }

    @Override
    void apply(int[] pixels, int width, int height) {
        float[] rgb = new float[3];
        for (int y = 0; y < height; y++) {
            float dy = (y + 0.5f) / height - center.y;
            for (int x = 0; x < width; x++) {
                float dx = (x + 0.5f) / width - center.x;
                float p = amount((float) Math.sqrt(dx * dx + dy * dy));
                int i = y * width + x;
                toFloats(pixels[i], rgb);
                pixels[i] = toPixel(Color.alpha(pixels[i]),
                        rgb[0] + (color[0] - rgb[0]) * p,
                        rgb[1] + (color[1] - rgb[1]) * p,
                        rgb[2] + (color[2] - rgb[2]) * p);
            }
        }
    }

    /** Smoothstep of the distance from start to end; a hard step at end when start >= end. */
    private float amount(float distance) {
        if (start >= end) {
            return distance >= end ? 1f : 0f;
        }
        float t = Math.max(0f, Math.min(1f, (distance - start) / (end - start)));
        return t * t * (3f - 2f * t);
    }
}
