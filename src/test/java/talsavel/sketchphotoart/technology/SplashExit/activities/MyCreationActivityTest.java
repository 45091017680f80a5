/*
 * Covers the creations screen, which lists the JPEGs saved in the editors' folder. Two saved
 * pictures must give two rows, and tapping one must open the share screen with that file's path.
 * With no folder, the list must be empty.
 */
package talsavel.sketchphotoart.technology.SplashExit.activities;

import android.content.Intent;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;

import org.junit.Test;

import talsavel.sketchphotoart.technology.AppContent.activities.FinalImageActivity;
import talsavel.sketchphotoart.technology.AppContent.activities.MainActivity;
import talsavel.sketchphotoart.technology.R;
import talsavel.sketchphotoart.technology.SketchTest;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MyCreationActivityTest extends SketchTest {

    @Test
    public void creationsListTheSavedPicturesAndOpenOne() throws Exception {
        // savePicture writes into the same folder the creations list reads.
        File first = savePicture(edgePhoto(32), "photox_1000001.jpg");
        File second = savePicture(edgePhoto(48), "photox_1000002.jpg");
        MainActivity home = startHome();
        // The Creation button on home opens this screen.
        home.findViewById(R.id.Creation).performClick();
        Intent opened = shadowOf(home).getNextStartedActivity();
        assertEquals(MyCreationActivity.class.getName(), opened.getComponent().getClassName());

        MyCreationActivity creations = start(MyCreationActivity.class, opened);
        RecyclerView list = creations.findViewById(R.id.creationList);
        assertEquals(2, list.getAdapter().getItemCount());
        // The test does not fix the list order, so the path sent from row 0 may be either saved
        // file.
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent share = shadowOf(creations).getNextStartedActivity();
        assertEquals(FinalImageActivity.class.getName(), share.getComponent().getClassName());
        List<String> saved = Arrays.asList(first.getPath(), second.getPath());
        assertTrue(saved.contains(share.getStringExtra("FinalURI")));
    }

    @Test
    public void withNothingSavedTheListIsEmpty() {
        // The folder must be absent at the start, so the empty list comes from a missing folder
        // rather than an empty one.
        assertFalse(new File(Environment.getExternalStorageDirectory(), "PencilSketch/PhotoEditor").exists());
        MyCreationActivity creations = start(MyCreationActivity.class, new Intent(app, MyCreationActivity.class));
        assertEquals(0, ((RecyclerView) creations.findViewById(R.id.creationList)).getAdapter().getItemCount());
    }
}
