// Stand-in for the GPUImage library, whose renderer is OpenGL, which cannot run here. The pixel
// work is done on the CPU instead. Subtract takes the overlay off the base.
package jp.co.cyberagent.android.gpuimage;

public class GPUImageSubtractBlendFilter extends GPUImageTwoInputFilter {

    public GPUImageSubtractBlendFilter() {
    }

    @Override
    protected float blend(float base, float overlay) {
        return Math.max(base - overlay, 0f);
    }
}
