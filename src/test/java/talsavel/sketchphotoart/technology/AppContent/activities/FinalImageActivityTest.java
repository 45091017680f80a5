/*
 * Covers the share screen, which receives the saved file's path in the FinalURI extra. startShare
 * writes a 640-pixel edge photo into the editors' folder and keeps the file, so the tests can
 * compare shared stream Uris with it. The tests check the shown image, sharing to a missing app
 * and to an installed one, the generic chooser, the rate button failing, and that both home and
 * back return to MainActivity.
 */
package talsavel.sketchphotoart.technology.AppContent.activities;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.widget.ImageView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import talsavel.sketchphotoart.technology.R;
import talsavel.sketchphotoart.technology.SketchTest;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class FinalImageActivityTest extends SketchTest {

    private File picture;

    private FinalImageActivity startShare() throws Exception {
        // At 640 pixels, the tenth-size decode is 64 wide. Pixels 8 and 56 then fall in the black
        // and white halves, and the thresholds leave room for JPEG blur.
        picture = savePicture(edgePhoto(640), "photox_1234567.jpg");
        return start(FinalImageActivity.class,
                new Intent(app, FinalImageActivity.class).putExtra("FinalURI", picture.getPath()));
    }

    @Test
    public void shareScreenShowsTheImageAndSharesIt() throws Exception {
        FinalImageActivity share = startShare();
        Bitmap shown = ((BitmapDrawable) ((ImageView) share.findViewById(R.id.BackImage)).getDrawable()).getBitmap();
        // Decoded at a tenth of its size.
        assertEquals(64, shown.getWidth());
        assertTrue(gray(shown.getPixel(8, 32)) < 20);
        assertTrue(gray(shown.getPixel(56, 32)) > 235);

        // No WhatsApp package is installed, so the tap shows a toast and starts nothing.
        share.findViewById(R.id.llwhatsapp).performClick();
        assertEquals("Sorry You have No Application Installed", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(share).getNextStartedActivity());

        // Registering a package with this name makes the Instagram share go ahead. The started
        // intent carries the targeted share in EXTRA_INTENT.
        PackageInfo instagram = new PackageInfo();
        instagram.packageName = "com.instagram.android";
        shadowOf(app.getPackageManager()).installPackage(instagram);
        share.findViewById(R.id.llInstagram).performClick();
        Intent sent = shadowOf(share).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("com.instagram.android", sent.getPackage());
        assertEquals(Uri.fromFile(picture), sent.getParcelableExtra(Intent.EXTRA_STREAM));

        share.findViewById(R.id.llshare).performClick();
        Intent chooser = shadowOf(share).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(Uri.fromFile(picture), ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void rateWithoutAStoreGivesAToast() throws Exception {
        FinalImageActivity share = startShare();
        // checkActivities(true) makes startActivity fail when no activity matches, so the rate tap
        // reaches its failure toast.
        shadowOf(app).checkActivities(true);
        share.findViewById(R.id.llrate).performClick();
        assertEquals(" Sorry, Not able to open!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void homeAndBackLeadToTheHomeScreen() throws Exception {
        // Pass 0 uses the home button and pass 1 the back key, each on a fresh share screen. Both
        // must finish it and start MainActivity.
        for (int way = 0; way < 2; way++) {
            FinalImageActivity share = startShare();
            if (way == 0) {
                share.findViewById(R.id.llhome).performClick();
            } else {
                share.onBackPressed();
            }
            assertTrue(share.isFinishing());
            assertEquals(MainActivity.class.getName(), shadowOf(share).getNextStartedActivity().getComponent().getClassName());
        }
    }
}
