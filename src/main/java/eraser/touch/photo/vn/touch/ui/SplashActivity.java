/*
 * Shows a splash with a progress bar that fills over about five and a half seconds while Remote
 * Config is fetched. It then shows an interstitial and opens either the tutorial or the start
 * screen. setupRemoteConfig runs first in onCreate, so the fetch runs alongside the progress
 * thread. After the bar reaches 100, the worker thread hands off to the UI thread. The next screen
 * opens, and the splash finishes, only from the interstitial's onFinished.
 */
package eraser.touch.photo.vn.touch.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ProgressBar;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;

import eraser.touch.photo.vn.touch.util.AppState;
import eraser.touch.photo.vn.touch.util.InterstitialManager;

import touch.retouch.reayn.app.R;

public class SplashActivity extends Activity{

    private ProgressBar progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        setupRemoteConfig();

        progressBar = (ProgressBar) findViewById(R.id.progress);
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                simulateProgress();
                SplashActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Back during the splash finishes it, and then nothing more is shown.
                        if (isFinishing()) {
                            return;
                        }
                        InterstitialManager.getInstance().show(new InterstitialManager.InterstitialCallback() {
                            @Override
                            public void onFinished() {
                                openNextScreen();
                                finish();
                            }
                        });
                    }
                });
            }
        });
        thread.start();
    }

    private void simulateProgress() {
        // i takes the values 0, 10, ... 100, so there are eleven steps of 500 ms each, about 5.5 s
        // in total. An interrupt skips that step's setProgress and the loop goes on.
        for (int i = 0; i <= 100; i += 10) {
            try {
                Thread.sleep(500);
                progressBar.setProgress(i);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    private void openNextScreen() {
        // The tutorial opens until AppState reports that it has been shown; after that the start
        // screen opens directly.
        if (AppState.isTutorialShown(SplashActivity.this)) {
            startActivity(new Intent(SplashActivity.this, StartActivity.class));
        } else {
            startActivity(new Intent(SplashActivity.this, TutorialActivity.class));
        }
    }

    /**
     * AdsAdapter reads its is_* flags from the same FirebaseRemoteConfig.getInstance() instance
     * configured here.
     */
    private void setupRemoteConfig() {
        // Get Remote Config instance.
        final FirebaseRemoteConfig remoteConfig = FirebaseRemoteConfig.getInstance();
        FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder()
                .setDeveloperModeEnabled(false)
                .build();
        remoteConfig.setConfigSettings(configSettings);

        // Values from this XML are what getBoolean returns until a fetch is activated.
        remoteConfig.setDefaults(R.xml.remote_config_defaults);

        // Measured in seconds: a fetch within one hour of the last one is served from cached
        // values.
        long cacheExpiration = 3600;

        // No caching when the flag from the current config settings is set
        if (remoteConfig.getInfo().getConfigSettings().isDeveloperModeEnabled()) {
            cacheExpiration = 0;
        }

        remoteConfig.fetch(cacheExpiration)
                .addOnCompleteListener(this, new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(Task<Void> task) {
                        if (task.isSuccessful()) {
                            // Fetched values take effect only once activated, so adapters created
                            // after this see them. A failed fetch leaves the defaults or the
                            // earlier activated values in place.
                            remoteConfig.activateFetched();
                        }
                    }
                });
    }
}
