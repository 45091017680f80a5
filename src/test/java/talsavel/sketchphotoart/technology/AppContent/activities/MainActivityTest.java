/*
 * Covers the home screen: the fragment it shows, its six buttons, and the storage check before a
 * gallery pick. It then answers picks to check which editor each category opens and how the picked
 * bitmap is scaled into the CommonUtilities fields. A cancelled pick or an unreadable file must
 * start nothing.
 */
package talsavel.sketchphotoart.technology.AppContent.activities;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

import talsavel.sketchphotoart.technology.AppContent.Fragments.MainFragment;
import talsavel.sketchphotoart.technology.AppContent.Utils.CommonUtilities;
import talsavel.sketchphotoart.technology.R;
import talsavel.sketchphotoart.technology.SketchTest;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MainActivityTest extends SketchTest {

    @Test
    public void homeShowsSixButtonsAndAsksForStorageBeforePicking() {
        MainActivity home = startHome();
        Fragment shown = home.getSupportFragmentManager().findFragmentById(R.id.MainContainerframe);
        assertTrue(shown instanceof MainFragment);
        // Each of the six home buttons must have a click listener.
        int[] buttons = {R.id.img_sketch, R.id.img_colorSketch, R.id.img_blend, R.id.img_frame, R.id.img_Shape, R.id.Creation};
        for (int button : buttons) {
            assertTrue(home.findViewById(button).hasOnClickListeners());
        }

        // Without storage, the tap requests permission with code 11. The first
        // getNextStartedActivityForResult takes the recorded permission request, and the null
        // after it shows no gallery pick followed.
        home.findViewById(R.id.img_sketch).performClick();
        ShadowActivity.PermissionsRequest request = shadowOf(home).getLastRequestedPermission();
        assertEquals(11, request.requestCode);
        shadowOf(home).getNextStartedActivityForResult();
        assertNull(shadowOf(home).getNextStartedActivityForResult());

        grantStorage();
        // Once storage is granted, the same tap sets category 1 and starts the pick.
        home.findViewById(R.id.img_sketch).performClick();
        assertEquals(1, MainActivity.Cat);
        assertNotNull(shadowOf(home).getNextStartedActivityForResult());
    }

    @Test
    public void pickedPhotoOpensTheEditorOfItsCategory() throws Exception {
        grantStorage();
        MainActivity home = startHome();

        // A 40-pixel photo is narrower than the screen, so it keeps its width, and Original is set
        // equal to bitmap.
        Intent editor = pickThrough(home, home.findViewById(R.id.img_colorSketch), edgePhoto(40));
        assertEquals(ColorSketchActivity.class.getName(), editor.getComponent().getClassName());
        assertEquals(40, CommonUtilities.bitmap.getWidth());
        assertEquals(CommonUtilities.bitmap, CommonUtilities.Original);

        // A photo wider than the screen is scaled down to its width, keeping its shape.
        int screenWidth = home.getWindowManager().getDefaultDisplay().getWidth();
        // For a screen width W, the picked photo is 2W by 2W and ends up W by W, because the
        // square shape is kept.
        editor = pickThrough(home, home.findViewById(R.id.img_blend), edgePhoto(screenWidth * 2));
        assertEquals(CropResultActivity.class.getName(), editor.getComponent().getClassName());
        assertEquals(screenWidth, CommonUtilities.bitmap.getWidth());
        assertEquals(screenWidth, CommonUtilities.bitmap.getHeight());
    }

    @Test
    public void cancelledOrUnreadablePickOpensNothing() {
        grantStorage();
        MainActivity home = startHome();
        home.findViewById(R.id.img_sketch).performClick();
        // The one pick intent is answered twice. Clearing the recorded starts first makes each
        // null check see only what that answer started.
        ShadowActivity.IntentForResult pick = shadowOf(home).getNextStartedActivityForResult();
        shadowOf(home).clearNextStartedActivities();
        shadowOf(home).receiveResult(pick.intent, Activity.RESULT_CANCELED, null);
        assertNull(shadowOf(home).getNextStartedActivity());

        Uri missing = Uri.fromFile(new File(home.getCacheDir(), "missing.png"));
        // The Uri names a file that does not exist, so the pick cannot be read and no editor may
        // open.
        shadowOf(home).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(missing));
        assertNull(shadowOf(home).getNextStartedActivity());
    }
}
