/*
 * Covers the frame and shape editors, which home opens through a three-entry grid. gridPick opens
 * the grid, taps entry 1, answers the gallery pick and checks the category, the stored mask id and
 * the editor class; pickFromGrid then starts that editor. assertMasked renders the maskable layout
 * to check that the corner is clear and the centre opaque. The tests cover the permission request,
 * picking from the strip, moving on to the effect fragment, keeping that fragment across a
 * rotation, a failed then a successful save, an out-of-range mask index, and the curves list.
 */
package talsavel.sketchphotoart.technology.AppContent.Fragments;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import talsavel.sketchphotoart.technology.AppContent.Frame.MaskPip;
import talsavel.sketchphotoart.technology.AppContent.Shape.ShapeEffectFragment;
import talsavel.sketchphotoart.technology.AppContent.Utils.CommonUtilities;
import talsavel.sketchphotoart.technology.AppContent.activities.FrameSketchActivity;
import talsavel.sketchphotoart.technology.AppContent.activities.MainActivity;
import talsavel.sketchphotoart.technology.AppContent.activities.ShapeSketchActivity;
import talsavel.sketchphotoart.technology.R;
import talsavel.sketchphotoart.technology.SketchTest;

import java.io.File;

import jp.co.cyberagent.android.gpuimage.GPUImageView;

import static android.content.pm.PackageManager.ACTION_REQUEST_PERMISSIONS;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class FrameAndShapeTest extends SketchTest {

    /** Opens the grid from home, taps its second entry, picks a photo for it and starts the editor. */
    private <T extends AppCompatActivity> T pickFromGrid(int homeButton, Class<T> editorClass, int cat) throws Exception {
        // gridPick grants storage and starts home itself, so no other setup is needed first.
        return start(editorClass, gridPick(homeButton, editorClass, cat));
    }

    /** The editor that the grid's second entry and a picked photo open. */
    private Intent gridPick(int homeButton, Class<?> editorClass, int cat) throws Exception {
        // Without this grant the grid tap asks for permission instead of opening the gallery, as
        // gridTapWithoutStorageAsksForIt shows.
        grantStorage();
        MainActivity home = startHome();
        home.findViewById(homeButton).performClick();
        idle();
        RecyclerView grid = home.findViewById(R.id.AppAddRecyclerView);
        assertEquals(3, grid.getAdapter().getItemCount());
        Intent editor = pickThrough(home, grid.findViewHolderForAdapterPosition(1).itemView, edgePhoto(64));
        assertEquals(cat, MainActivity.Cat);
        // The stored id is the tapped adapter position as text: position 1 gives "1" here, and
        // position 2 gives "2" in gridTapWithoutStorageAsksForIt.
        assertEquals("1", new MaskPip(home).getPipId());
        assertEquals(editorClass.getName(), editor.getComponent().getClassName());
        return editor;
    }

    /** The activity that a rotation makes keeps the fragment that was shown; it is returned. */
    private static AppCompatActivity assertKeptOnRotation(AppCompatActivity activity, Class<?> fragment) {
        // Recreation builds a new instance, so the test reaches it through the editor class's
        // static activity field. assertNotSame proves that field no longer holds the old one.
        activity.recreate();
        idle();
        // Only the two editor types are expected here; any activity that is not a
        // FrameSketchActivity is read as a shape editor.
        AppCompatActivity recreated = activity instanceof FrameSketchActivity ? FrameSketchActivity.activity : ShapeSketchActivity.activity;
        assertNotSame(activity, recreated);
        assertTrue(fragment.isInstance(recreated.getSupportFragmentManager().findFragmentById(R.id.MainContainer)));
        return recreated;
    }

    /** The sketch shows inside the mask and nowhere outside it. */
    private static void assertMasked(AppCompatActivity activity) {
        View maskable = activity.findViewById(R.id.imgMaskableFrameLayout);
        // The layout is drawn at its own size. Pixel (1,1) near the corner must have alpha 0 and
        // the centre pixel alpha 255.
        Bitmap drawn = Bitmap.createBitmap(maskable.getWidth(), maskable.getHeight(), Bitmap.Config.ARGB_8888);
        maskable.draw(new Canvas(drawn));
        assertEquals(0, Color.alpha(drawn.getPixel(1, 1)));
        assertEquals(255, Color.alpha(drawn.getPixel(drawn.getWidth() / 2, drawn.getHeight() / 2)));
    }

    private static int shownResource(ImageView view) {
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    private static void tapStrip(AppCompatActivity activity, int position) {
        RecyclerView strip = activity.findViewById(R.id.AppAddRecyclerView);
        // findViewHolderForAdapterPosition returns null for a row that is not laid out, so the
        // tapped position must be on screen.
        strip.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    private static void tapCurve(AppCompatActivity activity, int position) {
        // The curve list's first child is the row container, and its children are the curve items
        // in order.
        ViewGroup row = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.curve_List)).getChildAt(0);
        row.getChildAt(position).performClick();
    }

    @Test
    public void gridTapWithoutStorageAsksForIt() {
        MainActivity home = startHome();
        // Storage is not granted in this test, so the grid tap should lead to a permission
        // request.
        home.findViewById(R.id.img_Shape).performClick();
        idle();
        RecyclerView grid = home.findViewById(R.id.AppAddRecyclerView);
        grid.findViewHolderForAdapterPosition(2).itemView.performClick();
        // The mask id is recorded even though permission is missing.
        assertEquals("2", new MaskPip(home).getPipId());
        assertEquals(11, shadowOf(home).getLastRequestedPermission().requestCode);
        // Robolectric records the permission request as a started activity with this action. Once
        // it is taken, the null that follows shows no gallery pick was started.
        assertEquals(ACTION_REQUEST_PERMISSIONS, shadowOf(home).getNextStartedActivityForResult().intent.getAction());
        assertNull(shadowOf(home).getNextStartedActivityForResult());
    }

    @Test
    public void frameScreenMasksAndFramesTheSketch() throws Exception {
        FrameSketchActivity activity = pickFromGrid(R.id.img_frame, FrameSketchActivity.class, 3);
        ImageView frame = activity.findViewById(R.id.imgFrame);
        // The grid's entry 1 shows frame2, and strip position 2 shows frame3.
        assertEquals(R.drawable.frame2, shownResource(frame));
        assertMasked(activity);

        tapStrip(activity, 2);
        assertEquals(R.drawable.frame3, shownResource(frame));
        assertEquals("2", new MaskPip(activity).getPipId());

        // In the editor the first press of this button moves on to the effect fragment. A later
        // press saves, as the shape test shows.
        activity.findViewById(R.id.imgButtonImage).performClick();
        idle();
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.MainContainer) instanceof FrameEffectFragment);
        // The final bitmap is built at the width of the drawing container.
        assertEquals(activity.findViewById(R.id.drawing_view_container).getWidth(), CommonUtilities.FinalBitmap.getWidth());
        assertKeptOnRotation(activity, FrameEffectFragment.class);
    }

    @Test
    public void shapeScreenMasksTheSketch() throws Exception {
        ShapeSketchActivity activity = pickFromGrid(R.id.img_Shape, ShapeSketchActivity.class, 4);
        assertMasked(activity);
        tapStrip(activity, 2);
        assertEquals("2", new MaskPip(activity).getPipId());

        activity.findViewById(R.id.imgButtonImage).performClick();
        idle();
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.MainContainer) instanceof ShapeEffectFragment);
        GPUImageView view = activity.findViewById(R.id.MainGPUImageView);
        // On entry the effect screen shows FinalBitmap unchanged.
        assertTrue(capture(view).sameAs(CommonUtilities.FinalBitmap));

        // blockSaving puts a plain file where the save folder belongs, so the save fails. Deleting
        // that file lets the save after rotation succeed.
        File blocked = blockSaving();
        activity.findViewById(R.id.imgButtonImage).performClick();
        idle();
        assertNotSaved(activity);
        assertTrue(blocked.delete());
        // The recreated editor replaces the old reference, so the following save is pressed on the
        // live instance.
        activity = (ShapeSketchActivity) assertKeptOnRotation(activity, ShapeEffectFragment.class);
        activity.findViewById(R.id.imgButtonImage).performClick();
        idle();
        savedJpeg(activity);
    }

    @Test
    public void aStaleMaskIndexClosesTheLoadingDialog() throws Exception {
        // Each pair holds the home button and the category it sets: 3 opens the frame editor and 4
        // the shape editor.
        int[][] grids = {{R.id.img_frame, 3}, {R.id.img_Shape, 4}};
        for (int[] grid : grids) {
            Class<? extends AppCompatActivity> editorClass = grid[1] == 3 ? FrameSketchActivity.class : ShapeSketchActivity.class;
            Intent editor = gridPick(grid[0], editorClass, grid[1]);
            // "9" is set after the pick and before the editor starts, and it lies past the grid's
            // three entries. The editor must still close its loading dialog.
            new MaskPip(app).setPipId("9");
            start(editorClass, editor);
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
        }
    }

    @Test
    public void curvesChangeTheEffectAndSave() throws Exception {
        FrameSketchActivity activity = pickFromGrid(R.id.img_frame, FrameSketchActivity.class, 3);
        // Opens the effect fragment, which shows the curve list.
        activity.findViewById(R.id.imgButtonImage).performClick();
        idle();
        GPUImageView view = activity.findViewById(R.id.MainGPUImageView);
        Bitmap plain = capture(view);

        // Curve positions 1 and 2 must each change the output, and differently from each other.
        tapCurve(activity, 1);
        Bitmap bright = capture(view);
        tapCurve(activity, 2);
        Bitmap dark = capture(view);
        assertFalse(bright.sameAs(plain));
        assertFalse(dark.sameAs(bright));

        // Reset must restore the untouched source bitmap at its own width.
        activity.findViewById(R.id.imgReset).performClick();
        Bitmap reset = capture(view);
        assertEquals(CommonUtilities.bitmap.getWidth(), reset.getWidth());
        // sameAs also compares pixel config, so the source is copied to ARGB_8888 before the
        // comparison.
        assertTrue(reset.sameAs(CommonUtilities.bitmap.copy(Bitmap.Config.ARGB_8888, false)));

        activity.findViewById(R.id.imgButtonImage).performClick();
        idle();
        savedJpeg(activity);
    }
}
