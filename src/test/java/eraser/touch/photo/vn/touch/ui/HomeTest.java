/*
 * Robolectric tests of the home screen's drawer, its menu actions, the exit prompt and the
 * temp-cache cleanup on destroy. Each test gets a freshly set-up StartActivity from the field
 * initialisers, because JUnit makes a new instance for every test method. select fires a drawer
 * item and lets animations and posted work run through settle. It then returns the intent the
 * action started, or null if it started none.
 */
package eraser.touch.photo.vn.touch.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;

import eraser.touch.photo.vn.touch.util.AppState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;

import touch.retouch.reayn.app.R;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    /**
     * setup runs create, start and resume, so the screen is live before any test body runs.
     */
    private final ActivityController<StartActivity> controller = Robolectric.buildActivity(StartActivity.class).setup();
    private final StartActivity home = controller.get();

    /** Lets a second pass, drawing each frame so that the drawer's slide runs. */
    private void settle() {
        // A 1 x 1 canvas is enough: drawing only drives frame-based animation, and no pixels are
        // inspected.
        Canvas canvas = new Canvas(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888));
        // 60 frames of 16 ms advance the main looper by about a second.
        for (int frame = 0; frame < 60; frame++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            home.getWindow().getDecorView().draw(canvas);
        }
    }

    private Intent select(int itemId) {
        NavigationView nav = home.findViewById(R.id.nav_view);
        nav.getMenu().performIdentifierAction(itemId, 0);
        settle();
        // Null when the action started no activity, which the offline contact test relies on.
        return shadowOf(home).getNextStartedActivity();
    }

    @Test
    public void menuOpensDrawerAndEachItemClosesIt() {
        DrawerLayout drawer = home.findViewById(R.id.my_drawer_layout);
        home.findViewById(R.id.imgMenu).performClick();
        settle();
        assertTrue(drawer.isDrawerOpen(Gravity.START));

        // Selecting an item must also close the drawer opened above.
        assertEquals("https://privacy-policy.example", select(R.id.nav_policy).getDataString());
        assertFalse(drawer.isDrawerOpen(Gravity.START));
        assertEquals(AdsActivityTest.ADS, select(R.id.nav_other).getComponent().getClassName());
    }

    @Test
    public void contactSendsEmailOnlineAndToastsOffline() {
        Intent email = select(R.id.nav_contact);
        assertEquals(Intent.ACTION_SENDTO, email.getAction());
        assertEquals("mailto:" + home.getString(R.string.email_address), email.getDataString());
        assertEquals(home.getString(R.string.email_subject), email.getStringExtra(Intent.EXTRA_SUBJECT));
        // The body is email_content filled with the platform release and a fixed second value.
        assertEquals(home.getString(R.string.email_content, Build.VERSION.RELEASE, "1.1.6"),
                email.getStringExtra(Intent.EXTRA_TEXT));

        // With no active network, NetworkUtils reports offline, so the screen shows a toast
        // instead of starting the mail intent.
        shadowOf((ConnectivityManager) home.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        assertNull(select(R.id.nav_contact));
        assertEquals(home.getString(R.string.network_message), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void rateOpensWebPageWhenNoStoreAppAndRecordsRating() {
        // With activity checking on, Robolectric fails any start that no registered activity
        // resolves. Only the web page intent, registered below with a made-up browser, can start,
        // so the test proves the fallback when no store app exists.
        shadowOf(home.getApplication()).checkActivities(true);
        Intent web = new Intent(Intent.ACTION_VIEW,
                Uri.parse("https://play.google.com/store/apps/details?id=" + home.getPackageName()));
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new android.content.pm.ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        shadowOf(home.getPackageManager()).addResolveInfoForIntent(web, browser);

        assertEquals(web.getData(), select(R.id.nav_rate).getData());
        assertEquals(home.getString(R.string.thank_toast), ShadowToast.getTextOfLatestToast());
        // Rating also sets the persisted flag in AppState.
        assertTrue(AppState.isRated(home));
    }

    @Test
    public void shareAppOffersTextWithPackageName() {
        Intent chooser = select(R.id.nav_share_app);
        // The chooser wraps the real share intent as its EXTRA_INTENT.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("text/plain", share.getType());
        assertEquals(home.getString(R.string.share_message) + home.getPackageName(), share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void backAsksToExitYesOpensOtherAppsWithExit() {
        home.onBackPressed();
        AlertDialog prompt = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertTrue(prompt.isShowing());
        // Yes on the exit prompt leads to the other-apps screen with exit true, so Back there
        // closes the whole app.
        prompt.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        settle();
        Intent ads = shadowOf(home).getNextStartedActivity();
        assertEquals(AdsActivityTest.ADS, ads.getComponent().getClassName());
        assertTrue(ads.getBooleanExtra("exit", false));
    }

    @Test
    public void backAskToExitNoClosesApp() {
        home.onBackPressed();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        settle();
        assertTrue(home.isFinishing());
    }

    @Test
    public void destroyDeletesTempCacheFiles() throws Exception {
        File cache = new File(Environment.getExternalStorageDirectory(), TouchRetouchActivity.APP_NAME + "/.temp/.cache");
        // Both asserts guard the setup: the folder and file must be newly created for the deletion
        // check to mean anything.
        assertTrue(cache.mkdirs());
        File temp = new File(cache, "a.jpg");
        assertTrue(temp.createNewFile());
        // Destroying through the controller runs onDestroy, where the cache is expected to be
        // cleared.
        controller.destroy();
        assertFalse(temp.exists());
    }
}
