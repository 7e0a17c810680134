/*
 * Supplies a RecyclerView with at most one promotional banner. The banner is resolved once in the
 * constructor from RemoteConfigManager, for the given placement and the default-locale country,
 * with the user always passed as non-premium. Binding loads the image and sets an accessibility
 * description. The view is made clickable only when the placement has an action URL, which
 * RemoteBannerController.openAction opens. Recycling cancels the pending image load.
 */
package com.lorlatia.voltratv.tv;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.lorlatia.voltratv.backend.RemoteConfigManager;
import com.lorlatia.voltratv.tv.databinding.ItemRemoteBannerBinding;
import com.lorlatia.voltratv.tv.movies.RemoteImageLoader;

import java.util.Locale;

/** Single promotional banner. */
final class RemoteBannerAdapter extends RecyclerView.Adapter<RemoteBannerAdapter.Holder> {
    private final RemoteImageLoader imageLoader = RemoteImageLoader.getInstance();
    /**
     * Null when no banner applies to this placement, which leaves the adapter empty.
     */
    private RemoteConfigManager.BannerPlacement placement;

    RemoteBannerAdapter(Context context, String placementId) {
        setHasStableIds(true);
        Context applicationContext = context.getApplicationContext();
        String countryCode = Locale.getDefault().getCountry();
        placement = new RemoteConfigManager(applicationContext)
                .banner(placementId, false, countryCode);
    }

    @Override public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(ItemRemoteBannerBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false));
    }

    @Override public void onBindViewHolder(Holder holder, int position) {
        // Read into a local so the click lambda captures this placement.
        RemoteConfigManager.BannerPlacement banner = placement;
        if (banner == null) return;
        imageLoader.load(banner.imageUrl, holder.binding.remoteBanner);
        holder.binding.remoteBanner.setContentDescription(banner.title.isEmpty() ? "Quavatec promotion" : banner.title);
        if (banner.actionUrl.isEmpty()) {
            holder.binding.remoteBanner.setOnClickListener(null);
            holder.binding.remoteBanner.setClickable(false);
            holder.binding.remoteBanner.setFocusable(false);
        } else {
            holder.binding.remoteBanner.setClickable(true);
            holder.binding.remoteBanner.setFocusable(true);
            holder.binding.remoteBanner.setOnClickListener(v -> RemoteBannerController.openAction(
                    holder.itemView.getContext(), banner.actionUrl));
        }
    }

    @Override public int getItemCount() { return placement == null ? 0 : 1; }

    /**
     * The single item returns one fixed id, which keeps it stable as setHasStableIds requires.
     */
    @Override public long getItemId(int position) { return Long.MIN_VALUE + 47L; }

    @Override public void onViewRecycled(Holder holder) {
        // Cancelling stops a slow load from landing in a view rebound elsewhere; clearing the
        // listener drops the captured placement.
        imageLoader.cancel(holder.binding.remoteBanner);
        holder.binding.remoteBanner.setOnClickListener(null);
        super.onViewRecycled(holder);
    }

    static final class Holder extends RecyclerView.ViewHolder {
        private final ItemRemoteBannerBinding binding;
        Holder(ItemRemoteBannerBinding binding) { super(binding.getRoot()); this.binding = binding; }
    }
}
