package talsavel.sketchphotoart.technology.AppContent.Utils;

import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageVignetteFilter;

public class GPUImageFilterTools {

    /**
     * Maps a seek bar's 0..100 onto the vignette filter it wraps: 0 leaves the picture clear, and
     * higher values start the darkening nearer the centre, so the corners get darker.
     */
    public static class FilterAdjuster {

        private final GPUImageVignetteFilter vignetteFilter;

        public FilterAdjuster(GPUImageFilter filter) {
            vignetteFilter = (GPUImageVignetteFilter) filter;
        }

        public void adjust(int percentage) {
            vignetteFilter.setVignetteStart(1.0f - percentage / 100.0f);
        }
    }
}
