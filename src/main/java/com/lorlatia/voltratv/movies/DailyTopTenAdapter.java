package com.lorlatia.voltratv.movies;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lorlatia.voltratv.databinding.ItemDailyTopTenBinding;

import java.util.ArrayList;
import java.util.List;

/**
 * Affiche les 10 premiers titres d'une liste avec leur rang et leur affiche.
 */
public final class DailyTopTenAdapter extends RecyclerView.Adapter<DailyTopTenAdapter.RankedTitleViewHolder> {

    /**
     * Upper bound on shown rows. Longer input is cut to its first ten items, and shorter input is
     * shown in full.
     */
    private static final int TOP_TEN_LIMIT = 10;

    private final List<MediaItem> titles = new ArrayList<>();

    private final MediaPosterAdapter.OnMediaClickListener clickListener;
    private final RemoteImageLoader imageLoader = RemoteImageLoader.getInstance();

    /**
     * ViewHolder conservant la liaison du layout ItemDailyTopTenBinding.
     */
    static final class RankedTitleViewHolder extends RecyclerView.ViewHolder {
        private final ItemDailyTopTenBinding binding;

        RankedTitleViewHolder(ItemDailyTopTenBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
    }

    /**
     * Constructeur prenant l'écouteur de clic sur un titre.
     */
    public DailyTopTenAdapter(MediaPosterAdapter.OnMediaClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * Remplace la liste affichée par au plus les 10 premiers éléments fournis.
     * @param mediaItems titres à afficher
     */
    public void submitList(List<MediaItem> mediaItems) {
        titles.clear();
        // subList is only a view, so addAll copies its elements out of it. Empty input gives an
        // empty list, and 25 items keep the first 10.
        int limit = Math.min(TOP_TEN_LIMIT, mediaItems.size());
        titles.addAll(mediaItems.subList(0, limit));
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public RankedTitleViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new RankedTitleViewHolder(
                ItemDailyTopTenBinding.inflate(
                        LayoutInflater.from(parent.getContext()),
                        parent,
                        false));
    }

    /**
     * Affiche le rang, l'affiche et la description du titre.
     * Le rang vaut la position dans la liste + 1, le premier titre ayant le rang 1.
     * @param holder le conteneur de la tuile
     * @param position la position du titre dans la liste
     */
    @Override
    public void onBindViewHolder(@NonNull RankedTitleViewHolder holder, int position) {
        MediaItem item = titles.get(position);

        // Position 0 shows rank 1 and position 9 shows rank 10.
        holder.binding.dailyRank.setRank(position + 1);

        holder.binding.dailyPoster.setContentDescription(item.getTitle());
        imageLoader.load(
                "https://image.tmdb.org/t/p/w342" + item.getPosterPath(),
                holder.binding.dailyPoster);

        // Transmet le clic sur le titre à l'écouteur
        holder.binding.getRoot().setOnClickListener(v -> clickListener.onMediaClicked(item));
    }


    @Override
    public int getItemCount() {
        return titles.size();
    }
}
