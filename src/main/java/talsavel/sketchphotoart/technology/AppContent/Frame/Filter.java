package talsavel.sketchphotoart.technology.AppContent.Frame;

/**
 * One tone curve of the effect screens: the raw resource that holds its curve file.
 */
public class Filter {

    private int filterfileRaw;

    public Filter(int filterfileRaw) {
        this.filterfileRaw = filterfileRaw;
    }

    public int getFilterfileRaw() {
        return filterfileRaw;
    }
}
