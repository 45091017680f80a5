// Stand-in for the GPUImage library, whose renderer is OpenGL, which cannot run here. The pixel
// work is done on the CPU instead. Colour burn darkens the base by the overlay.
package jp.co.cyberagent.android.gpuimage;

public class GPUImageColorBurnBlendFilter extends GPUImageTwoInputFilter {

    public GPUImageColorBurnBlendFilter() {
    }

    @Override
    protected float blend(float base, float overlay) {
        return overlay == 0f ? 0f : 1f - Math.min(1f, (1f - base) / overlay);
    }
}
