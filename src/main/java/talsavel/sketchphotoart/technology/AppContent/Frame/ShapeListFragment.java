package talsavel.sketchphotoart.technology.AppContent.Frame;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import talsavel.sketchphotoart.technology.AppContent.Utils.BlendConstant;
import talsavel.sketchphotoart.technology.AppContent.Utils.FrameListFragment;
import talsavel.sketchphotoart.technology.R;

import java.util.ArrayList;

/**
 * The grid of shapes. A tap keeps the shape's index in MaskPip and picks a photo for the shape
 * screen (Cat 4).
 */
public class ShapeListFragment extends RecyclerView.Adapter<ShapeListFragment.MyViewHolder> {

    private Context mContext;
    ArrayList<BlendConstant> shapes;
    MaskPip maskPip;

    public class MyViewHolder extends RecyclerView.ViewHolder {

        ImageView iconView;

        public MyViewHolder(View view) {
            super(view);
            iconView = (ImageView) view.findViewById(R.id.AddIcon);
        }
    }

    public ShapeListFragment(Context mContext, ArrayList<BlendConstant> shapes) {
        this.mContext = mContext;
        this.shapes = shapes;
        maskPip = new MaskPip(mContext);
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.preview_list_item1, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        holder.iconView.setImageResource(shapes.get(position).getImage());
        holder.iconView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                maskPip.setPipId("" + position);
                FrameListFragment.pickPhoto(mContext, 4);
            }
        });
    }

    @Override
    public int getItemCount() {
        return shapes.size();
    }
}
