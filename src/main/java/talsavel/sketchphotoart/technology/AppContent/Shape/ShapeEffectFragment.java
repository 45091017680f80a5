/*
 * Shows the masked picture from CommonUtilities.FinalBitmap in a GPUImageView through a tone-curve
 * filter and lets the user pick curve presets from a horizontal list. onCreateView shows a
 * progress dialog, binds the views, builds the preset list, and then calls setFilters, which
 * creates the shared curveFilter and filterGroup that later list clicks reuse. The next button
 * starts SaveImage. That task composes the container snapshot with the filtered capture, writes a
 * JPEG to external storage, adds a MediaStore row, opens FinalImageActivity and finishes
 * ShapeSketchActivity. The flyOut/flyIn helpers are static and share one animation field and the
 * static mContext.
 */
package talsavel.sketchphotoart.technology.AppContent.Shape;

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
import talsavel.sketchphotoart.technology.AppContent.activities.ShapeSketchActivity;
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
 * Final editing step. It shows the masked image from CommonUtilities.FinalBitmap through a
 * tone-curve filter and offers a horizontal list of curve presets. The next button saves the
 * composed result and opens FinalImageActivity.
 */
public class ShapeEffectFragment extends Fragment implements View.OnClickListener {

    /**
     * Static, so these hold the header views from the most recently created instance.
     */
    public static ImageView imgButtonImage, imgReset;
    public static HListView curveList;
    private static Animation animation;
    static RelativeLayout adViewContainer;
    GPUImageView gpuImageView;
    ImageView tempImage;
    GPUImageToneCurveFilter curveFilter;
    /**
     * Index into filters of the active curve preset; it goes back to 0 on reset together with
     * setFilters.
     */
    int selectedFilter = 0;
    List<Filter> filters;
    GPUImageFilterGroup filterGroup;
    boolean enabled = true;
    ProgressDialog progressDialog;
    RelativeLayout drawingViewContainer;
    /**
     * Source for the preset thumbnails in the list adapter; CurveImage takes it from
     * CommonUtilities.bitmap.
     */
    private Bitmap smallImageBackground;
    /**
     * Read in onCreateView; only the width is used, to make the image container a square.
     */
    private static int DisplayHeight, DisplayWidth;
    /**
     * Used by flyOut, flyIn and the save-error toast, so those work only after onCreateView has
     * set it.
     */
    private static Context mContext;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.photo_fragment_filters, container, false);
        try {
            mContext = getActivity();
            // The dialog is shown before any setup and is dismissed on both the normal path and
            // the catch path.
            showProgress();
            // setFilters reads filters.get(0), so an empty list throws; the catch below logs it
            // and closes the dialog.
            filters = FilterConstant.getInst().getLocalFilters();
            getActivity().setTitle("Filters");
            FindControls(rootView);
            HeaderControl(rootView);

            Display display = getActivity().getWindowManager().getDefaultDisplay();
            DisplayWidth = display.getWidth();
            DisplayHeight = display.getHeight();

            tempImage = rootView.findViewById(R.id.imgTemp);
            tempImage.setImageBitmap(CommonUtilities.bitmap);
            // The container is DisplayWidth by DisplayWidth. For example, a 1080-wide screen gives
            // a 1080x1080 area.
            drawingViewContainer.setLayoutParams(new RelativeLayout.LayoutParams(DisplayWidth, DisplayWidth));

            // tempImage is loaded but hidden; the visible picture is the GPU view set on the next
            // line.
            tempImage.setVisibility(View.INVISIBLE);
            gpuImageView.setImage(CommonUtilities.FinalBitmap);
            // CurveImage must run before setFilters only for the list to exist; click handling
            // also needs the curveFilter and filterGroup that setFilters creates next.
            CurveImage();
            setFilters();
            progressDialog.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
            progressDialog.dismiss();
        }
        return rootView;
    }

    public void HeaderControl(View view) {
        imgButtonImage = view.findViewById(R.id.imgButtonImage);
        imgReset = view.findViewById(R.id.imgReset);
        imgReset.setVisibility(View.INVISIBLE);
        // The add button and the reset button are both hidden here, although reset still has a
        // click listener.
        view.findViewById(R.id.imgButtonAdd).setVisibility(View.INVISIBLE);
        imgButtonImage.setImageResource(R.drawable.ic_next);
        imgButtonImage.setOnClickListener(this);
        imgReset.setOnClickListener(this);
        view.findViewById(R.id.LL_Done).setVisibility(View.VISIBLE);
    }

    public void FindControls(View rootView) {
        gpuImageView = rootView.findViewById(R.id.MainGPUImageView);
        curveList = rootView.findViewById(R.id.curve_List);
        adViewContainer = rootView.findViewById(R.id.adViewContainer);
        drawingViewContainer = rootView.findViewById(R.id.drawing_view_container);
        // The drawing cache is enabled here so that mergeAndSave can later copy the container's
        // pixels.
        drawingViewContainer.setDrawingCacheEnabled(true);
        drawingViewContainer.buildDrawingCache();
    }

    public void CurveImage() {
        // Thumbnails use the unmasked CommonUtilities.bitmap, not the FinalBitmap shown in the GPU
        // view.
        smallImageBackground = CommonUtilities.bitmap;
        initCurveFilterToolBar();
    }

    private void initCurveFilterToolBar() {

        final FilterSelected filterAdapter = new FilterSelected(getActivity(), filters, smallImageBackground);
        curveList.setAdapter(filterAdapter);
        curveList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Tapping the preset that is already selected does nothing, so its curve file is
                // not reloaded.
                if (filterAdapter.getSelectFilter() != position) {
                    filterAdapter.setSelectFilter(position);
                    selectedFilter = position;
                    // The existing curveFilter is reloaded from the preset's raw curve file;
                    // setting filterGroup again makes the view render with the new curve.
                    curveFilter.setFromCurveFileInputStream(ShapeEffectFragment.this.getResources().openRawResource(filters.get(position).getFilterfileRaw()));
                    gpuImageView.setFilter(filterGroup);
                }
            }
        });

    }

    private void setFilters() {
        // Each call builds a new filter and group, replaces the previous ones, and always starts
        // from preset 0.
        curveFilter = new GPUImageToneCurveFilter();
        curveFilter.setFromCurveFileInputStream(getResources().openRawResource(filters.get(0).getFilterfileRaw()));
        filterGroup = new GPUImageFilterGroup();
        filterGroup.addFilter(curveFilter);
        gpuImageView.setFilter(filterGroup);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imgButtonImage:
                new SaveImage().execute();
                break;
            case R.id.imgReset:
                // Reset shows the unmasked CommonUtilities.bitmap instead of FinalBitmap and goes
                // back to preset 0.
                gpuImageView.setImage(CommonUtilities.bitmap);
                selectedFilter = 0;
                setFilters();
                break;
        }
    }

    /**
     * Slides outView out with the shared static animation. When it ends, outView is hidden and
     * inView is shown and slid in through flyIn. A second call before the end replaces the shared
     * field.
     */
    public static void flyOut(final View outView, final View inView) {
        animation = AnimationUtils.loadAnimation(mContext, R.anim.holder_bottom_back_fast);
        outView.startAnimation(animation);
        animation.setAnimationListener(new Animation.AnimationListener() {

            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Detaches this listener from the shared field before flyIn loads a new animation
                // into it.
                ShapeEffectFragment.animation.setAnimationListener(null);
                outView.clearAnimation();
                outView.setVisibility(View.INVISIBLE);
                flyIn(inView);
                inView.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Slides inView in and clears its animation when done. The animation is stored in the same
     * static field that flyOut uses.
     */
    private static void flyIn(final View inView) {
        animation = AnimationUtils.loadAnimation(mContext, R.anim.holder_bottom_fast);
        inView.startAnimation(animation);
        animation.setAnimationListener(new Animation.AnimationListener() {

            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation arg0) {
                // Here animation means the static field, not the callback's arg0, so this clears
                // whatever animation the field holds at that moment.
                animation.setAnimationListener(null);
                inView.clearAnimation();
            }
        });
    }

    /**
     * The result has the size of the second argument. That bitmap is drawn first and
     * backgroundBitmap is drawn over it at the origin, so the first argument ends up on top.
     * Anything it has beyond that size is clipped. For example, a 1080x1080 snapshot over a
     * 1080x1080 capture yields a 1080x1080 image in which the snapshot's opaque pixels cover the
     * capture.
     */
    public static Bitmap merge(Bitmap backgroundBitmap, Bitmap bitmap) {
        Bitmap rest = Bitmap.createBitmap(bitmap.getWidth(),
                bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(rest);
        Matrix matrix = new Matrix();
        canvas.drawBitmap(bitmap, matrix, null);
        canvas.drawBitmap(backgroundBitmap, 0, 0, null);
        Log.i("TAG", "Image Created");
        return rest;
    }

    public void mergeAndSave() {
        // This bitmap copies the container's drawing cache at the container's current size. It
        // needs the cache enabled in FindControls.
        Bitmap bitmap = Bitmap.createBitmap(
                drawingViewContainer.getWidth(),
                drawingViewContainer.getHeight(),
                Bitmap.Config.ARGB_8888);
        Canvas background = new Canvas(bitmap);
        background.drawBitmap(drawingViewContainer.getDrawingCache(), 0, 0, null);
        try {
            // If capture throws InterruptedException, bitmap stays as the container snapshot
            // alone, and that snapshot is what gets saved.
            bitmap = merge(bitmap, gpuImageView.capture());
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        // The name is photox_ plus a number from generateRandomName, for example
        // photox_2718281.jpg.
        saveImageToSD(bitmap, "photox_" + generateRandomName(1000000, 5000000) + ".jpg", Bitmap.CompressFormat.JPEG);
        Log.i("TAG", "Image Created");
    }

    /**
     * nextInt(max - min + 1) + min is inclusive at both ends. For example, with 1000000 and
     * 5000000, nextInt(4000001) yields 0..4000000, which shifts to 1000000..5000000.
     */
    private int generateRandomName(int min, int max) {
        Random rand = new Random();
        return rand.nextInt((max - min) + 1) + min;
    }

    /**
     * Each call creates and shows a new dialog and overwrites progressDialog, so later dismiss
     * calls reach only the newest one.
     */
    public void showProgress() {
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage("Loading ...");
        progressDialog.setIndeterminate(false);
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();
    }

    /**
     * Writes the bitmap under PencilSketch/PhotoEditor on external storage and hands its full path
     * to FinalImageActivity as "FinalURI". It also adds a MediaStore row and finishes
     * ShapeSketchActivity. It returns the file path, or "" when the file cannot be written or the
     * date parse fails.
     */
    public String saveImageToSD(Bitmap bitmap, String filename, Bitmap.CompressFormat format) {

        String path = Environment.getExternalStorageDirectory().toString();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();

        // The whole image is compressed into memory at quality 100 before any file is touched.
        bitmap.compress(format, 100, bytes);
        File dir = new File(path + "/PencilSketch/PhotoEditor/");
        // The result of mkdirs is ignored; if the folder is missing, opening the stream below
        // fails and leads to the toast path.
        dir.mkdirs();
        File file = new File(dir, filename);
        try {
            // A failure here is only logged; the FileOutputStream below creates or truncates the
            // file on its own.
            file.createNewFile();
        } catch (IOException e1) {
            e1.printStackTrace();
        }
        // When the file cannot be opened or written, the user is told and nothing else happens.
        try (FileOutputStream fo = new FileOutputStream(file)) {
            fo.write(bytes.toByteArray());
            Log.e("Success", "Final Image Saved" + " - " + filename);
        } catch (IOException e) {
            e.printStackTrace();
            // This runs on SaveImage's background thread, so the toast is posted to the UI thread.
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(mContext, "Sorry, Not able to save!", Toast.LENGTH_SHORT).show();
                }
            });
            return "";
        }

        try {
            // This closes the dialog that SaveImage's onPreExecute opened; finishSave dismisses it
            // again later.
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            // The saved composite replaces FinalBitmap for the next screen.
            CommonUtilities.FinalBitmap = bitmap;
            Intent i = new Intent(getActivity(), FinalImageActivity.class);
            // The extra carries the same path that was just written.
            i.putExtra("FinalURI", path + "/PencilSketch/PhotoEditor/" + filename);
            startActivity(i);
            ContentValues values = new ContentValues();

            SimpleDateFormat curFormater = new SimpleDateFormat("dd/MM/yyyy");
            Date dateObj = curFormater.parse("04/05/2010");

            SimpleDateFormat postFormater = new SimpleDateFormat("MMMM dd, yyyy");

            final String dateAdded = postFormater.format(dateObj);
            values.put(MediaStore.Images.Media.TITLE, filename);
            values.put(MediaStore.Images.Media.DISPLAY_NAME, filename);
            values.put("DESCRIPTION", filename);
            // DATE_ADDED and DATE_MODIFIED are in seconds and DATE_TAKEN is in milliseconds,
            // matching the MediaStore column units.
            values.put(MediaStore.Images.Media.DATE_ADDED, System.currentTimeMillis() / 1000);
            values.put(MediaStore.Images.ImageColumns.DATE_TAKEN, System.currentTimeMillis());
            values.put(MediaStore.Images.ImageColumns.DATE_MODIFIED, System.currentTimeMillis() / 1000);
            values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
            values.put(MediaStore.Images.ImageColumns.ORIENTATION, 0);
            File f = file.getParentFile();
            String name = f.getName().toLowerCase();
            String parent = f.toString().toLowerCase();
            // The bucket id is the hash of the lowercased parent path, and the display name is the
            // lowercased folder name, so the image is grouped with others in that folder.
            values.put(MediaStore.Images.ImageColumns.BUCKET_ID, parent.hashCode());
            values.put(MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME, name);
            values.put("_size", file.length());
            // _data links the row to the file just written.
            values.put("_data", file.getAbsolutePath());
            getActivity().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            // Ends the hosting sketch activity through its static reference, leaving
            // FinalImageActivity on top.
            ShapeSketchActivity.activity.finish();
            return file.getPath();

        } catch (ParseException pe) {
            pe.printStackTrace();
            return "";
        }

    }

    /**
     * Raw AsyncTask whose background result is always null; onPostExecute only closes the dialog.
     */
    private class SaveImage extends AsyncTask {
        @Override
        protected Object doInBackground(Object... params) {
            return mergeAndSaveInBackground(params);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgress();
        }

        @Override
        protected void onPostExecute(Object o) {
            finishSave((String) o);
        }

        protected String mergeAndSaveInBackground(Object... params) {
            try {
                // Any exception from merging or saving is printed and swallowed, and finishSave
                // still runs.
                mergeAndSave();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        protected void finishSave(String s) {
            super.onPostExecute(s);
            // Dismisses the newest dialog, which saveImageToSD may already have closed on success.
            progressDialog.dismiss();

        }
    }
}
