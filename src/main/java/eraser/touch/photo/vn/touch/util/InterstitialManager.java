/*
 * Supplies one shared InterstitialManager whose show hands control straight back to the caller's
 * callback.
 */
package eraser.touch.photo.vn.touch.util;

/**
 * Nothing loads an interstitial, so show runs the callback at once.
 */
public class InterstitialManager {

    private static final InterstitialManager instance = new InterstitialManager();

    public interface InterstitialCallback {
        void onFinished();
    }

    public static InterstitialManager getInstance() {
        return instance;
    }

    /**
     * The callback runs synchronously, before show returns.
     */
    public void show(InterstitialCallback callback) {
        callback.onFinished();
    }
}
