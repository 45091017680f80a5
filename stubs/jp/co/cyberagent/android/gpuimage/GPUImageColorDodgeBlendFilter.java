// Stand-in for the GPUImage library, whose renderer is OpenGL, which cannot run here. The pixel
// work is done on the CPU instead. Colour dodge lightens the base by the overlay.
package jp.co.cyberagent.android.gpuimage;

public class GPUImageColorDodgeBlendFilter extends GPUImageTwoInputFilter {

    public GPUImageColorDodgeBlendFilter() {
    }

    @Override
    protected float blend(float base, float overlay) {
        return overlay == 1f ? 1f : Math.min(1f, base / (1f - overlay));
    }
}
