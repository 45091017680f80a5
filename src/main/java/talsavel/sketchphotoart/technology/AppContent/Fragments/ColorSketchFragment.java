/*
 * Shows a photo as a pencil sketch in a square GPUImage view, lets the user blend the original
 * photo back over it in one of several modes, and saves the result as a JPEG. On creation the
 * views and filters are set up, and an ApplyFilter task renders CommonUtilities.bitmap through the
 * sketch filter, captures that output into CommonUtilities.BlurBitmapTemp and makes it the view's
 * image. Each blend button rebuilds a filter group of the sketch filter plus one blend filter fed
 * with CommonUtilities.Original. The next button runs SaveImage, which captures the view, writes
 * the file, opens FinalImageActivity and registers the file with the media store.
 */
package talsavel.sketchphotoart.technology.AppContent.Fragments;

import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore.Images;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import talsavel.sketchphotoart.technology.AppContent.Utils.CommonUtilities;
import talsavel.sketchphotoart.technology.AppContent.activities.ColorSketchActivity;
import talsavel.sketchphotoart.technology.R;
import talsavel.sketchphotoart.technology.AppContent.activities.FinalImageActivity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Random;

import jp.co.cyberagent.android.gpuimage.GPUImageColorBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageColorBurnBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageColorDodgeBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageDifferenceBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageExclusionBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageFilterGroup;
import jp.co.cyberagent.android.gpuimage.GPUImageLightenBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageMultiplyBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageOverlayBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageScreenBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageSketchFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageSoftLightBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageSubtractBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageView;

public class ColorSketchFragment extends Fragment implements View.OnClickListener {

    /**
     * Read from the default display in findControls; screenWidth is used for both sides of the
     * drawing container.
     */
    int screenWidth, screenHeight, counter = 0;

    /**
     * Blend buttons found in BottomMenuControl; every one routes its click to onClick through this
     * fragment.
     */
    FrameLayout multiplyLayout, exclusionLayout, differenceLayout, subtractLayout, colorLayout, colorBurnLayout, lightenLayout, screenLayout, colorDodgeLayout, linearDodgeLayout, lightenColorLayout, overlayLayout, softLightLayout;

    /**
     * Public and static, and reassigned from CommonUtilities.Original on every ApplyFilter call,
     * so it always holds the last bitmap handed to a blend.
     */
    public static Bitmap blendImage;

    /**
     * One sketch filter instance is shared by the initial render and by every filter group built
     * in ApplyFilter(String).
     */
    GPUImageSketchFilter sketchFilter;
    GPUImageView gpuImageView;
    GPUImageFilterGroup filterGroup;

    /**
     * Static, so it is shared by all instances and holds the activity from the most recent
     * onCreateView; ShowProgress depends on it being set first.
     */
    static Context context;
    /**
     * Dialog for the initial sketch render, shown by ShowProgress and dismissed in
     * onFilterApplied; separate from loadingDialog, which the save path uses.
     */
    static ProgressDialog progressDialog;

    RelativeLayout drawingContainer;

    /**
     * Static blend filters, recreated by AllBlendFilters on each view creation;
     * ApplyFilter(String) reuses them and only swaps the blended bitmap.
     */
    static GPUImageLightenBlendFilter lightenBlendFilter;
    static GPUImageOverlayBlendFilter overlayBlendFilter;
    static GPUImageSoftLightBlendFilter softLightBlendFilter;
    static GPUImageExclusionBlendFilter exclusionBlendFilter;
    static GPUImageSubtractBlendFilter subtractBlendFilter;
    static GPUImageColorBlendFilter colorBlendFilter;
    static GPUImageDifferenceBlendFilter differenceBlendFilter;
    static GPUImageMultiplyBlendFilter multiplyBlendFilter;
    static GPUImageColorBurnBlendFilter colorBurnBlendFilter;
    static GPUImageScreenBlendFilter screenBlendFilter;
    static GPUImageColorDodgeBlendFilter colorDodgeBlendFilter;

    /**
     * Dialog shown by SaveImage before saving; dismissed both in saveImageToSD and in
     * dismissProgress.
     */
    ProgressDialog loadingDialog;
    ImageView buttonImage;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.blend_fragment_next, container, false);
        // An exception from setup is only printed, so the inflated view is still returned even if
        // controls or filters were not set.
        try {
            context = getActivity();
            findControls(rootView);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return rootView;
    }

    /**
     * The order matters: HeaderControl creates the filters through AllBlendFilters, and the
     * ApplyFilter task started last uses sketchFilter in its onPreExecute.
     */
    private void findControls(View rootView) {
        drawingContainer = rootView.findViewById(R.id.drawing_view_container);
        Display display = getActivity().getWindowManager().getDefaultDisplay();
        screenWidth = display.getWidth();
        screenHeight = display.getHeight();

        // The container is made square, screenWidth by screenWidth, so the captured image has that
        // size.
        drawingContainer.setLayoutParams(new RelativeLayout.LayoutParams(screenWidth, screenWidth));
        gpuImageView = rootView.findViewById(R.id.MainGPUImageView);

        BottomMenuControl(rootView);
        HeaderControl(rootView);
        new ApplyFilter().execute();
    }

    public void BottomMenuControl(View v) {
        multiplyLayout = v.findViewById(R.id.FL_Multiply);
        colorBurnLayout = v.findViewById(R.id.FL_Color_Burn);
        lightenLayout = v.findViewById(R.id.FL_Lighten);
        screenLayout = v.findViewById(R.id.FL_Screen);
        colorDodgeLayout = v.findViewById(R.id.FL_Color_Dodge);
        linearDodgeLayout = v.findViewById(R.id.FL_Linear_Dodge);
        lightenColorLayout = v.findViewById(R.id.FL_Lighten_Color);
        overlayLayout = v.findViewById(R.id.FL_Overlay);
        softLightLayout = v.findViewById(R.id.FL_Soft_light);
        exclusionLayout = v.findViewById(R.id.FL_Exclusion);
        subtractLayout = v.findViewById(R.id.FL_Subtract);
        colorLayout = v.findViewById(R.id.FL_Color);
        differenceLayout = v.findViewById(R.id.FL_Difference);

        // These three modes are hidden with INVISIBLE, which keeps their space in the layout; they
        // still get click listeners below.
        subtractLayout.setVisibility(View.INVISIBLE);
        exclusionLayout.setVisibility(View.INVISIBLE);
        differenceLayout.setVisibility(View.INVISIBLE);


        multiplyLayout.setOnClickListener(this);
        colorBurnLayout.setOnClickListener(this);
        lightenLayout.setOnClickListener(this);
        screenLayout.setOnClickListener(this);
        colorDodgeLayout.setOnClickListener(this);
        linearDodgeLayout.setOnClickListener(this);
        lightenColorLayout.setOnClickListener(this);
        overlayLayout.setOnClickListener(this);
        softLightLayout.setOnClickListener(this);
        exclusionLayout.setOnClickListener(this);
        subtractLayout.setOnClickListener(this);
        colorLayout.setOnClickListener(this);
        differenceLayout.setOnClickListener(this);
    }

    /**
     * Shows the next button, whose click starts SaveImage, and then builds all filters.
     */
    public void HeaderControl(View view) {
        buttonImage = view.findViewById(R.id.imgButtonImage);
        buttonImage.setVisibility(View.VISIBLE);
        buttonImage.setOnClickListener(this);
        buttonImage.setImageResource(R.drawable.ic_next);

        AllBlendFilters();
    }

    public void AllBlendFilters() {
        sketchFilter = new GPUImageSketchFilter();
        lightenBlendFilter = new GPUImageLightenBlendFilter();
        overlayBlendFilter = new GPUImageOverlayBlendFilter();
        softLightBlendFilter = new GPUImageSoftLightBlendFilter();
        exclusionBlendFilter = new GPUImageExclusionBlendFilter();
        subtractBlendFilter = new GPUImageSubtractBlendFilter();
        colorBlendFilter = new GPUImageColorBlendFilter();
        differenceBlendFilter = new GPUImageDifferenceBlendFilter();
        multiplyBlendFilter = new GPUImageMultiplyBlendFilter();
        colorBurnBlendFilter = new GPUImageColorBurnBlendFilter();
        screenBlendFilter = new GPUImageScreenBlendFilter();
        colorDodgeBlendFilter = new GPUImageColorDodgeBlendFilter();
    }

    /**
     * Each call builds a new group: the sketch filter runs on the view's current image, which
     * after onFilterApplied is the captured sketch, and its output is blended with
     * CommonUtilities.Original. A type that matches no case leaves filterGroup empty and the
     * view's filter unchanged.
     */
    public void ApplyFilter(String type) {
        blendImage = CommonUtilities.Original;
        filterGroup = new GPUImageFilterGroup();
        switch (type) {

            // "LinearBornBlend" falls through to the lighten case, so the Linear Dodge button and
            // both Lighten buttons give the same result.
            case "LinearBornBlend":
            case "LightenBlend":
                lightenBlendFilter.setBitmap(blendImage);
                filterGroup.addFilter(sketchFilter);
                filterGroup.addFilter(lightenBlendFilter);
                gpuImageView.setFilter(filterGroup);
                break;
            case "OverlayBlend":
                overlayBlendFilter.setBitmap(blendImage);
                filterGroup.addFilter(sketchFilter);
                filterGroup.addFilter(overlayBlendFilter);
                gpuImageView.setFilter(filterGroup);
                break;
            case "SoftLightBlend":
                softLightBlendFilter.setBitmap(blendImage);
                filterGroup.addFilter(sketchFilter);
                filterGroup.addFilter(softLightBlendFilter);
                gpuImageView.setFilter(filterGroup);
                break;
            case "ExclusionBlend":
                exclusionBlendFilter.setBitmap(blendImage);
                filterGroup.addFilter(sketchFilter);
                filterGroup.addFilter(exclusionBlendFilter);
                gpuImageView.setFilter(filterGroup);
                break;
            case "SubtractBlend":
                subtractBlendFilter.setBitmap(blendImage);
                filterGroup.addFilter(sketchFilter);
                filterGroup.addFilter(subtractBlendFilter);
                gpuImageView.setFilter(filterGroup);
                break;
            case "ColorBlend":
                colorBlendFilter.setBitmap(blendImage);
                filterGroup.addFilter(sketchFilter);
                filterGroup.addFilter(colorBlendFilter);
                gpuImageView.setFilter(filterGroup);
                break;
            case "DifferenceBlend":
                differenceBlendFilter.setBitmap(blendImage);
                filterGroup.addFilter(sketchFilter);
                filterGroup.addFilter(differenceBlendFilter);
                gpuImageView.setFilter(filterGroup);
                break;
            case "MultiplyBlend":
                multiplyBlendFilter.setBitmap(blendImage);
                filterGroup.addFilter(sketchFilter);
                filterGroup.addFilter(multiplyBlendFilter);
                gpuImageView.setFilter(filterGroup);
                break;
            case "ColorBurnBlend":
                colorBurnBlendFilter.setBitmap(blendImage);
                filterGroup.addFilter(sketchFilter);
                filterGroup.addFilter(colorBurnBlendFilter);
                gpuImageView.setFilter(filterGroup);
                break;
            case "ScreenBlend":
                screenBlendFilter.setBitmap(blendImage);
                filterGroup.addFilter(sketchFilter);
                filterGroup.addFilter(screenBlendFilter);
                gpuImageView.setFilter(filterGroup);
                break;
            case "ColorDodgeBlend":
                colorDodgeBlendFilter.setBitmap(blendImage);
                filterGroup.addFilter(sketchFilter);
                filterGroup.addFilter(colorDodgeBlendFilter);
                gpuImageView.setFilter(filterGroup);
                break;

        }
    }

    /**
     * Static, so it uses the static context and progressDialog rather than the fragment's own
     * activity.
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
        switch (view.getId()) {

            // The next button; saving runs in SaveImage so the capture and file write happen off
            // the UI thread.
            case R.id.imgButtonImage:
                try {
                    new SaveImage().execute();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            case R.id.FL_Multiply:
                ApplyFilter("MultiplyBlend");
                break;
            case R.id.FL_Screen:
                ApplyFilter("ScreenBlend");
                break;
            case R.id.FL_Color:
                ApplyFilter("ColorBlend");
                break;
            case R.id.FL_Color_Burn:
                ApplyFilter("ColorBurnBlend");
                break;
            case R.id.FL_Color_Dodge:
                ApplyFilter("ColorDodgeBlend");
                break;
            case R.id.FL_Exclusion:
                ApplyFilter("ExclusionBlend");
                break;
            case R.id.FL_Subtract:
                ApplyFilter("SubtractBlend");
                break;
            case R.id.FL_Linear_Dodge:
                ApplyFilter("LinearBornBlend");
                break;
            case R.id.FL_Lighten_Color:
                ApplyFilter("LightenBlend");
                break;
            case R.id.FL_Difference:
                ApplyFilter("DifferenceBlend");
                break;
            case R.id.FL_Overlay:
                ApplyFilter("OverlayBlend");
                break;
            case R.id.FL_Lighten:
                ApplyFilter("LightenBlend");
                break;
            case R.id.FL_Soft_light:
                ApplyFilter("SoftLightBlend");
                break;


        }
    }

    /**
     * The blank bitmap of the container's size is what gets saved only if capture throws
     * InterruptedException; otherwise the captured view output replaces it.
     */
    public void mergeAndSave() {
        Bitmap bitmap = Bitmap.createBitmap(drawingContainer.getWidth(), drawingContainer.getHeight(), Bitmap.Config.ARGB_8888);
        try {
            bitmap = gpuImageView.capture();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        // Names look like photox_3481207.jpg; a repeated number gives the same name, and the file
        // write then replaces the existing file.
        String imageName = "photox_" + generateRandomName(1000000, 5000000) + ".jpg";
        saveImageToSD(bitmap, imageName, Bitmap.CompressFormat.JPEG);

        Log.i("TAG", "Image Created");
    }

    /**
     * nextInt(bound) returns 0 to bound - 1, so adding min gives min to max inclusive; for 1000000
     * and 5000000 the bound is 4000001.
     */
    private int generateRandomName(int min, int max) {
        Random random = new Random();
        return random.nextInt((max - min) + 1) + min;
    }

    public void showProgress() {
        loadingDialog = new ProgressDialog(getActivity());
        loadingDialog.setMessage("Loading ...");
        loadingDialog.setIndeterminate(false);
        loadingDialog.setCancelable(false);
        loadingDialog.setCanceledOnTouchOutside(false);
        loadingDialog.show();
    }

    /**
     * Compresses the whole bitmap into memory at quality 100 before any file is touched, then
     * writes it under PencilSketch/PhotoEditor on external storage.
     */
    public String saveImageToSD(Bitmap bmp, String imageName, Bitmap.CompressFormat format) {
        String externalPath = Environment.getExternalStorageDirectory().toString();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        bmp.compress(format, 100, bytes);

        File file = new File(externalPath + "/PencilSketch/PhotoEditor/");
        // mkdirs also creates any missing parent directories.
        if (!file.exists()) {
            file.mkdirs();
        }
        File f = new File(file, imageName);
        try {
            // A failed or false createNewFile is not fatal, because FileOutputStream creates or
            // truncates the file itself.
            f.createNewFile();
        } catch (IOException e1) {
            e1.printStackTrace();
        }

        //write the bytes in file; when the file cannot be opened or written, say so and stop here
        try (FileOutputStream fo = new FileOutputStream(f)) {
            fo.write(bytes.toByteArray());
            Log.e("Success", "Final Image Saved - " + imageName);
        } catch (IOException e) {
            e.printStackTrace();
            // This runs on the SaveImage background thread, so the toast is posted to the UI
            // thread.
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(context, "Sorry, Not able to save!", Toast.LENGTH_SHORT).show();
                }
            });
            return "";
        }
        try {
            if (loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
            // FinalImageActivity gets the bitmap through this shared field and the file path through
            // the "FinalURI" extra.
            CommonUtilities.FinalBitmap = bmp;

            Intent intent = new Intent(getActivity(), FinalImageActivity.class);
            intent.putExtra("FinalURI", externalPath + "/PencilSketch/PhotoEditor/" + imageName);
            startActivity(intent);
            getActivity().overridePendingTransition(R.anim.right_in, R.anim.left_out);


            ContentValues ct = new ContentValues();
            SimpleDateFormat dateFormat = new SimpleDateFormat("MMMM dd, yyyy");
            SimpleDateFormat dateInput = new SimpleDateFormat("dd/MM/yyyy");
            String date = "04/05/2010";
            Date dateObj = dateInput.parse(date);
            String dateString = dateFormat.format(dateObj); // May 04, 2010

            ct.put(Images.Media.TITLE, imageName);
            ct.put(Images.Media.DISPLAY_NAME, imageName);
            ct.put("DESCRIPTION", imageName);
            // MediaStore stores DATE_ADDED and DATE_MODIFIED in seconds and DATE_TAKEN in
            // milliseconds, hence the different divisions.
            ct.put(Images.Media.DATE_ADDED, System.currentTimeMillis() / 1000);
            ct.put(Images.Media.DATE_TAKEN, System.currentTimeMillis());
            ct.put(Images.Media.DATE_MODIFIED, System.currentTimeMillis() / 1000);
            ct.put(Images.Media.MIME_TYPE, "image/jpeg");
            ct.put(Images.Media.ORIENTATION, 0);
            File parent = f.getParentFile();
            // The bucket id is the hash of the lower-cased parent path, and the bucket name is the
            // lower-cased folder name, here "photoeditor".
            String bucketId = parent.toString().toLowerCase();
            String bucketName = parent.getName().toLowerCase();
            ct.put(Images.Media.BUCKET_ID, bucketId.hashCode());
            ct.put(Images.Media.BUCKET_DISPLAY_NAME, bucketName);
            ct.put(Images.Media.SIZE, f.length());
            ct.put(Images.Media.DATA, f.getAbsolutePath());
            ColorSketchActivity.activity.finish();
            getActivity().getContentResolver().insert(Images.Media.EXTERNAL_CONTENT_URI, ct);
            // Returns the saved path. The early return above gives "" when the file cannot be
            // written, and so does a throw from the date parsing.
            return f.getPath();
        } catch (ParseException e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Raw AsyncTask: onPreExecute shows loadingDialog on the UI thread, the background step calls
     * mergeAndSave, and onPostExecute dismisses the dialog.
     */
    private class SaveImage extends AsyncTask {

        @Override
        protected Object doInBackground(Object[] params) {
            return saveInBackground(params);
        }

        @Override
        protected void onPostExecute(Object result) {
            dismissProgress((String) result);
        }


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgress();

        }

        /**
         * Any exception from mergeAndSave is only printed; the result is null in every case, so
         * onPostExecute receives null.
         */
        protected String saveInBackground(Object... params) {
            try {
                mergeAndSave();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        protected void dismissProgress(String result) {
            super.onPostExecute(result);
            loadingDialog.dismiss();
        }

    }

    /**
     * The background step does no work; the rendering happens on the view between onPreExecute and
     * onPostExecute, and the task exists to show the progress dialog around it.
     */
    public class ApplyFilter extends AsyncTask {

        @Override
        protected Object doInBackground(Object[] params) {
            return applyInBackground(params);
        }

        protected String applyInBackground(Object... params) {
            return null;
        }

        @Override
        protected void onPostExecute(Object result) {
            onFilterApplied((String) result);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            ShowProgress();
            // Source image and sketch filter are set on the UI thread before the empty background
            // step runs.
            gpuImageView.setImage(CommonUtilities.bitmap);
            gpuImageView.setFilter(sketchFilter);
        }

        // Bakes the sketch result into the view's image so blends apply on top of it
        protected void onFilterApplied(String result) {
            super.onPostExecute(result);
            try {
                // capture returns the filtered output as a bitmap; it is kept in
                // CommonUtilities.BlurBitmapTemp. If capture is interrupted, progressDialog is
                // never dismissed.
                CommonUtilities.BlurBitmapTemp = gpuImageView.capture();
                gpuImageView.setImage(CommonUtilities.BlurBitmapTemp);
                progressDialog.dismiss();

            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

}
