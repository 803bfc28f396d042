/*
 * Robolectric tests of the saved-photos side of the app: the collection tile's permission request,
 * CollectionActivity's grid over the save folder, and ShareActivity's share, delete, home and
 * rate-on-back paths. Saved photos are empty files created in the same external folder the editor
 * saves into, so only their names and count matter. The collection loads behind a loading dialog
 * that closes only after real time has passed, so tests call settle before they inspect the grid.
 * Dialogs are found through Robolectric's latest-dialog shadows, so each press must follow the
 * click that showed its dialog.
 */
package eraser.touch.photo.vn.touch.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import eraser.touch.photo.vn.touch.util.AppConstants;
import eraser.touch.photo.vn.touch.util.AppState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.time.Duration;

import touch.retouch.reayn.app.R;

@RunWith(RobolectricTestRunner.class)
public class SavedPhotosTest {

    private final File folder = new File(Environment.getExternalStorageDirectory(), AppConstants.SAVE_FOLDER);

    private File savedPhoto(String name) throws Exception {
        folder.mkdirs();
        File file = new File(folder, name);
        // createNewFile returns false for an existing file, so every test must use names no other
        // test uses, such as a.jpg to e.jpg.
        assertTrue(file.createNewFile());
        return file;
    }

    /** Waits for the collection's loading spinner to close, then lets the grid lay out. */
    private static void settle() throws InterruptedException {
        // Precondition: the loading dialog must be the most recent dialog shown.
        Dialog loading = ShadowDialog.getLatestDialog();
        // Up to 500 rounds of 20 ms, about 10 s in all; sleeping gives background work real time,
        // and idling runs whatever it has posted to the main thread.
        for (int i = 0; i < 500 && loading.isShowing(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Moves the main looper clock 100 ms further, so that delayed posts such as grid layout
        // also run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    private AlertDialog clickIn(Activity activity, int id) {
        activity.findViewById(id).performClick();
        // Returns whatever dialog was shown last, so it is only right when the click itself shows
        // a dialog.
        return (AlertDialog) ShadowAlertDialog.getLatestDialog();
    }

    private static void press(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        // Idles so that the button's handler, and anything it posts, run before the caller checks
        // the outcome.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void collectionTileAsksStoragePermissionThenOpensCollection() {
        StartActivity home = Robolectric.setupActivity(StartActivity.class);
        home.findViewById(R.id.llCollection).performClick();
        // Write storage is asked for under code 102, and the collection starts only after the
        // grant.
        PhotoInTest.grant(home, 102, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        assertEquals(CollectionActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void collectionListsSavedPhotosInReverseOrderAndRescansAfterDelete() throws Exception {
        CollectionActivity empty = Robolectric.setupActivity(CollectionActivity.class);
        settle();
        // rel_text is the empty-state view: VISIBLE while no photos are saved, INVISIBLE once some
        // are listed.
        assertEquals(View.VISIBLE, empty.findViewById(R.id.rel_text).getVisibility());

        savedPhoto("a.jpg");
        File second = savedPhoto("b.jpg");
        // The listing is taken after both files exist; the grid's first tile must match the last
        // entry here, which is what reverse order means for two files.
        File[] listed = folder.listFiles();
        CollectionActivity collection = Robolectric.setupActivity(CollectionActivity.class);
        GridView grid = collection.findViewById(R.id.gridView);
        settle();
        assertEquals(2, grid.getChildCount());
        assertEquals(View.INVISIBLE, collection.findViewById(R.id.rel_text).getVisibility());
        // A single banner view is added to the container; here it comes from the AdView stub.
        assertEquals(1, ((ViewGroup) collection.findViewById(R.id.banner_container)).getChildCount());

        grid.getChildAt(0).performClick();
        // The tile opens ShareActivity for a result, so the collection hears back after a delete.
        IntentForResult share = shadowOf(collection).getNextStartedActivityForResult();
        assertEquals(ShareActivity.class.getName(), share.intent.getComponent().getClassName());
        assertEquals(listed[1].getAbsolutePath(), share.intent.getStringExtra("imageSaveLocation"));

        // Deleting the file by hand does what ShareActivity's delete would do before the OK result
        // comes back.
        assertTrue(new File(share.intent.getStringExtra("imageSaveLocation")).delete());
        shadowOf(collection).receiveResult(share.intent, Activity.RESULT_OK, null);
        Thread.sleep(500);
        // During the rescan that the result starts, the grid and adapter counts must still agree,
        // which holds only while the adapter's data changes together with its notify.
        assertEquals("the grid's lists change only with a notify", grid.getCount(), grid.getAdapter().getCount());
        settle();
        // One tile is left once the rescan has settled.
        assertEquals(1, grid.getChildCount());

        collection.onBackPressed();
        assertTrue(collection.isFinishing());
    }

    private ShareActivity share(File photo) {
        return Robolectric.buildActivity(ShareActivity.class,
                new Intent().putExtra("imageSaveLocation", photo.getPath())).setup().get();
    }

    @Test
    public void shareScreenSharesThroughFileProviderAndDeletesOnlyWhenConfirmed() throws Exception {
        File photo = savedPhoto("c.jpg");
        ShareActivity screen = share(photo);
        shadowOf(Looper.getMainLooper()).idle();
        // The native ad reaches its container only after the NativeAd stub's posted callback runs,
        // so the looper is idled first.
        assertEquals(1, ((ViewGroup) screen.findViewById(R.id.native_ad_container)).getChildCount());

        screen.findViewById(R.id.btnShare).performClick();
        // Share starts a chooser, and the actual send intent is wrapped in the chooser's
        // EXTRA_INTENT.
        Intent send = shadowOf(screen).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("image/jpeg", send.getType());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The photo goes out as a content URI under the app's FileProvider authority, not as a
        // file URI.
        assertEquals(screen.getPackageName() + ".fileProvider", stream.getAuthority());

        // Negative leaves both the file and the screen in place.
        press(clickIn(screen, R.id.btnDelete), AlertDialog.BUTTON_NEGATIVE);
        assertTrue(photo.exists());
        assertFalse(screen.isFinishing());
        // Positive deletes the file, sets RESULT_OK (the result the collection rescans on) and
        // finishes.
        press(clickIn(screen, R.id.btnDelete), AlertDialog.BUTTON_POSITIVE);
        assertFalse(photo.exists());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertTrue(screen.isFinishing());

        ShareActivity other = share(savedPhoto("d.jpg"));
        // Home starts StartActivity and finishes this screen.
        other.findViewById(R.id.btnHome).performClick();
        assertEquals(StartActivity.class.getName(), shadowOf(other).getNextStartedActivity().getComponent().getClassName());
        assertTrue(other.isFinishing());
    }

    @Test
    public void backAsksToRateUntilRatedThenCloses() throws Exception {
        File photo = savedPhoto("e.jpg");
        ShareActivity declined = share(photo);
        // While the app is not rated, back shows the rate dialog instead of finishing at once.
        declined.onBackPressed();
        press((AlertDialog) ShadowAlertDialog.getLatestDialog(), AlertDialog.BUTTON_NEGATIVE);
        assertTrue(declined.isFinishing());
        // Declining closes the screen but records no rating, so the next back asks again; the
        // photo is kept, so it can be opened once more below.
        assertFalse(AppState.isRated(declined));

        ShareActivity rating = share(photo);
        rating.onBackPressed();
        press((AlertDialog) ShadowAlertDialog.getLatestDialog(), AlertDialog.BUTTON_POSITIVE);
        // Rating opens the store page through a market URI and records the rating, but the screen
        // stays open.
        assertEquals("market://details?id=" + rating.getPackageName(), shadowOf(rating).getNextStartedActivity().getDataString());
        assertTrue(AppState.isRated(rating));
        assertFalse(rating.isFinishing());

        // Comparing the dialog count shows that, once rated, back opens no new dialog and just
        // closes.
        int dialogs = ShadowAlertDialog.getShownDialogs().size();
        rating.onBackPressed();
        assertEquals(dialogs, ShadowAlertDialog.getShownDialogs().size());
        assertTrue(rating.isFinishing());
    }
}
