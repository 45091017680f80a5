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

import talsavel.sketchphotoart.technology.AppContent.Frame.MaskPip;
import talsavel.sketchphotoart.technology.AppContent.Shape.ShapeEffectFragment;
import talsavel.sketchphotoart.technology.AppContent.Utils.CommonUtilities;
import talsavel.sketchphotoart.technology.AppContent.activities.FrameSketchActivity;
import talsavel.sketchphotoart.technology.AppContent.activities.MainActivity;
import talsavel.sketchphotoart.technology.AppContent.activities.ShapeSketchActivity;
import talsavel.sketchphotoart.technology.R;
import talsavel.sketchphotoart.technology.SketchTest;

import jp.co.cyberagent.android.gpuimage.GPUImageView;

import static android.content.pm.PackageManager.ACTION_REQUEST_PERMISSIONS;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class FrameAndShapeTest extends SketchTest {

    /** Opens the grid from home, taps its second entry and picks a photo for it. */
    private <T extends AppCompatActivity> T pickFromGrid(int homeButton, Class<T> editorClass, int cat) throws Exception {
        grantStorage();
        MainActivity home = startHome();
        home.findViewById(homeButton).performClick();
        idle();
        RecyclerView grid = home.findViewById(R.id.AppAddRecyclerView);
        assertEquals(3, grid.getAdapter().getItemCount());
        Intent editor = pickThrough(home, grid.findViewHolderForAdapterPosition(1).itemView, edgePhoto(64));
        assertEquals(cat, MainActivity.Cat);
        assertEquals("1", new MaskPip(home).getPipId());
        assertEquals(editorClass.getName(), editor.getComponent().getClassName());
        return start(editorClass, editor);
    }

    /** The sketch shows inside the mask and nowhere outside it. */
    private static void assertMasked(AppCompatActivity activity) {
        View maskable = activity.findViewById(R.id.imgMaskableFrameLayout);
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
        strip.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    private static void tapCurve(AppCompatActivity activity, int position) {
        ViewGroup row = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.curve_List)).getChildAt(0);
        row.getChildAt(position).performClick();
    }

    @Test
    public void gridTapWithoutStorageAsksForIt() {
        MainActivity home = startHome();
        home.findViewById(R.id.img_Shape).performClick();
        idle();
        RecyclerView grid = home.findViewById(R.id.AppAddRecyclerView);
        grid.findViewHolderForAdapterPosition(2).itemView.performClick();
        assertEquals("2", new MaskPip(home).getPipId());
        assertEquals(11, shadowOf(home).getLastRequestedPermission().requestCode);
        assertEquals(ACTION_REQUEST_PERMISSIONS, shadowOf(home).getNextStartedActivityForResult().intent.getAction());
        assertNull(shadowOf(home).getNextStartedActivityForResult());
    }

    @Test
    public void frameScreenMasksAndFramesTheSketch() throws Exception {
        FrameSketchActivity activity = pickFromGrid(R.id.img_frame, FrameSketchActivity.class, 3);
        ImageView frame = activity.findViewById(R.id.imgFrame);
        assertEquals(R.drawable.frame2, shownResource(frame));
        assertMasked(activity);

        tapStrip(activity, 2);
        assertEquals(R.drawable.frame3, shownResource(frame));
        assertEquals("2", new MaskPip(activity).getPipId());

        activity.findViewById(R.id.imgButtonImage).performClick();
        idle();
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.MainContainer) instanceof FrameEffectFragment);
        assertEquals(activity.findViewById(R.id.drawing_view_container).getWidth(), CommonUtilities.FinalBitmap.getWidth());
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
        assertTrue(capture(view).sameAs(CommonUtilities.FinalBitmap));
    }

    @Test
    public void curvesChangeTheEffectAndSave() throws Exception {
        FrameSketchActivity activity = pickFromGrid(R.id.img_frame, FrameSketchActivity.class, 3);
        activity.findViewById(R.id.imgButtonImage).performClick();
        idle();
        GPUImageView view = activity.findViewById(R.id.MainGPUImageView);
        Bitmap plain = capture(view);

        tapCurve(activity, 1);
        Bitmap bright = capture(view);
        tapCurve(activity, 2);
        Bitmap dark = capture(view);
        assertFalse(bright.sameAs(plain));
        assertFalse(dark.sameAs(bright));

        activity.findViewById(R.id.imgReset).performClick();
        Bitmap reset = capture(view);
        assertEquals(CommonUtilities.bitmap.getWidth(), reset.getWidth());
        assertTrue(reset.sameAs(CommonUtilities.bitmap.copy(Bitmap.Config.ARGB_8888, false)));

        activity.findViewById(R.id.imgButtonImage).performClick();
        idle();
        savedJpeg(activity);
    }
}
