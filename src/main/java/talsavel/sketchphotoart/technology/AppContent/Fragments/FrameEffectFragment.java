/*
 * Tone curves are applied through a filter group that holds a single GPUImageToneCurveFilter.
 * setFilters builds that filter and loads the first curve. A list click later reloads the curve
 * into the same filter object, so setFilters has to run before any item can be picked. Saving runs
 * mergeAndSave on an AsyncTask worker. That path snapshots the square container, lays it over the
 * GPU capture, writes the JPEG and adds a MediaStore row. It then hands off to FinalImageActivity
 * and finishes FrameSketchActivity. The static animation and mContext fields are shared by the
 * static flyOut and flyIn helpers, which need onCreateView to have set mContext first.
 */
package talsavel.sketchphotoart.technology.AppContent.Fragments;

import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import talsavel.sketchphotoart.technology.AppContent.Frame.Filter;
import talsavel.sketchphotoart.technology.AppContent.Frame.FilterConstant;
import talsavel.sketchphotoart.technology.AppContent.Frame.FilterSelected;
import talsavel.sketchphotoart.technology.AppContent.Utils.CommonUtilities;
import talsavel.sketchphotoart.technology.AppContent.activities.FrameSketchActivity;
import talsavel.sketchphotoart.technology.R;
import talsavel.sketchphotoart.technology.AppContent.activities.FinalImageActivity;

import it.sephiroth.android.library.widget.AdapterView;
import it.sephiroth.android.library.widget.HListView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Random;

import jp.co.cyberagent.android.gpuimage.GPUImageFilterGroup;
import jp.co.cyberagent.android.gpuimage.GPUImageToneCurveFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageView;

/**
 * Second step of the frame flow. It shows CommonUtilities.FinalBitmap under a tone-curve filter
 * picked from a horizontal list. The next button then captures, merges and saves the result as a
 * JPEG, and opens FinalImageActivity.
 */
public class FrameEffectFragment extends Fragment implements View.OnClickListener {

	public static HListView curveList;
	public static ImageView imgReset, imgButtonImage;
	ProgressDialog progressDialog;

	/**
	 * Written by both flyOut and flyIn, so each listener clears its listener through this field
	 * before any later animation replaces it.
	 */
	private static Animation animation;
	private static Context mContext;
	RelativeLayout drawingViewContainer;
	ImageView tempImage;
	/**
	 * Only the width is used, for both sides of the container.
	 */
	private static int DisplayWidth, DisplayHeight;
	/**
	 * Holds the list position of the active curve; 0 matches the curve that setFilters loads.
	 */
	int selectedFilterIndex = 0;

	GPUImageView gpuImageView;
	GPUImageFilterGroup filterGroup;
	GPUImageToneCurveFilter toneCurveFilter;
	List<Filter> localFilters;
	boolean isReady = true;

	/**
	 * Source bitmap that the list adapter uses for its filter thumbnails.
	 */
	private Bitmap smallImageBackground;

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.photo_fragment_filters, container,
				false);
		try {
			mContext = getActivity();
			// The dialog is dismissed both at the end of this block and in the catch, so a failure
			// during setup does not leave it showing.
			showProgress();
			localFilters = FilterConstant.getInst().getLocalFilters();
			getActivity().setTitle("Filters");
			FindControls(v);
			HeaderControl(v);
			Display display = getActivity().getWindowManager()
					.getDefaultDisplay();
			DisplayWidth = display.getWidth();
			DisplayHeight = display.getHeight();

			tempImage = v.findViewById(R.id.imgTemp);

			tempImage.setImageBitmap(CommonUtilities.bitmap);

			// Both sides use the display width, so a 1080-pixel-wide screen gives a 1080 x 1080
			// container.
			drawingViewContainer
					.setLayoutParams(new RelativeLayout.LayoutParams(
							DisplayWidth, DisplayWidth));

			tempImage.setVisibility(View.INVISIBLE);

			// The image is set first, then the list is wired, then setFilters creates the tone
			// curve filter that list clicks reuse.
			gpuImageView.setImage(CommonUtilities.FinalBitmap);
			CurveImage();
			setFilters();

			progressDialog.dismiss();
		} catch (Exception e) {
			e.printStackTrace();
			progressDialog.dismiss();
		}

		return v;
	}

	/**
	 * Hides the reset and add buttons, turns the main button into a next arrow and shows the done
	 * bar; clicks from both buttons go to onClick.
	 */
	public void HeaderControl(View v) {
		imgButtonImage = v.findViewById(R.id.imgButtonImage);
		imgReset = v.findViewById(R.id.imgReset);
		imgReset.setVisibility(View.INVISIBLE);
		v.findViewById(R.id.imgButtonAdd)
				.setVisibility(View.INVISIBLE);
		imgButtonImage.setImageResource(R.drawable.ic_next);

		imgButtonImage.setOnClickListener(this);
		imgReset.setOnClickListener(this);

		v.findViewById(R.id.LL_Done)
				.setVisibility(View.VISIBLE);

	}

	public void FindControls(View v) {
		gpuImageView = v.findViewById(R.id.MainGPUImageView);
		curveList = v.findViewById(R.id.curve_List);

		drawingViewContainer = v
				.findViewById(R.id.drawing_view_container);
		// With the drawing cache enabled, getDrawingCache in mergeAndSave returns a bitmap of the
		// container's current content.
		drawingViewContainer.setDrawingCacheEnabled(true);
		drawingViewContainer.buildDrawingCache();
	}

	public void CurveImage() {

		smallImageBackground = CommonUtilities.bitmap;
		initCurveFilterToolBar();
	}

	/**
	 * The adapter tracks the selected row itself; a click only touches the adapter, the index
	 * field and the shared filter.
	 */
	private void initCurveFilterToolBar() {
		FilterSelected adapter = new FilterSelected(getActivity(),
				localFilters, smallImageBackground);
		curveList.setAdapter(adapter);
		curveList
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(
							AdapterView<?> parent,
							View view, int position, long id) {

						// Tapping the row that is already selected does nothing, so the curve file
						// is not reloaded for no change.
						if (adapter.getSelectFilter() != position) {
							adapter.setSelectFilter(position);
							selectedFilterIndex = position;
							// The new curve is loaded into the existing toneCurveFilter, and the
							// group is set on the view again so the new curve is rendered.
							toneCurveFilter
									.setFromCurveFileInputStream(getResources()
											.openRawResource(
													localFilters.get(position)
															.getFilterfileRaw()));

							gpuImageView.setFilter(filterGroup);

						}
					}
				});
	}

	/**
	 * Each call makes a new filter and group and loads entry 0 of localFilters, which throws if
	 * that list is empty.
	 */
	private void setFilters() {

		toneCurveFilter = new GPUImageToneCurveFilter();

		toneCurveFilter.setFromCurveFileInputStream(getResources()
				.openRawResource(
						localFilters.get(0)
								.getFilterfileRaw()));
		filterGroup = new GPUImageFilterGroup();
		filterGroup.addFilter(toneCurveFilter);

		gpuImageView.setFilter(filterGroup);

	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {

		case R.id.imgButtonImage:
			// A new task is made per click, because an AsyncTask instance can execute only once.
			new SaveImage().execute();
			break;

		case R.id.imgReset:
			// Reset shows CommonUtilities.bitmap rather than FinalBitmap, and goes back to the
			// first curve.
			gpuImageView.setImage(CommonUtilities.bitmap);
			selectedFilterIndex = 0;
			setFilters();

			break;

		default:
			break;

		}

	}

	private class SaveImage extends AsyncTask<Object, Object, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showProgress();
		}

		@Override
		protected String doInBackground(Object... params) {
			try {
				// Errors are only printed, and onPostExecute still dismisses the dialog.
				mergeAndSave();
			} catch (Exception e) {
				e.printStackTrace();
			}

			return null;

		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			progressDialog.dismiss();
		}

	}

	/**
	 * Plays the exit animation on view. When it ends, view is hidden and view1 is shown with the
	 * entry animation. The listener is attached after startAnimation but before the animation can
	 * end.
	 */
	public static void flyOut(final View view, final View view1) {

		animation = AnimationUtils.loadAnimation(mContext,
				R.anim.holder_bottom_back_fast);
		view.startAnimation(animation);
		animation.setAnimationListener(new Animation.AnimationListener() {
			public void onAnimationEnd(Animation animation) {
				FrameEffectFragment.animation.setAnimationListener(null);
				view.clearAnimation();
				view.setVisibility(View.INVISIBLE);
				FrameEffectFragment.flyIn(view1);
				view1.setVisibility(View.VISIBLE);
			}

			public void onAnimationRepeat(Animation animation) {
			}

			public void onAnimationStart(Animation animation) {
			}
		});

	}
	private static void flyIn(final View view) {
		animation = AnimationUtils.loadAnimation(mContext,
				R.anim.holder_bottom_fast);
		view.startAnimation(animation);
		animation.setAnimationListener(new Animation.AnimationListener() {
			public void onAnimationEnd(Animation animation) {
				FrameEffectFragment.animation.setAnimationListener(null);
				view.clearAnimation();
			}

			public void onAnimationRepeat(Animation animation) {

			}

			public void onAnimationStart(Animation animation) {

			}
		});
	}

	/**
	 * The result takes its size from bitmapFinal. bitmapFinal is drawn as is, then bitmapStatic is
	 * drawn on top at the origin, so transparent pixels in bitmapStatic let bitmapFinal show
	 * through. Any part of bitmapStatic beyond those bounds is clipped.
	 */
	public static Bitmap merge(Bitmap bitmapStatic, Bitmap bitmapFinal) {

		Bitmap temp = Bitmap
				.createBitmap(bitmapFinal.getWidth(), bitmapFinal.getHeight(),
						Bitmap.Config.ARGB_8888);

		Canvas canvas = new Canvas(temp);

		Matrix matrix = new Matrix();
		canvas.drawBitmap(bitmapFinal, matrix, null);
		canvas.drawBitmap(bitmapStatic, 0, 0, null);

		Log.i("TAG", "Image Created");
		return temp;

	}

	public void mergeAndSave() {
		// Sized to the container as laid out, so this has to run after layout has given it a width
		// and height.
		Bitmap finalSketch = Bitmap.createBitmap(
				drawingViewContainer.getWidth(),
				drawingViewContainer.getHeight(), Bitmap.Config.ARGB_8888);

		final Canvas canvas = new Canvas(finalSketch);
		Bitmap drawViewBitmap = drawingViewContainer.getDrawingCache();

		canvas.drawBitmap(drawViewBitmap, 0, 0, null);
		try {
			// The container snapshot becomes the top layer over the GPU capture. If capture is
			// interrupted, the snapshot alone is still saved.
			finalSketch = merge(finalSketch, gpuImageView.capture());
		} catch (InterruptedException e) {

			e.printStackTrace();
		}

		// Gives names such as photox_1234567.jpg, so two saves can collide on the same name.
		saveImageToSD(finalSketch, "photox_" + generateRandomName(1000000, 5000000) + ".jpg",
				Bitmap.CompressFormat.JPEG);
		Log.i("TAG", "Image Created");
	}

	/**
	 * The bound passed to nextInt is max - min + 1, so both ends are included: for 1000000 and
	 * 5000000 that is 1000000 + nextInt(4000001), which ranges from 1000000 to 5000000.
	 */
	private int generateRandomName(int min, int max) {

		Random rand = new Random();

		return rand.nextInt((max - min) + 1) + min;

	}

	public void showProgress() {
		// Each call makes a new dialog and replaces the field, so any later dismiss only reaches
		// the newest one.
		progressDialog = new ProgressDialog(getActivity());
		progressDialog.setMessage("Loading ...");
		progressDialog.setIndeterminate(false);
		progressDialog.setCancelable(false);
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.show();
	}
	/**
	 * Compresses at quality 100 into memory, then writes to <external
	 * storage>/PencilSketch/PhotoEditor/name. It returns the file path, or "" when the file cannot
	 * be written or the date parse fails.
	 */
	public String saveImageToSD(Bitmap bmp, String name, Bitmap.CompressFormat format) {

		String file_path = Environment.getExternalStorageDirectory()
				.toString();
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		// The whole image is compressed in memory first, so the file write below is a single
		// byte-array write.
		bmp.compress(format, 100, bytes);

		File dir = new File(file_path + "/PencilSketch/PhotoEditor/");
		if (!dir.exists())
			dir.mkdirs();

		File file = new File(dir, name);
		try {
			// A failure here is only printed; if the file really cannot be used, opening the
			// stream below fails and the user sees the toast.
			file.createNewFile();
		} catch (IOException e) {

			e.printStackTrace();
		}
		// When the file cannot be opened or written, the user is told and nothing else happens.
		try (FileOutputStream fos = new FileOutputStream(file)) {
			fos.write(bytes.toByteArray());
			Log.e("Success", "Final Image Saved - " + name);
		} catch (IOException e) {

			e.printStackTrace();
			// Posted to the UI thread because this method runs on the AsyncTask worker thread.
			getActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(mContext, "Sorry, Not able to save!", Toast.LENGTH_SHORT).show();
				}
			});
			return "";
		}
		try {
			// The dialog is dismissed here and again in onPostExecute; isShowing keeps this call
			// from acting on one already closed.
			if (progressDialog.isShowing())
				progressDialog.dismiss();
			// FinalBitmap becomes the merged image before FinalImageActivity starts.
			CommonUtilities.FinalBitmap = bmp;
			Intent shareActivity = new Intent(getActivity(),
					FinalImageActivity.class);
			// The extra carries the same path the file was written to.
			shareActivity.putExtra("FinalURI",
					file_path + "/PencilSketch/PhotoEditor/" + name);

			startActivity(shareActivity);

			ContentValues values = new ContentValues();
			String date1 = "04/05/2010";
			SimpleDateFormat formatter = new SimpleDateFormat("dd/MM/yyyy");
			Date date = formatter.parse(date1);
			SimpleDateFormat day = new SimpleDateFormat("MMMM dd, yyyy");

			values.put(MediaStore.Images.Media.TITLE, name);
			values.put(MediaStore.Images.Media.DISPLAY_NAME, name);
			values.put("DESCRIPTION", name);
			// DATE_ADDED and DATE_MODIFIED are in seconds, while DATE_TAKEN is in milliseconds.
			values.put(MediaStore.Images.ImageColumns.DATE_ADDED, System.currentTimeMillis() / 1000);
			values.put(MediaStore.Images.ImageColumns.DATE_TAKEN, System.currentTimeMillis());
			values.put(MediaStore.Images.ImageColumns.DATE_MODIFIED, System.currentTimeMillis() / 1000);
			values.put(MediaStore.Images.ImageColumns.MIME_TYPE, "image/jpeg");
			values.put(MediaStore.Images.ImageColumns.ORIENTATION, 0);
			File parentFile = file.getParentFile();
			String parentString = parentFile.toString().toLowerCase();
			String parentName = parentFile.getName().toLowerCase();
			// The bucket id is the hash of the lower-cased folder path, and the bucket name is the
			// lower-cased folder name, here photoeditor.
			values.put(MediaStore.Images.ImageColumns.BUCKET_ID, parentString.hashCode());
			values.put(MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME, parentName);
			// Read after the write, so it gives the bytes actually on disk.
			values.put(MediaStore.Images.ImageColumns.SIZE, file.length());
			values.put("_data", file.getAbsolutePath());
			getActivity().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
			// The frame activity is finished only after FinalImageActivity is started and the
			// MediaStore row is inserted.
			FrameSketchActivity.activity.finish();
			return file.getPath();
		} catch (ParseException e) {

			e.printStackTrace();
		}
		return "";
	}

}
