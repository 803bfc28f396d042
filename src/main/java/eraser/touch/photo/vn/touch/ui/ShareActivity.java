/*
 * Shows one saved image with home, share and delete buttons and a native ad below it. The image
 * path comes from the "imageSaveLocation" extra. Share passes a FileProvider URI for that path to
 * a chooser. Delete removes the file and returns RESULT_OK so the caller can rescan. Home, share,
 * a successful delete and leaving the screen each run only after InterstitialManager calls
 * onFinished. Back first offers a rating dialog until AppState records that the user chose to
 * rate.
 */
package eraser.touch.photo.vn.touch.ui;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdListener;
import com.facebook.ads.NativeAdView;
import com.facebook.ads.NativeAdViewAttributes;

import eraser.touch.photo.vn.touch.util.AppState;
import eraser.touch.photo.vn.touch.util.InterstitialManager;

import java.io.File;

import touch.retouch.reayn.app.R;

public class ShareActivity extends AppCompatActivity implements View.OnClickListener {

    public static final String TAG = "ShareActivity";

    /**
     * Set only from the launching intent's extras, and stays null when there are none; delete and
     * share both build a File from it.
     */
    private String imagePath;
    private NativeAd nativeAd;
    ImageView thumbView;
    RelativeLayout homeButton, shareButton, deleteButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share);

        thumbView = (ImageView) findViewById(R.id.imgThumb);
        homeButton = (RelativeLayout) findViewById(R.id.btnHome);
        shareButton = (RelativeLayout) findViewById(R.id.btnShare);
        deleteButton = (RelativeLayout) findViewById(R.id.btnDelete);

        homeButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        deleteButton.setOnClickListener(this);

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            imagePath = extras.getString("imageSaveLocation");
            // Glide loads the file from its path string directly into the preview.
            Glide.with(this).load(imagePath).into(thumbView);
        }

        loadNativeAd();
    }

    /**
     * The listener is registered before nativeAd.loadAd() is called.
     */
    private void loadNativeAd() {
        nativeAd = new NativeAd(this, "YOUR_NATIVE_PLACEMENT_ID");
        nativeAd.setAdListener(new NativeAdListener() {
            @Override
            public void onMediaDownloaded(Ad ad) {
                // Native ad finished downloading all assets
                Log.e(TAG, "Native ad finished downloading all assets.");
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                // Native ad failed to load
                Log.e(TAG, "Native ad failed to load: " + adError.getErrorMessage());
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Native ad is loaded and ready to be displayed
                Log.d(TAG, "Native ad is loaded and ready to be displayed!");
                // The ad view is built only when loading succeeds. On error nothing is added, so
                // native_ad_container stays empty.
                NativeAdViewAttributes nativeAdViewAttributes = new NativeAdViewAttributes()
                        .setBackgroundColor(ContextCompat.getColor(ShareActivity.this, R.color.white))
                        .setButtonColor(ContextCompat.getColor(ShareActivity.this, R.color.green))
                        .setButtonTextColor(Color.WHITE);
                // The ad is rendered from the SDK's 300-high template using the colors set above.
                View adView = NativeAdView.render(ShareActivity.this, nativeAd, NativeAdView.Type.HEIGHT_300, nativeAdViewAttributes);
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
        // nativeAd is null only if onCreate did not reach loadNativeAd; destroy releases the ad
        // along with the activity.
        if (nativeAd != null) {
            nativeAd.destroy();
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        // Only the three buttons registered in onCreate route here, so any other id falls through
        // with no action.
        switch (v.getId()) {
            case R.id.btnDelete:
                // Deleting asks for confirmation first, and No just closes the dialog.
                AlertDialog alertDialog = new AlertDialog.Builder(ShareActivity.this).create();
                alertDialog.setTitle(getString(R.string.confirm));
                alertDialog.setMessage(getString(R.string.delete_question));
                alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, getString(R.string.yes), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // delete returns false if the file is missing or cannot be removed. In
                        // that case the dialog just closes and the screen stays open.
                        boolean deleted = new File(imagePath).delete();
                        if (deleted) {
                            InterstitialManager.getInstance().show(new InterstitialManager.InterstitialCallback() {
                                @Override
                                public void onFinished() {
                                    // RESULT_OK tells CollectionActivity, which started this
                                    // screen with request 1001, to scan its folder again.
                                    setResult(RESULT_OK);
                                    finish();
                                }
                            });
                        }
                    }
                });
                alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, getString(R.string.no), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                alertDialog.show();
                break;
            case R.id.btnHome:
                InterstitialManager.getInstance().show(new InterstitialManager.InterstitialCallback() {
                    @Override
                    public void onFinished() {
                        // This screen finishes before the start screen is launched, so it is not
                        // left in the back stack.
                        finish();
                        startActivity(new Intent(ShareActivity.this, StartActivity.class));
                    }
                });
                break;
            case R.id.btnShare:
                InterstitialManager.getInstance().show(new InterstitialManager.InterstitialCallback() {
                    @Override
                    public void onFinished() {
                        // "all" means the share intent is not limited to a single app.
                        shareTo("all");
                    }
                });
                break;
        }
    }

    void shareTo(String appPackage) {

        try {
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("image/jpeg");

            // The literal "all" passed from onClick is the same interned String instance, so this
            // reference check skips setPackage for it; any other value limits the intent to that
            // package.
            if (appPackage != "all")
                shareIntent.setPackage(appPackage);

            if (appPackage.equals("com.twitter.android")) {
                shareIntent.putExtra(Intent.EXTRA_TEXT, "Using Remove Unwanted Object App. \n #removeobject");
            } else {
                shareIntent.putExtra(Intent.EXTRA_TEXT, "Using Remove Unwanted Object App. \n #removeobject");
            }

            // getUriForFile needs a FileProvider registered under this authority whose paths cover
            // the file. Otherwise it throws IllegalArgumentException, which the catch below
            // prints, and no chooser opens.
            shareIntent.putExtra(Intent.EXTRA_STREAM,
                    FileProvider.getUriForFile(this, getPackageName() + ".fileProvider", new File(imagePath))
            );
            // The chooser lets the user pick any app that accepts an image/jpeg send.
            startActivity(Intent.createChooser(shareIntent, getString(R.string.share_image)));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showRateDialog() {
        AlertDialog alertDialog = new AlertDialog.Builder(this).create();
        alertDialog.setTitle(getResources().getString(R.string.rate_us));
        alertDialog.setIcon(R.mipmap.ic_launcher);
        alertDialog.setMessage(getResources().getString(R.string.rate_msg));

        // Setting OK Button
        alertDialog.setButton(getResources().getString(R.string.yes1), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                try {
                    // After the store opens, the dialog closes, a thank-you toast shows and the
                    // rated flag is saved, so later back presses skip this dialog. The screen
                    // itself stays open.
                    Intent i = new Intent(Intent.ACTION_VIEW).setData(Uri.parse("market://details?id=" + getPackageName()));
                    startActivity(i);
                } catch (ActivityNotFoundException anf) {
                    Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName()));
                    startActivity(i);
                }
                dialog.dismiss();
                Toast.makeText(ShareActivity.this, getResources().getString(R.string.thank_toast), Toast.LENGTH_SHORT).show();
                AppState.setRated(ShareActivity.this);
            }
        });

        // Setting Cancel Button
        alertDialog.setButton2(getResources().getString(R.string.no1), new DialogInterface.OnClickListener() {
            // Declining does not save the rated flag, so the dialog appears again the next time
            // back is pressed on this screen.
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                InterstitialManager.getInstance().show(new InterstitialManager.InterstitialCallback() {
                    @Override
                    public void onFinished() {
                        finish();
                    }
                });
            }
        });
        alertDialog.show();
    }

    @Override
    public void onBackPressed() {
        // Until the user agrees to rate, back opens the dialog instead of closing the screen.
        if (!AppState.isRated(this)) {
            showRateDialog();
        } else {
            InterstitialManager.getInstance().show(new InterstitialManager.InterstitialCallback() {
                @Override
                public void onFinished() {
                    finish();
                }
            });
        }
    }
}
