/*
 * Reuses BlendScreenAdapter's rows and selection marking, with the natural overlays as its array.
 */
package talsavel.sketchphotoart.technology.AppContent.adapter;

import android.content.Context;

import talsavel.sketchphotoart.technology.R;

/**
 * The natural overlays of the result screen, in the order of ResultFragment.natureImages.
 */
public class NatureScreenAdapter extends BlendScreenAdapter {

    public NatureScreenAdapter(Context mContext) {
        // Position 0 is the transparent drawable and n1 to n20 follow, giving 21 positions, 0 to
        // 20, with position 0 marked until setSelectFilter is called.
        super(mContext, new int[]{R.drawable.ic_full_transperent, R.drawable.n1, R.drawable.n2,
                R.drawable.n3, R.drawable.n4, R.drawable.n5, R.drawable.n6, R.drawable.n7,
                R.drawable.n8, R.drawable.n9, R.drawable.n10, R.drawable.n11, R.drawable.n12,
                R.drawable.n13, R.drawable.n14, R.drawable.n15, R.drawable.n16, R.drawable.n17,
                R.drawable.n18, R.drawable.n19, R.drawable.n20});
    }
}
