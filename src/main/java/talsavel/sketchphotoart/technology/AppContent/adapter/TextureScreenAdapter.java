/*
 * Reuses BlendScreenAdapter's rows and selection marking, with the texture overlays as its array.
 */
package talsavel.sketchphotoart.technology.AppContent.adapter;

import android.content.Context;

import talsavel.sketchphotoart.technology.R;

/**
 * The texture overlays of the result screen, in the order of ResultFragment.textureImages.
 */
public class TextureScreenAdapter extends BlendScreenAdapter {

    public TextureScreenAdapter(Context mContext) {
        // Position 0 is the transparent drawable and m1 to m23 follow, giving 24 positions, 0 to
        // 23, with the first one marked until setSelectFilter is called.
        super(mContext, new int[]{R.drawable.ic_full_transperent, R.drawable.m1, R.drawable.m2,
                R.drawable.m3, R.drawable.m4, R.drawable.m5, R.drawable.m6, R.drawable.m7,
                R.drawable.m8, R.drawable.m9, R.drawable.m10, R.drawable.m11, R.drawable.m12,
                R.drawable.m13, R.drawable.m14, R.drawable.m15, R.drawable.m16, R.drawable.m17,
                R.drawable.m18, R.drawable.m19, R.drawable.m20, R.drawable.m21, R.drawable.m22,
                R.drawable.m23});
    }
}
