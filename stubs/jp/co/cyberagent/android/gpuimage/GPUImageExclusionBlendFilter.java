// Stand-in for the GPUImage library, whose renderer is OpenGL, which cannot run here. The pixel
// work is done on the CPU instead. Exclusion is a softer difference.
package jp.co.cyberagent.android.gpuimage;

public class GPUImageExclusionBlendFilter extends GPUImageTwoInputFilter {

    public GPUImageExclusionBlendFilter() {
    }

    @Override
    protected float blend(float base, float overlay) {
        return base + overlay - 2f * base * overlay;
    }
}
