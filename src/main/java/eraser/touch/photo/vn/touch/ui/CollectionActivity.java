/*
 * Shows a grid of downsampled thumbnails for the files in the save folder on external storage, and
 * opens a share screen for a tapped image after an interstitial. showLoadingThenLoad scans the
 * folder on a worker thread behind a blocking spinner. The new path and bitmap lists are then
 * swapped in on the UI thread. filePaths and thumbnails stay index-aligned: the grid draws from
 * thumbnails and opens paths from filePaths. When the share screen returns RESULT_OK, which it
 * does only after deleting the file, the scan runs again.
 */
package eraser.touch.photo.vn.touch.ui;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;

import eraser.touch.photo.vn.touch.util.AppConstants;
import eraser.touch.photo.vn.touch.util.InterstitialManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import touch.retouch.reayn.app.R;

public class CollectionActivity extends AppCompatActivity {

    int position = 0;
    int selectedPosition;
    ImageAdapter imageAdapter;

    List<String> filePaths = new ArrayList<String>();
    List<Bitmap> thumbnails = new ArrayList<Bitmap>();
    static ArrayList<String> savedPaths = new ArrayList<String>();
    SharedPreferences prefs;
    private AdView adView;
    RelativeLayout emptyView;
    GridView gridView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_collection);

        prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        emptyView = (RelativeLayout) findViewById(R.id.rel_text);
        gridView = (GridView) findViewById(R.id.gridView);
        // The adapter reads the activity's thumbnails list directly, so clearing and refilling
        // that list is what changes the grid.
        imageAdapter = new ImageAdapter(thumbnails);
        gridView.setAdapter(imageAdapter);

        showLoadingThenLoad();
        setupBannerAd();

        findViewById(R.id.imgBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    /**
     * Shows a non-cancelable spinner while a worker thread scans the folder. The grid refreshes
     * when loadImages swaps in the new lists, and again from the dismiss listener.
     */
    private void showLoadingThenLoad() {
        // The last argument makes the spinner indeterminate, since the number of files is not
        // known in advance.
        final ProgressDialog dialog = ProgressDialog.show(CollectionActivity.this, "", getString(R.string.please_wait), true);
        dialog.setCancelable(false);

        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    loadImages();
                    // Keeps the spinner up for one more second after the scan. An exception from
                    // either step is swallowed, and the dialog is still dismissed below.
                    Thread.sleep(1000);
                } catch (Exception e) {
                }

                // Dismissing fires the listener set below, which refreshes the grid and the
                // empty-state view.
                dialog.dismiss();
            }
        });
        thread.start();

        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                imageAdapter.notifyDataSetChanged();
                // getView is not called for an empty grid, so the empty state is set here too.
                emptyView.setVisibility(thumbnails.isEmpty() ? View.VISIBLE : View.INVISIBLE);
            }
        });
    }

    private void setupBannerAd() {
        adView = new AdView(this, "YOUR_BANNER_PLACEMENT_ID", AdSize.BANNER_HEIGHT_50);
        LinearLayout adContainer = (LinearLayout) findViewById(R.id.banner_container);
        adContainer.addView(adView);
        adView.loadAd();
    }

    public void loadImages() {

        // The folder is the external storage root joined with AppConstants.SAVE_FOLDER.
        File dir = new File(Environment.getExternalStorageDirectory().getPath() + "/" + AppConstants.SAVE_FOLDER);
        // When this path is not a directory, the lists are left as they were and the grid keeps
        // its previous content.
        if (dir.isDirectory()) {

            File[] listFile = dir.listFiles();
            // Both new lists are filled in the same loop, so index i in paths always matches index
            // i in thumbs. The grid reads the activity's lists on the UI thread, so they are swapped
            // in there, together with the notify.
            final List<String> paths = new ArrayList<String>();
            final List<Bitmap> thumbs = new ArrayList<Bitmap>();
            // Walks listFile from the last entry to the first, so files listed as [a, b, c] show
            // in the grid as c, b, a.
            for (int i = listFile.length - 1; i >= 0; i--) {
                paths.add(listFile[i].getAbsolutePath());
                BitmapFactory.Options bfo = new BitmapFactory.Options();
                // The decoder rounds inSampleSize down to a power of two, so 5 acts as 4: a
                // 4000x3000 image decodes at about 1000x750.
                bfo.inSampleSize = 5;
                // decodeFile returns null for a file it cannot decode. The null is still added so
                // the two lists stay aligned, and that cell shows no image.
                Bitmap bm = BitmapFactory.decodeFile(listFile[i].getAbsolutePath(), bfo);
                thumbs.add(bm);

            }
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    filePaths.clear();
                    filePaths.addAll(paths);
                    thumbnails.clear();
                    thumbnails.addAll(thumbs);
                    imageAdapter.notifyDataSetChanged();
                }
            });
        }
    }

    @Override
    public void onDestroy() {
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // The screen closes only when the interstitial reports it has finished.
        InterstitialManager.getInstance().show(new InterstitialManager.InterstitialCallback() {
            @Override
            public void onFinished() {
                finish();
            }
        });
    }

    class ImageAdapter extends BaseAdapter {

        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);

        public ImageAdapter(List<Bitmap> thumbs) {

        }

        @Override
        public int getCount() {
            // The count comes from thumbnails, which always has the same size as filePaths after a
            // swap.
            return thumbnails.size();
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, final View convertView, ViewGroup parent) {

            GridHolder holder;
            View v = convertView;

            selectedPosition = position;
            // A new cell is inflated only when there is no view to recycle; a recycled cell reuses
            // the GridHolder stored in its tag.
            if (convertView == null) {
                holder = new GridHolder();
                v = inflater.inflate(R.layout.item_grid_collection, null);
                holder.thumbView = (ImageView) v.findViewById(R.id.image);
                v.setTag(holder);
            } else {
                holder = (GridHolder) v.getTag();
            }

            holder.thumbView.setId(position);
            Log.e("position =", "" + position);

            if (getCount() == 0) {
                emptyView.setVisibility(View.VISIBLE);
                Log.e("VISIBLE att ", "" + position);
            } else {
                emptyView.setVisibility(View.INVISIBLE);
                Log.e("INVISIBLE att ", "" + position);
            }
            holder.thumbView.setImageBitmap(thumbnails.get(position));

            // A new listener is set on every bind, so a recycled cell opens the path for its
            // current position, looked up in filePaths when tapped.
            holder.thumbView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    InterstitialManager.getInstance().show(new InterstitialManager.InterstitialCallback() {
                        @Override
                        public void onFinished() {
                            Intent mIntent = new Intent(CollectionActivity.this, ShareActivity.class);
                            mIntent.putExtra("imageSaveLocation", filePaths.get(position));
                            // Request code 1001 is the one onActivityResult checks to decide
                            // whether to rescan.
                            startActivityForResult(mIntent, 1001);
                        }
                    });
                }
            });

            return v;
        }

        class GridHolder {
            ImageView thumbView;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only RESULT_OK for request 1001 triggers a rescan; cancelling or going back from the
        // share screen leaves the grid as it is.
        if (resultCode == RESULT_OK) {
            if (requestCode == 1001) {
                showLoadingThenLoad();
            }
        }
    }
}
