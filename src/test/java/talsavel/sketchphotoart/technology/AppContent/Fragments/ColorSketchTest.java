/*
 * Walks the colour sketch editor from the home button through a gallery pick of a half-black,
 * half-white photo, then checks the sketch it builds, which blend buttons show, and how blend taps
 * change the GPUImageView output. It ends by pressing save and checking the JPEG and share screen
 * through the shared savedJpeg steps. Storage is granted before home starts, so the tap opens the
 * gallery instead of asking for permission.
 */
package talsavel.sketchphotoart.technology.AppContent.Fragments;

import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;

import org.junit.Test;

import talsavel.sketchphotoart.technology.AppContent.Utils.CommonUtilities;
import talsavel.sketchphotoart.technology.AppContent.activities.ColorSketchActivity;
import talsavel.sketchphotoart.technology.AppContent.activities.MainActivity;
import talsavel.sketchphotoart.technology.R;
import talsavel.sketchphotoart.technology.SketchTest;

import jp.co.cyberagent.android.gpuimage.GPUImageView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class ColorSketchTest extends SketchTest {

    @Test
    public void colourSketchBlendsWithThePhotoAndSaves() throws Exception {
        grantStorage();
        MainActivity home = startHome();
        // edgePhoto(64) is black for x 0..31 and white for x 32..63, so the only edge runs down
        // column 32.
        Intent editor = pickThrough(home, home.findViewById(R.id.img_colorSketch), edgePhoto(64));
        ColorSketchActivity activity = start(ColorSketchActivity.class, editor);

        Bitmap sketch = CommonUtilities.BlurBitmapTemp;
        // At (32,32) the sketch lies on the edge and must be dark (average below 100). At (8,32)
        // the area is flat black, and a flat area draws as near white (above 240).
        assertTrue(gray(sketch.getPixel(32, 32)) < 100);
        assertTrue(gray(sketch.getPixel(8, 32)) > 240);
        // These three blend modes must not be offered on this screen.
        for (int hidden : new int[]{R.id.FL_Subtract, R.id.FL_Exclusion, R.id.FL_Difference}) {
            assertEquals(View.INVISIBLE, activity.findViewById(hidden).getVisibility());
        }

        GPUImageView view = activity.findViewById(R.id.MainGPUImageView);
        // Captured before any blend tap, as the baseline that each mode must differ from.
        Bitmap plain = capture(view);
        activity.findViewById(R.id.FL_Multiply).performClick();
        Bitmap multiply = capture(view);
        activity.findViewById(R.id.FL_Screen).performClick();
        Bitmap screen = capture(view);
        assertFalse(multiply.sameAs(plain));
        assertFalse(screen.sameAs(plain));
        assertFalse(screen.sameAs(multiply));
        // The photo's black half darkens a multiply, and its white half whitens a screen.
        assertTrue(gray(multiply.getPixel(8, 32)) < 20);
        assertTrue(gray(screen.getPixel(56, 32)) > 240);
        // Lighten, then Multiply, then Linear Dodge gives the same frame as Lighten alone. So the
        // Multiply chosen in between leaves nothing behind, and both modes render this photo
        // alike.
        activity.findViewById(R.id.FL_Lighten).performClick();
        Bitmap lighten = capture(view);
        assertFalse(lighten.sameAs(multiply));
        activity.findViewById(R.id.FL_Multiply).performClick();
        activity.findViewById(R.id.FL_Linear_Dodge).performClick();
        assertTrue(capture(view).sameAs(lighten));

        // The save press runs its AsyncTask inline, and idle lets the posted results finish before
        // the saved file and MediaStore row are checked.
        activity.findViewById(R.id.imgButtonImage).performClick();
        idle();
        savedJpeg(activity);
    }
}
