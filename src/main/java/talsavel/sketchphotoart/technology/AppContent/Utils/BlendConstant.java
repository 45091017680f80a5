package talsavel.sketchphotoart.technology.AppContent.Utils;

/**
 * One picture of a list: its drawable id.
 */
public class BlendConstant {

    private int image;

    public BlendConstant(int image) {
        this.image = image;
    }

    public int getImage() {
        return image;
    }
}
