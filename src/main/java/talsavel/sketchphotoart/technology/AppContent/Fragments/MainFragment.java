/*
 * Shows the app's home menu of image buttons and routes each tap. The sketch, color-sketch and
 * blend buttons first need write access to external storage; once it is granted, they set
 * MainActivity's static Cat and counter and call MainActivity.pickFromGallery. The frame and shape
 * buttons swap a new fragment into the MainContainerframe container, and the creation button opens
 * MyCreationActivity. onCreateView inflates the layout, stores the host activity in the static
 * activity field and wires every button to onClick, so onClick relies on onCreateView having run
 * first.
 */
package talsavel.sketchphotoart.technology.AppContent.Fragments;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import talsavel.sketchphotoart.technology.AppContent.activities.MainActivity;
import talsavel.sketchphotoart.technology.R;
import talsavel.sketchphotoart.technology.SplashExit.activities.MyCreationActivity;

/**
 * A simple {@link Fragment} subclass.
 */
public class MainFragment extends Fragment implements View.OnClickListener {

    ImageView sketchImage, colorSketchImage, blendImage, shapeImage, frameImage, creationImage;

    /**
     * Set in onCreateView and used by onClick for the permission check and request; because it is
     * static, it holds whichever host created the most recent MainFragment view.
     */
    public static Activity activity;

    public MainFragment() {
        // Required empty public constructor
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.activity_main, container, false);
        activity = getActivity();

        // A missing view id makes findViewById return null, and the next setOnClickListener then
        // throws. The exception is only printed, so buttons wired after that point stay without a
        // listener while the view is still returned.
        try {
            FindControls(v);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return v;
    }

    private void FindControls(View v) {

        sketchImage = v.findViewById(R.id.img_sketch);
        sketchImage.setOnClickListener(this);
        colorSketchImage = v.findViewById(R.id.img_colorSketch);
        colorSketchImage.setOnClickListener(this);
        shapeImage = v.findViewById(R.id.img_Shape);
        shapeImage.setOnClickListener(this);
        frameImage = v.findViewById(R.id.img_frame);
        frameImage.setOnClickListener(this);
        blendImage = v.findViewById(R.id.img_blend);
        blendImage.setOnClickListener(this);
        creationImage = v.findViewById(R.id.Creation);
        creationImage.setOnClickListener(this);

    }

    @Override
    public void onResume() {
        super.onResume();
    }


    // Onclick Image Button
    @Override
    public void onClick(View v) {

        FragmentManager manager = getFragmentManager();

        switch (v.getId()) {

            case R.id.img_sketch:
                // When storage write permission is missing, only the request is sent, with request
                // code 11 and the permissions in MainActivity.PERMISSIONS_STORAGE; the gallery is
                // not opened on this tap.
                if (ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(activity,
                            MainActivity.PERMISSIONS_STORAGE,
                            11);
                } else {
                    // Cat is 1 here, 2 for color sketch and 5 for blend; these static values are
                    // assigned before pickFromGallery is called.
                    MainActivity.Cat = 1;
                    MainActivity.counter = 1;
                    MainActivity.pickFromGallery();
                }
                break;

            case R.id.img_colorSketch:
                if (ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(activity,
                            MainActivity.PERMISSIONS_STORAGE,
                            11);
                } else {
                    MainActivity.Cat = 2;
                    MainActivity.counter = 1;
                    MainActivity.pickFromGallery();
                }
                break;

            case R.id.img_frame:
                // addToBackStack lets Back pop this fragment and return to the menu; the shape
                // button below does the same.
                manager.beginTransaction().replace(R.id.MainContainerframe, new FrameFragment()).addToBackStack(null).commit();
                break;

            case R.id.img_Shape:
                manager.beginTransaction().replace(R.id.MainContainerframe, new Shape()).addToBackStack(null).commit();
                break;

            case R.id.img_blend:

                if (ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(activity,
                            MainActivity.PERMISSIONS_STORAGE,
                            11);
                } else {
                    MainActivity.Cat = 5;
                    MainActivity.counter = 1;
                    MainActivity.pickFromGallery();
                }
                break;

            case R.id.Creation:
                startActivity(new Intent(getActivity(), MyCreationActivity.class));
                // The slide transition is applied through MainActivity's static activity reference
                // right after startActivity.
                MainActivity.activity.overridePendingTransition(R.anim.right_in, R.anim.left_out);
                break;

        }
    }

}
