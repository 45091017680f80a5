package talsavel.sketchphotoart.technology;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import talsavel.sketchphotoart.technology.AppContent.activities.FinalImageActivity;
import talsavel.sketchphotoart.technology.AppContent.activities.MainActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.concurrent.TimeUnit;

import jp.co.cyberagent.android.gpuimage.GPUImageView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Shared steps of the app's tests. AsyncTasks run their background step at once, so that a
 * screen's work is done after the main looper idles.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class SketchTest {

    protected Application app;

    @Before
    public void runTasksInline() {
        app = RuntimeEnvironment.getApplication();
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(millis, TimeUnit.MILLISECONDS);
    }

    protected void grantStorage() {
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** A square photo: black on the left half, white on the right, so one edge down the middle. */
    protected static Bitmap edgePhoto(int size) {
        Bitmap photo = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.WHITE);
        for (int x = 0; x < size / 2; x++) {
            for (int y = 0; y < size; y++) {
                photo.setPixel(x, y, Color.BLACK);
            }
        }
        return photo;
    }

    protected static Uri pngFile(Bitmap photo) throws Exception {
        File file = File.createTempFile("photo", ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            photo.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return Uri.fromFile(file);
    }

    /** Writes the photo as a JPEG where the editors save theirs. */
    protected static File savePicture(Bitmap photo, String name) throws Exception {
        File dir = new File(Environment.getExternalStorageDirectory(), "PencilSketch/PhotoEditor");
        dir.mkdirs();
        File file = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            photo.compress(Bitmap.CompressFormat.JPEG, 100, out);
        }
        return file;
    }

    protected static MainActivity startHome() {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        return home;
    }

    /**
     * Taps a view of the home screen (or of a grid it shows), answers the gallery pick with the
     * photo, and returns the editor the app then starts.
     */
    protected static Intent pickThrough(MainActivity home, View tapped, Bitmap photo) throws Exception {
        tapped.performClick();
        idle();
        ShadowActivity.IntentForResult pick = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        shadowOf(home).clearNextStartedActivities();
        shadowOf(home).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(pngFile(photo)));
        idle();
        return shadowOf(home).getNextStartedActivity();
    }

    protected static <T extends Activity> T start(Class<T> type, Intent intent) {
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        idle();
        return activity;
    }

    /**
     * The share screen the activity started after a save, with the JPEG file it names and its
     * MediaStore row.
     */
    protected static File savedJpeg(Activity editor) {
        Intent share = shadowOf(editor).getNextStartedActivity();
        assertEquals(FinalImageActivity.class.getName(), share.getComponent().getClassName());
        File file = new File(share.getStringExtra("FinalURI"));
        assertTrue(file.exists());
        assertEquals(new File(Environment.getExternalStorageDirectory(), "PencilSketch/PhotoEditor"), file.getParentFile());
        assertTrue(file.getName().endsWith(".jpg"));
        assertTrue(editor.isFinishing());
        List<ShadowContentResolver.InsertStatement> rows = shadowOf(editor.getContentResolver()).getInsertStatements();
        ShadowContentResolver.InsertStatement row = rows.get(rows.size() - 1);
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, row.getUri());
        assertEquals(file.getAbsolutePath(), row.getContentValues().getAsString("_data"));
        assertEquals("image/jpeg", row.getContentValues().getAsString(MediaStore.Images.Media.MIME_TYPE));
        assertEquals(System.currentTimeMillis() / 1000, row.getContentValues().getAsLong(MediaStore.Images.Media.DATE_ADDED), 60);
        return file;
    }

    /** Puts a plain file where the editors' folder goes, so that no picture can be written. */
    protected static File blockSaving() throws Exception {
        File dir = new File(Environment.getExternalStorageDirectory(), "PencilSketch/PhotoEditor");
        dir.getParentFile().mkdirs();
        assertTrue(dir.createNewFile());
        return dir;
    }

    /** A save that could not write: the user is told, and the editor stays with no share screen. */
    protected static void assertNotSaved(Activity editor) {
        assertEquals("Sorry, Not able to save!", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(editor).getNextStartedActivity());
        assertFalse(editor.isFinishing());
    }

    protected static int gray(int pixel) {
        return (Color.red(pixel) + Color.green(pixel) + Color.blue(pixel)) / 3;
    }

    protected static Bitmap capture(GPUImageView view) throws Exception {
        Bitmap captured = view.capture();
        assertNotNull(captured);
        return captured;
    }
}
