/*
 * Robolectric tests of the launch path. The splash sets its remote config and then opens the
 * tutorial on first run, or home afterwards. The tutorial pager is tested with its dot indicator
 * and final button. Two helpers poll with real sleeps between main-looper idles, since the awaited
 * work finishes on other threads and reaches the UI thread only once posted; AdsActivityTest
 * reuses both.
 */
package eraser.touch.photo.vn.touch.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import eraser.touch.photo.vn.touch.util.AppState;
import eraser.touch.photo.vn.touch.views.CirclePageIndicator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import touch.retouch.reayn.app.R;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    static Intent waitForNext(android.app.Activity activity) throws InterruptedException {
        // Gives up after 20 seconds of wall time, sleeping 50 ms between polls, and fails with an
        // AssertionError rather than hanging.
        for (long end = System.currentTimeMillis() + 20000; System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            // The first started intent ends the wait.
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next != null) {
                return next;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("no screen after the splash");
    }

    /** Waits for Glide to put a picture into the view. */
    static void assertLoads(ImageView image) throws InterruptedException {
        // Polls for up to 5 seconds; the assert below then fails if no drawable arrived.
        for (long end = System.currentTimeMillis() + 5000; image.getDrawable() == null && System.currentTimeMillis() < end; ) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(image.getDrawable() != null);
    }

    @Test
    public void splashLoadsDefaultsStepsToFullAndOpensTutorialOnFirstRun() throws Exception {
        SplashActivity splash = Robolectric.setupActivity(SplashActivity.class);
        Intent next = waitForNext(splash);

        assertEquals(TutorialActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(100, ((ProgressBar) splash.findViewById(R.id.progress)).getProgress());
        assertTrue(splash.isFinishing());
        // is_sketch reads true once the splash has set its config values.
        assertTrue(FirebaseRemoteConfig.getInstance().getBoolean("is_sketch"));
    }

    @Test
    public void splashOpensHomeOnceTutorialWasShown() throws Exception {
        // Setting the flag before the splash starts is what sends it to home.
        AppState.markTutorialShown(RuntimeEnvironment.getApplication());
        SplashActivity splash = Robolectric.setupActivity(SplashActivity.class);

        assertEquals(StartActivity.class.getName(), waitForNext(splash).getComponent().getClassName());
    }

    @Test
    public void tutorialShowsEachPageDrawsDotsAndOpensHome() throws Exception {
        ActivityController<TutorialActivity> controller = Robolectric.buildActivity(TutorialActivity.class).setup();
        TutorialActivity tutorial = controller.get();
        ViewPager pager = tutorial.findViewById(R.id.viewPager);
        String[] texts = tutorial.getResources().getStringArray(R.array.introduction_des);
        // The page count comes from the background array, and the text and image checks below
        // assume the other arrays match it.
        int pages = tutorial.getResources().obtainTypedArray(R.array.introduction_bgs).length();

        assertEquals(pages, pager.getAdapter().getCount());
        for (int i = 0; i < pages; i++) {
            // Jumping without animation and then idling lets the pager lay out page i before its
            // child is inspected.
            pager.setCurrentItem(i, false);
            shadowOf(Looper.getMainLooper()).idle();
            TextView text = pager.getChildAt(i).findViewById(R.id.tvDescription);
            assertEquals(texts[i], text.getText().toString());
            assertLoads(pager.getChildAt(i).findViewById(R.id.imgTutorial));
        }

        final int[] dots = {0};
        ((CirclePageIndicator) tutorial.findViewById(R.id.indicator)).draw(new Canvas() {
            @Override
            public void drawCircle(float cx, float cy, float radius, Paint paint) {
                dots[0]++;
            }
        });
        assertEquals(pages, dots[0]);

        TextView label = tutorial.findViewById(R.id.tvSkip);
        // The loop left the last page current, where the skip label reads got_it.
        assertEquals(tutorial.getString(R.string.got_it), label.getText().toString());
        label.performClick();
        assertEquals(StartActivity.class.getName(),
                shadowOf(tutorial).getNextStartedActivity().getComponent().getClassName());
        // Finishing the tutorial persists the flag that makes the next splash skip it.
        assertTrue(AppState.isTutorialShown(tutorial));
    }
}
