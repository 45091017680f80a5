// Stand-in for the GPUImage library, whose renderer is OpenGL, which cannot run here. The pixel
// work is done on the CPU instead. Difference is the distance between the channels.
package jp.co.cyberagent.android.gpuimage;

public class GPUImageDifferenceBlendFilter extends GPUImageTwoInputFilter {

    public GPUImageDifferenceBlendFilter() {
    }

    @Override
    protected float blend(float base, float overlay) {
        return Math.abs(base - overlay);
    }
}
