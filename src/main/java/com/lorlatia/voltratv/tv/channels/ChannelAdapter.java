/*
 * Lists live channels as cards showing the name, a line with the code and server label, a
 * thumbnail from the shared RemoteImageLoader, and a favorite heart. submitList replaces the items
 * and appendList adds a page at the end; onBindViewHolder reads from that owned list. A click goes
 * to Listener. The heart or a long press toggles the favorite through ChannelFavoritesStore,
 * redraws the heart in place and informs the optional FavoriteListener.
 */
package com.lorlatia.voltratv.tv.channels;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lorlatia.voltratv.channels.ChannelFavorite;
import com.lorlatia.voltratv.channels.ChannelFavoritesStore;
import com.lorlatia.voltratv.channels.ChannelItem;
import com.lorlatia.voltratv.tv.R;
import com.lorlatia.voltratv.tv.TvPerformance;
import com.lorlatia.voltratv.tv.databinding.ItemChannelBinding;
import com.lorlatia.voltratv.tv.movies.RemoteImageLoader;

import java.util.ArrayList;
import java.util.List;

public final class ChannelAdapter extends RecyclerView.Adapter<ChannelAdapter.Holder> {
    /**
     * Receives the channel bound to a card when that card is clicked.
     */
    public interface Listener {
        void onChannelClicked(ChannelItem item);
    }

    /** Notified after a channel's favorite state is toggled from the list. */
    public interface FavoriteListener {
        void onFavoriteChanged(ChannelItem item, boolean isFavorite);
    }

    /**
     * Owned copy of the channels; later changes to a caller's list do not reach the adapter until
     * that list is submitted or appended again.
     */
    private final List<ChannelItem> items = new ArrayList<>();
    private final Listener listener;
    private final FavoriteListener favoriteListener;
    private final RemoteImageLoader imageLoader;

    /**
     * favoriteListener stays null here, so a toggle only updates the store, the heart and the
     * toast.
     */
    public ChannelAdapter(Listener listener) {
        this(listener, null);
    }

    public ChannelAdapter(Listener listener, FavoriteListener favoriteListener) {
        this.listener = listener;
        this.favoriteListener = favoriteListener;
        this.imageLoader = RemoteImageLoader.getInstance();
        setHasStableIds(true);
    }

    public void submitList(List<ChannelItem> newItems) {
        items.clear();
        items.addAll(newItems);
        notifyDataSetChanged();
    }

    public void appendList(List<ChannelItem> newItems) {
        if (newItems.isEmpty()) {
            return;
        }
        // Empty pages return early above, so no zero-length insert is posted. The insert starts at
        // the old size: with 20 channels shown and 10 appended, positions 20 to 29 are announced
        // as new.
        int start = items.size();
        items.addAll(newItems);
        notifyItemRangeInserted(start, newItems.size());
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(ItemChannelBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        // Listeners are set on every bind because holders are reused; each lambda captures this
        // item, not the one the holder showed before.
        ChannelItem item = items.get(position);
        holder.binding.channelName.setText(item.getName());
        String serverLabel = serverLabel(holder, item.getServer());
        holder.binding.channelCode.setText(item.getCode().isEmpty()
                ? serverLabel
                : item.getCode() + " • " + serverLabel);
        holder.binding.channelImage.setContentDescription(item.getName());
        // Server 2 thumbnails fill the frame; other logos are padded so they
        // stay fully visible.
        if (item.getServer() == 2) {
            holder.binding.channelImage.setPadding(0, 0, 0, 0);
            holder.binding.channelImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        } else {
            // 20 dp in pixels: density 1.5 gives 30 px and density 2.0 gives 40 px. Both branches
            // set padding and scale type, so a reused view never keeps the other server's look.
            int padding = Math.round(20 * holder.itemView.getResources().getDisplayMetrics().density);
            holder.binding.channelImage.setPadding(padding, padding, padding, padding);
            holder.binding.channelImage.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        }
        imageLoader.loadThumbnail(item.getImageUrl(), holder.binding.channelImage,
                R.drawable.bg_channel_image_placeholder);
        holder.binding.getRoot().setOnClickListener(v -> listener.onChannelClicked(item));
        holder.binding.getRoot().setOnFocusChangeListener(
                (v, hasFocus) -> TvPerformance.applyFocusTransform(v, hasFocus, 1.04f, 12f, 100));
        renderFavorite(holder, item);
        holder.binding.channelFavorite.setOnClickListener(v -> toggleFavorite(holder, item));
        // Returning true consumes the long press, so the click listener does not also open the
        // channel.
        holder.binding.getRoot().setOnLongClickListener(v -> {
            toggleFavorite(holder, item);
            return true;
        });
    }

    /**
     * The state is read from the store by server, name, code and player URL, and it picks the
     * filled or outline heart and a matching add or remove description. This runs on bind and
     * after each toggle.
     */
    private void renderFavorite(@NonNull Holder holder, @NonNull ChannelItem item) {
        boolean favorite = ChannelFavoritesStore.isFavorite(holder.itemView.getContext(),
                item.getServer(), item.getName(), item.getCode(), item.getPlayerUrl());
        holder.binding.channelFavorite.setImageResource(favorite
                ? R.drawable.ic_channel_favorite_filled
                : R.drawable.ic_channel_favorite);
        holder.binding.channelFavorite.setContentDescription(holder.itemView.getContext().getString(
                favorite ? R.string.channels_remove_favorite : R.string.channels_add_favorite));
    }

    private void toggleFavorite(@NonNull Holder holder, @NonNull ChannelItem item) {
        ChannelFavorite favorite = new ChannelFavorite(item.getName(), item.getCode(),
                item.getPlayerUrl(), item.getImageUrl(), item.getStatus(), item.getServer(),
                item.getRefererUrl(), System.currentTimeMillis());
        // The returned flag chooses the toast text and is what FavoriteListener receives; the
        // heart is redrawn from the store at once instead of waiting for a rebind.
        boolean nowFavorite = ChannelFavoritesStore.toggle(holder.itemView.getContext(), favorite);
        renderFavorite(holder, item);
        Toast.makeText(holder.itemView.getContext(), nowFavorite
                ? R.string.channels_favorite_added : R.string.channels_favorite_removed,
                Toast.LENGTH_SHORT).show();
        if (favoriteListener != null) {
            favoriteListener.onFavoriteChanged(item, nowFavorite);
        }
    }

    @NonNull
    private String serverLabel(@NonNull Holder holder, int server) {
        // Servers 2 to 6 have their own label; 1 and any other value, such as 0 or 7, get the
        // server 1 label.
        int labelRes;
        switch (server) {
            case 2:
                labelRes = R.string.channels_server_2;
                break;
            case 3:
                labelRes = R.string.channels_server_3;
                break;
            case 4:
                labelRes = R.string.channels_server_4;
                break;
            case 5:
                labelRes = R.string.channels_server_5;
                break;
            case 6:
                labelRes = R.string.channels_server_6;
                break;
            case 1:
            default:
                labelRes = R.string.channels_server_1;
                break;
        }
        return holder.itemView.getContext().getString(labelRes);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public long getItemId(int position) {
        // Stable id combined from server number, name and player URL.
        ChannelItem item = items.get(position);
        // Computed in long arithmetic. For server 2, a name hash of 65 and a URL hash u, this
        // gives (2*31 + 65)*31 + u = 3937 + u.
        return (item.getServer() * 31L + item.getName().hashCode()) * 31L
                + item.getPlayerUrl().hashCode();
    }

    @Override
    public void onViewRecycled(@NonNull Holder holder) {
        // Cancels this view's thumbnail request before the holder is reused, so a load for the old
        // channel is not left aimed at it.
        imageLoader.cancel(holder.binding.channelImage);
        super.onViewRecycled(holder);
    }

    static final class Holder extends RecyclerView.ViewHolder {
        final ItemChannelBinding binding;

        Holder(ItemChannelBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
    }
}
