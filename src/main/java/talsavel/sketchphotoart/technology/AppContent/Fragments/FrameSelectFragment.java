/*
 * Builds a framed preview from CommonUtilities.bitmap. A sketch filter is applied on the GPU view
 * and captured into BlurBitmapTemp, and the GPU view is then hidden. DoMasking then shows the
 * original image, applies the chosen entry's mask, shows the captured sketch and lays the frame on
 * top. The preview list stores a new entry index and runs DoMasking again. The next button
 * snapshots the mask container into CommonUtilities.FinalBitmap and swaps in FrameEffectFragment.
 * The views, context and dialog are static so the static DoMasking can reach them, and they always
 * point at the most recently created view.
 */
package talsavel.sketchphotoart.technology.AppContent.Fragments;

import android.annotation.SuppressLint;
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
import talsavel.sketchphotoart.technology.AppContent.Utils.CommonUtilities;
import talsavel.sketchphotoart.technology.AppContent.Utils.Utility;
import talsavel.sketchphotoart.technology.R;

import java.io.IOException;
import java.util.ArrayList;

import jp.co.cyberagent.android.gpuimage.GPUImageSketchFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageView;

public class FrameSelectFragment extends Fragment implements View.OnClickListener {

	ImageView buttonImage;
	static ImageView mainImage;
	static ImageView croppedImage;
	static ImageView frameImage;
	static Context context;
	static ProgressDialog progressDialog;

	static RelativeLayout adViewContainer;
	public static View SecondView, ThirdView;

	RelativeLayout maskContainer;

	RelativeLayout drawingViewContainer;
	static MaskableFrameLayout maskableFrameLayout;
	GPUImageView mainGpuImageView;

	GPUImageSketchFilter sketchFilter;

	RecyclerView previewRecycler;
	MaskPip maskPip;

	int selectedIndex = 0;
	Constant constant;

	private int displayWidth, displayHeight;

	@SuppressLint("NewApi")
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View v = inflater.inflate(R.layout.photo_frame_fragment_main, container, false);
		try {
			context = getActivity();
			findControls(v);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return v;

	}

	private void findControls(View v) {

		drawingViewContainer = v.findViewById(R.id.drawing_view_container);
		maskContainer = v.findViewById(R.id.RL_MainMask);
		// Enables the cache that onClick copies into FinalBitmap.
		maskContainer.setDrawingCacheEnabled(true);
		maskContainer.buildDrawingCache();

		Display display = getActivity().getWindowManager().getDefaultDisplay();

		displayWidth = display.getWidth();
		displayHeight = display.getHeight();
		// Width is used for both sides, giving a square drawing area.
		drawingViewContainer.setLayoutParams(new RelativeLayout.LayoutParams(displayWidth, displayWidth));
		mainGpuImageView = v.findViewById(R.id.MainGPUImageView);
		mainImage = v.findViewById(R.id.MainImageView);
		maskableFrameLayout = v.findViewById(R.id.imgMaskableFrameLayout);
		croppedImage = v.findViewById(R.id.imgCroppdImage);
		frameImage = v.findViewById(R.id.imgFrame);
		previewRecycler = v.findViewById(R.id.AppAddRecyclerView);

		HeaderControl(v);

		maskPip = new MaskPip(getActivity());

		// Started before the adapter is set up; its onPreExecute runs right away on this thread.
		new ApplyFilter().execute();
		adViewContainer = v.findViewById(R.id.adViewContainer);

		AppData();

	}

	private void AppData() {

		previewRecycler.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
		constant = new Constant(getActivity());

		try {

			PreviewAdapter adapter = new PreviewAdapter(getActivity(), Constant.arrayList);
			previewRecycler.setAdapter(adapter);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void HeaderControl(View v) {

		buttonImage = v.findViewById(R.id.imgButtonImage);

		buttonImage.setOnClickListener(this);
	}

	/**
	 * Replaces the static dialog each time, so every call must be followed by a DoMasking call
	 * that dismisses it.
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
	public void onClick(View v) {

		switch (v.getId()) {

		case R.id.imgButtonImage:

			try {

				// Captures the masked, framed composition as FrameEffectFragment's input before
				// the replace.
				CommonUtilities.FinalBitmap = Bitmap.createBitmap(maskContainer.getDrawingCache());
				getFragmentManager().beginTransaction().replace(R.id.MainContainer, new FrameEffectFragment()).commit();
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;

		}
	}

	/**
	 * doInBackground does no work, so the filter is set in onPreExecute, and onPostExecute
	 * captures the rendered result on the UI thread once the task completes.
	 */
	public class ApplyFilter extends AsyncTask<Object, Object, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			ShowProgress();

			mainGpuImageView.setImage(CommonUtilities.bitmap);
			sketchFilter = new GPUImageSketchFilter();
			mainGpuImageView.setFilter(sketchFilter);

		}

		@Override
		protected String doInBackground(Object... params) {

			return null;

		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			try {
				// The capture holds the sketch-filtered image, which DoMasking places in
				// croppedImage.
				CommonUtilities.BlurBitmapTemp = mainGpuImageView.capture();
				mainGpuImageView.setVisibility(View.INVISIBLE);
				try {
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
	 * pipId must parse to a valid index into Constant.arrayList. A bad id is caught and printed,
	 * and the dialog is closed on that path too.
	 */
	public static void DoMasking(String pipId) throws IOException {

		try {
			// A pip id of "2" selects entry 2; a non-numeric id or an out-of-range index throws,
			// and the throw is caught below.
			final int index = Integer.parseInt(pipId);
			mainImage.setImageBitmap(CommonUtilities.bitmap);

			maskableFrameLayout.setMask(Constant.arrayList.get(index).getMask());

			mainImage.setVisibility(View.VISIBLE);
			croppedImage.setImageBitmap(CommonUtilities.BlurBitmapTemp);
			// The frame image is set after the masked layers are filled in.
			frameImage.setImageResource(Constant.arrayList.get(index).getFrame());
			progressDialog.dismiss();
		} catch (Exception e) {
			e.printStackTrace();
			progressDialog.dismiss();
		}
	}

	public class PreviewAdapter extends RecyclerView.Adapter<PreviewAdapter.MyViewHolder> {

		private Context mContext;
		ArrayList<Utility> utilities;
		MaskPip mask;

		public class MyViewHolder extends RecyclerView.ViewHolder {

			ImageView iconView;

			public MyViewHolder(View view) {
				super(view);

				iconView = view.findViewById(R.id.AddIcon);

			}
		}

		public PreviewAdapter(Context mContext, ArrayList<Utility> uts) {
			this.mContext = mContext;
			this.utilities = uts;
			// A separate MaskPip from the fragment's maskPip field; clicks store the id through
			// this one.
			mask = new MaskPip(mContext);

		}

		@Override
		public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

			View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.preview_list_item1, parent, false);

			return new MyViewHolder(itemView);
		}

		@Override
		public void onBindViewHolder(MyViewHolder holder, final int position) {
			try {
				holder.iconView.setImageResource(utilities.get(position).getPreview());

				holder.iconView.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						try {
							// The row position is stored as a string and read back, so tapping row
							// 3 stores "3", and DoMasking then uses index 3 and closes the dialog
							// opened just before it.
							mask.setPipId("" + position);
							ShowProgress();
							DoMasking(mask.getPipId());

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
			// One row per entry in the same list DoMasking indexes, so every row position is a
			// valid index.
			return utilities.size();
		}

	}

}
