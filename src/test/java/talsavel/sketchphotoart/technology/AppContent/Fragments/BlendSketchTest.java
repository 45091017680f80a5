/*
 * Robolectric tests of the pencil editor, each driven from the home screen through a gallery pick.
 * Each test grants storage, starts MainActivity, taps img_sketch with the photo from
 * edgePhoto(64), and starts BlendSketchActivity from the intent that results. The tests then check
 * the sketch pixels, the opacity buttons, the hiding of the ad overlay, the blend thumbnails and
 * modes, the opacity seek bar, and saving first while it is blocked and then when it works.
 */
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

    /**
     * The intent must name BlendSketchActivity before the activity is started from it, so a pick
     * that routes to another editor fails here.
     */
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
            // Each button is tapped right after imgOpacity4, so every check starts from the same
            // alpha of 25 and shows that the button sets its own value.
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
        // idleFor moves the clock 2100 ms, just past two seconds, so the overlay must be visible
        // at the start and gone by then.
        idleFor(2100);
        assertEquals(View.GONE, overlay.getVisibility());
    }

    /**
     * onStopTrackingTouch is called by hand, as a finger lift would trigger it, and the looper is
     * idled so any work it posts runs before the view is captured.
     */
    private static void release(SeekBar seekBar, int progress) {
        seekBar.setProgress(progress);
        shadowOf(seekBar).getOnSeekBarChangeListener().onStopTrackingTouch(seekBar);
        idle();
    }

    /** Every pixel is the sketch moved towards the full blend by progress/255. */
    private static void assertFaded(Bitmap sketch, Bitmap full, Bitmap faded, int progress) {
        for (int x = 0; x < sketch.getWidth(); x++) {
            for (int y = 0; y < sketch.getHeight(); y++) {
                int base = sketch.getPixel(x, y);
                int blend = full.getPixel(x, y);
                int pixel = faded.getPixel(x, y);
                int[][] channels = {{Color.red(base), Color.red(blend), Color.red(pixel)},
                        {Color.green(base), Color.green(blend), Color.green(pixel)},
                        {Color.blue(base), Color.blue(blend), Color.blue(pixel)}};
                for (int[] c : channels) {
                    // Each channel must be within 3 of base + (blend - base) * progress / 255. For
                    // example, base 255, blend 100 and progress 128 give 255 - 155 * 128 / 255,
                    // about 177.2.
                    assertEquals(c[0] + (c[1] - c[0]) * progress / 255f, c[2], 3f);
                }
            }
        }
    }

    @Test
    public void blendSketchBlendsFadesAndSaves() throws Exception {
        BlendSketchActivity activity = startPencil();
        Bitmap sketch = ((BitmapDrawable) ((ImageView) activity.findViewById(R.id.MainImageView)).getDrawable()).getBitmap();
        // This tap moves to BlendSketchFragment and hands the shown sketch on as FinalBitmap,
        // which the assertSame checks.
        activity.findViewById(R.id.imgButtonImage).performClick();
        idle();
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.MainContainer) instanceof BlendSketchFragment);
        assertSame(sketch, CommonUtilities.FinalBitmap);

        RecyclerView thumbnails = activity.findViewById(R.id.recyclerView);
        thumbnails.findViewHolderForAdapterPosition(0).itemView.performClick();
        Bitmap picture = BitmapFactory.decodeResource(activity.getResources(), R.drawable.img1);
        assertTrue(BlendSketchFragment.blendImage.sameAs(picture));

        GPUImageView view = activity.findViewById(R.id.MainGPUImageView);
        activity.findViewById(R.id.FL_Lighten).performClick();
        Bitmap lighten = capture(view);
        // Linear dodge and lighten colour must render exactly like lighten. Tapping multiply
        // before each one means the capture cannot simply be the lighten image left in place.
        for (int alsoLighten : new int[]{R.id.FL_Linear_Dodge, R.id.FL_Lighten_Color}) {
            activity.findViewById(R.id.FL_Multiply).performClick();
            activity.findViewById(alsoLighten).performClick();
            assertTrue(capture(view).sameAs(lighten));
        }
        activity.findViewById(R.id.FL_Screen).performClick();
        Bitmap screen = capture(view);
        activity.findViewById(R.id.FL_Multiply).performClick();
        Bitmap multiply = capture(view);
        assertFalse(screen.sameAs(multiply));
        assertFalse(lighten.sameAs(multiply));
        // Multiplied over the white of the sketch inside the picture's circle, its own colour
        // shows; outside the circle the sketch stays.
        int inside = multiply.getPixel(44, 32);
        assertTrue(Math.abs(Color.red(inside) - Color.red(picture.getPixel(66, 48))) < 16);
        assertTrue(Math.abs(Color.green(inside) - Color.green(picture.getPixel(66, 48))) < 16);
        assertEquals(sketch.getPixel(60, 32), multiply.getPixel(60, 32));

        SeekBar opacity = activity.findViewById(R.id.seekbar);
        // Progress 0 must give back the plain sketch, and 128 about half way to the multiply
        // image, checked pixel by pixel.
        release(opacity, 0);
        assertFaded(sketch, multiply, capture(view), 0);
        release(opacity, 128);
        Bitmap blended = capture(view);
        assertFaded(sketch, multiply, blended, 128);

        // While blockSaving is in effect, a tap must save nothing. Once the returned file is
        // deleted, the same tap writes a JPEG whose green at (44, 32) is within 12 of the blended
        // capture, allowing for JPEG loss.
        File blocked = blockSaving();
        activity.findViewById(R.id.imgButtonImage).performClick();
        idle();
        assertNotSaved(activity);
        assertTrue(blocked.delete());
        activity.findViewById(R.id.imgButtonImage).performClick();
        idle();
        File saved = savedJpeg(activity);
        int savedPixel = BitmapFactory.decodeFile(saved.getPath()).getPixel(44, 32);
        assertTrue(Math.abs(Color.green(savedPixel) - Color.green(blended.getPixel(44, 32))) < 12);
    }
}
