/*
 * Shows saved favorite channels as a carousel of ChannelFavorite cards, with the same name, code
 * and server line, thumbnail sizing and focus effect as the channel list. submitList replaces the
 * whole list, and a click goes to ClickListener. The heart button or a long press clears the
 * favorite in ChannelFavoritesStore, shows a toast and calls RemoveListener. Removing does not
 * touch items, so the card stays until a new list is submitted.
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
import com.lorlatia.voltratv.tv.databinding.ItemFavoriteChannelBinding;
import com.lorlatia.voltratv.tv.movies.RemoteImageLoader;

import java.util.ArrayList;
import java.util.List;

/** Carousel of saved favorite live channels. */
public final class FavoriteChannelAdapter
        extends RecyclerView.Adapter<FavoriteChannelAdapter.Holder> {

    public interface ClickListener {
        void onChannelClicked(@NonNull ChannelFavorite item);
    }

    public interface RemoveListener {
        void onChannelRemoved(@NonNull ChannelFavorite item);
    }

    /**
     * Owned copy of the favorites; only submitList changes it.
     */
    private final List<ChannelFavorite> items = new ArrayList<>();
    private final ClickListener clickListener;
    private final RemoveListener removeListener;
    private final RemoteImageLoader imageLoader;

    public FavoriteChannelAdapter(@NonNull ClickListener clickListener,
                                  @NonNull RemoveListener removeListener) {
        this.clickListener = clickListener;
        this.removeListener = removeListener;
        this.imageLoader = RemoteImageLoader.getInstance();
        setHasStableIds(true);
    }

    /**
     * Replaces every entry and redraws all cards; an empty list clears the carousel.
     */
    public void submitList(@NonNull List<ChannelFavorite> newItems) {
        items.clear();
        items.addAll(newItems);
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(ItemFavoriteChannelBinding.inflate(
                LayoutInflater.from(parent.getContext()), parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        // Listeners are reset on every bind because holders are reused, and each captures the
        // favorite shown at this position.
        ChannelFavorite item = items.get(position);
        holder.binding.channelName.setText(item.getName());
        String serverLabel = serverLabel(holder, item.getServer());
        holder.binding.channelCode.setText(item.getCode().isEmpty()
                ? serverLabel
                : item.getCode() + " • " + serverLabel);
        holder.binding.channelImage.setContentDescription(item.getName());
        // Server 2 thumbnails fill the frame with no padding. Others get 20 dp padding, such as 40
        // px at density 2.0, and are scaled to fit inside. Both branches set both values, so a
        // reused view never keeps the other look.
        if (item.getServer() == 2) {
            holder.binding.channelImage.setPadding(0, 0, 0, 0);
            holder.binding.channelImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        } else {
            int padding = Math.round(20
                    * holder.itemView.getResources().getDisplayMetrics().density);
            holder.binding.channelImage.setPadding(padding, padding, padding, padding);
            holder.binding.channelImage.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        }
        imageLoader.loadThumbnail(item.getImageUrl(), holder.binding.channelImage,
                R.drawable.bg_channel_image_placeholder);
        holder.binding.getRoot().setOnClickListener(v -> clickListener.onChannelClicked(item));
        holder.binding.getRoot().setOnFocusChangeListener(
                (v, hasFocus) -> TvPerformance.applyFocusTransform(v, hasFocus, 1.04f, 12f, 100));
        // Here the heart only removes; unlike the channel list there is no toggle.
        holder.binding.channelFavorite.setOnClickListener(v -> remove(holder, item));
        holder.binding.getRoot().setOnLongClickListener(v -> {
            remove(holder, item);
            return true;
        });
    }

    /**
     * Passes false to setFavorite instead of toggling, so a second tap before the list refreshes
     * asks for removal again rather than re-adding the channel.
     */
    private void remove(@NonNull Holder holder, @NonNull ChannelFavorite item) {
        ChannelFavoritesStore.setFavorite(holder.itemView.getContext(), item, false);
        Toast.makeText(holder.itemView.getContext(), R.string.channels_favorite_removed,
                Toast.LENGTH_SHORT).show();
        removeListener.onChannelRemoved(item);
    }

    @NonNull
    private String serverLabel(@NonNull Holder holder, int server) {
        int labelRes;
        // Servers 2 to 6 have their own labels; 1 and any other value fall back to the server 1
        // label.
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
        // The id is the int hash of the favorite's identity key, widened to long.
        return items.get(position).identityKey().hashCode();
    }

    @Override
    public void onViewRecycled(@NonNull Holder holder) {
        // Cancels the pending thumbnail for this view before reuse, so a load meant for the old
        // card does not land on the next one.
        imageLoader.cancel(holder.binding.channelImage);
        super.onViewRecycled(holder);
    }

    static final class Holder extends RecyclerView.ViewHolder {
        final ItemFavoriteChannelBinding binding;

        Holder(ItemFavoriteChannelBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
    }
}
