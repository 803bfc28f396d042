/*
 * Stores and reads two one-way boolean flags: whether the tutorial was shown and whether the user
 * rated the app; nothing here clears them.
 */
package eraser.touch.photo.vn.touch.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * Flags kept in the default SharedPreferences.
 */
public class AppState {

    private static final String KEY_TUTORIAL_SHOWN = "tutorial_shown";
    private static final String KEY_RATED = "rated";

    /**
     * apply updates the in-memory preferences at once and writes to disk in the background, so a
     * following isTutorialShown already sees true.
     */
    public static void markTutorialShown(Context context) {
        prefs(context).edit().putBoolean(KEY_TUTORIAL_SHOWN, true).apply();
    }

    public static boolean isTutorialShown(Context context) {
        // Reads false until markTutorialShown has run, as on a fresh install.
        return prefs(context).getBoolean(KEY_TUTORIAL_SHOWN, false);
    }

    public static void setRated(Context context) {
        prefs(context).edit().putBoolean(KEY_RATED, true).apply();
    }

    public static boolean isRated(Context context) {
        return prefs(context).getBoolean(KEY_RATED, false);
    }

    private static SharedPreferences prefs(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }
}
