/*
 * A RecyclerView adapter that shows one thumbnail per BlendConstant. On a tap it decodes that
 * drawable into BlendSketchFragment.blendImage and calls BlendSketchFragment.ApplyFilter with the
 * stored BlendSketchFragment.Value, so the current blend redraws with the new picture. The adapter
 * shares state with the fragment only through those static fields.
 */
package talsavel.sketchphotoart.technology.AppContent.Utils;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import talsavel.sketchphotoart.technology.AppContent.Fragments.BlendSketchFragment;
import talsavel.sketchphotoart.technology.R;

import java.util.ArrayList;

/**
 * The thumbnails of BlendSketchFragment. A tap makes that picture the blend image and applies the
 * blend last chosen.
 */
public class BlendUtils extends RecyclerView.Adapter<BlendUtils.MyViewHolder> {

    private ArrayList<BlendConstant> blends;
    private Context mContext;

    public class MyViewHolder extends RecyclerView.ViewHolder {

        ImageView iconView;

        public MyViewHolder(View view) {
            super(view);
            iconView = view.findViewById(R.id.AddIcon);
        }
    }

    public BlendUtils(ArrayList<BlendConstant> blends, Context mContext) {
        this.blends = blends;
        this.mContext = mContext;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.preview_list_item1, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        // Binding sets both the image and the listener each time, so a recycled holder is fully
        // overwritten for its new position.
        holder.iconView.setImageResource(blends.get(position).getImage());
        holder.iconView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The static picture is assigned first and ApplyFilter runs after it with the last
                // chosen Value, so one tap both swaps the picture and redraws.
                BlendSketchFragment.blendImage = BitmapFactory.decodeResource(mContext.getResources(), blends.get(position).getImage());
                BlendSketchFragment.ApplyFilter(BlendSketchFragment.Value);
            }
        });
    }

    @Override
    public int getItemCount() {
        return blends.size();
    }
}
