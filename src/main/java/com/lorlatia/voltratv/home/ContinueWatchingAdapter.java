/*
 * Shows continue-watching cards, each pairing a media item with its saved playback progress.
 * submitList replaces the whole list and rebinds every card. Binding fills the title, a meta line
 * chosen by media type, a progress bar with a percent label and a thumbnail, then wires click,
 * remove and focus handling to the Listener given at construction.
 */
package com.lorlatia.voltratv.home;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lorlatia.voltratv.R;
import com.lorlatia.voltratv.databinding.ItemContinueWatchingBinding;
import com.lorlatia.voltratv.movies.RemoteImageLoader;

import java.util.ArrayList;
import java.util.List;

public final class ContinueWatchingAdapter extends RecyclerView.Adapter<ContinueWatchingAdapter.Holder> {

    public interface Listener {
        void onClick(ContinueWatchingItem item);
        void onRemove(ContinueWatchingItem item);
    }

    private final Listener listener;
    private final List<ContinueWatchingItem> items = new ArrayList<>();

    public ContinueWatchingAdapter(Listener listener) {
        this.listener = listener;
    }

    /**
     * Copies the caller's elements, so later changes to that list are not seen until the next
     * call.
     */
    public void submitList(List<ContinueWatchingItem> nextItems) {
        items.clear();
        items.addAll(nextItems);
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(ItemContinueWatchingBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        ContinueWatchingItem item = items.get(position);
        holder.binding.continueTitle.setText(item.media.getTitle());

        // Anime shows only the episode number, through a string resource; "tv" shows season and
        // episode, so season 2, episode 5 gives "S2 · E5"; any other type falls back to the
        // release year.
        if ("anime".equals(item.progress.mediaType)) {
            holder.binding.continueMeta.setText(holder.itemView.getContext().getString(
                    R.string.anime_episode_number, item.progress.episodeNumber));
        } else if ("tv".equals(item.progress.mediaType)) {
            holder.binding.continueMeta.setText("S" + item.progress.seasonNumber + " · E" + item.progress.episodeNumber);
        } else {
            holder.binding.continueMeta.setText(item.media.getYear());
        }

        holder.binding.continueProgress.setProgress(item.progress.watchedPercent());
        holder.binding.continuePercent.setText(item.progress.watchedPercent() + "%");

        // Prefers the backdrop and falls back to the poster. Relative non-anime paths get an image
        // size prefix: w780 when a backdrop exists, w342 when only the poster is used. Anime paths
        // and paths already starting with "http" are passed unchanged.
        String imagePath = item.media.getBackdropPath().isEmpty() ? item.media.getPosterPath() : item.media.getBackdropPath();
        if (imagePath.isEmpty()) {
            imagePath = "";
        } else if (!imagePath.startsWith("http")) {
            boolean anime = "anime".equals(item.progress.mediaType);
            if (!anime) {
                String baseUrl = item.media.getBackdropPath().isEmpty() ? "https://image.tmdb.org/t/p/w342" : "https://image.tmdb.org/t/p/w780";
                imagePath = baseUrl + imagePath;
            }
        }
        
        RemoteImageLoader.getInstance().loadThumbnail(imagePath, holder.binding.continueImage);

        // Listeners are set on every bind, so a recycled card always reports the item it currently
        // shows.
        holder.binding.getRoot().setOnClickListener(v -> listener.onClick(item));
        holder.binding.continueRemove.setOnClickListener(v -> listener.onRemove(item));
        // A long press also removes; returning true consumes it, so the plain click does not
        // follow.
        holder.binding.getRoot().setOnLongClickListener(v -> {
            listener.onRemove(item);
            return true;
        });

        // Focus styling: stroke, elevation and scale.
        holder.binding.getRoot().setOnFocusChangeListener((v, hasFocus) -> {
            // Focused cards get the brand colour stroke; unfocused ones get white at alpha 53 of
            // 255.
            holder.binding.getRoot().setStrokeColor(hasFocus ? holder.itemView.getContext().getColor(R.color.quavatec_brand) : Color.argb(53, 255, 255, 255));
            holder.binding.getRoot().setCardElevation(hasFocus ? 10f : 0f);
            // Grows to 102.5% over 130 ms on focus and returns to full size when focus leaves.
            v.animate().scaleX(hasFocus ? 1.025f : 1f).scaleY(hasFocus ? 1.025f : 1f).setDuration(130).start();
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static final class Holder extends RecyclerView.ViewHolder {
        final ItemContinueWatchingBinding binding;

        Holder(ItemContinueWatchingBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
    }
}
