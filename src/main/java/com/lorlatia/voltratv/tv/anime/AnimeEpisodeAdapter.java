/*
 * Shows a replaceable list of episodes, each with its number, title, sub and dub badges, thumbnail
 * and watch progress bar. submitList replaces every episode and setWatchedPercent replaces the
 * progress map keyed by episode number; both rebind all rows, so either can be called first. Click
 * and focus listeners are optional and are checked for null when an event fires, not when the
 * adapter is built. Recycling a row cancels its pending thumbnail load.
 */
package com.lorlatia.voltratv.tv.anime;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.lorlatia.voltratv.anime.AnimeEpisode;
import com.lorlatia.voltratv.tv.R;
import com.lorlatia.voltratv.tv.databinding.ItemAnimeEpisodeBinding;
import com.lorlatia.voltratv.tv.movies.RemoteImageLoader;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class AnimeEpisodeAdapter extends RecyclerView.Adapter<AnimeEpisodeAdapter.EpisodeViewHolder> {

    public interface OnEpisodeClickListener {
        void onEpisodeClicked(@NonNull AnimeEpisode episode);
    }

    public interface OnEpisodeFocusListener {
        void onEpisodeFocused(@NonNull View view);
    }

    private final List<AnimeEpisode> items = new ArrayList<>();
    private final OnEpisodeClickListener listener;
    private final OnEpisodeFocusListener focusListener;
    private final RemoteImageLoader imageLoader;
    /**
     * Maps episode number to the progress value shown for it; stays empty until setWatchedPercent
     * is called.
     */
    private Map<Integer, Integer> watchedPercent = Collections.emptyMap();

    /**
     * With no listeners, clicks and focus changes do nothing.
     */
    public AnimeEpisodeAdapter() {
        this(null, null);
    }

    public AnimeEpisodeAdapter(@Nullable OnEpisodeClickListener listener) {
        this(listener, null);
    }

    public AnimeEpisodeAdapter(@Nullable OnEpisodeClickListener listener, @Nullable OnEpisodeFocusListener focusListener) {
        this.listener = listener;
        this.focusListener = focusListener;
        this.imageLoader = RemoteImageLoader.getInstance();
    }

    /**
     * Episodes are copied into the adapter's own list, so later changes to the passed list only
     * appear after another submitList.
     */
    public void submitList(@NonNull List<AnimeEpisode> episodes) {
        items.clear();
        items.addAll(episodes);
        notifyDataSetChanged();
    }

    public void setWatchedPercent(@Nullable Map<Integer, Integer> values) {
        // Null clears all progress; otherwise the map is copied, so the caller's later changes are
        // not seen.
        watchedPercent = values == null ? Collections.emptyMap() : new LinkedHashMap<>(values);
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public EpisodeViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        ItemAnimeEpisodeBinding binding = ItemAnimeEpisodeBinding.inflate(
                LayoutInflater.from(parent.getContext()), parent, false);
        return new EpisodeViewHolder(binding);
    }

    @Override
    public void onBindViewHolder(@NonNull EpisodeViewHolder holder, int position) {
        AnimeEpisode item = items.get(position);
        holder.binding.animeEpisodeNumber.setText(
                holder.itemView.getContext().getString(R.string.anime_episode_number, item.getNumber()));
        holder.binding.animeEpisodeTitle.setText(item.getTitle());
        holder.binding.animeEpisodeSub.setVisibility(item.hasSub() ? View.VISIBLE : View.GONE);
        holder.binding.animeEpisodeDub.setVisibility(item.hasDub() ? View.VISIBLE : View.GONE);
        // Episodes missing from the map get 0; with {3=45} only episode 3 shows a bar at 45, and
        // every other row hides it.
        int progress = watchedPercent.containsKey(item.getNumber())
                ? watchedPercent.get(item.getNumber()) : 0;
        holder.binding.animeEpisodeProgress.setProgress(progress);
        // The bar is hidden for 0 or less, and the visibility is set on every bind because rows
        // are reused.
        holder.binding.animeEpisodeProgress.setVisibility(progress > 0 ? View.VISIBLE : View.GONE);
        imageLoader.loadThumbnail(item.getImageUrl(), holder.binding.animeEpisodeImage);
        holder.binding.getRoot().setOnClickListener(v -> {
            if (listener != null) listener.onEpisodeClicked(item);
        });
        // Only gaining focus is reported; losing focus is ignored.
        holder.binding.getRoot().setOnFocusChangeListener((view, hasFocus) -> {
            if (hasFocus && focusListener != null) focusListener.onEpisodeFocused(view);
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onViewRecycled(@NonNull EpisodeViewHolder holder) {
        imageLoader.cancel(holder.binding.animeEpisodeImage);
        super.onViewRecycled(holder);
    }

    static final class EpisodeViewHolder extends RecyclerView.ViewHolder {
        private final ItemAnimeEpisodeBinding binding;

        EpisodeViewHolder(@NonNull ItemAnimeEpisodeBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
    }
}
