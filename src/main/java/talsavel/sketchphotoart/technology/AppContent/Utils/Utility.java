package talsavel.sketchphotoart.technology.AppContent.Utils;

/**
 * One frame: the drawable ids of its preview, of the mask that clips the sketch, and of the frame
 * drawn on top.
 */
public class Utility {

    private int preview, mask, frame;

    public Utility(int preview, int mask, int frame) {
        this.preview = preview;
        this.mask = mask;
        this.frame = frame;
    }

    public int getPreview() {
        return preview;
    }

    public int getMask() {
        return mask;
    }

    public int getFrame() {
        return frame;
    }
}
