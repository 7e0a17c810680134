/*
 * Shows MediaItem entries as rows with a wide thumbnail, a title and a type-and-year line, taking
 * data only through submitList, which replaces the whole list. Each bind picks a label resource
 * from the media type and an image path, loads the image through the shared RemoteImageLoader, and
 * wires both the row and its play control to the same listener callback.
 */
package com.lorlatia.voltratv.movies;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lorlatia.voltratv.R;
import com.lorlatia.voltratv.databinding.ItemMyListBinding;

import java.util.ArrayList;
import java.util.List;

public final class MyListAdapter extends RecyclerView.Adapter<MyListAdapter.MyListViewHolder> {

    public interface OnTitleClickListener {
        void onTitleClicked(MediaItem item);
    }

    /**
     * A copy held by the adapter, so later changes to the caller's list are not seen until the
     * next submitList.
     */
    private final List<MediaItem> items = new ArrayList<>();
    private final OnTitleClickListener clickListener;
    private final RemoteImageLoader imageLoader = RemoteImageLoader.getInstance();

    public MyListAdapter(OnTitleClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public void submitList(List<MediaItem> nextItems) {
        items.clear();
        items.addAll(nextItems);
        // The list is replaced wholesale, so every row is redrawn.
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public MyListViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        ItemMyListBinding binding = ItemMyListBinding.inflate(
            LayoutInflater.from(parent.getContext()),
            parent,
            false
        );
        return new MyListViewHolder(binding);
    }

    @Override
    public void onBindViewHolder(@NonNull MyListViewHolder holder, int position) {
        MediaItem item = items.get(position);
        holder.binding.myListItemTitle.setText(item.getTitle());
        // Comparing on the literal is null-safe: "anime" and "tv" get their own labels, and any
        // other value, null included, gets the movie label.
        int metaRes = "anime".equals(item.getMediaType())
            ? R.string.search_anime
            : "tv".equals(item.getMediaType()) ? R.string.search_tv_series : R.string.search_movie;
        // The chosen string resource is formatted with the year as its argument.
        holder.binding.myListItemMeta.setText(holder.itemView.getContext().getString(metaRes, item.getYear()));
        holder.binding.myListThumbnail.setContentDescription(item.getTitle());
        // The backdrop is preferred, and a null or empty backdrop falls back to the poster path.
        String imagePath = TextUtils.isEmpty(item.getBackdropPath()) ? item.getPosterPath() : item.getBackdropPath();
        String imageUrl = TmdbClient.imageUrl("https://image.tmdb.org/t/p/w780", imagePath);
        imageLoader.load(imageUrl, holder.binding.myListThumbnail);
        holder.binding.getRoot().setOnClickListener(view -> clickListener.onTitleClicked(item));
        // The play control fires the same callback as a tap on the row, so both open the same
        // item.
        holder.binding.myListItemPlay.setOnClickListener(view -> clickListener.onTitleClicked(item));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static final class MyListViewHolder extends RecyclerView.ViewHolder {
        private final ItemMyListBinding binding;

        MyListViewHolder(ItemMyListBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
    }
}
