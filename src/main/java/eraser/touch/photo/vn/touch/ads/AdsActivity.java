/*
 * Shows a list of shuffled promo tiles above a banner ad, and sends a tapped tile to the Play
 * Store page of its package. onCreate fills the list first and then loads the banner. The banner
 * view is kept in a field so that onDestroy can release it. Back either closes the whole task or
 * behaves normally, depending on the "exit" extra.
 */
package eraser.touch.photo.vn.touch.ads;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.widget.LinearLayout;

import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;

import touch.retouch.reayn.app.R;

public class AdsActivity extends AppCompatActivity {

    private AdView adView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ads);

        setupRecyclerView();
        loadBannerAd();
    }

    private void loadBannerAd() {
        // The ad view is created in code and added to banner_container, and loadAd is called only
        // once the view is attached.
        adView = new AdView(this, "YOUR_BANNER_PLACEMENT_ID", AdSize.BANNER_HEIGHT_50);
        LinearLayout adContainer = (LinearLayout) findViewById(R.id.banner_container);
        adContainer.addView(adView);
        adView.loadAd();
    }

    private void setupRecyclerView() {
        RecyclerView recyclerAds = (RecyclerView) findViewById(R.id.recyclerAds);
        AdsAdapter adsAdapter = new AdsAdapter(new AdsAdapter.OnAdClickListener() {
            @Override
            public void onAdClicked(String packageName) {
                try {
                    // Tries the market: scheme first. If no app handles it, startActivity throws
                    // ActivityNotFoundException and the web page for the same package id opens
                    // instead.
                    Intent i = new Intent(Intent.ACTION_VIEW).setData(Uri.parse("market://details?id=" + packageName));
                    startActivity(i);
                } catch (ActivityNotFoundException anf) {
                    Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName));
                    startActivity(i);
                }
            }
        });
        recyclerAds.setLayoutManager(new LinearLayoutManager(this));
        // The adapter's content never changes after creation, so the list size does not depend on
        // it.
        recyclerAds.setHasFixedSize(true);
        recyclerAds.setAdapter(adsAdapter);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The action bar up arrow closes this screen instead of navigating to a parent activity.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onDestroy() {
        // adView is only set once loadBannerAd has run, hence the null check; destroy releases the
        // ad before the activity goes away.
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // The extra defaults to false when absent. When it is true, back goes through
        // ActivityCompat.finishAffinity(this) instead of the default back handling.
        if (getIntent().getBooleanExtra("exit", false)) {
            ActivityCompat.finishAffinity(this);
        } else {
            super.onBackPressed();
        }
    }
}
