// Stand-in for the GPUImage library, whose renderer is OpenGL, which cannot run here. The pixel
// work is done on the CPU instead. Lighten keeps the lighter channel.
package jp.co.cyberagent.android.gpuimage;

public class GPUImageLightenBlendFilter extends GPUImageTwoInputFilter {

    public GPUImageLightenBlendFilter() {
    }

    @Override
    protected float blend(float base, float overlay) {
        return Math.max(base, overlay);
    }
}
