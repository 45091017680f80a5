package talsavel.sketchphotoart.technology.AppContent.Frame;

import android.content.Context;

import talsavel.sketchphotoart.technology.AppContent.Utils.BlendConstant;
import talsavel.sketchphotoart.technology.AppContent.Utils.FrameListFragment;

import java.util.ArrayList;

/**
 * The grid of shapes. A tap keeps the shape's index in MaskPip and picks a photo for the shape
 * screen (Cat 4).
 */
public class ShapeListFragment extends FrameListFragment {

    public ShapeListFragment(Context mContext, ArrayList<BlendConstant> shapes) {
        super(mContext, 4);
        for (BlendConstant shape : shapes) {
            previews.add(shape.getImage());
        }
    }
}
