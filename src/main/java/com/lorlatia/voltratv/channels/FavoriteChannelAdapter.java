/*
 * Shows saved favorite channels as rows, each with a name, a caption built from the channel code
 * and server label, and a remote image, and sends taps back to the caller. submitList replaces the
 * whole backing list and redraws. onBindViewHolder fills a row and wires its listeners. remove
 * clears the favorite in ChannelFavoritesStore before telling the RemoveListener. The adapter
 * never drops a row itself, so a removed channel stays on screen until the caller submits a new
 * list.
 */
package com.lorlatia.voltratv.channels;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lorlatia.voltratv.R;
import com.lorlatia.voltratv.databinding.ItemFavoriteChannelBinding;
import com.lorlatia.voltratv.movies.RemoteImageLoader;

import java.util.ArrayList;
import java.util.List;

public final class FavoriteChannelAdapter extends RecyclerView.Adapter<FavoriteChannelAdapter.Holder> {
    public interface ClickListener {
        void onChannelClicked(ChannelFavorite channel);
    }

    public interface RemoveListener {
        void onChannelRemoved(ChannelFavorite channel);
    }

    private final ClickListener clickListener;
    private final RemoveListener removeListener;
    /**
     * The adapter's own copy of the last submitted channels; the positions RecyclerView passes in
     * index into this list.
     */
    private final List<ChannelFavorite> items = new ArrayList<>();
    private final RemoteImageLoader imageLoader = RemoteImageLoader.getInstance();

    public FavoriteChannelAdapter(ClickListener clickListener, RemoveListener removeListener) {
        this.clickListener = clickListener;
        this.removeListener = removeListener;
        // Set in the constructor because RecyclerView refuses the change once observers are
        // registered. Stable ids let rows be matched across the full refreshes that submitList
        // triggers.
        setHasStableIds(true);
    }

    /**
     * Copies the element references, so later edits to the caller's list do not reach the adapter.
     * A null list throws from addAll, and an empty list leaves no rows.
     */
    public void submitList(List<ChannelFavorite> channels) {
        items.clear();
        items.addAll(channels);
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        ItemFavoriteChannelBinding binding = ItemFavoriteChannelBinding.inflate(
                LayoutInflater.from(parent.getContext()),
                parent,
                false);
        return new Holder(binding);
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        ChannelFavorite channel = items.get(position);
        holder.binding.channelName.setText(channel.getName());
        String serverLabel = serverLabel(holder, channel.getServer());
        // getCode() must not return null. An empty code shows only the server label; a code of
        // "12" shows "12 • " followed by the label.
        holder.binding.channelCode.setText(channel.getCode().isEmpty()
                ? serverLabel
                : channel.getCode() + " • " + serverLabel);
        holder.binding.channelImage.setContentDescription(channel.getName());
        // Server 2 images fill the frame with no inset. Every other server gets an 18 dp inset: at
        // density 2.0 that is 36 px, and at 2.625 it is 47.25, rounded to 47. Both branches set
        // padding and scale type because a recycled view keeps the values from its previous row.
        if (channel.getServer() == 2) {
            holder.binding.channelImage.setPadding(0, 0, 0, 0);
            holder.binding.channelImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        } else {
            int padding = Math.round(holder.itemView.getResources().getDisplayMetrics().density * 18f);
            holder.binding.channelImage.setPadding(padding, padding, padding, padding);
            holder.binding.channelImage.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        }
        imageLoader.loadThumbnail(channel.getImageUrl(), holder.binding.channelImage, R.drawable.bg_channel_image_placeholder);

        // Each bind replaces all three listeners, so they always capture this row's channel and
        // never one from before recycling.
        holder.binding.getRoot().setOnClickListener(v -> clickListener.onChannelClicked(channel));
        holder.binding.channelFavorite.setOnClickListener(v -> remove(holder, channel));
        holder.binding.getRoot().setOnLongClickListener(v -> {
            remove(holder, channel);
            return true;
        });
    }

    /**
     * The store is written before the listener is called. The row stays in items until the caller
     * submits a new list.
     */
    private void remove(Holder holder, ChannelFavorite channel) {
        ChannelFavoritesStore.setFavorite(holder.itemView.getContext(), channel, false);
        Toast.makeText(holder.itemView.getContext(), R.string.channels_favorite_removed, Toast.LENGTH_SHORT).show();
        removeListener.onChannelRemoved(channel);
    }

    /**
     * Server 1 and any value outside 2 to 6, such as 0 or 7, fall through to the channels_server_1
     * string.
     */
    private String serverLabel(Holder holder, int server) {
        int labelRes;
        switch (server) {
            case 2: labelRes = R.string.channels_server_2; break;
            case 3: labelRes = R.string.channels_server_3; break;
            case 4: labelRes = R.string.channels_server_4; break;
            case 5: labelRes = R.string.channels_server_5; break;
            case 6: labelRes = R.string.channels_server_6; break;
            case 1:
            default: labelRes = R.string.channels_server_1; break;
        }
        return holder.itemView.getContext().getString(labelRes);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public long getItemId(int position) {
        // The id is the hash of identityKey(), so channels with equal keys get the same id.
        return items.get(position).identityKey().hashCode();
    }

    @Override
    public void onViewRecycled(@NonNull Holder holder) {
        // Cancels whatever the loader still has pending for this ImageView before the holder is
        // handed to another position.
        imageLoader.cancel(holder.binding.channelImage);
        super.onViewRecycled(holder);
    }

    /**
     * Keeps the inflated binding so each bind reaches the child views without looking them up
     * again.
     */
    static final class Holder extends RecyclerView.ViewHolder {
        private final ItemFavoriteChannelBinding binding;

        Holder(ItemFavoriteChannelBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
    }
}
