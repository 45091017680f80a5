/*
 * A BaseAdapter over a list of Filter entries that shows the same bitmap in every row. Only the
 * row whose position equals selectFilter gets the R.color.selected background; the others stay
 * transparent. The screen passes a tapped position to setSelectFilter, which stores it and calls
 * notifyDataSetChanged so the list rebuilds its rows and the mark moves.
 */
package talsavel.sketchphotoart.technology.AppContent.Frame;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import talsavel.sketchphotoart.technology.R;

import java.util.List;

/**
 * The tone-curve list of the effect screens: one small copy of the photo per curve, the selected
 * one marked.
 */
public class FilterSelected extends BaseAdapter {

    private Context mContext;
    private List<Filter> filters;
    private Bitmap bitmap;
    /**
     * Starts at 0, so the first curve is marked before any tap. Nothing checks the range, so a
     * value outside 0 to getCount() - 1 marks no row at all.
     */
    private int selectFilter = 0;

    public FilterSelected(Context mContext, List<Filter> filters, Bitmap bitmap) {
        this.mContext = mContext;
        this.filters = filters;
        this.bitmap = bitmap;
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
        return filters.size();
    }

    @Override
    public Object getItem(int position) {
        return filters.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.preview_list_item1, parent, false);
        ImageView icon = view.findViewById(R.id.AddIcon);
        icon.setImageBitmap(bitmap);
        icon.setBackgroundColor(position == selectFilter ? mContext.getResources().getColor(R.color.selected) : Color.TRANSPARENT);
        return view;
    }
}
