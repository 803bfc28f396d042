/*
 * Robolectric tests of the other-apps screen. They check one tile per expected package, a banner,
 * and that clicking a tile opens that package's store page. They also check that Back returns to
 * the previous screen, or closes the app when the screen was opened with the exit extra. A
 * Recording subclass stands in for the activity so the tests can see whether finishAffinity ran.
 */
package eraser.touch.photo.vn.touch.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import eraser.touch.photo.vn.touch.ads.AdsActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.List;

import touch.retouch.reayn.app.R;

@RunWith(RobolectricTestRunner.class)
public class AdsActivityTest {

    /**
     * Class name that HomeTest also checks its started intents against.
     */
    static final String ADS = AdsActivity.class.getName();

    /**
     * Package ids the screen is expected to advertise; both the tile count and the clicked page's
     * id are checked against this list.
     */
    private static final List<String> PACKAGES = Arrays.asList("vn.image.blur.background",
            "vn.image.bokeh.bokehimage", "touch.retouch.reayn.app", "collage.photo.editor", "com.blur.autoblur");

    /** Records whether Back closed the whole app (finishAffinity) or only this screen. */
    public static class Recording extends AdsActivity {
        boolean closedApp;

        @Override
        public void finishAffinity() {
            closedApp = true;
            super.finishAffinity();
        }
    }

    /**
     * Glide is one object for the whole run: a tile load whose result was still on its way when a
     * test ended would hold back the same load in the next test.
     */
    @After
    public void forgetGlide() throws Exception {
        // tearDown is not public, so reflection opens it; it is static, hence the null receiver.
        Method tearDown = Glide.class.getDeclaredMethod("tearDown");
        tearDown.setAccessible(true);
        tearDown.invoke(null);
    }

    private Recording open(boolean exit) {
        // setup drives the activity through create, start and resume, with the exit flag as an
        // intent extra.
        return Robolectric.buildActivity(Recording.class, new Intent().putExtra("exit", exit)).setup().get();
    }

    @Test
    public void showsOneTileForEachFlagAndOpensItsStorePage() throws Exception {
        // Runs first so that the screen opens with the config already loaded.
        LaunchTest.waitForNext(Robolectric.setupActivity(SplashActivity.class)); // loads the remote config
        AdsActivity ads = open(false);
        RecyclerView tiles = ads.findViewById(R.id.recyclerAds);
        assertEquals(PACKAGES.size(), tiles.getAdapter().getItemCount());
        assertEquals(1, ((ViewGroup) ads.findViewById(R.id.banner_container)).getChildCount());

        LaunchTest.assertLoads((ImageView) tiles.getChildAt(0).findViewById(R.id.imgAds));

        tiles.getChildAt(0).performClick();
        String page = shadowOf(ads).getNextStartedActivity().getDataString();
        // The started intent's data must be a store details URI whose id is in PACKAGES; on
        // failure the message shows the actual value.
        assertTrue(page, page.startsWith("market://details?id=")
                && PACKAGES.contains(page.substring("market://details?id=".length())));
    }

    @Test
    public void backReturnsHomeOrClosesAppWhenOpenedToExit() {
        Recording ads = open(false);
        ads.onBackPressed();
        assertTrue(ads.isFinishing());
        assertFalse(ads.closedApp);

        Recording exit = open(true);
        exit.onBackPressed();
        assertTrue(exit.closedApp);
    }
}
