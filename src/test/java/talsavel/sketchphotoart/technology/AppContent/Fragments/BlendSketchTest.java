package talsavel.sketchphotoart.technology.AppContent.Fragments;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;

import org.junit.Test;

import talsavel.sketchphotoart.technology.AppContent.Utils.CommonUtilities;
import talsavel.sketchphotoart.technology.AppContent.activities.BlendSketchActivity;
import talsavel.sketchphotoart.technology.AppContent.activities.MainActivity;
import talsavel.sketchphotoart.technology.R;
import talsavel.sketchphotoart.technology.SketchTest;

import java.io.File;

import jp.co.cyberagent.android.gpuimage.GPUImageView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class BlendSketchTest extends SketchTest {

    private BlendSketchActivity startPencil() throws Exception {
        grantStorage();
        MainActivity home = startHome();
        Intent editor = pickThrough(home, home.findViewById(R.id.img_sketch), edgePhoto(64));
        assertEquals(BlendSketchActivity.class.getName(), editor.getComponent().getClassName());
        return start(BlendSketchActivity.class, editor);
    }

    @Test
    public void pencilScreenShowsTheSketchAndItsOpacities() throws Exception {
        BlendSketchActivity activity = startPencil();
        ImageView main = activity.findViewById(R.id.MainImageView);
        Bitmap sketch = ((BitmapDrawable) main.getDrawable()).getBitmap();
        assertTrue(gray(sketch.getPixel(32, 32)) < 100);
        assertTrue(gray(sketch.getPixel(8, 32)) > 240);
        assertTrue(gray(sketch.getPixel(56, 32)) > 240);

        int[][] opacities = {{R.id.imgOpacity2, 128}, {R.id.imgOpacity3, 65}, {R.id.imgOpacity4, 25},
                {R.id.imgOpacity1, 255}, {R.id.imgOriginal, 255}};
        for (int[] opacity : opacities) {
            activity.findViewById(R.id.imgOpacity4).performClick();
            activity.findViewById(opacity[0]).performClick();
            assertEquals(opacity[1], main.getImageAlpha());
        }
    }

    @Test
    public void adOverlayHidesTwoSecondsAfterTheAdFails() throws Exception {
        BlendSketchActivity activity = startPencil();
        View overlay = activity.findViewById(R.id.ll_Ad_Progress);
        assertEquals(View.VISIBLE, overlay.getVisibility());
        idleFor(2100);
        assertEquals(View.GONE, overlay.getVisibility());
    }

    @Test
    public void blendSketchBlendsFadesAndSaves() throws Exception {
        BlendSketchActivity activity = startPencil();
        Bitmap sketch = ((BitmapDrawable) ((ImageView) activity.findViewById(R.id.MainImageView)).getDrawable()).getBitmap();
        activity.findViewById(R.id.imgButtonImage).performClick();
        idle();
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.MainContainer) instanceof BlendSketchFragment);
        assertSame(sketch, CommonUtilities.FinalBitmap);

        RecyclerView thumbnails = activity.findViewById(R.id.recyclerView);
        thumbnails.findViewHolderForAdapterPosition(0).itemView.performClick();
        Bitmap picture = BitmapFactory.decodeResource(activity.getResources(), R.drawable.img1);
        assertTrue(BlendSketchFragment.blendImage.sameAs(picture));

        GPUImageView view = activity.findViewById(R.id.MainGPUImageView);
        activity.findViewById(R.id.FL_Screen).performClick();
        Bitmap screen = capture(view);
        activity.findViewById(R.id.FL_Multiply).performClick();
        Bitmap multiply = capture(view);
        assertFalse(screen.sameAs(multiply));
        // Multiplied over the white of the sketch, the picture's own colour shows.
        int white = multiply.getPixel(56, 32);
        assertTrue(gray(white) < 250);

        SeekBar opacity = activity.findViewById(R.id.seekbar);
        opacity.setProgress(40);
        shadowOf(opacity).getOnSeekBarChangeListener().onStopTrackingTouch(opacity);
        idle();
        int faded = capture(view).getPixel(56, 32);
        assertTrue(gray(faded) > gray(white));

        Bitmap blended = capture(view);
        activity.findViewById(R.id.imgButtonImage).performClick();
        idle();
        File saved = savedJpeg(activity);
        int savedPixel = BitmapFactory.decodeFile(saved.getPath()).getPixel(56, 32);
        assertTrue(Math.abs(Color.red(savedPixel) - Color.red(blended.getPixel(56, 32))) < 12);
    }
}
