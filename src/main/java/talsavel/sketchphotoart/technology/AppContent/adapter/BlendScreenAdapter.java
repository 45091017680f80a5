/*
 * A BaseAdapter over a fixed array of drawable ids, where each row shows one drawable. Only the
 * row whose position equals selectFilter gets the R.color.selected background; the others stay
 * transparent. The public constructor supplies the blend overlays, while the package-private one
 * lets NatureScreenAdapter and TextureScreenAdapter reuse the same rows and marking with their own
 * arrays. setSelectFilter stores a position and calls notifyDataSetChanged so the list redraws the
 * mark.
 */
package talsavel.sketchphotoart.technology.AppContent.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import talsavel.sketchphotoart.technology.R;

/**
 * The blend overlays of the result screen, in the order of ResultFragment.blendImages: the list
 * position is the index into that array. The selected one is marked.
 */
public class BlendScreenAdapter extends BaseAdapter {

    private Context mContext;
    private int[] images;
    private int selectFilter = 0;

    public BlendScreenAdapter(Context mContext) {
        // Entry 0 is a fully transparent drawable, which the default selection of 0 marks first;
        // img1 to img17 follow, for 18 positions, 0 to 17.
        this(mContext, new int[]{R.drawable.ic_full_transperent, R.drawable.img1, R.drawable.img2,
                R.drawable.img3, R.drawable.img4, R.drawable.img5, R.drawable.img6, R.drawable.img7,
                R.drawable.img8, R.drawable.img9, R.drawable.img10, R.drawable.img11, R.drawable.img12,
                R.drawable.img13, R.drawable.img14, R.drawable.img15, R.drawable.img16, R.drawable.img17});
    }

    BlendScreenAdapter(Context mContext, int[] images) {
        this.mContext = mContext;
        this.images = images;
    }

    public int getSelectFilter() {
        return selectFilter;
    }

    public void setSelectFilter(int selectFilter) {
        this.selectFilter = selectFilter;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return images.length;
    }

    @Override
    public Object getItem(int position) {
        return images[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.preview_list_item1, parent, false);
        ImageView icon = view.findViewById(R.id.AddIcon);
        icon.setImageResource(images[position]);
        icon.setBackgroundColor(position == selectFilter ? mContext.getResources().getColor(R.color.selected) : Color.TRANSPARENT);
        return view;
    }
}
