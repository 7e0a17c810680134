/*
 * Fills the My List row with favorite channels using the My List card: a title, a meta line of
 * code and server label, and a thumbnail. The card's play button becomes a filled heart that
 * removes the favorite, while a click on the card goes to PlayListener. Removal writes false to
 * ChannelFavoritesStore, shows a toast and calls RemoveListener. items is not changed, so the card
 * stays until submitList runs again.
 */
package com.lorlatia.voltratv.tv.channels;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lorlatia.voltratv.channels.ChannelFavorite;
import com.lorlatia.voltratv.channels.ChannelFavoritesStore;
import com.lorlatia.voltratv.tv.R;
import com.lorlatia.voltratv.tv.TvPerformance;
import com.lorlatia.voltratv.tv.databinding.ItemMyListBinding;
import com.lorlatia.voltratv.tv.movies.RemoteImageLoader;

import java.util.ArrayList;
import java.util.List;

/** "My List" row of favorited channels, using the My List card layout. */
public final class MyListChannelAdapter
        extends RecyclerView.Adapter<MyListChannelAdapter.Holder> {

    public interface PlayListener {
        void onPlay(@NonNull ChannelFavorite item);
    }

    public interface RemoveListener {
        void onRemoved(@NonNull ChannelFavorite item);
    }

    /**
     * Owned copy of the row; only submitList replaces it.
     */
    private final List<ChannelFavorite> items = new ArrayList<>();
    private final PlayListener playListener;
    private final RemoveListener removeListener;
    private final RemoteImageLoader imageLoader;

    public MyListChannelAdapter(@NonNull PlayListener playListener,
                                @NonNull RemoveListener removeListener) {
        this.playListener = playListener;
        this.removeListener = removeListener;
        this.imageLoader = RemoteImageLoader.getInstance();
        setHasStableIds(true);
    }

    /**
     * Clears and refills the list, then redraws every card.
     */
    public void submitList(@NonNull List<ChannelFavorite> newItems) {
        items.clear();
        items.addAll(newItems);
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(ItemMyListBinding.inflate(
                LayoutInflater.from(parent.getContext()), parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        ChannelFavorite item = items.get(position);
        // Context is taken once per bind for the accessibility string below.
        Context context = holder.itemView.getContext();
        holder.binding.myListItemTitle.setText(item.getName());
        String serverLabel = serverLabel(holder, item.getServer());
        // An empty code leaves only the server label; otherwise the code and label are joined with
        // a bullet.
        holder.binding.myListItemMeta.setText(item.getCode().isEmpty()
                ? serverLabel
                : item.getCode() + " • " + serverLabel);
        holder.binding.myListThumbnail.setContentDescription(item.getName());
        // Padding here is 14 dp, which is 21 px at density 1.5 and 28 px at 2.0. Server 2 images
        // fill the frame with no padding.
        if (item.getServer() == 2) {
            holder.binding.myListThumbnail.setPadding(0, 0, 0, 0);
            holder.binding.myListThumbnail.setScaleType(ImageView.ScaleType.CENTER_CROP);
        } else {
            int padding = Math.round(14
                    * holder.itemView.getResources().getDisplayMetrics().density);
            holder.binding.myListThumbnail.setPadding(padding, padding, padding, padding);
            holder.binding.myListThumbnail.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        }
        // Uses the two-argument loadThumbnail, so no placeholder drawable is passed.
        imageLoader.loadThumbnail(item.getImageUrl(), holder.binding.myListThumbnail);
        // Clears any tint set by the layout, so the filled heart shows its own colors in place of
        // the play icon.
        holder.binding.myListItemPlay.setImageTintList(null);
        holder.binding.myListItemPlay.setImageResource(R.drawable.ic_channel_favorite_filled);
        holder.binding.myListItemPlay.setContentDescription(
                context.getString(R.string.channels_remove_favorite));
        // Every listener is reset on bind because holders are reused; each one captures this
        // favorite.
        holder.binding.getRoot().setOnClickListener(v -> playListener.onPlay(item));
        holder.binding.getRoot().setOnFocusChangeListener(
                (v, hasFocus) -> TvPerformance.applyFocusTransform(v, hasFocus, 1.02f, 8f, 100));
        holder.binding.myListItemPlay.setOnClickListener(v -> remove(holder, item));
        // Returning true consumes the long press, so the card's click does not also start
        // playback.
        holder.binding.getRoot().setOnLongClickListener(v -> {
            remove(holder, item);
            return true;
        });
    }

    /**
     * Passes false to setFavorite instead of toggling, so repeated presses before a refresh keep
     * asking for removal and never re-add the channel.
     */
    private void remove(@NonNull Holder holder, @NonNull ChannelFavorite item) {
        ChannelFavoritesStore.setFavorite(holder.itemView.getContext(), item, false);
        Toast.makeText(holder.itemView.getContext(), R.string.channels_favorite_removed,
                Toast.LENGTH_SHORT).show();
        removeListener.onRemoved(item);
    }

    @NonNull
    private String serverLabel(@NonNull Holder holder, int server) {
        int labelRes;
        // Servers 2 to 6 map to their own labels; 1 and every other number fall back to the server
        // 1 label.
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
        // The int hash of the favorite's identity key, widened to long for RecyclerView's stable
        // id.
        return items.get(position).identityKey().hashCode();
    }

    @Override
    public void onViewRecycled(@NonNull Holder holder) {
        // Cancels the thumbnail request for this view before the holder is reused.
        imageLoader.cancel(holder.binding.myListThumbnail);
        super.onViewRecycled(holder);
    }

    static final class Holder extends RecyclerView.ViewHolder {
        final ItemMyListBinding binding;

        Holder(ItemMyListBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
    }
}
