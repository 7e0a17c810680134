/*
 * Holds an append-only list of anime for a RecyclerView and binds each one to a poster card.
 * append adds only items whose slug hasn't been seen, tracked in a set kept in step with the list,
 * and it reports just the inserted range, so overlapping pages don't show twice. clear empties
 * both the list and the set. Posters go through the shared RemoteImageLoader, and a recycled
 * view's pending load is cancelled.
 */
package com.lorlatia.voltratv.anime;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lorlatia.voltratv.R;
import com.lorlatia.voltratv.databinding.ItemAnimeBinding;
import com.lorlatia.voltratv.movies.RemoteImageLoader;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/** Renders anime posters with duplicate protection for endless scrolling. */
public final class AnimeAdapter extends RecyclerView.Adapter<AnimeAdapter.AnimeViewHolder> {

    public interface OnAnimeClickListener {
        void onAnimeClicked(AnimeItem anime);
    }

    private final OnAnimeClickListener listener;

    private final boolean gridCards;

    private final List<AnimeItem> items = new ArrayList<>();
    /**
     * Slugs of every item in items; it is cleared together with the list, so a slug can appear
     * again after clear.
     */
    private final Set<String> slugs = new HashSet<>();
    private final RemoteImageLoader imageLoader = RemoteImageLoader.getInstance();

    /** Grid cards by default. */
    public AnimeAdapter(OnAnimeClickListener listener) {
        this(listener, true);
    }

    /** When gridCards is false, cards get a fixed width and end margin for horizontal rows. */
    public AnimeAdapter(OnAnimeClickListener listener, boolean gridCards) {
        this.listener = listener;
        this.gridCards = gridCards;
    }

    public void clear() {
        items.clear();
        slugs.clear();
        notifyDataSetChanged();
    }

    /**
     * Keeps incoming order and drops repeats, both against earlier pages and within the batch.
     * Example: with 3 items already present including slug a, incoming a, b, a adds only b and
     * calls notifyItemRangeInserted(3, 1).
     */
    public void append(List<AnimeItem> incoming) {
        int beforeSize = items.size();
        for (AnimeItem item : incoming) {
            if (slugs.add(item.getSlug())) {
                items.add(item);
            }
        }
        int inserted = items.size() - beforeSize;
        // No notification is sent when every incoming item was a duplicate.
        if (inserted > 0) {
            notifyItemRangeInserted(beforeSize, inserted);
        }
    }

    @NonNull
    @Override
    public AnimeViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        ItemAnimeBinding binding = ItemAnimeBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);
        // Horizontal-row mode converts a 126dp width and a 12dp end margin to pixels; at density
        // 2.0 that gives 252px and 24px.
        if (!gridCards) {
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) binding.getRoot().getLayoutParams();
            params.width = Math.round(126f * parent.getResources().getDisplayMetrics().density);
            params.setMarginEnd(Math.round(12f * parent.getResources().getDisplayMetrics().density));
            binding.getRoot().setLayoutParams(params);
        }
        return new AnimeViewHolder(binding);
    }

    @Override
    public void onBindViewHolder(@NonNull AnimeViewHolder holder, int position) {
        AnimeItem item = items.get(position);
        holder.binding.animeTitle.setText(item.getTitle());
        // Movies show the localized movie label. Other items show their type, or TV when the type
        // is blank, with underscores turned to spaces, so TV_SHORT becomes TV SHORT.
        String format = item.isMovie() ? holder.itemView.getContext().getString(R.string.anime_movie) : item.getType();
        if (format == null || format.trim().isEmpty()) format = "TV";
        holder.binding.animeFormat.setText(format.replace('_', ' '));
        // The episode line shows the movie label, the episode count when it is positive, or a
        // plain series label otherwise.
        if (item.isMovie()) {
            holder.binding.animeEpisodes.setText(R.string.anime_movie);
        } else if (item.getEpisodeCount() > 0) {
            holder.binding.animeEpisodes.setText(holder.itemView.getContext().getString(
                    R.string.anime_series_episodes,
                    item.getEpisodeCount()
            ));
        } else {
            holder.binding.animeEpisodes.setText(R.string.anime_series);
        }
        // The score badge is hidden when the score string is empty; getScore must not return null,
        // since isEmpty is called on it.
        boolean hasScore = !item.getScore().isEmpty();
        holder.binding.animeScore.setVisibility(hasScore ? View.VISIBLE : View.GONE);
        if (hasScore) {
            holder.binding.animeScore.setText(holder.itemView.getContext().getString(
                    R.string.anime_score,
                    item.getScore()
            ));
        }
        holder.binding.animePoster.setContentDescription(item.getTitle());
        imageLoader.loadThumbnail(item.getPosterUrl(), holder.binding.animePoster);
        holder.binding.getRoot().setOnClickListener(view -> listener.onAnimeClicked(item));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onViewRecycled(@NonNull AnimeViewHolder holder) {
        // Cancels the poster load so a late image doesn't land on the view after it is reused for
        // another item.
        imageLoader.cancel(holder.binding.animePoster);
        super.onViewRecycled(holder);
    }

    static final class AnimeViewHolder extends RecyclerView.ViewHolder {
        private final ItemAnimeBinding binding;

        AnimeViewHolder(ItemAnimeBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
    }
}
