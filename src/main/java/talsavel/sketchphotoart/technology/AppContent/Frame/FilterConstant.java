package talsavel.sketchphotoart.technology.AppContent.Frame;

import talsavel.sketchphotoart.technology.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The tone curves the effect screens list. Entry 0 is the plain curve that the screens start
 * with and reset to.
 */
public class FilterConstant {

    private static FilterConstant inst;

    private List<Filter> localFilters = new ArrayList<>();

    private FilterConstant() {
        int[] curves = {R.raw.curve_plain, R.raw.curve_bright, R.raw.curve_dark,
                R.raw.curve_contrast, R.raw.curve_warm};
        for (int curve : curves) {
            localFilters.add(new Filter(curve));
        }
    }

    public static FilterConstant getInst() {
        if (inst == null) {
            inst = new FilterConstant();
        }
        return inst;
    }

    public List<Filter> getLocalFilters() {
        return localFilters;
    }
}
