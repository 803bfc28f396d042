/*
 * Builds the promo list from Remote Config flags, binds each tile's image and passes taps on to a
 * listener. Each is_* flag is read once, when the adapter is created, so a config activated later
 * only affects adapters created after that. The constructor adds one AdItem for each true flag in
 * a fixed order and then shuffles them. View holders share the adapter's item list and map a tap
 * to that item's package name.
 */
package eraser.touch.photo.vn.touch.ads;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import touch.retouch.reayn.app.R;

public class AdsAdapter extends RecyclerView.Adapter<AdsAdapter.AdViewHolder> {

    /**
     * Field initializers run before the constructor body, so all five flags are already read when
     * the items are built.
     */
    private boolean showBackground = FirebaseRemoteConfig.getInstance().getBoolean("is_background");
    private boolean showBokeh = FirebaseRemoteConfig.getInstance().getBoolean("is_bokeh");
    private boolean showSketch = FirebaseRemoteConfig.getInstance().getBoolean("is_sketch");
    private boolean showSelfie = FirebaseRemoteConfig.getInstance().getBoolean("is_selfie");
    private boolean showAuto = FirebaseRemoteConfig.getInstance().getBoolean("is_auto");

    private OnAdClickListener clickListener;
    private List<AdItem> items = new ArrayList<>();

    AdsAdapter(OnAdClickListener listener) {
        if (showBackground) items.add(new AdItem(R.drawable.ad_blur, "vn.image.blur.background"));
        if (showBokeh) items.add(new AdItem(R.drawable.ad_bokeh, "vn.image.bokeh.bokehimage"));
        if (showSketch) items.add(new AdItem(R.drawable.ad_sketch, "touch.retouch.reayn.app"));
        if (showSelfie) items.add(new AdItem( R.drawable.ad_selfie, "collage.photo.editor"));
        if (showAuto) items.add(new AdItem(R.drawable.ad_auto, "com.blur.autoblur"));

        // With all five flags true, five items are shuffled; with none, the list is empty and
        // getItemCount returns 0.
        Collections.shuffle(items);
        this.clickListener = listener;
    }

    static class AdViewHolder extends RecyclerView.ViewHolder {
        private ImageView imageView;

        AdViewHolder(View itemView, final OnAdClickListener listener, final List<AdItem> items) {
            super(itemView);

            imageView = (ImageView) itemView.findViewById(R.id.imgAds);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        // Holders are reused for different rows, so getAdapterPosition is read at
                        // tap time to find the row the holder shows now.
                        listener.onAdClicked(items.get(getAdapterPosition()).getPackageName());
                    }
                }
            });
        }
    }

    interface OnAdClickListener {
        void onAdClicked(String packageName);
    }

    @Override
    public AdViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new AdViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_recycler_ads, parent, false), clickListener, items);
    }

    @Override
    public void onBindViewHolder(AdViewHolder holder, int position) {
        // Glide loads the drawable by resource id into the reused ImageView, replacing whatever
        // tile it showed before.
        Glide.with(holder.itemView.getContext()).load(items.get(position).getResId()).into(holder.imageView);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
