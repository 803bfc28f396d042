/*
 * Home screen that sends the user to the gallery, the camera, the collection or the tutorial, and
 * offers a navigation drawer for contact, policy, rating, other apps and sharing. The gallery,
 * tutorial and granted camera or collection taps show an interstitial from InterstitialManager
 * first. Picked or captured images come back through onActivityResult, where PhotoPicker resolves
 * a path and an orientation. They then go to openImage, which disables the gallery entry and
 * starts the editor for a result. Permission grants resume the same actions in
 * onRequestPermissionsResult. A native ad is requested on creation; on destroy the ad is released
 * and the temp cache directory emptied.
 */
package eraser.touch.photo.vn.touch.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.design.widget.NavigationView;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdListener;
import com.facebook.ads.NativeAdView;
import com.facebook.ads.NativeAdViewAttributes;

import eraser.touch.photo.vn.touch.ads.AdsActivity;
import eraser.touch.photo.vn.touch.util.AppState;
import eraser.touch.photo.vn.touch.util.InterstitialManager;
import eraser.touch.photo.vn.touch.util.InterstitialManager.InterstitialCallback;
import eraser.touch.photo.vn.touch.util.Logger;
import eraser.touch.photo.vn.touch.util.NetworkUtils;
import eraser.touch.photo.vn.touch.util.PhotoPicker;

import java.io.File;

import touch.retouch.reayn.app.R;

public class StartActivity extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener, View.OnClickListener {

    public static final String TAG = "StartActivity";
    private ImageView menuImage;
    private DrawerLayout drawerLayout;
    private NativeAd nativeAd;

    /**
     * Assigned in initViews; this activity is each one's click listener.
     */
    LinearLayout galleryLayout, collectionLayout, cameraLayout, tutorialLayout;

    /**
     * Set to true by lockGallery and to false by resetGalleryState, alongside the enabled state of
     * the gallery view.
     */
    private boolean galleryLocked = false;

    /**
     * drawerLayout must be set before onNavigationItemSelected or the menu icon click, since both
     * use it; onCreate calls this before initViews.
     */
    private void initDrawer() {
        drawerLayout = (DrawerLayout) findViewById(R.id.my_drawer_layout);
        NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem menuItem) {
        // Handled and unhandled items alike fall through to close the drawer and return true, so
        // every selection counts as consumed.
        switch (menuItem.getItemId()) {

            case R.id.nav_contact:
                sendEmail();
                break;

            case R.id.nav_policy:
                Intent intentPolicy = new Intent(Intent.ACTION_VIEW);
                intentPolicy.setData(Uri.parse("https://privacy-policy.example"));
                startActivity(intentPolicy);
                break;

            case R.id.nav_rate:
                // Tries the store app scheme first; if no app handles market: URIs, the catch
                // opens the web store page instead. The thank-you toast and the rated flag follow
                // either way.
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW)
                            .setData(Uri.parse("market://details?id=" + getPackageName())));
                } catch (ActivityNotFoundException anf) {
                    startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName())));
                }
                Toast.makeText(this, getResources().getString(R.string.thank_toast), Toast.LENGTH_SHORT).show();
                AppState.setRated(this);

                break;

            case R.id.nav_other:
                startActivity(new Intent(this, AdsActivity.class));
                break;

            case R.id.nav_share_app:
                shareApp();
                break;

        }

        drawerLayout.closeDrawers();

        return true;
    }

    private void sendEmail() {

        // Returns with a toast when offline, so no mail intent is built.
        if (!NetworkUtils.isNetworkAvailable(this)) {
            Toast.makeText(this, getString(R.string.network_message), Toast.LENGTH_SHORT).show();
            return;
        }

        String email = getString(R.string.email_address);
        String subject = getString(R.string.email_subject);
        // The content string is formatted with the device OS release and a fixed app version
        // string as its two arguments.
        String message = getString(R.string.email_content, Build.VERSION.RELEASE, "1.1.6");

        Uri uri = Uri.parse("mailto:" + email);

        // ACTION_SENDTO with a mailto: URI limits handlers to mail apps; if none exists the
        // exception is only logged.
        Intent intent = new Intent(Intent.ACTION_SENDTO, uri);

        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_TEXT, message);

        try {
            startActivity(intent);
        } catch (ActivityNotFoundException error) {
            Log.d("error", "cannot send email");
        }

    }

    private void shareApp() {
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.setType("text/plain");
        // The package name is appended directly after the share message text.
        sendIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.share_message) + getPackageName());
        sendIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.nav_menu_share_app));
        startActivity(Intent.createChooser(sendIntent, getString(R.string.share_using)));
    }

    /**
     * Deletes only the direct children of the cache directory. listFiles returns null when the
     * path is not a readable directory, hence the check; a file that fails to delete is logged and
     * the loop goes on.
     */
    private void deleteCacheFiles() {
        File tempDir = getTempCacheDir();
        if (tempDir == null)
            return;

        File files[] = tempDir.listFiles();
        if (files == null)
            return;

        Logger.log(TouchRetouchActivity.APP_NAME, "List of files to delete " + files.length);
        for (int i = 0; i < files.length; i++) {
            Logger.log(TouchRetouchActivity.APP_NAME, "File " + i + " " + files[i].getPath());
            if (!files[i].delete())
                Logger.log(TouchRetouchActivity.APP_NAME, "File wasn't deleted : " + files[i].getPath());
        }
    }

    private void disableGallery() {
        setViewEnabled(R.id.llGallery, false);
    }

    private void enableGallery() {
        setViewEnabled(R.id.llGallery, true);
    }

    private void resetGalleryState() {
        galleryLocked = false;
        enableGallery();
    }

    /**
     * Builds external storage / APP_NAME / .temp / .cache and returns it only if it exists,
     * otherwise null, so callers must check.
     */
    public static File getTempCacheDir() {
        File externalDir = new File(Environment.getExternalStorageDirectory().toString() + File.separator
                + TouchRetouchActivity.APP_NAME + File.separator + ".temp" + File.separator + ".cache");
        if (!externalDir.exists()) {
            return null;
        } else
            return externalDir;
    }

    /**
     * The id must exist in the current layout, since the lookup result is used directly.
     */
    private void setViewEnabled(int id, boolean isEnabled) {
        findViewById(id).setEnabled(isEnabled);
    }

    private void lockGallery() {
        galleryLocked = true;
        disableGallery();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initDrawer and initViews, which look up its views.
        setContentView(R.layout.activity_start);
        initDrawer();
        initViews();

        // Loading is asynchronous; the ad view is added later in onAdLoaded.
        loadNativeAd();
    }

    private void loadNativeAd() {
        nativeAd = new NativeAd(this, "YOUR_PLACEMENT_ID");

        nativeAd.setAdListener(new NativeAdListener() {
            @Override
            public void onMediaDownloaded(Ad ad) {
                Log.e(TAG, "Native ad finished downloading all assets.");
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                // Native ad failed to load
                Log.e(TAG, "Native ad failed to load: " + adError.getErrorMessage());
            }

            @Override
            public void onAdLoaded(Ad ad) {
                Log.d(TAG, "Native ad is loaded and ready to be displayed!");

                NativeAdViewAttributes nativeAdViewAttributes = new NativeAdViewAttributes()
                        .setBackgroundColor(ContextCompat.getColor(StartActivity.this, R.color.white))
                        .setButtonColor(ContextCompat.getColor(StartActivity.this, R.color.green))
                        .setButtonTextColor(Color.WHITE);

                // Renders a template view of the HEIGHT_400 type with these colors and appends it
                // to the container; each successful load adds one more child.
                View adView = NativeAdView.render(StartActivity.this, nativeAd, NativeAdView.Type.HEIGHT_400, nativeAdViewAttributes);

                LinearLayout nativeAdContainer = (LinearLayout) findViewById(R.id.native_ad_container);

                nativeAdContainer.addView(adView);
            }

            @Override
            public void onAdClicked(Ad ad) {
                // Native ad clicked
                Log.d(TAG, "Native ad clicked!");
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                // Native ad impression
                Log.d(TAG, "Native ad impression logged!");
            }
        });

        nativeAd.loadAd();
    }

    @Override
    protected void onDestroy() {
        // The cache is emptied and the ad released before the framework teardown in
        // super.onDestroy.
        deleteCacheFiles();
        if (nativeAd != null) {
            nativeAd.destroy();
        }
        System.gc();
        super.onDestroy();
    }

    private void showExitDialog() {

        // Yes opens AdsActivity with the "exit" extra set to true; No closes this activity and
        // every activity below it with the same affinity.
        AlertDialog alert = new AlertDialog.Builder(this).create();
        alert.setTitle(getResources().getString(R.string.nav_more_app));
        alert.setIcon(R.mipmap.ic_launcher);
        alert.setMessage(getResources().getString(R.string.exit_confirm));
        alert.setButton(getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();

                Intent intentOther = new Intent(StartActivity.this, AdsActivity.class);
                intentOther.putExtra("exit", true);
                startActivity(intentOther);
            }
        });

        alert.setButton2(getResources().getString(R.string.no1), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                ActivityCompat.finishAffinity(StartActivity.this);
            }
        });

        // Showing a dialog on a finishing or destroyed activity fails; isDestroyed exists only
        // from API 17, so older versions rely on isFinishing alone.
        if (!isFinishing()) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                if (!isDestroyed()) {
                    alert.show();
                }
            } else {
                alert.show();
            }

        }
    }

    private void initViews() {
        menuImage = (ImageView) findViewById(R.id.imgMenu);
        menuImage.setOnClickListener(this);

        galleryLayout = (LinearLayout) findViewById(R.id.llGallery);
        galleryLayout.setOnClickListener(this);

        cameraLayout = (LinearLayout) findViewById(R.id.llCamera);
        cameraLayout.setOnClickListener(this);

        collectionLayout = (LinearLayout) findViewById(R.id.llCollection);
        collectionLayout.setOnClickListener(this);

        tutorialLayout = (LinearLayout) findViewById(R.id.llTutorial);
        tutorialLayout.setOnClickListener(this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {

        // Request 104 needs two grants: grantResults {GRANTED, GRANTED} opens the camera, while
        // {GRANTED, DENIED} falls through and does nothing. Request 105 restarts the gallery pick
        // with a fresh intent, and 102 opens the collection. A denial on any request leaves the
        // screen as it is.
        if (requestCode == 104 && grantResults.length > 1
                && grantResults[0] == PackageManager.PERMISSION_GRANTED
                && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
            //permission for camera has been granted
            PhotoPicker.getInstance().openCamera(this);
        } else {
            if (requestCode == 105 && grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                //permission for viewing images has been granted
                Intent intent = PhotoPicker.getInstance().getPickImageIntent();
                PhotoPicker.getInstance().pickImage(this, intent);
            } else {
                if (requestCode == 102
                        && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    //permission for the photo collection has been granted
                    startActivity(new Intent(this, CollectionActivity.class));
                }
            }
        }
    }

    private void openTutorial() {
        Intent intent = new Intent(this, TutorialActivity.class);
        startActivity(intent);
    }

    /**
     * Locks the gallery before launching the editor so a second tap cannot start another pick.
     * The editor is started for result 302, whose cancel in onActivityResult unlocks it.
     */
    public void openImage(String path, int orientation) {
        //open editor activity
        lockGallery();
        Intent intent = new Intent(this, TouchRetouchActivity.class);
        intent.putExtra("path", path);
        intent.putExtra("orient", orientation);

        startActivityForResult(intent, 302);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Logger.log(TouchRetouchActivity.APP_NAME, "OnactivityResult firstPage");
        // 101 is the gallery pick, 100 the camera capture and 302 the editor started by openImage.
        switch (requestCode) {
            case 101:
                // A non-OK result or a result without a URI re-enables the gallery.
                if (resultCode == RESULT_OK && data.getData() != null) {

                    String path = PhotoPicker.getInstance().getPath(this, data.getData());
                    int orientation = PhotoPicker.getInstance().getOrientation(this, data.getData());
                    // A zero orientation from the content URI is treated as unknown and read again
                    // from the file at path; non-zero values are kept.
                    if(orientation == 0){
                        //get orientation from the file
                        orientation = PhotoPicker.getInstance().getOrientationFromPath(path);
                    }

                    openImage(path, orientation);
                } else {
                    //result is not ok
                    resetGalleryState();
                }
                break;
            case 100 :
                // Only RESULT_CANCELED re-enables the gallery; any other non-OK code leaves it as
                // it was.
                if (resultCode == Activity.RESULT_OK) {
                    String path = PhotoPicker.getInstance().getCameraImagePath();
                    openImage(path, PhotoPicker.getInstance().getOrientationFromPath(path));
                } else if (resultCode == Activity.RESULT_CANCELED) {
                    resetGalleryState();
                }
                break;
            case 302:
                // Result 1 from the editor is passed up: this activity sets result 1 and finishes.
                // RESULT_CANCELED re-enables the gallery. Any other code, such as RESULT_OK,
                // changes nothing.
                if (resultCode == 1) {
                    Logger.log(TouchRetouchActivity.APP_NAME, "Finish Activity");
                    setResult(1);
                    finish();
                }
                if (resultCode == Activity.RESULT_CANCELED) {
                    Logger.log(TouchRetouchActivity.APP_NAME, "resultCode canceled");
                    resetGalleryState();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // The exit dialog appears only after the interstitial reports onFinished;
        // super.onBackPressed is not called, so back never closes this screen directly.
        InterstitialManager.getInstance().show(new InterstitialCallback() {
            @Override
            public void onFinished() {
                showExitDialog();
            }
        });

    }

    /**
     * Camera and collection check their permission first. When the check returns false nothing
     * more happens here, and the action resumes in onRequestPermissionsResult once the user grants
     * it.
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();
        switch (id) {
            case R.id.imgMenu:
                drawerLayout.openDrawer(Gravity.START);
                break;

            case R.id.llGallery:
                // The gallery tap has no permission check here; pickImage does it after the
                // interstitial.
                InterstitialManager.getInstance().show(new InterstitialCallback() {
                    @Override
                    public void onFinished() {
                        pickImage();
                    }
                });
                break;

            case R.id.llCamera:
                if (PhotoPicker.getInstance().checkCameraPermission(this)) {
                    InterstitialManager.getInstance().show(new InterstitialCallback() {
                        @Override
                        public void onFinished() {
                            PhotoPicker.getInstance().openCamera(StartActivity.this);
                        }
                    });
                }
                break;

            case R.id.llCollection:
                if (PhotoPicker.getInstance().checkStoragePermission(this)) {
                    InterstitialManager.getInstance().show(new InterstitialCallback() {
                        @Override
                        public void onFinished() {
                            startActivity(new Intent(StartActivity.this, CollectionActivity.class));
                        }
                    });
                }
                break;

            case R.id.llTutorial:
                InterstitialManager.getInstance().show(new InterstitialCallback() {
                    @Override
                    public void onFinished() {
                        openTutorial();
                    }
                });

                break;
        }
    }

    private void pickImage() {
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);

        //different implementation for each version
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            //version >= 19
            intent.setAction(Intent.ACTION_OPEN_DOCUMENT);

            //check permission before doing anything
            if (PhotoPicker.getInstance().checkGalleryPermission(this)) {
                // On API 19 and up, ACTION_OPEN_DOCUMENT is handed to PhotoPicker only when the
                // gallery permission check passes; otherwise the pick resumes through request 105.
                PhotoPicker.getInstance().pickImage(this, intent);
            }
        } else {
            //version < 19
            intent.setAction(Intent.ACTION_GET_CONTENT);
            // Below API 19, ACTION_GET_CONTENT goes through a chooser with no permission check,
            // and its result arrives as request 101.
            startActivityForResult(Intent.createChooser(intent, getString(R.string.select_image)),
                    101);
        }
    }
}
