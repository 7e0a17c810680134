/*
 * Lists favorite channels in the ItemMyListBinding row layout: a title, a line built from the code
 * and server label, a thumbnail, and a trailing button drawn as a filled favorite icon. Tapping
 * the row goes to the PlayListener. The trailing button or a long press clears the favorite in
 * ChannelFavoritesStore, shows a toast and notifies the RemoveListener. Rows change only when
 * submitList replaces the backing list and redraws everything, so the caller has to resubmit after
 * a removal.
 */
package com.lorlatia.voltratv.channels;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lorlatia.voltratv.R;
import com.lorlatia.voltratv.databinding.ItemMyListBinding;
import com.lorlatia.voltratv.movies.RemoteImageLoader;

import java.util.ArrayList;
import java.util.List;

public final class MyListChannelAdapter extends RecyclerView.Adapter<MyListChannelAdapter.Holder> {
    public interface PlayListener {
        void onPlay(ChannelFavorite channel);
    }

    public interface RemoveListener {
        void onRemoved(ChannelFavorite channel);
    }

    private final PlayListener playListener;
    private final RemoveListener removeListener;
    /**
     * The adapter's own copy of the submitted channels; every position from RecyclerView indexes
     * this list.
     */
    private final List<ChannelFavorite> items = new ArrayList<>();
    private final RemoteImageLoader imageLoader = RemoteImageLoader.getInstance();

    public MyListChannelAdapter(PlayListener playListener, RemoveListener removeListener) {
        this.playListener = playListener;
        this.removeListener = removeListener;
        // Has to be called before observers attach. Stable ids let RecyclerView keep rows matched
        // across the full refreshes that submitList causes.
        setHasStableIds(true);
    }

    /**
     * Copies references out of channels, so later changes to the caller's list are not seen. A
     * null list throws from addAll; an empty one shows nothing.
     */
    public void submitList(List<ChannelFavorite> channels) {
        items.clear();
        items.addAll(channels);
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        ItemMyListBinding binding = ItemMyListBinding.inflate(
                LayoutInflater.from(parent.getContext()),
                parent,
                false);
        return new Holder(binding);
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        ChannelFavorite channel = items.get(position);
        holder.binding.myListItemTitle.setText(channel.getName());
        String serverLabel = serverLabel(holder, channel.getServer());
        // getCode() must be non-null. An empty code leaves just the server label; a code such as
        // "7A" gives "7A • " plus the label.
        holder.binding.myListItemMeta.setText(channel.getCode().isEmpty()
                ? serverLabel
                : channel.getCode() + " • " + serverLabel);
        holder.binding.myListThumbnail.setContentDescription(channel.getName());
        // Server 2 thumbnails fill the frame. Others get a 14 dp inset: at density 3.0 that is 42
        // px, and at 2.625 it is 36.75, rounded to 37. Padding and scale type are reset on both
        // paths because a recycled view keeps its previous row's settings.
        if (channel.getServer() == 2) {
            holder.binding.myListThumbnail.setPadding(0, 0, 0, 0);
            holder.binding.myListThumbnail.setScaleType(ImageView.ScaleType.CENTER_CROP);
        } else {
            int padding = Math.round(holder.itemView.getResources().getDisplayMetrics().density * 14f);
            holder.binding.myListThumbnail.setPadding(padding, padding, padding, padding);
            holder.binding.myListThumbnail.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        }
        imageLoader.load(channel.getImageUrl(), holder.binding.myListThumbnail);

        // The trailing button is reused as a remove control. Its tint is cleared so the filled
        // favorite drawable shows its own colours, and its description is set so accessibility
        // services announce removal.
        holder.binding.myListItemPlay.setImageTintList(null);
        holder.binding.myListItemPlay.setImageResource(R.drawable.ic_channel_favorite_filled);
        holder.binding.myListItemPlay.setContentDescription(
                holder.itemView.getContext().getString(R.string.channels_remove_favorite));
        // Rebinding replaces the listeners, so each one captures the channel now shown in this
        // row.
        holder.binding.getRoot().setOnClickListener(v -> playListener.onPlay(channel));
        holder.binding.myListItemPlay.setOnClickListener(v -> remove(holder, channel));
        holder.binding.getRoot().setOnLongClickListener(v -> {
            remove(holder, channel);
            return true;
        });
    }

    /**
     * The store is updated before the RemoveListener runs. The adapter leaves items untouched, so
     * the row disappears only when the caller resubmits.
     */
    private void remove(Holder holder, ChannelFavorite channel) {
        ChannelFavoritesStore.setFavorite(holder.itemView.getContext(), channel, false);
        Toast.makeText(holder.itemView.getContext(), R.string.channels_favorite_removed, Toast.LENGTH_SHORT).show();
        removeListener.onRemoved(channel);
    }

    /**
     * Server 1 and every value other than 2 to 6, e.g. 0 or 9, map to the channels_server_1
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
        // The id is the hash of identityKey(), so equal keys give equal ids.
        return items.get(position).identityKey().hashCode();
    }

    @Override
    public void onViewRecycled(@NonNull Holder holder) {
        // Cancels any pending load for this thumbnail before the holder is rebound to another
        // position.
        imageLoader.cancel(holder.binding.myListThumbnail);
        super.onViewRecycled(holder);
    }

    static final class Holder extends RecyclerView.ViewHolder {
        private final ItemMyListBinding binding;

        Holder(ItemMyListBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
    }
}
