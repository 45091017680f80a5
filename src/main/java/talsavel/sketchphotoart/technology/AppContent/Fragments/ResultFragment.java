/*
 * Turns the shared CommonUtilities.bitmap into a thresholded black-and-white picture and shows it
 * in a GPUImageView. The view draws through a filter group of saturation, screen blend and
 * vignette. Three horizontal lists pick the overlay picture that feeds the blend filter. The
 * static mode field records which panel is open (0 main menu, 1 blend, 2 nature, 3 texture), and
 * both the action button and ManageBackPress read it to animate back to the main menu or to save.
 * Two seekbars drive the vignette and the overlay opacity, and opacity is applied by an AsyncTask
 * that rescales the overlay's alpha. The static views and context are filled in by onCreateView,
 * so the static helpers only work after it has run.
 */
package talsavel.sketchphotoart.technology.AppContent.Fragments;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import talsavel.sketchphotoart.technology.AppContent.Utils.CommonUtilities;
import talsavel.sketchphotoart.technology.AppContent.Utils.GPUImageFilterTools;
import talsavel.sketchphotoart.technology.AppContent.activities.CropResultActivity;
import talsavel.sketchphotoart.technology.AppContent.adapter.BlendScreenAdapter;
import talsavel.sketchphotoart.technology.AppContent.adapter.NatureScreenAdapter;
import talsavel.sketchphotoart.technology.AppContent.adapter.TextureScreenAdapter;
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
import java.util.Random;

import jp.co.cyberagent.android.gpuimage.GPUImageFilterGroup;
import jp.co.cyberagent.android.gpuimage.GPUImageSaturationFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageScreenBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageTwoInputFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageView;
import jp.co.cyberagent.android.gpuimage.GPUImageVignetteFilter;

public class ResultFragment extends Fragment implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {

    /**
     * Initialization of Controls
     */

    LinearLayout naturalLayout, blendLayout, textureLayout, vignetteLayout, seekBarLayout;
    /**
     * Static so that the static ManageBackPress and flyOut can reach them; they hold the views of
     * the most recently created instance.
     */
    static LinearLayout mainMenu;
    static HListView naturalList, blendList, textureList;
    TextView marginValueText;
    GPUImageView mainImageView;
    ImageView resetButton;

    static ImageView actionButton;
    SeekBar seekBar, marginSeekBar;
    RelativeLayout drawingContainer;

    /**
     * Initialization of Animaiton Variables
     */
    private static Animation animation;
    /**
     * Assigned at the end of onCreateView; flyOut, flyIn and the save-failure toast all use it.
     */
    private static Context mContext;

    /**
     * Initialization of Filter Variables
     */

    GPUImageVignetteFilter vignetteFilter;
    /**
     * Rebuilt on every setFilters call, so it always wraps the vignette filter of the current
     * group.
     */
    private GPUImageFilterTools.FilterAdjuster mVignetteFilterAdjuster;

    GPUImageSaturationFilter SaturationFilter;
    /**
     * Its second input is CropResultActivity.bmpBlend, the decoded overlay; BlendOpacityImage
     * later swaps in an alpha-scaled copy.
     */
    GPUImageTwoInputFilter blendFilter;

    /**
     * Filters run in the order they are added: saturation, then blend, then vignette.
     */
    GPUImageFilterGroup filterGroup;

    /**
     * Layout Variables
     */
    String label = "";

    /**
     * Click listeners index these arrays directly by list position, so each list's adapter must
     * not offer more items than its array holds; index 0 is the transparent "no overlay" picture.
     */
    int[] blendImages = new int[]{R.drawable.ic_full_transperent, R.drawable.img1, R.drawable.img2,
            R.drawable.img3, R.drawable.img4, R.drawable.img5, R.drawable.img6, R.drawable.img7,
            R.drawable.img8, R.drawable.img9, R.drawable.img10, R.drawable.img11, R.drawable.img12,
            R.drawable.img13, R.drawable.img14, R.drawable.img15, R.drawable.img16, R.drawable.img17};

    /**
     * Resource id that setFilters decodes as the overlay; it starts as the transparent picture.
     */
    int selectedImage = blendImages[0];
    int[] natureImages = new int[]{R.drawable.ic_full_transperent, R.drawable.n1, R.drawable.n2,
            R.drawable.n3, R.drawable.n4, R.drawable.n5, R.drawable.n6, R.drawable.n7,
            R.drawable.n8, R.drawable.n9, R.drawable.n10, R.drawable.n11, R.drawable.n12,
            R.drawable.n13, R.drawable.n14, R.drawable.n15, R.drawable.n16, R.drawable.n17,
            R.drawable.n18, R.drawable.n19, R.drawable.n20};
    int[] textureImages = new int[]{R.drawable.ic_full_transperent, R.drawable.m1, R.drawable.m2,
            R.drawable.m3, R.drawable.m4, R.drawable.m5, R.drawable.m6, R.drawable.m7,
            R.drawable.m8, R.drawable.m9, R.drawable.m10, R.drawable.m11, R.drawable.m12,
            R.drawable.m13, R.drawable.m14, R.drawable.m15, R.drawable.m16, R.drawable.m17,
            R.drawable.m18, R.drawable.m19, R.drawable.m20, R.drawable.m21, R.drawable.m22,
            R.drawable.m23};

    int screenWidth;

    float vignetteProgress = 5.0f;
    /**
     * Shared by all three list listeners and cycles 1, 2, 3, 1: from 0 it becomes 1, then 2; at 2
     * the reset is skipped and it becomes 3; at 3 it is reset to 0 and becomes 1.
     */
    int clickCount = 0;

    /**
     * Any exception during setup is only printed, and the view is still returned in whatever state
     * it reached.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.result_fragment, container, false);

        try {
            FindControls(v);
            screenWidth = getActivity().getWindowManager().getDefaultDisplay().getWidth();
            // Makes the drawing area a square of the screen width, for example 1080 × 1080 on a
            // 1080-pixel-wide display.
            drawingContainer.setLayoutParams(new LinearLayout.LayoutParams(screenWidth, screenWidth));
            // The thresholded bitmap is kept in CommonUtilities.BlackAndWhite as well as being
            // shown.
            CommonUtilities.BlackAndWhite = ConvertIntoBlackAndWhite(CommonUtilities.bitmap);
            mainImageView.setImage(CommonUtilities.BlackAndWhite);
            // Set last, so if an earlier step throws, the static context keeps its previous value.
            mContext = getActivity();
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return v;
    }

    /**
     * Must run before anything touches mainImageView, because setFilters at the end installs the
     * filter group on it.
     */
    private void FindControls(View v) {

        mainMenu = v.findViewById(R.id.LL_MainMenu);
        blendLayout = v.findViewById(R.id.LL_Blend);
        textureLayout = v.findViewById(R.id.LL_Texture);

        naturalLayout = v.findViewById(R.id.LL_Natural);
        vignetteLayout = v.findViewById(R.id.LL_Vignette);

        blendList = v.findViewById(R.id.blend_List);
        textureList = v.findViewById(R.id.texture_list);
        seekBarLayout = v.findViewById(R.id.LL_Seekbar);

        naturalList = v.findViewById(R.id.natural_list);

        mainImageView = v.findViewById(R.id.MainGPUImageView);
        drawingContainer = v.findViewById(R.id.drawing_view_container);
        drawingContainer.setDrawingCacheEnabled(true);
        drawingContainer.buildDrawingCache();

        actionButton = v.findViewById(R.id.imgButtonImage);

        resetButton = v.findViewById(R.id.imgReset);

        marginSeekBar = v.findViewById(R.id.seekBarMargin);
        marginValueText = v.findViewById(R.id.txtMarginProgressValue);
        marginSeekBar.setOnSeekBarChangeListener(this);
        // Range 0–255 matches an alpha byte; it starts at full opacity, shown as 100%.
        marginSeekBar.setMax(255);
        marginSeekBar.setProgress(255);
        marginValueText.setText("100%");

        seekBar = v.findViewById(R.id.seekbar);

        blendLayout.setOnClickListener(this);
        textureLayout.setOnClickListener(this);
        naturalLayout.setOnClickListener(this);
        vignetteLayout.setOnClickListener(this);
        resetButton.setOnClickListener(this);
        seekBar.setOnSeekBarChangeListener(this);
        actionButton.setOnClickListener(this);

        setFilters();

        BlendFilterToolBar();
    }

    /**
     * Builds new filters and a new group on every call, decoding the overlay again. Any earlier
     * opacity or vignette change is therefore lost, and everything starts from its initial value.
     */
    private void setFilters() {

        // A saturation of 1.0 leaves colours as they are.
        SaturationFilter = new GPUImageSaturationFilter(1.0f);
        blendFilter = new GPUImageScreenBlendFilter();
        // Kept in a static field so BlendOpacityImage can derive alpha-scaled copies from the
        // unscaled overlay.
        CropResultActivity.bmpBlend = BitmapFactory.decodeResource(getResources(), selectedImage);
        blendFilter.setBitmap(CropResultActivity.bmpBlend);
        PointF centerPoint = new PointF();
        centerPoint.x = 0.5f;
        centerPoint.y = 0.5f;

        // Centre at the middle of the image, black vignette colour, start 0.0 and end 1.0.
        vignetteFilter = new GPUImageVignetteFilter(centerPoint, new float[]{0.0f, 0.0f, 0.0f}, 0.0f, 1.0f);

        mVignetteFilterAdjuster = new GPUImageFilterTools.FilterAdjuster(vignetteFilter);

        filterGroup = new GPUImageFilterGroup();
        filterGroup.addFilter(SaturationFilter);
        filterGroup.addFilter(blendFilter);
        filterGroup.addFilter(vignetteFilter);

        mainImageView.setFilter(filterGroup);
    }

    /**
     * Convert Colour Image into Sketch Image
     */

    public Bitmap ConvertIntoBlackAndWhite(Bitmap bitmap) {
        // Each pixel gets a weighted grey value and is then forced to pure black or white, keeping
        // its alpha. For example, (200, 50, 50) gives 59.78 + 29.35 + 5.7 = 94.83 → 94 → black,
        // while (150, 150, 150) gives about 149 → white.
        int oldAlpha, oldRed, oldGreen, oldBlue, newRGB = 0;
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // Has the same size and config as the source; the source is only read.
        Bitmap blackAndWhite = Bitmap.createBitmap(width, height, bitmap.getConfig());
        for (int i = 0; i < width; i++) {
            for (int j = 0; j < height; j++) {
                int pixel = bitmap.getPixel(i, j);
                oldAlpha = Color.alpha(pixel);
                oldRed = Color.red(pixel);
                oldGreen = Color.green(pixel);
                oldBlue = Color.blue(pixel);
                int gray = (int) (0.2989 * oldRed + 0.587 * oldGreen + 0.114 * oldBlue);
                // The threshold is strict, so a grey value of exactly 100 becomes black.
                if (gray > 100)
                    gray = 255;
                else
                    gray = 0;
                newRGB = Color.argb(oldAlpha, gray, gray, gray);
                blackAndWhite.setPixel(i, j, newRGB);
            }
        }
        return blackAndWhite;
    }

    /**
     * Like ConvertIntoBlackAndWhite, but only dark pixels are clamped. Grey values ≤ 100 become 0,
     * and brighter ones keep their grey level. For example, pure green (0, 255, 0) gives 0.587 ×
     * 255 = 149.7 → 149, which is kept.
     */
    private static Bitmap ConvertIntoGray(Bitmap src) {
        int A, R, G, B, newRGB = 0;
        int width = src.getWidth();
        int height = src.getHeight();

        Bitmap bmOut = Bitmap.createBitmap(width, height, src.getConfig());

        for (int x = 0; x < width; ++x) {
            for (int y = 0; y < height; ++y) {
                // get pixel color
                int pixel = src.getPixel(x, y);
                A = Color.alpha(pixel);
                R = Color.red(pixel);
                G = Color.green(pixel);
                B = Color.blue(pixel);
                int gray = (int) (0.299 * R + 0.587 * G + 0.114 * B);
                if (gray <= 100) {
                    gray = 0;
                }
                newRGB = Color.argb(A, gray, gray, gray);
                bmOut.setPixel(x, y, newRGB);
            }
        }
        return bmOut;
    }

    private Bitmap convertColorIntoBlackAndWhiteImage(Bitmap originalBitmap) {
        // A saturation of 0 makes the matrix map every colour to its grey equivalent.
        ColorMatrix colorMatrix = new ColorMatrix();
        colorMatrix.setSaturation(0);

        ColorMatrixColorFilter colorMatrixFilter = new ColorMatrixColorFilter(colorMatrix);


        // Canvas needs a mutable bitmap, so a mutable ARGB_8888 copy is made and the original is
        // left unchanged.
        Bitmap blackAndWhiteBitmap = originalBitmap.copy(
                Bitmap.Config.ARGB_8888, true);

        Paint paint = new Paint();
        paint.setColorFilter(colorMatrixFilter);

        Canvas canvas = new Canvas(blackAndWhiteBitmap);
        // The copy is drawn onto itself through the grey filter, replacing its pixels in place.
        canvas.drawBitmap(blackAndWhiteBitmap, 0, 0, paint);

        return blackAndWhiteBitmap;
    }

    /**
     * Maps a tapped position in the blend list to blendImages and rebuilds the filters.
     */
    class BlendListClickListener implements AdapterView.OnItemClickListener {

        final BlendScreenAdapter adapter;

        BlendListClickListener(BlendScreenAdapter adapter) {
            this.adapter = adapter;
        }

        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            if (clickCount != 2) {
                if (clickCount > 2) {
                    clickCount = 0;
                }
            }
            ++clickCount;

            // Tapping the already selected item does nothing, so the overlay is not decoded again.
            if (adapter.getSelectFilter() != position) {
                adapter.setSelectFilter(position);
                selectedImage = blendImages[position];
                setFilters();
            }
        }
    }

    /**
     * Same as the blend listener but picks from natureImages.
     */
    class NatureListClickListener implements AdapterView.OnItemClickListener {

        final BlendScreenAdapter adapter;

        NatureListClickListener(BlendScreenAdapter adapter) {
            this.adapter = adapter;
        }

        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            if (clickCount != 2) {
                if (clickCount > 2) {
                    clickCount = 0;
                }
            }
            ++clickCount;

            if (adapter.getSelectFilter() != position) {

                adapter.setSelectFilter(position);

                selectedImage = natureImages[position];

                setFilters();
            }
        }
    }

    /**
     * Same as the blend listener but picks from textureImages.
     */
    class TextureListClickListener implements AdapterView.OnItemClickListener {

        final BlendScreenAdapter adapter;

        TextureListClickListener(BlendScreenAdapter adapter) {
            this.adapter = adapter;
        }

        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            if (clickCount != 2) {
                if (clickCount > 2) {
                    clickCount = 0;
                }
            }
            ++clickCount;

            if (adapter.getSelectFilter() != position) {

                adapter.setSelectFilter(position);
                selectedImage = textureImages[position];
                setFilters();
            }
        }
    }

    /**
     * Each listener holds the same adapter its list shows, so the position it compares and stores
     * matches what that list displays.
     */
    private void BlendFilterToolBar() {
        BlendScreenAdapter blendAdapter = new BlendScreenAdapter(getActivity());
        NatureScreenAdapter natureAdapter = new NatureScreenAdapter(getActivity());
        TextureScreenAdapter textureScreenAdapter = new TextureScreenAdapter(getActivity());

        blendList.setAdapter(blendAdapter);
        blendList.setOnItemClickListener(new BlendListClickListener(blendAdapter));

        naturalList.setAdapter(natureAdapter);
        naturalList.setOnItemClickListener(new NatureListClickListener(natureAdapter));

        textureList.setAdapter(textureScreenAdapter);
        textureList.setOnItemClickListener(new TextureListClickListener(textureScreenAdapter));
    }

    /**
     * Defaults to 0, the main menu. It is static so that ManageBackPress can read it.
     */
    static int mode;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            // Opening any of the three lists sets its mode and turns the action button into a
            // check mark, so the next press closes the list instead of saving.
            case R.id.LL_Natural:
                mode = 2;
                seekBarLayout.setVisibility(View.INVISIBLE);
                actionButton.setImageResource(R.drawable.ic_checked_mark);
                flyOut(mainMenu, naturalList);
                break;

            case R.id.LL_Blend:
                mode = 1;
                seekBarLayout.setVisibility(View.INVISIBLE);
                actionButton.setImageResource(R.drawable.ic_checked_mark);
                flyOut(mainMenu, blendList);
                break;

            case R.id.LL_Texture:
                mode = 3;
                seekBarLayout.setVisibility(View.INVISIBLE);
                actionButton.setImageResource(R.drawable.ic_checked_mark);
                flyOut(mainMenu, textureList);
                break;

            // Does not change mode, so in mode 0 the action button still saves while the vignette
            // seekbar is shown.
            case R.id.LL_Vignette:
                actionButton.setImageResource(R.drawable.ic_next);
                seekBarLayout.setVisibility(View.VISIBLE);
                break;

            // Picks the transparent overlay and rebuilds the group, which also resets the vignette
            // and overlay opacity to their initial values.
            case R.id.imgReset:
                selectedImage = blendImages[0];
                setFilters();
                break;

            // In mode 0 the result is saved; in modes 1–3 the open list slides out, the main menu
            // slides in, and mode goes back to 0.
            case R.id.imgButtonImage:
                switch (mode) {
                    case 0:
                        mergeAndSave();
                        break;

                    case 1:
                        flyOut(blendList, mainMenu);
                        actionButton.setImageResource(R.drawable.ic_next);
                        mode = 0;
                        break;

                    case 2:
                        flyOut(naturalList, mainMenu);
                        actionButton.setImageResource(R.drawable.ic_next);
                        mode = 0;
                        break;

                    case 3:
                        flyOut(textureList, mainMenu);
                        actionButton.setImageResource(R.drawable.ic_next);
                        mode = 0;
                        break;

                    default:
                        break;
                }
                break;
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
        switch (seekBar.getId()) {

            // The vignette follows the thumb live; requestRender redraws the view with the
            // adjusted filter.
            case R.id.seekbar:
                vignetteProgress = i;
                if (mVignetteFilterAdjuster != null) {
                    mVignetteFilterAdjuster.adjust((int) vignetteProgress);
                }
                mainImageView.requestRender();
                break;

            // Updates only the label, for example 128 × 100 / 255 = 50%. The opacity itself is
            // applied when the thumb is released.
            case R.id.seekBarMargin:
                marginValueText.setText(i * 100 / 255 + "%");
                break;
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        switch (seekBar.getId()) {

            // Releasing either seekbar re-applies overlay opacity from the margin seekbar's current
            // value.
            case R.id.seekbar:
            case R.id.seekBarMargin:
                try {
                    // A new task is created on each release, because an AsyncTask instance can
                    // only be executed once.
                    new BlendOpacityImage(marginSeekBar.getProgress()).execute();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    /**
     * Plays the exit animation on the current view; the listener then hides it and brings in the
     * next view. The shared static animation field is replaced on each call.
     */
    private static void flyOut(final View currentView, final View nextView) {
        animation = AnimationUtils.loadAnimation(mContext, R.anim.holder_bottom_back_fast);
        currentView.startAnimation(animation);

        animation.setAnimationListener(new ResultFragment.FlyOutAnimationListener(currentView, nextView));
    }

    private static class FlyOutAnimationListener implements Animation.AnimationListener {
        final View view;
        final View nextView;

        FlyOutAnimationListener(View view, View nextView) {
            this.view = view;
            this.nextView = nextView;
        }

        public void onAnimationEnd(Animation animation) {
            // The static field still holds this fly-out animation, because flyIn replaces it only
            // on the line after.
            ResultFragment.animation.setAnimationListener(null);
            view.clearAnimation();
            view.setVisibility(View.INVISIBLE);
            flyIn(nextView);
            nextView.setVisibility(View.VISIBLE);
        }

        public void onAnimationRepeat(Animation animation) {
        }

        public void onAnimationStart(Animation animation) {
        }
    }

    /**
     * Plays the entry animation; its listener only detaches itself and clears the view's
     * animation.
     */
    private static void flyIn(View view) {
        animation = AnimationUtils.loadAnimation(mContext, R.anim.holder_bottom_fast);
        view.startAnimation(animation);

        animation.setAnimationListener(new FlyInAnimationListener(view));
    }

    private static class FlyInAnimationListener implements Animation.AnimationListener {
        final View view;

        FlyInAnimationListener(View view) {
            this.view = view;
        }

        public void onAnimationEnd(Animation animation) {
            ResultFragment.animation.setAnimationListener(null);
            view.clearAnimation();
        }

        public void onAnimationRepeat(Animation animation) {
        }

        public void onAnimationStart(Animation animation) {
        }
    }

    /**
     * Static entry point for the back key. In mode 0 it finishes CropResultActivity with a slide
     * transition; in modes 1–3 it returns to the main menu as the action button does.
     */
    public static void ManageBackPress() {
        switch (mode) {
            case 0:
                CropResultActivity.activity.finish();
                CropResultActivity.activity.overridePendingTransition(R.anim.right_in, R.anim.left_out);
                break;

            case 1:
                actionButton.setImageResource(R.drawable.ic_next);
                mode = 0;
                flyOut(blendList, mainMenu);
                break;

            case 2:
                actionButton.setImageResource(R.drawable.ic_next);
                mode = 0;
                flyOut(naturalList, mainMenu);
                break;

            case 3:
                actionButton.setImageResource(R.drawable.ic_next);
                mode = 0;
                flyOut(textureList, mainMenu);
                break;

            default:

                break;
        }
    }

    public void mergeAndSave() {
        // A blank bitmap of the container's size is used only if capture is interrupted; otherwise
        // it is replaced by the rendered filtered image.
        Bitmap outputEditedBitmap = Bitmap.createBitmap(drawingContainer.getWidth(),
                drawingContainer.getHeight(), Bitmap.Config.ARGB_8888);

        try {
            outputEditedBitmap = mainImageView.capture();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        // The name is "photox_" plus a number from 1000000 to 5000000, for example
        // photox_2734512.jpg. A repeated name overwrites the earlier file.
        saveImageToSD(outputEditedBitmap, "photox_" + generateRandomName(1000000, 5000000) + ".jpg", Bitmap.CompressFormat.JPEG);
        Log.i("TAG", "Image Created");
    }

    private int generateRandomName(int min, int max) {
        Random rand = new Random();
        // nextInt(4000001) yields 0–4000000, and adding min shifts it to the inclusive range
        // 1000000–5000000.
        return rand.nextInt((max - min) + 1) + min;
    }

    /**
     * Encodes the whole image in memory at quality 100, writes it under <external
     * storage>/PencilSketch/PhotoEditor/, opens FinalImageActivity, closes CropResultActivity and adds
     * a MediaStore row. Returns the path, or "" if the file cannot be written or date parsing fails.
     */
    public String saveImageToSD(Bitmap bmp, String fileName, Bitmap.CompressFormat format) {
        String filePath = Environment.getExternalStorageDirectory().toString();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // The whole JPEG is encoded in memory before any file is touched.
        bmp.compress(format, 100, bytes);
        File file = new File(filePath + "/PencilSketch/PhotoEditor/");
        if (!file.exists()) {
            // The result of mkdirs is not checked; a missing folder only shows up when the stream
            // below fails to open.
            file.mkdirs();
        }
        file = new File(file, fileName);
        try {
            // A failure here is only printed; the write below decides whether the save succeeded.
            file.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // When the file cannot be opened or written, the user is told and the screen stays.
        try (FileOutputStream fOut = new FileOutputStream(file)) {
            fOut.write(bytes.toByteArray());
            Log.e("Success", "Final Image Saved - " + fileName);
        } catch (IOException e) {
            e.printStackTrace();
            // The toast is posted to the UI thread.
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(mContext, "Sorry, Not able to save!", Toast.LENGTH_SHORT).show();
                }
            });
            return "";
        }
        try {
            // FinalImageActivity gets the bitmap through this static field and the file path through
            // the "FinalURI" extra.
            CommonUtilities.FinalBitmap = bmp;
            Intent intent = new Intent(getActivity(), FinalImageActivity.class);
            intent.putExtra("FinalURI", filePath + "/PencilSketch/PhotoEditor/" + fileName);
            startActivity(intent);
            getActivity().overridePendingTransition(R.anim.right_in, R.anim.left_out);

            ContentValues values = new ContentValues();
            SimpleDateFormat df = new SimpleDateFormat("MMMM dd, yyyy");
            SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
            Date d = sdf.parse("04/05/2010");
            String formattedDate = df.format(d);
            values.put(MediaStore.Images.Media.TITLE, fileName);
            values.put(MediaStore.Images.Media.DISPLAY_NAME, fileName);
            values.put("DESCRIPTION", fileName);
            // DATE_ADDED and DATE_MODIFIED are in seconds, while DATE_TAKEN is in milliseconds.
            values.put(MediaStore.Images.ImageColumns.DATE_ADDED, System.currentTimeMillis() / 1000);
            values.put(MediaStore.Images.ImageColumns.DATE_TAKEN, System.currentTimeMillis());
            values.put(MediaStore.Images.ImageColumns.DATE_MODIFIED, System.currentTimeMillis() / 1000);
            values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
            values.put(MediaStore.Images.Media.ORIENTATION, 0);
            File parent = file.getParentFile();
            String path = parent.toString().toLowerCase();
            String name = parent.getName().toLowerCase();
            // The bucket id is the hash of the lower-cased folder path, and the display name is
            // the lower-cased folder name.
            values.put(MediaStore.Images.ImageColumns.BUCKET_ID, path.hashCode());
            values.put(MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME, name);
            values.put(MediaStore.Images.Media.SIZE, file.length());
            // The raw "_data" column carries the absolute file path for the new MediaStore row.
            values.put("_data", file.getAbsolutePath());
            // CropResultActivity is finished before the MediaStore insert; the insert goes through
            // this fragment's own activity.
            CropResultActivity.activity.finish();
            getActivity().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            return file.getPath();
        } catch (ParseException e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * The background step swaps an alpha-scaled overlay into blendFilter. The main-thread step
     * reinstalls the filter group so the view picks up the change.
     */
    private class BlendOpacityImage extends AsyncTask {
        int opacity;

        @Override
        protected Object doInBackground(Object[] objects) {
            return this.computeBlend(objects);
        }

        @Override
        protected void onPostExecute(Object o) {
            // computeBlend always returns null, so the string passed on is null.
            applyBlendFilter((String) o);
        }

        public BlendOpacityImage(int opacity) {
            this.opacity = opacity;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        /**
         * Exceptions are only printed, and the filter keeps its previous bitmap.
         */
        protected String computeBlend(Object... params) {
            try {
                blendFilter.setBitmap(adjustOpacity(CropResultActivity.bmpBlend, opacity));
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        /**
         * A mutable source is changed in place, so repeated calls would compound. An immutable
         * source is copied, leaving bmpBlend untouched, so each call starts from the decoded
         * alpha.
         */
        private Bitmap adjustOpacity(Bitmap bitmap, int opacity) {
            Bitmap mutableBitmap = bitmap.isMutable()
                    ? bitmap
                    : bitmap.copy(Bitmap.Config.ARGB_8888, true);
            // The mask keeps the low byte and the shift moves it into the alpha channel; for
            // example, 128 becomes 0x80000000, black at half alpha.
            int colour = (opacity & 0xFF) << 24;
            Canvas canvas = new Canvas(mutableBitmap);
            // DST_IN keeps each pixel scaled by the colour's alpha, so 128 leaves about half of
            // the overlay's original opacity.
            canvas.drawColor(colour, PorterDuff.Mode.DST_IN);
            return mutableBitmap;
        }

        protected void applyBlendFilter(String filepathFinal) {
            super.onPostExecute(filepathFinal);
            // Setting the same group again makes the GPUImageView reinitialise and draw with the
            // new blend bitmap.
            mainImageView.setFilter(filterGroup);
        }
    }
}
