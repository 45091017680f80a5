package talsavel.sketchphotoart.technology.AppContent.Frame;

import android.content.Context;

import talsavel.sketchphotoart.technology.AppContent.Utils.BlendConstant;
import talsavel.sketchphotoart.technology.AppContent.Utils.Utility;
import talsavel.sketchphotoart.technology.R;

import java.util.ArrayList;

/**
 * The frames and shapes. A position in these lists is the index kept in MaskPip, so
 * shapepreview and shapeArrayList keep the same order and length.
 */
public class Constant {

    public static ArrayList<Utility> arrayList;
    public static ArrayList<BlendConstant> shapepreview;
    public static ArrayList<BlendConstant> shapeArrayList;

    int[] frames = {R.drawable.frame1, R.drawable.frame2, R.drawable.frame3};
    int[] frameMasks = {R.drawable.mask1, R.drawable.mask2, R.drawable.mask3};
    int[] shapes = {R.drawable.shape1, R.drawable.shape2, R.drawable.shape3};

    public Constant(Context context) {
        arrayList = new ArrayList<>();
        for (int i = 0; i < frames.length; i++) {
            // The frame itself serves as its preview.
            arrayList.add(new Utility(frames[i], frameMasks[i], frames[i]));
        }
        shapepreview = new ArrayList<>();
        shapeArrayList = new ArrayList<>();
        for (int i = 0; i < shapes.length; i++) {
            // A shape's mask serves as its preview.
            shapepreview.add(new BlendConstant(shapes[i]));
            shapeArrayList.add(new BlendConstant(shapes[i]));
        }
    }
}
