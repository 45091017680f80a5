/*
 * Renders CommonUtilities.bitmap through a GPU sketch filter, captures that render into
 * CommonUtilities.BlurBitmapTemp, and shows it inside a MaskableFrameLayout cut to a shape. The
 * original bitmap is shown in mainImageView. ApplyFilter sets up the filter on the UI thread and,
 * in its post step, captures the render and calls DoMasking with the index stored in maskPip. The
 * horizontal preview list calls the static DoMasking with the tapped position, and static fields
 * let it reach this fragment's views and dialog. The next button copies mainMask's drawing cache
 * into CommonUtilities.FinalBitmap and swaps in ShapeEffectFragment.
 */
package talsavel.sketchphotoart.technology.AppContent.Shape;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import talsavel.sketchphotoart.technology.AppContent.Frame.Constant;
import talsavel.sketchphotoart.technology.AppContent.Frame.MaskPip;
import talsavel.sketchphotoart.technology.AppContent.MaskableFrameLayout.MaskableFrameLayout;
import talsavel.sketchphotoart.technology.AppContent.Utils.BlendConstant;
import talsavel.sketchphotoart.technology.AppContent.Utils.CommonUtilities;
import talsavel.sketchphotoart.technology.R;

import java.io.IOException;
import java.util.ArrayList;

import jp.co.cyberagent.android.gpuimage.GPUImageSketchFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageView;

public class ShapeSketchFragment extends Fragment implements View.OnClickListener  {

    /**
     * These fields are static so the static ShowProgress and DoMasking, which the adapter calls,
     * reach the views of the latest created fragment.
     */
    static Context context;
    static RelativeLayout adViewContainer;
    int displayWidth, displayHeight;
    RelativeLayout drawingViewContainer;
    GPUImageView mainGPUImageView;
    GPUImageSketchFilter sketchFilter;
    RelativeLayout mainMask;
    ImageView headerImageButton;
    MaskPip maskPip;
    /**
     * Shows the sketch capture inside the shape mask.
     */
    static ImageView croppedImage;
    Constant constant;
    RecyclerView appRecyclerView;
    public static View SecondView,ThirdView;
    static ProgressDialog progressDialog;
    static MaskableFrameLayout maskableFrameLayout;
    static ImageView mainImageView;
    int selectedIndex = 0;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.shape_fragment_main,container,false);
        try {
            context = getActivity();
            // Setup errors are printed, and the view is returned even if only partly set up.
            findControls(rootView);

        } catch (Exception e){
            e.printStackTrace();
        }
        return rootView;
    }
    private void findControls(View rootView) {
        // Get The Screen Height and Width
        drawingViewContainer = rootView.findViewById(R.id.drawing_view_container);
        mainMask = rootView.findViewById(R.id.RL_MainMask);
        // The drawing cache is enabled so the next button can copy mainMask's current pixels.
        mainMask.setDrawingCacheEnabled(true);
        mainMask.buildDrawingCache();
        Display display = getActivity().getWindowManager().getDefaultDisplay();
        displayWidth = display.getWidth();
        displayHeight = display.getHeight();
        // The drawing area is a square as wide as the screen.
        drawingViewContainer.setLayoutParams(new RelativeLayout.LayoutParams(displayWidth, displayWidth));
        mainGPUImageView = rootView.findViewById(R.id.MainGPUImageView);
        mainImageView = rootView.findViewById(R.id.MainImageView);
        maskableFrameLayout = rootView.findViewById(R.id.imgMaskableFrameLayout);
        croppedImage = rootView.findViewById(R.id.imgCroppdImage);
        appRecyclerView = rootView.findViewById(R.id.AppAddRecyclerView);
        // Call The Header
        HeaderControl(rootView);
        // maskPip must exist before ApplyFilter runs, because its post step reads
        // maskPip.getPipId().
        maskPip = new MaskPip(getActivity());
        new ApplyFilter().execute();
        adViewContainer = rootView.findViewById(R.id.adViewContainer);
        AppData();
    }

    private void AppData() {

        appRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        constant = new Constant(getActivity());
        try {
            // Constant is created just before shapepreview is read. Preview positions also serve
            // as indices into Constant.shapeArrayList in DoMasking, so the two lists must keep the
            // same order.
            appRecyclerView.setAdapter(new PreviewAdapter(getActivity(), Constant.shapepreview));
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void HeaderControl(View view) {
        headerImageButton = view.findViewById(R.id.imgButtonImage);
        headerImageButton.setOnClickListener(this);
    }

    /**
     * Uses the static context. Each call creates a new dialog and overwrites the static field, so
     * DoMasking dismisses only the newest one.
     */
    public static void ShowProgress() {
        progressDialog = new ProgressDialog(context);
        progressDialog.setMessage("Loading ...");
        progressDialog.setIndeterminate(false);
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.imgButtonImage:
                try {
                    // Copies mainMask's drawing cache, which holds the original image with the
                    // masked sketch, into FinalBitmap for ShapeEffectFragment to show and filter.
                    CommonUtilities.FinalBitmap = Bitmap.createBitmap(mainMask.getDrawingCache());
                    getFragmentManager().beginTransaction().replace(R.id.MainContainer, new ShapeEffectFragment()).commit();

                } catch (Exception ie){
                    ie.printStackTrace();
                }

                break;
        }
    }

    /**
     * The background step returns null without doing work, so the GPU setup in onPreExecute and
     * the capture in onPostExecute both run on the UI thread.
     */
    public class ApplyFilter extends AsyncTask {

        @Override
        protected Object doInBackground(Object[] params) {
            return applyFilterInBackground(params);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            ShowProgress();
            // Source image and sketch filter are set before capture; the dialog opened here is
            // closed by DoMasking.
            mainGPUImageView.setImage(CommonUtilities.bitmap);
            sketchFilter = new GPUImageSketchFilter();
            mainGPUImageView.setFilter(sketchFilter);
        }

        @Override
        protected void onPostExecute(Object o) {
            onFilterApplied((String)o);
        }

        protected String applyFilterInBackground(Object... params) {
            return null;
        }

        protected void onFilterApplied(String result) {
            super.onPostExecute(result);
            try {
                // Reads back the rendered sketch, then hides the GPU view so only the masked
                // layers show.
                CommonUtilities.BlurBitmapTemp = mainGPUImageView.capture();
                mainGPUImageView.setVisibility(View.INVISIBLE);
                try {
                    // The first shape comes from maskPip's stored id.
                    DoMasking(maskPip.getPipId());
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * id must parse as an integer index into Constant.shapeArrayList. Any parse or index error is
     * caught and printed, and the progress dialog is closed on that path too.
     */
    public static void DoMasking(String id) throws IOException {
        try {
            int index = Integer.parseInt(id);
            mainImageView.setImageBitmap(CommonUtilities.bitmap);
            // An index outside shapeArrayList throws here and goes to the catch, which still
            // closes the dialog.
            maskableFrameLayout.setMask(Constant.shapeArrayList.get(index).getImage());
            mainImageView.setVisibility(View.VISIBLE);
            croppedImage.setImageBitmap(CommonUtilities.BlurBitmapTemp);
            progressDialog.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
            progressDialog.dismiss();
        }
    }

    public class PreviewAdapter extends RecyclerView.Adapter<PreviewAdapter.MyViewHolder> {
        MaskPip maskPip;
        ArrayList<BlendConstant> blends;
        private Context mContext;

        public PreviewAdapter(Context mContext, ArrayList<BlendConstant> blends) {
            this.mContext = mContext;
            this.blends = blends;
            // The adapter has its own MaskPip instance, separate from the fragment's.
            maskPip = new MaskPip(mContext);
        }

        @Override
        public PreviewAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.preview_list_item1, parent, false);

            return new PreviewAdapter.MyViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(PreviewAdapter.MyViewHolder holder, final int position) {

            try {
                holder.addIcon.setImageResource(blends.get(position).getImage());
                holder.addIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try {
                            // The position is stored as a string and parsed back to an int by
                            // DoMasking. For example, tapping the third preview stores "2" and
                            // uses shapeArrayList.get(2).
                            maskPip.setPipId("" + position);
                            // The dialog must be shown first, because DoMasking dismisses it on
                            // every path.
                            ShapeSketchFragment.ShowProgress();
                            DoMasking(maskPip.getPipId());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public int getItemCount() {
            return blends.size();
        }

        public class MyViewHolder extends RecyclerView.ViewHolder {
            ImageView addIcon;

            public MyViewHolder(View view) {
                super(view);
                addIcon = view.findViewById(R.id.AddIcon);
            }
        }
    }

}
