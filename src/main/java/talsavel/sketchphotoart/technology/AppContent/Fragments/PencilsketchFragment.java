/*
 * Turns the shared CommonUtilities.bitmap into a pencil-sketch image and lets the user pick its
 * opacity before moving on to blending. onCreateView stores the context statically and calls
 * findControls, which sizes a square drawing area, wires the bottom and header buttons and starts
 * ApplyFilter. That task shows a progress dialog, renders the bitmap through a
 * GPUImageSketchFilter, captures the result into CommonUtilities.BlurBitmapTemp and shows it in
 * mainImage. Opacity buttons change mainImage's alpha, and the header button hands mainImage's
 * bitmap to BlendSketchFragment through CommonUtilities.FinalBitmap.
 */
package talsavel.sketchphotoart.technology.AppContent.Fragments;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import talsavel.sketchphotoart.technology.AppContent.Utils.CommonUtilities;
import talsavel.sketchphotoart.technology.R;

import jp.co.cyberagent.android.gpuimage.GPUImageSketchFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageView;

/**
 * A simple {@link Fragment} subclass.
 */
public class PencilsketchFragment extends Fragment implements View.OnClickListener {


    ImageView opacity4Image, opacity3Image, opacity2Image, opacity1Image, originalImage, headerImage, mainImage;
    RelativeLayout drawingContainer, adContainer;

    GPUImageView gpuImageView;
    /**
     * Static so that the static ShowProgress and fly helpers can use it; it is set only in
     * onCreateView, so those helpers must not run before a view has been created.
     */
    static Context context;

    int screenWidth, screenHeight;

    /**
     * Shared by every fly helper: each call replaces it, and each end listener clears the listener
     * through this field, so it refers to the most recently loaded animation.
     */
    private static Animation animation;
    public static View SecondView, ThirdView;
    int mode = 0;
    GPUImageSketchFilter sketchFilter;

    public PencilsketchFragment() {
        // Required empty public constructor
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_blank, container, false);

        try {

            context = getActivity();
            findControls(v);

        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return v;
    }

    private void findControls(View v) {

        drawingContainer = v.findViewById(R.id.drawing_view_container);

        Display display = getActivity().getWindowManager().getDefaultDisplay();
        screenWidth = display.getWidth();
        screenHeight = display.getHeight();

        // The container is made square by using the width for both sides; for example, a
        // 1080-pixel-wide screen gives a 1080 by 1080 area.
        drawingContainer.setLayoutParams(new RelativeLayout.LayoutParams(screenWidth, screenWidth));
        gpuImageView = v.findViewById(R.id.MainGPUImageView);
        mainImage = v.findViewById(R.id.MainImageView);

        BottomMenuControl(v);
        HeaderControl(v);
        // Started after mainImage and originalImage are found, because the task's result handler
        // writes into both.
        new ApplyFilter().execute();

        adContainer = v.findViewById(R.id.adViewContainer);

    }

    public void BottomMenuControl(View v) {

        opacity4Image = v.findViewById(R.id.imgOpacity4);
        opacity3Image = v.findViewById(R.id.imgOpacity3);
        opacity2Image = v.findViewById(R.id.imgOpacity2);
        opacity1Image = v.findViewById(R.id.imgOpacity1);
        originalImage = v.findViewById(R.id.imgOriginal);


        opacity1Image.setOnClickListener(this);
        opacity2Image.setOnClickListener(this);
        opacity3Image.setOnClickListener(this);
        opacity4Image.setOnClickListener(this);
        originalImage.setOnClickListener(this);


    }

    public void HeaderControl(View v) {
        headerImage = v.findViewById(R.id.imgButtonImage);
        headerImage.setOnClickListener(this);
    }

    /**
     * Created by ShowProgress and dismissed in ApplyFilter's result handler; because it is static,
     * a newer dialog replaces the reference to an older one.
     */
    static ProgressDialog progressDialog;

    public static void ShowProgress() {
        progressDialog = new ProgressDialog(context);
        progressDialog.setMessage("Loading ...");
        progressDialog.setIndeterminate(false);
        // The dialog is not cancelable and ignores outside taps, so it stays until the filter
        // result is shown.
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();
    }


    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.imgOpacity1:
                // ImageView alpha runs from 0 to 255: 255 is fully opaque, 128 is about 50%, 65
                // about 25% and 25 about 10%. Both this button and the original button restore
                // full opacity.
                mainImage.setAlpha(255);

                break;
            case R.id.imgOpacity2:
                mainImage.setAlpha(128);

                break;
            case R.id.imgOpacity3:
                mainImage.setAlpha(65);

                break;

            case R.id.imgOpacity4:

                mainImage.setAlpha(25);

                break;

            case R.id.imgOriginal:
                mainImage.setAlpha(255);

                break;

            case R.id.imgButtonImage:

                try {

                    // The cast fails for a drawable that is not a BitmapDrawable, and a null
                    // drawable throws. Either exception is caught and printed, and no navigation
                    // happens.
                    CommonUtilities.FinalBitmap = ((BitmapDrawable) mainImage.getDrawable()).getBitmap();
                    // Replaced without addToBackStack, so this transaction cannot be popped back
                    // to this fragment.
                    getFragmentManager().beginTransaction().replace(R.id.MainContainer, new BlendSketchFragment()).commit();

                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                break;
        }

    }

    /**
     * Slides outView away with the fast bottom-back animation and leaves it INVISIBLE once the
     * animation ends.
     */
    public static void SingleflyOut(final View outView) {
        animation = AnimationUtils.loadAnimation(context, R.anim.holder_bottom_back_fast);
        outView.startAnimation(animation);
        //set animation listener
        animation.setAnimationListener(new Animation.AnimationListener() {
            public void onAnimationEnd(Animation animation) {
                //remove animation listener
                PencilsketchFragment.animation.setAnimationListener(null);
                //clear the out view animation
                outView.clearAnimation();
                outView.setVisibility(View.INVISIBLE);
            }

            public void onAnimationRepeat(Animation animation) {
            }

            public void onAnimationStart(Animation animation) {
            }
        });
    }

    /**
     * Makes view VISIBLE before animating so the slide-in is drawn from its first frame.
     */
    private static void SingleflyIn(final View view) {
        animation = AnimationUtils.loadAnimation(context, R.anim.holder_bottom_fast);
        view.setVisibility(View.VISIBLE);
        view.startAnimation(animation);
        //set animation listener
        animation.setAnimationListener(new Animation.AnimationListener() {
            public void onAnimationEnd(Animation animation) {
                //remove animation listener
                PencilsketchFragment.animation.setAnimationListener(null);
                //clear the animation
                view.clearAnimation();
            }

            public void onAnimationRepeat(Animation animation) {
            }

            public void onAnimationStart(Animation animation) {
            }
        });
    }

    /**
     * Chains two slides: inView begins its fly-in only after outView's fly-out has ended and
     * outView is INVISIBLE.
     */
    public static void flyOut(final View outView, final View inView) {
        animation = AnimationUtils.loadAnimation(context, R.anim.holder_bottom_back_fast);
        outView.startAnimation(animation);
        //set animation listener
        animation.setAnimationListener(new Animation.AnimationListener() {
            public void onAnimationEnd(Animation animation) {
                //remove animation listener
                PencilsketchFragment.animation.setAnimationListener(null);
                //clear the out view animation
                outView.clearAnimation();
                outView.setVisibility(View.INVISIBLE);
                // flyIn replaces the shared animation field here, after this listener has already
                // cleared its own.
                flyIn(inView);
                inView.setVisibility(View.VISIBLE);
            }

            public void onAnimationRepeat(Animation animation) {
            }

            public void onAnimationStart(Animation animation) {
            }
        });
    }

    private static void flyIn(final View view) {
        animation = AnimationUtils.loadAnimation(context, R.anim.holder_bottom_fast);
        view.startAnimation(animation);
        //set animation listener
        animation.setAnimationListener(new Animation.AnimationListener() {
            public void onAnimationEnd(Animation animation) {
                //remove animation listener
                PencilsketchFragment.animation.setAnimationListener(null);
                //clear the animation
                view.clearAnimation();
            }

            public void onAnimationRepeat(Animation animation) {
            }

            public void onAnimationStart(Animation animation) {
            }
        });
    }


    /**
     * Raw AsyncTask: the filter is set up on the UI thread in onPreExecute, doInBackground does no
     * work and yields null, and the captured result is shown in onPostExecute.
     */
    public class ApplyFilter extends AsyncTask {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            ShowProgress();
            // Reads the shared source bitmap; GPUImageView applies the filter when it renders.
            gpuImageView.setImage(CommonUtilities.bitmap);
            sketchFilter = new GPUImageSketchFilter();
            gpuImageView.setFilter(sketchFilter);
        }

        protected String processImage(Object... arg0) {

            return null;
        }

        protected void showFilteredResult(String result) {
            super.onPostExecute(result);
            try {

                // capture reads back the rendered, filtered frame and can throw
                // InterruptedException. In that case the views are not swapped and the dialog
                // stays open.
                CommonUtilities.BlurBitmapTemp = gpuImageView.capture();
                gpuImageView.setVisibility(View.INVISIBLE);
                mainImage.setVisibility(View.VISIBLE);
                mainImage.setImageBitmap(CommonUtilities.BlurBitmapTemp);
                originalImage.setImageBitmap(CommonUtilities.BlurBitmapTemp);
                progressDialog.dismiss();

            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }


        @Override
        protected Object doInBackground(Object[] params) {
            return processImage(params);
        }

        @Override
        protected void onPostExecute(Object filteredResult) {
            // The background result is always null, so the cast to String always succeeds.
            showFilteredResult((String) filteredResult);
        }

    }


}
