/*
 * Shows an episode list with a thumbnail, number, title, sub and dub badges and a watch-progress
 * bar. submitList replaces all rows. setWatchedPercent replaces a copied map of percentages keyed
 * by episode number and redraws every row. The click listener is optional, and rows made through
 * the no-argument constructor ignore taps.
 */
package com.lorlatia.voltratv.anime;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lorlatia.voltratv.R;
import com.lorlatia.voltratv.databinding.ItemAnimeEpisodeBinding;
import com.lorlatia.voltratv.movies.RemoteImageLoader;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class AnimeEpisodeAdapter extends RecyclerView.Adapter<AnimeEpisodeAdapter.EpisodeViewHolder> {

    public interface OnEpisodeClickListener { void onEpisodeClicked(@NonNull AnimeEpisode episode); }
    private final OnEpisodeClickListener listener;
    private final List<AnimeEpisode> items = new ArrayList<>();
    private final RemoteImageLoader imageLoader = RemoteImageLoader.getInstance();
    /**
     * Keyed by episode number rather than list position; the values are set directly as
     * progress-bar values.
     */
    private Map<Integer, Integer> watchedPercent = Collections.emptyMap();
    public AnimeEpisodeAdapter() { this(null); }
    public AnimeEpisodeAdapter(OnEpisodeClickListener listener) { this.listener = listener; }
    public void submitList(@NonNull List<AnimeEpisode> episodes) {
        items.clear();
        items.addAll(episodes);
        notifyDataSetChanged();
    }

    public void setWatchedPercent(Map<Integer, Integer> percentages) {
        // A null map clears all progress; the copy keeps later edits to the caller's map from
        // showing until the next call.
        watchedPercent = percentages == null ? Collections.emptyMap() : new LinkedHashMap<>(percentages);
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public EpisodeViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new EpisodeViewHolder(ItemAnimeEpisodeBinding.inflate(
                LayoutInflater.from(parent.getContext()), parent, false
        ));
    }

    @Override
    public void onBindViewHolder(@NonNull EpisodeViewHolder holder, int position) {
        AnimeEpisode episode = items.get(position);
        holder.binding.animeEpisodeNumber.setText(holder.itemView.getContext().getString(
                R.string.anime_episode_number, episode.getNumber()
        ));
        holder.binding.animeEpisodeTitle.setText(episode.getTitle());
        holder.binding.animeEpisodeSub.setVisibility(episode.hasSub() ? View.VISIBLE : View.GONE);
        holder.binding.animeEpisodeDub.setVisibility(episode.hasDub() ? View.VISIBLE : View.GONE);
        // Episodes missing from the map get 0, which hides the bar. Example: with the map {3→45},
        // episode 3 shows 45 and the other episodes hide the bar.
        int progress = watchedPercent.containsKey(episode.getNumber())
                ? watchedPercent.get(episode.getNumber()) : 0;
        holder.binding.animeEpisodeProgress.setProgress(progress);
        holder.binding.animeEpisodeProgress.setVisibility(progress > 0 ? View.VISIBLE : View.GONE);
        imageLoader.loadThumbnail(episode.getImageUrl(), holder.binding.animeEpisodeImage);
        holder.binding.getRoot().setOnClickListener(view -> {
            // With a null listener a tap does nothing.
            if (listener != null) listener.onEpisodeClicked(episode);
        });
    }

    @Override
    public int getItemCount() { return items.size(); }
    @Override
    public void onViewRecycled(@NonNull EpisodeViewHolder holder) {
        // Cancels the pending thumbnail so it isn't drawn into a reused row.
        imageLoader.cancel(holder.binding.animeEpisodeImage);
        super.onViewRecycled(holder);
    }

    static final class EpisodeViewHolder extends RecyclerView.ViewHolder {
        private final ItemAnimeEpisodeBinding binding;
        EpisodeViewHolder(ItemAnimeEpisodeBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
    }
}
