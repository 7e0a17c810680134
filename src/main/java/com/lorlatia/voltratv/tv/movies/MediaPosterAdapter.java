/*
 * Feeds a RecyclerView of poster cards from an adapter-owned list of MediaItem objects, which
 * callers replace with submitList or extend with appendList. Each bound card shows the item's
 * poster through the shared RemoteImageLoader, reports clicks to the OnMediaClickListener and
 * passes focus changes to TvPerformance. When centeredGridCards is set, each inflated card gets a
 * fixed dp size and no end margin, and onViewRecycled passes the image view to the loader's cancel
 * before the holder is reused.
 */
package com.lorlatia.voltratv.tv.movies;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lorlatia.voltratv.movies.MediaItem;
import com.lorlatia.voltratv.movies.TmdbClient;
import com.lorlatia.voltratv.tv.TvPerformance;
import com.lorlatia.voltratv.tv.databinding.ItemMoviePosterBinding;

import java.util.ArrayList;
import java.util.List;

public final class MediaPosterAdapter extends RecyclerView.Adapter<MediaPosterAdapter.PosterViewHolder> {

    public interface OnMediaClickListener {
        void onMediaClicked(MediaItem item);
    }

    private final List<MediaItem> items = new ArrayList<>();
    private final OnMediaClickListener clickListener;
    private final RemoteImageLoader imageLoader;
    private final boolean centeredGridCards;
    private final int gridCardWidthDp;
    private final int gridCardHeightDp;

    private MediaPosterAdapter(
        OnMediaClickListener clickListener,
        boolean centeredGridCards,
        int gridCardWidthDp,
        int gridCardHeightDp
    ) {
        this.clickListener = clickListener;
        this.imageLoader = RemoteImageLoader.getInstance();
        this.centeredGridCards = centeredGridCards;
        this.gridCardWidthDp = gridCardWidthDp;
        this.gridCardHeightDp = gridCardHeightDp;
    }

    public MediaPosterAdapter(OnMediaClickListener clickListener) {
        // Default cards keep the layout's own size; the 160 by 234 dp values are only read when
        // centeredGridCards is true.
        this(clickListener, false, 160, 234);
    }

    public MediaPosterAdapter(OnMediaClickListener clickListener, boolean centeredGridCards) {
        this(clickListener, centeredGridCards, 160, 234);
    }

    public MediaPosterAdapter(OnMediaClickListener clickListener, int gridCardWidthDp, int gridCardHeightDp) {
        // Passing explicit dimensions always turns on the fixed-size grid mode.
        this(clickListener, true, gridCardWidthDp, gridCardHeightDp);
    }

    public void submitList(List<MediaItem> nextItems) {
        // Items are copied into the owned list, so later changes to nextItems do not reach the
        // adapter; a full data-set notice follows because no diff is computed.
        items.clear();
        items.addAll(nextItems);
        notifyDataSetChanged();
    }

    public void appendList(List<MediaItem> nextItems) {
        // An empty page returns before notifying, so no zero-length insert is reported.
        if (nextItems.isEmpty()) {
            return;
        }
        // The old size is the first new position: with 20 items and a page of 10, positions 20 to
        // 29 are announced as inserted.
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
            // The cast holds because inflating against the RecyclerView parent yields RecyclerView
            // layout params, which extend MarginLayoutParams.
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) binding.getRoot().getLayoutParams();
            float density = parent.getResources().getDisplayMetrics().density;
            // Dp values become pixels by multiplying by density and rounding; at density 2.0 the
            // default 160 by 234 dp card becomes 320 by 468 px.
            params.width = Math.round(gridCardWidthDp * density);
            params.height = Math.round(gridCardHeightDp * density);
            params.setMarginEnd(0);
            binding.getRoot().setLayoutParams(params);
        }
        return new PosterViewHolder(binding);
    }

    @Override
    public void onBindViewHolder(@NonNull PosterViewHolder holder, int position) {
        MediaItem item = items.get(position);
        holder.binding.posterImage.setContentDescription(item.getTitle());
        imageLoader.loadThumbnail(
            TmdbClient.imageUrl("https://image.tmdb.org/t/p/w500", item.getPosterPath()),
            holder.binding.posterImage
        );
        // Listeners are set on every bind because holders are reused, and each lambda captures the
        // item bound at this position.
        holder.binding.getRoot().setOnClickListener(v -> clickListener.onMediaClicked(item));
        holder.binding.getRoot().setOnFocusChangeListener((v, hasFocus) ->
            TvPerformance.applyFocusTransform(v, hasFocus, 1.07f, 12f, 120L)
        );
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onViewRecycled(@NonNull PosterViewHolder holder) {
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
