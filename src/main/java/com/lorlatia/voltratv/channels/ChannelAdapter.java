/*
 * Shows channel rows in a RecyclerView, each with name, code and server label, a thumbnail and a
 * favorite icon. Tapping a row goes to Listener. Tapping the icon or long-pressing the row toggles
 * the favorite in ChannelFavoritesStore, redraws the icon, shows a toast and tells the optional
 * FavoriteListener. Item ids are stable and derived from server, name and player URL.
 */
package com.lorlatia.voltratv.channels;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.lorlatia.voltratv.R;
import com.lorlatia.voltratv.databinding.ItemChannelBinding;
import com.lorlatia.voltratv.movies.RemoteImageLoader;

import java.util.ArrayList;
import java.util.List;

public final class ChannelAdapter extends RecyclerView.Adapter<ChannelAdapter.Holder> {
    public interface Listener {
        void onChannelClicked(ChannelItem item);
    }

    public interface FavoriteListener {
        void onFavoriteChanged(ChannelItem item, boolean favorite);
    }

    static final class Holder extends RecyclerView.ViewHolder {
        private final ItemChannelBinding binding;

        Holder(ItemChannelBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
    }

    private final Listener listener;
    /**
     * May be null; toggleFavorite checks before calling it.
     */
    private final FavoriteListener favoriteListener;
    /**
     * The adapter's own list; submitList replaces its contents and appendList extends it.
     */
    private final List<ChannelItem> items = new ArrayList<>();
    private final RemoteImageLoader imageLoader = RemoteImageLoader.getInstance();

    public ChannelAdapter(Listener listener) {
        this(listener, null);
    }

    public ChannelAdapter(Listener listener, FavoriteListener favoriteListener) {
        this.listener = listener;
        this.favoriteListener = favoriteListener;
        // Stable ids rely on getItemId giving the same value for the same channel across rebinds.
        setHasStableIds(true);
    }

    public void submitList(List<ChannelItem> channels) {
        // Elements are copied into the adapter's list, so later changes to the caller's list do
        // not affect what is shown.
        items.clear();
        items.addAll(channels);
        notifyDataSetChanged();
    }

    public void appendList(List<ChannelItem> channels) {
        // An empty batch is skipped so no zero-length insert is notified.
        if (channels.isEmpty()) {
            return;
        }
        // With 10 items and a batch of 5, rows 10 through 14 are announced as inserted.
        int start = items.size();
        items.addAll(channels);
        notifyItemRangeInserted(start, channels.size());
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(ItemChannelBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        ChannelItem item = items.get(position);
        holder.binding.channelName.setText(item.getName());
        String serverText = serverLabel(holder, item.getServer());
        // getName and getCode must be non-null here. An empty code shows only the server label;
        // otherwise the row reads like "N1 • " followed by the label.
        holder.binding.channelCode.setText(item.getCode().isEmpty()
                ? serverText
                : item.getCode() + " • " + serverText);
        holder.binding.channelImage.setContentDescription(item.getName());

        // Server 2 images fill the frame. Other servers get an 18 dp inset, so density 2.0 gives
        // 36 px of padding on each side.
        if (item.getServer() == 2) {
            holder.binding.channelImage.setPadding(0, 0, 0, 0);
            holder.binding.channelImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        } else {
            float density = holder.itemView.getResources().getDisplayMetrics().density;
            int padding = Math.round(18f * density);
            holder.binding.channelImage.setPadding(padding, padding, padding, padding);
            holder.binding.channelImage.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        }

        imageLoader.loadThumbnail(
                item.getImageUrl(),
                holder.binding.channelImage,
                R.drawable.bg_channel_image_placeholder);
        // Listeners are rebound on every bind because holders are reused; each lambda captures
        // this position's item.
        holder.binding.getRoot().setOnClickListener(view -> listener.onChannelClicked(item));
        renderFavorite(holder, item);
        holder.binding.channelFavorite.setOnClickListener(view -> toggleFavorite(holder, item));
        holder.binding.getRoot().setOnLongClickListener(view -> {
            toggleFavorite(holder, item);
            return true;
        });
    }

    private void renderFavorite(Holder holder, ChannelItem item) {
        // Each call re-reads and parses the whole stored favorites list; identity is server, name,
        // code and player URL.
        boolean favorite = ChannelFavoritesStore.isFavorite(
                holder.itemView.getContext(),
                item.getServer(),
                item.getName(),
                item.getCode(),
                item.getPlayerUrl());
        holder.binding.channelFavorite.setImageResource(favorite
                ? R.drawable.ic_channel_favorite_filled
                : R.drawable.ic_channel_favorite);
        holder.binding.channelFavorite.setContentDescription(holder.itemView.getContext().getString(
                favorite ? R.string.channels_remove_favorite : R.string.channels_add_favorite));
    }

    private void toggleFavorite(Holder holder, ChannelItem item) {
        // The timestamp here is replaced by the store when it saves, so it only matters to the
        // store's copy of the fields.
        ChannelFavorite favorite = new ChannelFavorite(
                item.getName(),
                item.getCode(),
                item.getPlayerUrl(),
                item.getImageUrl(),
                item.getStatus(),
                item.getServer(),
                item.getRefererUrl(),
                System.currentTimeMillis());
        // Returns the new state: true when the channel is now a favorite.
        boolean saved = ChannelFavoritesStore.toggle(holder.itemView.getContext(), favorite);
        // Redraws from the store rather than from saved, so the icon matches what was actually
        // persisted.
        renderFavorite(holder, item);
        Toast.makeText(holder.itemView.getContext(), saved
                ? R.string.channels_favorite_added
                : R.string.channels_favorite_removed, Toast.LENGTH_SHORT).show();
        if (favoriteListener != null) {
            favoriteListener.onFavoriteChanged(item, saved);
        }
    }

    /**
     * Unknown server numbers, including 0, fall back to the server 1 label.
     */
    private String serverLabel(Holder holder, int server) {
        int resId;
        switch (server) {
            case 2:
                resId = R.string.channels_server_2;
                break;
            case 3:
                resId = R.string.channels_server_3;
                break;
            case 4:
                resId = R.string.channels_server_4;
                break;
            case 5:
                resId = R.string.channels_server_5;
                break;
            case 6:
                resId = R.string.channels_server_6;
                break;
            case 1:
            default:
                resId = R.string.channels_server_1;
                break;
        }
        return holder.itemView.getContext().getString(resId);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public long getItemId(int position) {
        ChannelItem item = items.get(position);
        // Server 2 gives (2 * 31 + nameHash) * 31 + urlHash with long wraparound. Equal server,
        // name and player URL always give equal ids.
        long hash = item.getServer();
        hash = hash * 31L + item.getName().hashCode();
        return hash * 31L + item.getPlayerUrl().hashCode();
    }

    @Override
    public void onViewRecycled(Holder holder) {
        // Cancels any pending thumbnail load so a recycled view does not later receive the old
        // row's image.
        imageLoader.cancel(holder.binding.channelImage);
        super.onViewRecycled(holder);
    }
}
