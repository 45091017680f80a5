package talsavel.sketchphotoart.technology.AppContent.Utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import talsavel.sketchphotoart.technology.AppContent.Frame.MaskPip;
import talsavel.sketchphotoart.technology.AppContent.activities.MainActivity;
import talsavel.sketchphotoart.technology.R;

import java.util.ArrayList;

/**
 * The grid of frames. A tap keeps the frame's index in MaskPip and picks a photo for the frame
 * screen (Cat 3). ShapeListFragment does the same for shapes.
 */
public class FrameListFragment extends RecyclerView.Adapter<FrameListFragment.MyViewHolder> {

    private Context mContext;
    /** The drawable shown for each entry. */
    protected ArrayList<Integer> previews = new ArrayList<>();
    /** MainActivity.Cat of the screen that the picked photo opens. */
    private int cat;
    MaskPip maskPip;

    public class MyViewHolder extends RecyclerView.ViewHolder {

        ImageView iconView;

        public MyViewHolder(View view) {
            super(view);
            iconView = view.findViewById(R.id.AddIcon);
        }
    }

    public FrameListFragment(Context mContext, ArrayList<Utility> frames) {
        this(mContext, 3);
        for (Utility frame : frames) {
            previews.add(frame.getPreview());
        }
    }

    protected FrameListFragment(Context mContext, int cat) {
        this.mContext = mContext;
        this.cat = cat;
        maskPip = new MaskPip(mContext);
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.preview_list_item1, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        holder.iconView.setImageResource(previews.get(position));
        holder.iconView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                maskPip.setPipId("" + position);
                pickPhoto();
            }
        });
    }

    /**
     * As the home buttons do: without the storage permission it asks for it with request code 11,
     * else it sets the category and opens the gallery.
     */
    private void pickPhoto() {
        if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions((Activity) mContext, MainActivity.PERMISSIONS_STORAGE, 11);
        } else {
            MainActivity.Cat = cat;
            MainActivity.counter = 1;
            MainActivity.pickFromGallery();
        }
    }

    @Override
    public int getItemCount() {
        return previews.size();
    }
}
