/*
 * Covers the result screen that home's blend button opens. startResult builds a light photo with a
 * dark square in the middle, answers the pick, starts CropResultActivity, and stores the activity
 * and GPUImageView in fields that the helpers use. ResultFragment.mode tracks the open list: 1
 * blend, 2 natural, 3 texture, 0 the main menu. The tests step through overlays, vignette,
 * opacity, reset, a failed then a working save, and how back leaves the screen.
 */
package talsavel.sketchphotoart.technology.AppContent.Fragments;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import org.junit.Test;

import java.io.File;

import talsavel.sketchphotoart.technology.AppContent.Utils.CommonUtilities;
import talsavel.sketchphotoart.technology.AppContent.activities.CropResultActivity;
import talsavel.sketchphotoart.technology.AppContent.activities.MainActivity;
import talsavel.sketchphotoart.technology.R;
import talsavel.sketchphotoart.technology.SketchTest;

import jp.co.cyberagent.android.gpuimage.GPUImageView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ResultTest extends SketchTest {

    private CropResultActivity activity;
    private GPUImageView view;

    /** A light photo with a dark square in the middle. */
    private void startResult() throws Exception {
        // The 64x64 photo is light, with pixels 16..47 in x and y dark. So (32,32) lies inside the
        // square and (4,32) outside it.
        Bitmap photo = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.rgb(220, 200, 180));
        for (int x = 16; x < 48; x++) {
            for (int y = 16; y < 48; y++) {
                photo.setPixel(x, y, Color.rgb(90, 40, 30));
            }
        }
        grantStorage();
        MainActivity home = startHome();
        Intent editor = pickThrough(home, home.findViewById(R.id.img_blend), photo);
        activity = start(CropResultActivity.class, editor);
        view = activity.findViewById(R.id.MainGPUImageView);
    }

    private void open(int menuItem, int list, int mode) {
        activity.findViewById(menuItem).performClick();
        // Moves the main looper clock on by 1000 ms, so work that the tap posted with a delay runs
        // before mode and visibility are checked.
        idleFor(1000);
        assertEquals(mode, ResultFragment.mode);
        assertEquals(View.VISIBLE, activity.findViewById(list).getVisibility());
    }

    private View item(int list, int position) {
        // The list's first child is the row container, and the items are its children.
        return ((ViewGroup) ((ViewGroup) activity.findViewById(list)).getChildAt(0)).getChildAt(position);
    }

    private void tap(int list, int position) {
        item(list, position).performClick();
    }

    private void assertOverlay(int drawable) {
        // The overlay held in bmpBlend must match the decoded drawable pixel for pixel. Tapping
        // position 3 gives img3, n3 and m3 in the three lists.
        assertTrue(BitmapFactory.decodeResource(activity.getResources(), drawable).sameAs(CropResultActivity.bmpBlend));
    }

    /** Whether the list's item shows the selection colour behind it. */
    private boolean marked(int list, int position) {
        // This assumes the item background is a ColorDrawable.
        return ((ColorDrawable) item(list, position).getBackground()).getColor() == activity.getResources().getColor(R.color.selected);
    }

    @Test
    public void resultScreenChangesOverlayVignetteAndOpacity() throws Exception {
        startResult();
        // The black-and-white image may hold only pure black or pure white. The light surround
        // turns white and the dark square black.
        Bitmap blackAndWhite = CommonUtilities.BlackAndWhite;
        for (int x = 0; x < 64; x++) {
            for (int y = 0; y < 64; y++) {
                int pixel = blackAndWhite.getPixel(x, y);
                assertTrue(pixel == Color.BLACK || pixel == Color.WHITE);
            }
        }
        assertEquals(Color.WHITE, blackAndWhite.getPixel(4, 32));
        assertEquals(Color.BLACK, blackAndWhite.getPixel(32, 32));
        Bitmap first = capture(view);
        assertEquals(Color.BLACK, first.getPixel(32, 32));

        open(R.id.LL_Blend, R.id.blend_List, 1);
        tap(R.id.blend_List, 3);
        Bitmap blended = capture(view);
        assertFalse(blended.sameAs(first));
        assertOverlay(R.drawable.img3);
        // While a list is open, this button returns to the menu (mode 0) instead of saving.
        activity.findViewById(R.id.imgButtonImage).performClick();
        idleFor(1000);
        assertEquals(0, ResultFragment.mode);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.LL_MainMenu).getVisibility());

        open(R.id.LL_Natural, R.id.natural_list, 2);
        tap(R.id.natural_list, 3);
        Bitmap natural = capture(view);
        assertFalse(natural.sameAs(blended));
        assertOverlay(R.drawable.n3);
        assertTrue(marked(R.id.natural_list, 3));
        activity.findViewById(R.id.imgButtonImage).performClick();
        idleFor(1000);

        open(R.id.LL_Texture, R.id.texture_list, 3);
        tap(R.id.texture_list, 3);
        Bitmap textured = capture(view);
        assertFalse(textured.sameAs(natural));
        assertOverlay(R.drawable.m3);
        assertTrue(marked(R.id.texture_list, 3));
        // Back from an open list also returns to the menu without finishing the screen.
        activity.onBackPressed();
        idleFor(1000);
        assertEquals(0, ResultFragment.mode);
        assertFalse(activity.isFinishing());

        activity.findViewById(R.id.LL_Vignette).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.LL_Seekbar).getVisibility());
        SeekBar vignette = activity.findViewById(R.id.seekbar);
        // Corner (0,0) at vignette 100 must be more than 40 grey levels darker than at 0.
        vignette.setProgress(0);
        int clearCorner = gray(capture(view).getPixel(0, 0));
        vignette.setProgress(100);
        int darkCorner = gray(capture(view).getPixel(0, 0));
        assertTrue(darkCorner < clearCorner - 40);

        int overlay = gray(capture(view).getPixel(32, 32));
        ((SeekBar) activity.findViewById(R.id.seekBarMargin)).setProgress(60);
        shadowOf(vignette).getOnSeekBarChangeListener().onStopTrackingTouch(vignette);
        idle();
        assertTrue(gray(capture(view).getPixel(32, 32)) < overlay);

        // Reset must bring back exactly the first capture.
        activity.findViewById(R.id.imgReset).performClick();
        assertTrue(capture(view).sameAs(first));

        File blocked = blockSaving();
        activity.findViewById(R.id.imgButtonImage).performClick();
        assertNotSaved(activity);
        assertTrue(blocked.delete());
        activity.findViewById(R.id.imgButtonImage).performClick();
        idle();
        savedJpeg(activity);
    }

    @Test
    public void backOnTheMenuClosesTheScreen() throws Exception {
        startResult();
        open(R.id.LL_Natural, R.id.natural_list, 2);
        // The first back closes the natural list and the second, from the menu, finishes the
        // screen.
        tap(R.id.natural_list, 4);
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
