/*
 * The launcher is found through the package manager rather than by naming a class, so the run
 * follows whatever the manifest declares; LaunchTest.waitForNext supplies the intent that the
 * splash starts.
 */
package eraser.touch.photo.vn.touch.ui;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The README's start command: launches the manifest's launcher activity in Robolectric, waits for
 * the splash and prints the screen that comes up after it. Its name keeps it out of the test run.
 */
@RunWith(RobolectricTestRunner.class)
public class RunApp {

    @Test
    public void start() throws Exception {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        // get(0) takes the first match and throws if the manifest declares no launcher activity.
        ResolveInfo launcher = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launch, 0).get(0);
        // asSubclass throws ClassCastException if the launcher's class is not an Activity.
        Class<? extends Activity> type = Class.forName(launcher.activityInfo.name).asSubclass(Activity.class);
        System.out.println("Launched " + type.getSimpleName() + " (the launcher activity)");

        Intent next = LaunchTest.waitForNext(Robolectric.buildActivity(type, launch).setup().get());
        // The next screen is built with the splash's own intent, so any extras it carries reach
        // that screen.
        Activity screen = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        System.out.println("After the splash: " + screen.getClass().getSimpleName()
                + (screen.isFinishing() ? " (finishing)" : " (running)"));
    }
}
