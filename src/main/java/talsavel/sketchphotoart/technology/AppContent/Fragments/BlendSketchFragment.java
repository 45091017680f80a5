/*
 * Lets the user lay a blend image over the current sketch on the GPU, fade that overlay, and save
 * the result. onCreateView runs findControls, which sizes a square preview, wires the mode
 * buttons, the thumbnail strip and the opacity seek bar, and builds the filter objects before the
 * sketch is shown. A mode button records its name in the static Value and installs the matching
 * filter through ApplyFilter. Releasing the seek bar runs BlendOpacityImage, which fades
 * blendImage off the UI thread and re-installs the filter that Value names. The save button runs
 * SaveImage, whose background step captures the preview, writes it through saveImageToSD and opens
 * FinalImageActivity. Most fields are static so that the static ApplyFilter and ShowProgress can
 * reach the same view, filters and dialog as the instance code.
 */
package talsavel.sketchphotoart.technology.AppContent.Fragments;

import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Toast;

import talsavel.sketchphotoart.technology.AppContent.Utils.BlendConstant;
import talsavel.sketchphotoart.technology.AppContent.Utils.BlendUtils;
import talsavel.sketchphotoart.technology.AppContent.Utils.CommonUtilities;
import talsavel.sketchphotoart.technology.AppContent.activities.BlendSketchActivity;
import talsavel.sketchphotoart.technology.R;
import talsavel.sketchphotoart.technology.AppContent.activities.FinalImageActivity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Random;

import jp.co.cyberagent.android.gpuimage.GPUImageColorBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageColorBurnBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageColorDodgeBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageDifferenceBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageExclusionBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageLightenBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageMultiplyBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageOverlayBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageScreenBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageSoftLightBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageSubtractBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageView;

/**
 * Shows CommonUtilities.FinalBitmap in a GPUImageView with one of the blend filters laid over
 * blendImage. The seek bar changes the overlay's opacity, and the save button writes the result as
 * a JPEG and opens FinalImageActivity.
 */
public class BlendSketchFragment extends Fragment implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {

    /**
     * Square container for the preview; its size also sets the blank bitmap that mergeAndSave
     * falls back on.
     */
    RelativeLayout drawingViewContainer;
    ImageView mainImageView;
    /**
     * Overlay handed to every blend filter. This class only reads it, so it must be set before a
     * mode is chosen or the opacity is changed, since adjustOpacity dereferences it.
     */
    public static Bitmap blendImage;

    /**
     * Set in onCreateView; the static ShowProgress and the save-failure toast are built on it.
     */
    static Context context;
    public static ArrayList<BlendConstant> arrayList;
    /**
     * Dialog of the opacity task only, kept apart from progressDialog, which saving uses; each
     * ShowProgress call replaces it with a new one.
     */
    static ProgressDialog loadingDialog;

    /////////////////****** Bottom Menu ********////////////////////
    RecyclerView recyclerView;
    FrameLayout lightenLayout, overlayLayout, softLightLayout, exclusionLayout, subtractLayout,
            colorLayout, differenceLayout, multiplyLayout, colorBurnLayout, screenLayout, colorDodgeLayout,
            linearDodgeLayout, lightenColorLayout;
    int selectedPosition = 0;
    ImageView saveButton;
    /////////////////****** BLend Filter ********////////////////////
    static GPUImageView gpuImageView;
    /**
     * One filter object per mode, created in AllBlendFilters and reused; ApplyFilter and the
     * opacity task only swap the bitmap inside it, so they need AllBlendFilters to have run first.
     */
    static GPUImageLightenBlendFilter lightenBlendFilter;

    static GPUImageOverlayBlendFilter overlayBlendFilter;
    static GPUImageSoftLightBlendFilter softLightBlendFilter;
    static GPUImageExclusionBlendFilter exclusionBlendFilter;
    static GPUImageSubtractBlendFilter subtractBlendFilter;
    static GPUImageMultiplyBlendFilter multiplyBlendFilter;
    static GPUImageColorBurnBlendFilter colorBurnBlendFilter;
    static GPUImageColorBlendFilter colorBlendFilter;
    static GPUImageDifferenceBlendFilter differenceBlendFilter;
    static GPUImageScreenBlendFilter screenBlendFilter;
    static GPUImageColorDodgeBlendFilter colorDodgeBlendFilter;

    int screenHeight;
    int screenWidth;
    static int clickCount = 1;

    /////////////////****** Seekbar ********////////////////////
    SeekBar opacitySeekBar;
    /**
     * Name of the last chosen mode, read by the opacity task to pick the filter that gets the
     * faded bitmap. It starts as ColorBlend, so a seek-bar change before any mode press goes
     * through the color filter.
     */
    public static String Value = "ColorBlend";
    public static View SecondView, ThirdView;
    /**
     * Dialog shown while saving, created by showProgress and dismissed by both saveImageToSD and
     * SaveImage.onPostExecute.
     */
    ProgressDialog progressDialog;

    /**
     * Fifteen thumbnails; BottomMenuControl wraps each in a BlendConstant, in this order, for the
     * horizontal strip.
     */
    int[] thumbnailResIds = {
            R.drawable.img1,
            R.drawable.img2,
            R.drawable.img3,
            R.drawable.img4,
            R.drawable.img5,
            R.drawable.img6,
            R.drawable.img7,
            R.drawable.img8,
            R.drawable.img9,
            R.drawable.img10,
            R.drawable.img11,
            R.drawable.img12,
            R.drawable.img13,
            R.drawable.img14,
            R.drawable.img15,

    };

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_next, container, false);
        // A failure during setup is only printed; the view is still returned, possibly with some
        // controls left unwired.
        try {
            context = getActivity();
            findControls(view);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return view;
    }

    /*
      * Find all controls
      * */
    private void findControls(View view) {

        drawingViewContainer = view.findViewById(R.id.drawing_view_container);

        Display display = getActivity().getWindowManager().getDefaultDisplay();
        screenWidth = display.getWidth();
        screenHeight = display.getHeight();

        // The screen width is used for both sides, so the preview is a square as wide as the
        // screen: a 1080-pixel-wide display gives a 1080 by 1080 container whatever its height.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(screenWidth, screenWidth);
        drawingViewContainer.setLayoutParams(params);

        gpuImageView = view.findViewById(R.id.MainGPUImageView);
        mainImageView = view.findViewById(R.id.MainImageView);

        // HeaderControl ends by calling AllBlendFilters, so the filters exist before the sketch is
        // set and before any click can reach ApplyFilter.
        BottomMenuControl(view);
        HeaderControl(view);
        // The sketch shown is CommonUtilities.FinalBitmap, which saveImageToSD later replaces with
        // the saved picture.
        gpuImageView.setImage(CommonUtilities.FinalBitmap);
    }

    public void BottomMenuControl(View view) {


        // ****************************** FrameLayouts ********************************** //
        multiplyLayout = view.findViewById(R.id.FL_Multiply);
        colorBurnLayout = view.findViewById(R.id.FL_Color_Burn);
        lightenLayout = view.findViewById(R.id.FL_Lighten);
        screenLayout = view.findViewById(R.id.FL_Screen);
        colorDodgeLayout = view.findViewById(R.id.FL_Color_Dodge);
        linearDodgeLayout = view.findViewById(R.id.FL_Linear_Dodge);
        lightenColorLayout = view.findViewById(R.id.FL_Lighten_Color);
        overlayLayout = view.findViewById(R.id.FL_Overlay);
        softLightLayout = view.findViewById(R.id.FL_Soft_light);
        exclusionLayout = view.findViewById(R.id.FL_Exclusion);
        subtractLayout = view.findViewById(R.id.FL_Subtract);
        colorLayout = view.findViewById(R.id.FL_Color);
        differenceLayout = view.findViewById(R.id.FL_Difference);

        // **************************** FrameLayouts ************************************ //

        // **************************** Recycler View *********************************** //

        recyclerView = view.findViewById(R.id.recyclerView);
        // Rebuilt on each call, so a new view gets a fresh list rather than appending to the old
        // one.
        arrayList = new ArrayList<>();
        for (int i = 0; i < thumbnailResIds.length; i++) {
            arrayList.add(new BlendConstant(thumbnailResIds[i]));
        }

        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        recyclerView.setAdapter(new BlendUtils(arrayList, getActivity()));

        // **************************** Recycler View *********************************** //

        //*******************Attach Listeners**********************//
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

        opacitySeekBar = view.findViewById(R.id.seekbar);
        // A maximum of 255 matches the alpha range that adjustOpacity uses, so progress maps
        // straight onto overlay alpha: 0 hides the overlay and 255 keeps it as is.
        opacitySeekBar.setMax(255);
        opacitySeekBar.setOnSeekBarChangeListener(this);
    }

    public void HeaderControl(View view) {
        saveButton = view.findViewById(R.id.imgButtonImage);
        saveButton.setVisibility(View.VISIBLE);
        saveButton.setImageResource(R.drawable.ic_save);

        saveButton.setOnClickListener(this);
        // Filters are built here, after the save button is wired; an early save tap would still
        // find them, since the filters are created before this method returns.
        AllBlendFilters();
    }

    /**
     * Replaces every static filter with a new one, so a new view of this fragment starts without
     * the bitmaps set on the previous filters.
     */
    public void AllBlendFilters() {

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

    /*
    * Apply BLend Filter
    * */
    public static void ApplyFilter(String value) {

        // A name with no case here leaves the current filter on the view unchanged. Linear dodge
        // uses the lighten filter, as the opacity task does.
        switch (value) {

            case "LinearBornBlend":
            case "LightenBlend":
                // Each case gives its filter blendImage as it currently stands, then makes that
                // filter the one the view renders.
                lightenBlendFilter.setBitmap(blendImage);
                gpuImageView.setFilter(lightenBlendFilter);
                break;
            case "OverlayBlend":
                overlayBlendFilter.setBitmap(blendImage);
                gpuImageView.setFilter(overlayBlendFilter);
                break;
            case "SoftLightBlend":
                softLightBlendFilter.setBitmap(blendImage);
                gpuImageView.setFilter(softLightBlendFilter);
                break;
            case "ExclusionBlend":
                exclusionBlendFilter.setBitmap(blendImage);
                gpuImageView.setFilter(exclusionBlendFilter);
                break;
            case "SubtractBlend":
                subtractBlendFilter.setBitmap(blendImage);
                gpuImageView.setFilter(subtractBlendFilter);
                break;
            case "ColorBlend":
                colorBlendFilter.setBitmap(blendImage);
                gpuImageView.setFilter(colorBlendFilter);
                break;
            case "DifferenceBlend":
                differenceBlendFilter.setBitmap(blendImage);
                gpuImageView.setFilter(differenceBlendFilter);
                break;
            case "MultiplyBlend":
                multiplyBlendFilter.setBitmap(blendImage);
                gpuImageView.setFilter(multiplyBlendFilter);
                break;
            case "ColorBurnBlend":
                colorBurnBlendFilter.setBitmap(blendImage);
                gpuImageView.setFilter(colorBurnBlendFilter);
                break;
            case "ScreenBlend":
                screenBlendFilter.setBitmap(blendImage);
                gpuImageView.setFilter(screenBlendFilter);
                break;
            case "ColorDodgeBlend":
                colorDodgeBlendFilter.setBitmap(blendImage);
                gpuImageView.setFilter(colorDodgeBlendFilter);
                break;
        }
    }

    /**
     * Static, so it can be called without an instance; the dialog is built on the context saved by
     * the last onCreateView, cannot be cancelled by the user, and stays until onPostExecute
     * dismisses it.
     */
    public static void ShowProgress() {

        loadingDialog = new ProgressDialog(context);

        loadingDialog.setMessage("Loading ...");
        loadingDialog.setIndeterminate(false);
        loadingDialog.setCancelable(false);
        loadingDialog.setCanceledOnTouchOutside(false);
        loadingDialog.show();
    }

    @Override
    public void onClick(View v) {
        clickCount++;
        switch (v.getId()) {

            // Saving runs as an AsyncTask so the capture and file write stay off the UI thread.
            case R.id.imgButtonImage:
                new SaveImage().execute();
                break;

            // Both lighten buttons store the same Value and share the one lighten filter.
            case R.id.FL_Lighten_Color:
            case R.id.FL_Lighten:
                Value = "LightenBlend";
                ApplyFilter("LightenBlend");
                break;

            case R.id.FL_Overlay:
                Value = "OverlayBlend";
                ApplyFilter("OverlayBlend");
                break;

            case R.id.FL_Soft_light:
                Value = "SoftLightBlend";
                ApplyFilter("SoftLightBlend");
                break;

            case R.id.FL_Exclusion:
                Value = "ExclusionBlend";
                ApplyFilter("ExclusionBlend");
                break;

            case R.id.FL_Subtract:
                Value = "SubtractBlend";
                ApplyFilter("SubtractBlend");
                break;

            case R.id.FL_Color:
                Value = "ColorBlend";
                ApplyFilter("ColorBlend");
                break;

            case R.id.FL_Difference:
                Value = "DifferenceBlend";
                ApplyFilter("DifferenceBlend");
                break;

            case R.id.FL_Multiply:
                Value = "MultiplyBlend";
                ApplyFilter("MultiplyBlend");
                break;

            case R.id.FL_Color_Burn:
                Value = "ColorBurnBlend";
                ApplyFilter("ColorBurnBlend");
                break;

            case R.id.FL_Screen:
                Value = "ScreenBlend";
                ApplyFilter("ScreenBlend");
                break;

            // Linear dodge keeps its own Value, LinearBornBlend, so the opacity task also sends
            // its faded bitmap to the lighten filter.
            case R.id.FL_Linear_Dodge:
                Value = "LinearBornBlend";
                ApplyFilter("LinearBornBlend");
                break;

            case R.id.FL_Color_Dodge:
                Value = "ColorDodgeBlend";
                ApplyFilter("ColorDodgeBlend");
                break;
        }
    }


    /**
     * Fades blendImage in doInBackground, then re-installs the current mode's filter with the
     * faded bitmap on the UI thread while the loading dialog blocks input.
     */
    private class BlendOpacityImage extends AsyncTask<Object, Void, String> {
        /**
         * Always replaced by the constructor argument, which onStopTrackingTouch takes from the
         * seek bar.
         */
        int opacity = 255;
        /**
         * Written in doInBackground and read in onPostExecute; AsyncTask runs the two in that
         * order, so the value is ready when it is read.
         */
        Bitmap bitmap;

        public BlendOpacityImage(int opacity) {
            this.opacity = opacity;
        }

        /* Before Starting background task */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            ShowProgress();
        }

        /* After completation of background task */
        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            // Same name-to-filter mapping as ApplyFilter but with the faded bitmap. A Value with
            // no case leaves the filter unchanged, and the dialog is still dismissed.
            switch (Value) {

                case "LightenBlend":
                    lightenBlendFilter.setBitmap(bitmap);
                    gpuImageView.setFilter(lightenBlendFilter);
                    break;

                case "OverlayBlend":
                    overlayBlendFilter.setBitmap(bitmap);
                    gpuImageView.setFilter(overlayBlendFilter);
                    break;
                case "SoftLightBlend":
                    softLightBlendFilter.setBitmap(bitmap);
                    gpuImageView.setFilter(softLightBlendFilter);
                    break;
                case "ExclusionBlend":
                    exclusionBlendFilter.setBitmap(bitmap);
                    gpuImageView.setFilter(exclusionBlendFilter);
                    break;
                case "SubtractBlend":
                    subtractBlendFilter.setBitmap(bitmap);
                    gpuImageView.setFilter(subtractBlendFilter);
                    break;
                case "ColorBlend":
                    colorBlendFilter.setBitmap(bitmap);
                    gpuImageView.setFilter(colorBlendFilter);

                    break;
                case "DifferenceBlend":
                    differenceBlendFilter.setBitmap(bitmap);
                    gpuImageView.setFilter(differenceBlendFilter);
                    break;
                case "MultiplyBlend":
                    multiplyBlendFilter.setBitmap(bitmap);
                    gpuImageView.setFilter(multiplyBlendFilter);
                    break;
                case "ColorBurnBlend":
                    colorBurnBlendFilter.setBitmap(bitmap);
                    gpuImageView.setFilter(colorBurnBlendFilter);
                    break;
                case "ScreenBlend":
                    screenBlendFilter.setBitmap(bitmap);
                    gpuImageView.setFilter(screenBlendFilter);
                    break;
                case "LinearBornBlend":
                    lightenBlendFilter.setBitmap(bitmap);
                    gpuImageView.setFilter(lightenBlendFilter);
                    break;
                case "ColorDodgeBlend":
                    colorDodgeBlendFilter.setBitmap(bitmap);
                    gpuImageView.setFilter(colorDodgeBlendFilter);
                    break;

            }
            loadingDialog.dismiss();
        }

        @Override
        protected String doInBackground(Object... params) {
            try {
                // If adjustOpacity throws, bitmap stays null and onPostExecute passes that null to
                // the filter.
                bitmap = adjustOpacity(blendImage, opacity);

            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

    }

    /**
     * Shows progressDialog, captures and saves the preview in the background, then dismisses the
     * dialog.
     */
    private class SaveImage extends AsyncTask<Object, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgress();
        }

        protected String doInBackground(Object... paramas) {

            try {

                // Runs on the background thread, which is why saveImageToSD posts its failure
                // toast through runOnUiThread.
                mergeAndSave();

            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        protected void onPostExecute(String itemId) {
            super.onPostExecute(itemId);
            // On success saveImageToSD has already dismissed the dialog; this call also covers the
            // paths where it returned early or threw.
            progressDialog.dismiss();
        }
    }

    /**
     * Makes the bitmap mutable by copying it to ARGB_8888 when needed; a bitmap that is already
     * mutable is changed in place and is itself returned, so the caller's blendImage then holds
     * the faded pixels.
     */
    private Bitmap adjustOpacity(Bitmap bitmap, int opacity) {
        if (!bitmap.isMutable()) {
            bitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        }
        Canvas canvas = new Canvas(bitmap);
        // Only the alpha byte is set and the colour channels are zero. For opacity 128 this gives
        // 0x80000000; the mask keeps values in 0 to 255, so 256 would wrap to 0.
        int colour = (opacity & 0xFF) << 24;
        // DST_IN keeps the bitmap's colours and multiplies each pixel's alpha by the source alpha.
        // With 128, a pixel of alpha 255 ends near 128 and one of alpha 100 near 50.
        canvas.drawColor(colour, PorterDuff.Mode.DST_IN);
        return bitmap;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int i, boolean b) {

    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Each release starts a new task and a new loading dialog, with the thumb's final position
        // as the opacity.
        new BlendOpacityImage(seekBar.getProgress()).execute();
    }

    /**
     * Called from SaveImage.doInBackground, so the capture and the write both happen off the UI
     * thread.
     */
    public void mergeAndSave() {
        // A blank bitmap the size of the container; it is only kept if capture is interrupted, in
        // which case a transparent image is saved.
        Bitmap bitmap = Bitmap
                .createBitmap(drawingViewContainer.getWidth(),
                        drawingViewContainer.getHeight(),
                        Bitmap.Config.ARGB_8888);
        try {

            // capture() returns the filtered image rendered by the view and can throw
            // InterruptedException.
            bitmap = gpuImageView.capture();

        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        // Builds names like photox_1234567.jpg, with a number between 1000000 and 5000000.
        saveImageToSD(bitmap, "photox_" + generateRandomName(1000000, 5000000) + ".jpg", Bitmap.CompressFormat.JPEG);
        Log.i("TAG", "Image Created");
    }

    /**
     * Returns a number from min to max inclusive. For 1000000 and 5000000 the range is 4000001,
     * nextInt gives 0 to 4000000, and adding min gives 1000000 to 5000000.
     */
    private int generateRandomName(int min, int max) {

        Random rn = new Random();
        int range = max - min + 1;
        return rn.nextInt(range) + min;

    }

    /**
     * Instance counterpart of ShowProgress for saving, built on the current activity and stored in
     * progressDialog so that saveImageToSD and onPostExecute can dismiss it.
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
     * Writes bmp under PencilSketch/PhotoEditor on external storage, opens the share screen,
     * finishes BlendSketchActivity and adds a media entry. Returns the file path, or "" if the
     * file cannot be written or the date parse fails.
     */
    public String saveImageToSD(Bitmap bmp, String filename, Bitmap.CompressFormat format) {
        String stored = null;

        File sd = Environment.getExternalStorageDirectory();
        String path_external = sd.toString();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // Compressed at quality 100 into memory first; the bytes are written to the file only
        // after the folder and file exist.
        bmp.compress(format, 100, bytes);

        File dir = new File(path_external + "/PencilSketch/PhotoEditor/");
        if (!dir.exists()) {
            // The result of mkdirs is not checked; a failure shows up as the IOException handled
            // below.
            dir.mkdirs();
        }
        File file = new File(dir, filename);

        try {
            // A false result or an exception here is ignored, because FileOutputStream creates or
            // truncates the file anyway.
            file.createNewFile();
        } catch (IOException e1) {
            e1.printStackTrace();
        }

        // When the file cannot be opened or written, the user is told and nothing else happens.
        try (FileOutputStream f = new FileOutputStream(file)) {
            f.write(bytes.toByteArray());

            Log.e("Success", "Final Image Saved - " + filename);

        } catch (IOException e) {

            e.printStackTrace();
            // This method runs on the SaveImage background thread, and a toast must be shown on
            // the UI thread.
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(context, "Sorry, Not able to save!", Toast.LENGTH_SHORT).show();
                }
            });
            return "";

        }
        try {
            // Dismissed before the next screen starts, since this fragment's activity is finished
            // further down.
            if (progressDialog.isShowing()) progressDialog.dismiss();
            // Handed on through the shared static so the next screen can use the bitmap without
            // reading the file.
            CommonUtilities.FinalBitmap = bmp;
            Intent fintent = new Intent(getActivity(), FinalImageActivity.class);
            // FinalURI is the same absolute path that the file was written to, built by the same
            // concatenation.
            fintent.putExtra("FinalURI", path_external + "/PencilSketch/PhotoEditor/" + filename);
            startActivity(fintent);
            getActivity().overridePendingTransition(R.anim.right_in, R.anim.left_out);

            // Values for a media store row that points at the saved file, inserted after the file
            // has been written.
            final ContentValues values = new ContentValues();
            SimpleDateFormat formatter = new SimpleDateFormat("MMMM dd, yyyy");

            String string = "04/05/2010";
            Date date = new SimpleDateFormat("dd/MM/yyyy").parse(string);

            String out = formatter.format(date);
            values.put(MediaStore.Images.Media.TITLE, filename);
            values.put(MediaStore.Images.ImageColumns.DISPLAY_NAME, filename);
            values.put("DESCRIPTION", filename);
            // DATE_ADDED and DATE_MODIFIED are stored in seconds and DATE_TAKEN in milliseconds,
            // as the media store columns expect.
            values.put(MediaStore.Images.ImageColumns.DATE_ADDED, System.currentTimeMillis() / 1000);
            values.put(MediaStore.Images.ImageColumns.DATE_TAKEN, System.currentTimeMillis());
            values.put(MediaStore.Images.ImageColumns.DATE_MODIFIED, System.currentTimeMillis() / 1000);
            values.put(MediaStore.Images.ImageColumns.MIME_TYPE, "image/jpeg");
            values.put(MediaStore.Images.ImageColumns.ORIENTATION, 0);
            File parent = file.getParentFile();
            String path = parent.toString().toLowerCase();
            String name = parent.getName().toLowerCase();
            // The bucket ID is the hash of the lowercased folder path and the bucket name is the
            // lowercased folder name, photoeditor, so every save from here lands in one bucket.
            values.put(MediaStore.Images.ImageColumns.BUCKET_ID, path.hashCode());
            values.put(MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME, name);
            // Read after the write has closed the stream, so it holds the full size of the JPEG.
            values.put(MediaStore.Images.ImageColumns.SIZE, file.length());
            values.put("_data", file.getAbsolutePath());
            // Finishes the hosting blend screen through its static reference, after
            // FinalImageActivity has been started, so going back does not return to this editor.
            BlendSketchActivity.activity.finish();
            getActivity().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);


            // Set only when the whole block succeeds; a ParseException leaves the empty string set
            // below instead.
            stored = file.getPath();

        } catch (ParseException e) {
            e.printStackTrace();
            stored = "";
        }

        return stored;

    }
}
