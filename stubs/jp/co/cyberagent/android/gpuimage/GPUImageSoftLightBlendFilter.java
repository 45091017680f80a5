// Stand-in for the GPUImage library, whose renderer is OpenGL, which cannot run here. The pixel
// work is done on the CPU instead. Soft light darkens or lightens the base gently by the overlay.
package jp.co.cyberagent.android.gpuimage;

public class GPUImageSoftLightBlendFilter extends GPUImageTwoInputFilter {

    public GPUImageSoftLightBlendFilter() {
    }

    @Override
    protected float blend(float base, float overlay) {
        return (1f - 2f * overlay) * base * base + 2f * overlay * base;
    }
}
