/*
 * Robolectric tests that drive photo input from the home screen to a saved result: the gallery and
 * camera tiles, each behind a runtime permission request, and the editor that turns, retouches and
 * saves a photo. Each test clicks real views, answers permission and activity results through
 * Robolectric shadows, and checks the intents that StartActivity and TouchRetouchActivity start.
 * writePhoto builds an image with a known dark block, so pixel values can be checked after the
 * retouch. grant is shared with SavedPhotosTest and must come right after the click that asked for
 * permissions, because it consumes the next started activity.
 */
package eraser.touch.photo.vn.touch.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.widget.ImageView;

import eraser.touch.photo.vn.touch.util.AppConstants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

import touch.retouch.reayn.app.R;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotoInTest {

    /**
     * JUnit makes a new instance for each test method, so every test gets a fresh home screen that
     * has gone through create, start and resume.
     */
    private final StartActivity home = Robolectric.setupActivity(StartActivity.class);

    /** A 100x60 photo: a gradient with a dark 6x5 object at x 47..52, y 28..32. */
    private static File writePhoto(String name, Bitmap.CompressFormat format) throws Exception {
        Bitmap photo = Bitmap.createBitmap(100, 60, Bitmap.Config.ARGB_8888);
        for (int y = 0; y < 60; y++) {
            for (int x = 0; x < 100; x++) {
                // Example: (47, 28) and (52, 32) are black, while (53, 28) is rgb(106, 150, 112).
                boolean object = x >= 47 && x < 53 && y >= 28 && y < 33;
                // Red 2x peaks at 198 for x 99 and blue 4y at 236 for y 59, so no channel leaves
                // 0..255; green is always 150 outside the block, and the retouch test relies on
                // that.
                photo.setPixel(x, y, object ? Color.BLACK : Color.rgb(2 * x, 150, 4 * y));
            }
        }
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Quality 100 keeps JPEG loss small; for PNG the quality argument is ignored.
            photo.compress(format, 100, out);
        }
        return file;
    }

    /** Checks that home asked for these permissions and opened nothing else, then grants them. */
    static void grant(StartActivity home, int requestCode, String... permissions) {
        PermissionsRequest request = shadowOf(home).getLastRequestedPermission();
        assertEquals(requestCode, request.requestCode);
        // Order counts: the permissions must have been requested in exactly the order given.
        assertEquals(java.util.Arrays.asList(permissions), java.util.Arrays.asList(request.requestedPermissions));
        // Robolectric records the system permission request as a started activity; taking it off
        // the queue here lets the next check prove the queue is then empty.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(home).getNextStartedActivity().getAction());
        assertNull(shadowOf(home).getNextStartedActivity());
        // Granting at package level first makes later permission checks in home agree with the
        // result delivered below.
        shadowOf(home.getApplication()).grantPermissions(permissions);
        int[] granted = new int[permissions.length];
        java.util.Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
        // The callback is called directly, and this is what makes home go on to start its picker,
        // camera or collection screen.
        home.onRequestPermissionsResult(requestCode, permissions, granted);
    }

    @Test
    public void galleryAsksPermissionPicksCopiesReadsExifAndLocksUntilEditorReturns() throws Exception {
        home.findViewById(R.id.llGallery).performClick();
        // Reading storage is asked for under code 105; once it is granted, the document picker is
        // started under code 101.
        grant(home, 105, Manifest.permission.READ_EXTERNAL_STORAGE);
        IntentForResult pick = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(101, pick.requestCode);
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, pick.intent.getAction());
        assertEquals("image/*", pick.intent.getType());

        File photo = writePhoto("picked.jpg", Bitmap.CompressFormat.JPEG);
        // The picked JPEG is tagged as turned 90 degrees, so the test can see home read EXIF
        // orientation from the photo.
        ExifInterface exif = new ExifInterface(photo.getPath());
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_ROTATE_90));
        exif.saveAttributes();
        Uri uri = Uri.parse("content://media.example/photo/1");
        // The bytes are reachable only through the shadow content resolver under this URI, as a
        // picker result would give them.
        shadowOf(home.getContentResolver()).registerInputStream(uri, new FileInputStream(photo));
        // Answers the picker as the system would, with the chosen document's URI as data.
        shadowOf(home).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(uri));

        IntentForResult editor = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(302, editor.requestCode);
        assertEquals(TouchRetouchActivity.class.getName(), editor.intent.getComponent().getClassName());
        // The editor gets a file path rather than the URI: home has copied the stream into its
        // temp cache dir, and the equal length shows that every byte was copied.
        File copy = new File(editor.intent.getStringExtra("path"));
        assertEquals(StartActivity.getTempCacheDir(), copy.getParentFile());
        assertEquals(photo.length(), copy.length());
        // ORIENTATION_ROTATE_90 must arrive as 90 degrees; the default of -1 makes a missing extra
        // fail.
        assertEquals(90, editor.intent.getIntExtra("orient", -1));
        // The tile stays disabled while the editor is open, so a second tap cannot start a second
        // pick.
        assertFalse(home.findViewById(R.id.llGallery).isEnabled());

        shadowOf(home).receiveResult(editor.intent, Activity.RESULT_CANCELED, null);
        // Even a cancelled editor result re-enables the tile.
        assertTrue(home.findViewById(R.id.llGallery).isEnabled());
    }

    @Test
    public void cameraAsksPermissionsCapturesIntoTempCacheAndOpensEditor() throws Exception {
        home.findViewById(R.id.llCamera).performClick();
        // Camera and write storage are asked for under code 104, in this order; the capture then
        // uses code 100.
        grant(home, 104, Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        IntentForResult capture = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(100, capture.requestCode);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());
        Uri output = capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The capture target is a FileProvider content URI under the app's own authority, not a
        // file path.
        assertEquals(home.getPackageName() + ".fileProvider", output.getAuthority());

        // Plays the camera app's part by writing a JPEG through the URI that home handed out.
        try (java.io.OutputStream out = home.getContentResolver().openOutputStream(output)) {
            out.write(java.nio.file.Files.readAllBytes(writePhoto("shot.jpg", Bitmap.CompressFormat.JPEG).toPath()));
        }
        // A capture result carries no data intent, so home must find the photo at its own output
        // URI.
        shadowOf(home).receiveResult(capture.intent, Activity.RESULT_OK, null);
        IntentForResult editor = shadowOf(home).getNextStartedActivityForResult();
        File shot = new File(editor.intent.getStringExtra("path"));
        assertEquals(StartActivity.getTempCacheDir(), shot.getParentFile());
        assertTrue(shot.length() > 0);
        // No EXIF orientation was written this time, so orient is 0.
        assertEquals(0, editor.intent.getIntExtra("orient", -1));
    }

    @Test
    public void editorTurnsPhotoRemovesStrokedObjectSavesAndGoesBack() throws Exception {
        // PNG keeps the pixels exact, so the colour checks below can test for equality.
        File photo = writePhoto("photo.png", Bitmap.CompressFormat.PNG);
        Intent intent = new Intent(home, TouchRetouchActivity.class)
                .putExtra("path", photo.getPath()).putExtra("orient", 90);
        TouchRetouchActivity editor = Robolectric.buildActivity(TouchRetouchActivity.class, intent).setup().get();
        ImageView view = editor.findViewById(R.id.imgPhoto);
        Bitmap shown = ((BitmapDrawable) view.getDrawable()).getBitmap();

        // Turned 90 degrees clockwise: (x, y) of the photo stands at (59 - y, x).
        assertEquals(60, shown.getWidth());
        assertEquals(100, shown.getHeight());
        // Worked case: photo pixel (10, 5) is rgb(20, 150, 20) and lands at (59 - 5, 10) = (54,
        // 10).
        assertEquals(Color.rgb(2 * 10, 150, 4 * 5), shown.getPixel(59 - 5, 10));
        // A pixel far from the stroke, kept to show that the retouch changes nothing outside it.
        int before = shown.getPixel(5, 5);
        // The black block at x 47..52, y 28..32 maps to x 27..31, y 47..52; (29, 50) lies inside
        // it.
        assertEquals(Color.BLACK, shown.getPixel(29, 50));

        // A vertical stroke down the object, from photo row 44 to 56 at column 29.
        float[] from = {29, 44}, to = {29, 56};
        // The stroke is given in bitmap pixels; mapping it through the image matrix turns it into
        // the view coordinates that touch events carry.
        view.getImageMatrix().mapPoints(from);
        view.getImageMatrix().mapPoints(to);
        // All three events share one down time, so the view sees a single gesture; the event times
        // 50 and 60 ms later keep the events in order.
        long time = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, from[0], from[1], 0));
        view.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_MOVE, to[0], to[1], 0));
        view.dispatchTouchEvent(MotionEvent.obtain(time, time + 60, MotionEvent.ACTION_UP, to[0], to[1], 0));

        // The loops cover exactly the rotated block, x 27..31 by y 47..52. They read the same
        // Bitmap that was fetched before the stroke, with no looper idle, so the editor must
        // change it in place during dispatch. Green near 150 means gradient colour has replaced
        // the black, whose green is 0.
        for (int y = 47; y < 53; y++) {
            for (int x = 27; x < 32; x++) {
                int pixel = shown.getPixel(x, y);
                assertTrue("object left at " + x + "," + y, Math.abs(Color.green(pixel) - 150) < 20);
            }
        }
        assertEquals(before, shown.getPixel(5, 5));

        // Save starts ShareActivity with a plain start, not for a result.
        editor.findViewById(R.id.btnSave).performClick();
        Intent share = shadowOf(editor).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
        File saved = new File(share.getStringExtra("imageSaveLocation"));
        // The photo is saved into AppConstants.SAVE_FOLDER on external storage, the same folder
        // that the collection screen lists.
        assertEquals(new File(Environment.getExternalStorageDirectory(), AppConstants.SAVE_FOLDER), saved.getParentFile());
        // A width of 60 shows that the turned image was saved, not the 100-wide original.
        assertEquals(60, BitmapFactory.decodeFile(saved.getPath()).getWidth());

        editor.onBackPressed();
        // Back leaves the editor with RESULT_CANCELED, the result that makes home re-enable its
        // gallery tile.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(editor).getResultCode());
        assertTrue(editor.isFinishing());
    }
}
