package talsavel.sketchphotoart.technology.AppContent.activities;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;

import talsavel.sketchphotoart.technology.AppContent.Fragments.MainFragment;
import talsavel.sketchphotoart.technology.AppContent.Utils.CommonUtilities;
import talsavel.sketchphotoart.technology.R;

/**
 * The launcher. Shows MainFragment in R.id.MainContainerframe, opens the gallery for the home
 * screen and the frame and shape grids, and hands the picked photo to the editor named by Cat.
 */
public class MainActivity extends AppCompatActivity {

    /**
     * The editor the next pick opens: 1 blend sketch, 2 colour sketch, 3 frame, 4 shape, 5 blend
     * result.
     */
    public static int Cat;
    public static int counter;

    /**
     * Assigned on every onCreate; pickFromGallery starts the picker from it.
     */
    public static Activity activity;

    public static String[] PERMISSIONS_STORAGE = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    static final int PICK_IMAGE = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        activity = this;

        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.MainContainerframe, new MainFragment()).commit();
        }
    }

    public static void pickFromGallery() {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        activity.startActivityForResult(intent, PICK_IMAGE);
    }

    /**
     * A picked photo is decoded into CommonUtilities.bitmap and Original, scaled down to the
     * screen's width when wider, and the editor for Cat opens. A cancelled pick opens nothing.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != PICK_IMAGE || resultCode != RESULT_OK || data == null) {
            return;
        }
        Uri uri = data.getData();
        try {
            Bitmap picked = BitmapFactory.decodeStream(getContentResolver().openInputStream(uri));
            int screenWidth = getWindowManager().getDefaultDisplay().getWidth();
            if (picked.getWidth() > screenWidth) {
                picked = Bitmap.createScaledBitmap(picked, screenWidth,
                        picked.getHeight() * screenWidth / picked.getWidth(), true);
            }
            CommonUtilities.bitmap = picked;
            CommonUtilities.Original = picked;
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }

        switch (Cat) {
            case 1:
                BlendSketchActivity.startWithUri(this, uri);
                break;
            case 2:
                ColorSketchActivity.startWithUri(this, uri);
                break;
            case 3:
                FrameSketchActivity.startWithUri(this, uri);
                break;
            case 4:
                ShapeSketchActivity.startWithUri(this, uri);
                break;
            case 5:
                CropResultActivity.startWithUri(this, uri);
                break;
        }
    }
}
