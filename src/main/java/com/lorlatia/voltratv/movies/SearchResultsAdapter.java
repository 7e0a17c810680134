/*
 * Shows media results as RecyclerView rows, each with a poster loaded through the shared
 * RemoteImageLoader, and reports taps to the supplied listener. With details off, rows show only a
 * taller poster. The list can be replaced wholesale or extended at its end.
 */
package com.lorlatia.voltratv.movies;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lorlatia.voltratv.R;
import com.lorlatia.voltratv.databinding.ItemSearchResultBinding;

import java.util.ArrayList;
import java.util.List;

public final class SearchResultsAdapter extends RecyclerView.Adapter<SearchResultsAdapter.SearchResultViewHolder> {
    private final List<MediaItem> items = new ArrayList<>();
    private final OnResultClickListener clickListener;
    private final RemoteImageLoader imageLoader = RemoteImageLoader.getInstance();
    private final boolean showDetails;

    public interface OnResultClickListener {
        void onResultClicked(MediaItem item);
    }

    /**
     * Defaults to showing the title and the type line.
     */
    public SearchResultsAdapter(OnResultClickListener clickListener) {
        this(clickListener, true);
    }

    public SearchResultsAdapter(OnResultClickListener clickListener, boolean showDetails) {
        this.clickListener = clickListener;
        this.showDetails = showDetails;
    }

    /**
     * Copies the results and redraws every row; the caller's list itself is not kept.
     */
    public void submitList(List<MediaItem> results) {
        items.clear();
        items.addAll(results);
        notifyDataSetChanged();
    }

    /**
     * Notifies only the new range; for example, 20 existing items plus 10 results notifies
     * positions 20 to 29.
     */
    public void appendList(List<MediaItem> results) {
        if (results.isEmpty()) return;
        int start = items.size();
        items.addAll(results);
        notifyItemRangeInserted(start, results.size());
    }

    @NonNull
    @Override
    public SearchResultViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        ItemSearchResultBinding binding = ItemSearchResultBinding.inflate(
                LayoutInflater.from(parent.getContext()), parent, false);
        SearchResultViewHolder holder = new SearchResultViewHolder(binding);
        // Poster-only rows get a fixed height of 164 dp converted to pixels, for example 328 px at
        // density 2.
        if (!showDetails) {
            binding.resultTitle.setVisibility(View.GONE);
            binding.resultMeta.setVisibility(View.GONE);
            ViewGroup.LayoutParams params = binding.resultPoster.getLayoutParams();
            params.height = Math.round(164f * parent.getResources().getDisplayMetrics().density);
            binding.resultPoster.setLayoutParams(params);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull SearchResultViewHolder holder, int position) {
        MediaItem item = items.get(position);
        if (showDetails) {
            holder.binding.resultTitle.setText(item.getTitle());
            // A media type of exactly "tv" picks the series label and anything else picks the
            // movie label, each formatted with the year.
            String typeLabel = holder.itemView.getContext().getString(
                    "tv".equals(item.getMediaType())
                            ? R.string.search_tv_series
                            : R.string.search_movie,
                    item.getYear());
            holder.binding.resultMeta.setText(typeLabel);
        }
        holder.binding.resultPoster.setContentDescription(item.getTitle());
        // The poster path is appended to a fixed base URL; the loader cancels whatever request the
        // recycled view still had.
        imageLoader.load(
                "https://image.tmdb.org/t/p/w342" + item.getPosterPath(),
                holder.binding.resultPoster);
        // The lambda captures this position's item, and each rebind replaces it.
        holder.binding.getRoot().setOnClickListener(v -> clickListener.onResultClicked(item));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static final class SearchResultViewHolder extends RecyclerView.ViewHolder {
        private final ItemSearchResultBinding binding;

        SearchResultViewHolder(ItemSearchResultBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
    }
}
