/*
 * Feeds a RecyclerView with poster tiles for a list of MediaItem entries, loading each poster
 * through the shared RemoteImageLoader and passing taps to the listener given at construction.
 * submitList replaces every row, while appendList adds rows after the existing ones so the rows
 * already shown stay in place. In centered-grid mode each tile gets a fixed width and height when
 * it is inflated, and each holder's image load is cancelled when the holder is recycled.
 */
package com.lorlatia.voltratv.movies;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lorlatia.voltratv.databinding.ItemMoviePosterBinding;

import java.util.ArrayList;
import java.util.List;

public final class MediaPosterAdapter extends RecyclerView.Adapter<MediaPosterAdapter.PosterViewHolder> {

    public interface OnMediaClickListener {
        void onMediaClicked(MediaItem item);
    }

    /**
     * The adapter keeps its own list, so later changes to a list passed in are not seen until it
     * is submitted again.
     */
    private final List<MediaItem> items = new ArrayList<>();
    private final OnMediaClickListener clickListener;
    private final RemoteImageLoader imageLoader = RemoteImageLoader.getInstance();
    /**
     * When true, tiles are sized once in onCreateViewHolder, not again on each bind.
     */
    private final boolean centeredGridCards;

    public MediaPosterAdapter(OnMediaClickListener clickListener) {
        this(clickListener, false);
    }

    public MediaPosterAdapter(OnMediaClickListener clickListener, boolean centeredGridCards) {
        this.clickListener = clickListener;
        this.centeredGridCards = centeredGridCards;
    }

    public void submitList(List<MediaItem> nextItems) {
        items.clear();
        items.addAll(nextItems);
        // The whole list is swapped with no diffing, so every row is reported as changed.
        notifyDataSetChanged();
    }

    public void appendList(List<MediaItem> nextItems) {
        // An empty page returns early, so no zero-length insert is reported.
        if (nextItems.isEmpty()) {
            return;
        }
        // start is the first new index; with 20 rows and 10 appended, rows 20 to 29 are reported
        // as inserted.
        int start = items.size();
        items.addAll(nextItems);
        notifyItemRangeInserted(start, nextItems.size());
    }

    @NonNull
    @Override
    public PosterViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        ItemMoviePosterBinding binding = ItemMoviePosterBinding.inflate(
            LayoutInflater.from(parent.getContext()),
            parent,
            false
        );
        if (centeredGridCards) {
            // The cast needs the inflated root's params to be margin params, which holds when the
            // parent is a RecyclerView.
            ViewGroup.MarginLayoutParams params =
                (ViewGroup.MarginLayoutParams) binding.getRoot().getLayoutParams();
            int margin = Math.round(8f * parent.getResources().getDisplayMetrics().density);
            // Before the first layout pass the measured width can be 0, so the screen width stands
            // in.
            int width = parent.getMeasuredWidth();
            if (width <= 0) {
                width = parent.getResources().getDisplayMetrics().widthPixels;
            }
            int horizontalPadding = parent.getPaddingStart() + parent.getPaddingEnd();
            // Example: width 1080, no padding, density 2 gives a margin of 16 and a card of
            // 1080/3-16 = 344 px, then a height of round(344*1.4603175) = 502; the floor of 1
            // keeps the width positive on very narrow parents.
            int cardWidth = Math.max(1, (width - horizontalPadding) / 3 - margin);
            params.width = cardWidth;
            params.height = Math.round(cardWidth * 1.4603175f);
            // The end margin is cleared so the spacing comes only from the margin taken off each
            // card width.
            params.setMarginEnd(0);
            binding.getRoot().setLayoutParams(params);
        }
        return new PosterViewHolder(binding);
    }

    @Override
    public void onBindViewHolder(@NonNull PosterViewHolder holder, int position) {
        MediaItem item = items.get(position);
        holder.binding.posterImage.setContentDescription(item.getTitle());
        String posterUrl = TmdbClient.imageUrl("https://image.tmdb.org/t/p/w342", item.getPosterPath());
        imageLoader.load(posterUrl, holder.binding.posterImage);
        // The lambda captures the item bound here, and a later bind replaces it, so a recycled
        // view reports its current item.
        holder.binding.getRoot().setOnClickListener(view -> clickListener.onMediaClicked(item));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onViewRecycled(@NonNull PosterViewHolder holder) {
        // Cancelling here stops the loader from working on behalf of a view that is about to show
        // another item.
        imageLoader.cancel(holder.binding.posterImage);
        super.onViewRecycled(holder);
    }

    static final class PosterViewHolder extends RecyclerView.ViewHolder {
        private final ItemMoviePosterBinding binding;

        PosterViewHolder(ItemMoviePosterBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
    }
}
