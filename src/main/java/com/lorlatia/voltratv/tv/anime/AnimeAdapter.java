/*
 * Shows a growing list of anime cards in a RecyclerView, either as grid cards or as fixed-width
 * cards for a row. append keeps only items whose slug has not been seen since the last clear, so
 * the items list and the slug set are changed together and must stay in step. Each bind fills in
 * the title, a format label, an episode line and an optional score, starts the poster load through
 * the shared image loader, and sends clicks to the listener. Recycling a card cancels its pending
 * poster load.
 */
package com.lorlatia.voltratv.tv.anime;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lorlatia.voltratv.anime.AnimeItem;
import com.lorlatia.voltratv.tv.R;
import com.lorlatia.voltratv.tv.TvPerformance;
import com.lorlatia.voltratv.tv.databinding.ItemAnimeBinding;
import com.lorlatia.voltratv.tv.movies.RemoteImageLoader;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public final class AnimeAdapter extends RecyclerView.Adapter<AnimeAdapter.AnimeViewHolder> {

    public interface OnAnimeClickListener {
        void onAnimeClicked(AnimeItem item);
    }

    private final List<AnimeItem> items = new ArrayList<>();
    /**
     * Slugs of every entry in items, so duplicates are dropped across all pages appended since the
     * last clear.
     */
    private final Set<String> slugs = new HashSet<>();
    private final OnAnimeClickListener listener;
    private final RemoteImageLoader imageLoader;
    /**
     * When false, each new card is resized in onCreateViewHolder to a fixed width with an end
     * margin.
     */
    private final boolean gridCards;

    /**
     * Defaults to grid cards, which keep the size set in the inflated layout.
     */
    public AnimeAdapter(@NonNull OnAnimeClickListener listener) {
        this(listener, true);
    }

    public AnimeAdapter(@NonNull OnAnimeClickListener listener, boolean gridCards) {
        this.listener = listener;
        this.imageLoader = RemoteImageLoader.getInstance();
        this.gridCards = gridCards;
    }

    /**
     * Empties both collections, so slugs seen before can be appended again.
     */
    public void clear() {
        items.clear();
        slugs.clear();
        notifyDataSetChanged();
    }

    /**
     * Duplicates inside newItems are dropped too, since slugs.add returns false on a slug's second
     * appearance. With 20 items held and a page of 10 where 3 slugs are already known, 7 rows are
     * added and reported as one range at positions 20 to 26; an empty page or one made only of
     * known slugs sends no notification.
     */
    public void append(@NonNull List<AnimeItem> newItems) {
        int start = items.size();
        for (AnimeItem item : newItems) {
            if (slugs.add(item.getSlug())) items.add(item);
        }
        int inserted = items.size() - start;
        if (inserted > 0) notifyItemRangeInserted(start, inserted);
    }

    @NonNull
    @Override
    public AnimeViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        ItemAnimeBinding binding = ItemAnimeBinding.inflate(
                LayoutInflater.from(parent.getContext()), parent, false);
        if (!gridCards) {
            // Inflating with the parent but without attaching gives the root layout params made by
            // the RecyclerView, which are margin params, so this cast holds.
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) binding.getRoot().getLayoutParams();
            // The 160 and 16 are dp turned into pixels; at density 2.0 the card is 320 px wide
            // with a 32 px end margin.
            params.width = Math.round(160 * parent.getResources().getDisplayMetrics().density);
            params.setMarginEnd(Math.round(16 * parent.getResources().getDisplayMetrics().density));
            binding.getRoot().setLayoutParams(params);
        }
        return new AnimeViewHolder(binding);
    }

    @Override
    public void onBindViewHolder(@NonNull AnimeViewHolder holder, int position) {
        AnimeItem item = items.get(position);
        holder.binding.animeTitle.setText(item.getTitle());
        // Movies show the localized movie label and other items show their raw type; a null or
        // blank type falls back to "TV", and underscores are then shown as spaces.
        String type = item.isMovie()
                ? holder.itemView.getContext().getString(R.string.anime_movie)
                : item.getType();
        if (type == null || type.trim().isEmpty()) {
            type = "TV";
        }
        holder.binding.animeFormat.setText(type.replace('_', ' '));
        // The episode line shows the movie label, the episode count when it is above zero, or the
        // plain series label otherwise.
        if (item.isMovie()) {
            holder.binding.animeEpisodes.setText(R.string.anime_movie);
        } else if (item.getEpisodeCount() > 0) {
            holder.binding.animeEpisodes.setText(holder.itemView.getContext().getString(
                    R.string.anime_series_episodes, item.getEpisodeCount()));
        } else {
            holder.binding.animeEpisodes.setText(R.string.anime_series);
        }
        // Visibility is set on every bind because holders are reused, and GONE makes an empty
        // score take no space.
        boolean hasScore = !item.getScore().isEmpty();
        holder.binding.animeScore.setVisibility(hasScore ? View.VISIBLE : View.GONE);
        if (hasScore) {
            holder.binding.animeScore.setText(holder.itemView.getContext().getString(
                    R.string.anime_score, item.getScore()));
        }
        holder.binding.animePoster.setContentDescription(item.getTitle());
        imageLoader.loadThumbnail(item.getPosterUrl(), holder.binding.animePoster);
        // Both listeners are set again on every bind so a reused holder reports the item now bound
        // to it.
        holder.binding.getRoot().setOnClickListener(v -> listener.onAnimeClicked(item));
        holder.binding.getRoot().setOnFocusChangeListener((view, hasFocus) ->
                TvPerformance.applyFocusTransform(view, hasFocus, 1.045f, 12f, 120L));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onViewRecycled(@NonNull AnimeViewHolder holder) {
        imageLoader.cancel(holder.binding.animePoster);
        super.onViewRecycled(holder);
    }

    static final class AnimeViewHolder extends RecyclerView.ViewHolder {
        private final ItemAnimeBinding binding;

        AnimeViewHolder(@NonNull ItemAnimeBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
    }
}
