/*
 * Shows a fixed list of studio logos in a RecyclerView and reports taps to a listener. The static
 * list is the only data source: getItemCount returns its size and onBindViewHolder reads the entry
 * at the bound position, so list order is on-screen order. Each bound row shows the entry's logo,
 * uses its title as the content description, and on click passes the entry's id, title and flag to
 * the listener given at construction.
 */
package com.lorlatia.voltratv.movies;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lorlatia.voltratv.R;
import com.lorlatia.voltratv.databinding.ItemStudioBinding;

import java.util.Arrays;
import java.util.List;

public final class StudioAdapter extends RecyclerView.Adapter<StudioAdapter.StudioViewHolder> {
	public interface OnStudioClickListener {
		void onStudioClicked(int tmdbId, String title, boolean productionCompany);
	}

	/**
	 * The order of this list is the display order; it holds eight entries and is only read, never
	 * changed.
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

	public StudioAdapter(OnStudioClickListener clickListener) {
		this.clickListener = clickListener;
	}

	@NonNull
	@Override
	public StudioViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
		// attachToParent is false because RecyclerView adds the item view to the parent itself.
		ItemStudioBinding binding = ItemStudioBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);
		return new StudioViewHolder(binding);
	}

	@Override
	public void onBindViewHolder(@NonNull StudioViewHolder holder, int position) {
		Studio studio = MOST_VIEWED_ORDER.get(position);
		holder.binding.studioLogo.setImageResource(studio.imageResource);
		holder.binding.studioLogo.setContentDescription(studio.title);
		// The click listener is set again on every bind, so a recycled row reports the studio it
		// currently shows, not the one it was first bound to.
		holder.binding.getRoot().setOnClickListener(v ->
				clickListener.onStudioClicked(studio.tmdbId, studio.title, studio.productionCompany));
	}

	@Override
	public int getItemCount() {
		return MOST_VIEWED_ORDER.size();
	}

	static final class StudioViewHolder extends RecyclerView.ViewHolder
	{
		private final ItemStudioBinding binding;

		StudioViewHolder(ItemStudioBinding binding) {
			super(binding.getRoot());
			this.binding = binding;
		}
	}

	/**
	 * Immutable row data; productionCompany is passed to the listener unchanged.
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
