/*
 * Shows a fixed row of eight logo tiles. Each bind looks its entry up by adapter position, wires a
 * click that reports the entry's id, title and production-company flag to the listener, and
 * applies a focus zoom. The list never changes, so no notify calls exist.
 */
package com.lorlatia.voltratv.tv;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lorlatia.voltratv.tv.databinding.ItemStudioBinding;

import java.util.Arrays;
import java.util.List;

final class StudioAdapter extends RecyclerView.Adapter<StudioAdapter.StudioViewHolder> {

    interface OnStudioClickListener {
        void onStudioClicked(int tmdbId, String title, boolean productionCompany);
    }

    /**
     * The list order is the display order, and position maps straight to an entry; only the sixth
     * entry sets the production-company flag.
     */
    private static final List<Studio> MOST_VIEWED_ORDER = Arrays.asList(
            new Studio(8, "Netflix", R.drawable.studio_netflix, false),
            new Studio(9, "Prime Video", R.drawable.studio_prime_video, false),
            new Studio(337, "Disney Plus", R.drawable.studio_disney_plus, false),
            new Studio(1899, "HBO Max", R.drawable.studio_hbo_max, false),
            new Studio(15, "Hulu", R.drawable.studio_hulu, false),
            new Studio(4, "Paramount", R.drawable.studio_paramount, true),
            new Studio(386, "Peacock", R.drawable.studio_peacock, false),
            new Studio(350, "Apple TV+", R.drawable.studio_apple_tv, false)
    );

    private final OnStudioClickListener clickListener;

    StudioAdapter(OnStudioClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @NonNull
    @Override
    public StudioViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new StudioViewHolder(ItemStudioBinding.inflate(
                LayoutInflater.from(parent.getContext()), parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull StudioViewHolder holder, int position) {
        // The position indexes the static list directly, so getItemCount must stay equal to its
        // size.
        Studio studio = MOST_VIEWED_ORDER.get(position);
        holder.binding.studioLogo.setImageResource(studio.imageResource);
        holder.binding.studioLogo.setContentDescription(studio.title);
        // The lambda captures this position's entry, and each bind replaces any listener left by
        // the holder's previous use.
        holder.itemView.setOnClickListener(v -> clickListener.onStudioClicked(
                studio.tmdbId,
                studio.title,
                studio.productionCompany));
        // Focused tiles scale to 1.06 with an 8 elevation value over 120 ms.
        holder.itemView.setOnFocusChangeListener((v, hasFocus) ->
                TvPerformance.applyFocusTransform(v, hasFocus, 1.06f, 8f, 120L));
        // Only the first tile sends left focus to the movies navigation item. The others are reset
        // to NO_ID so that a recycled holder that once held position 0 does not keep that
        // override.
        if (position == 0) {
            holder.itemView.setNextFocusLeftId(R.id.nav_movies);
        } else {
            holder.itemView.setNextFocusLeftId(View.NO_ID);
        }
    }

    @Override
    public int getItemCount() {
        return MOST_VIEWED_ORDER.size();
    }

    @Override
    public void onViewRecycled(@NonNull StudioViewHolder holder) {
        // Clears the logo so recycled holders release the drawable before being reused.
        holder.binding.studioLogo.setImageDrawable(null);
        super.onViewRecycled(holder);
    }

    static final class StudioViewHolder extends RecyclerView.ViewHolder {
        private final ItemStudioBinding binding;

        StudioViewHolder(ItemStudioBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
    }

    /**
     * Immutable entry holding the id, title, logo drawable and flag that are passed through to
     * clicks.
     */
    private static final class Studio {
        private final int tmdbId;
        private final String title;
        private final int imageResource;
        private final boolean productionCompany;

        Studio(int tmdbId, String title, int imageResource, boolean productionCompany) {
            this.tmdbId = tmdbId;
            this.title = title;
            this.imageResource = imageResource;
            this.productionCompany = productionCompany;
        }
    }
}
