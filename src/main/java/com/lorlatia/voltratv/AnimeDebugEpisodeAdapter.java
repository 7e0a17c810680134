/*
 * Shows debug episodes in a RecyclerView, one row per episode with a formatted number label and
 * its title, and hands the tapped row's episode to the listener given at construction. Callers
 * replace the whole list through submitList, which copies the entries into the adapter's own list
 * and redraws every row; onBindViewHolder then reads from that list by position.
 */
package com.lorlatia.voltratv;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.lorlatia.voltratv.databinding.ItemAnimeDebugEpisodeBinding;

import java.util.ArrayList;
import java.util.List;

public final class AnimeDebugEpisodeAdapter extends RecyclerView.Adapter<AnimeDebugEpisodeAdapter.EpisodeViewHolder> {
    public interface OnEpisodeClickListener {
        void onEpisodeClicked(AnimeDebugEpisode episode);
    }

    static final class EpisodeViewHolder extends RecyclerView.ViewHolder {
        private final ItemAnimeDebugEpisodeBinding binding;

        EpisodeViewHolder(ItemAnimeDebugEpisodeBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
    }

    private final List<AnimeDebugEpisode> items = new ArrayList<>();
    private final OnEpisodeClickListener listener;

    public AnimeDebugEpisodeAdapter(OnEpisodeClickListener listener) {
        this.listener = listener;
    }

    /**
     * Clearing first makes each call replace the rows rather than append to them;
     * notifyDataSetChanged redraws all rows because no per-item difference is worked out.
     */
    public void submitList(List<AnimeDebugEpisode> episodes) {
        items.clear();
        items.addAll(episodes);
        notifyDataSetChanged();
    }

    @Override
    public EpisodeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new EpisodeViewHolder(ItemAnimeDebugEpisodeBinding.inflate(
            LayoutInflater.from(parent.getContext()),
            parent,
            false
        ));
    }

    @Override
    public void onBindViewHolder(EpisodeViewHolder holder, int position) {
        AnimeDebugEpisode episode = items.get(position);
        holder.binding.animeDebugEpisodeNumber.setText(holder.itemView.getContext().getString(
            R.string.anime_debugger_episode_number,
            episode.getNumber()
        ));
        holder.binding.animeDebugEpisodeTitle.setText(episode.getTitle());
        // The lambda captures the episode bound at this position, so a recycled holder gets a
        // fresh listener on each bind and reports the episode it now shows.
        holder.binding.getRoot().setOnClickListener(view -> listener.onEpisodeClicked(episode));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
