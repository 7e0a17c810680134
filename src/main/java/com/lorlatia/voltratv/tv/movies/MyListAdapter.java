/*
 * Binds the saved-list rows of a RecyclerView from an adapter-owned copy of MediaItem objects,
 * replaced wholesale by submitList. Each row shows the title, a type label formatted with the
 * year, and a wide image from the shared RemoteImageLoader. The row and its play button both
 * report the item to one OnTitleClickListener, and recycled rows pass their thumbnail to the
 * loader's cancel.
 */
package com.lorlatia.voltratv.tv.movies;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lorlatia.voltratv.movies.MediaItem;
import com.lorlatia.voltratv.movies.TmdbClient;
import com.lorlatia.voltratv.tv.R;
import com.lorlatia.voltratv.tv.databinding.ItemMyListBinding;

import java.util.ArrayList;
import java.util.List;

public final class MyListAdapter extends RecyclerView.Adapter<MyListAdapter.MyListViewHolder> {

    public interface OnTitleClickListener {
        void onTitleClicked(MediaItem item);
    }

    private final List<MediaItem> items = new ArrayList<>();
    private final OnTitleClickListener clickListener;
    private final RemoteImageLoader imageLoader;

    public MyListAdapter(OnTitleClickListener clickListener) {
        this.clickListener = clickListener;
        this.imageLoader = RemoteImageLoader.getInstance();
    }

    public void submitList(List<MediaItem> nextItems) {
        items.clear();
        items.addAll(nextItems);
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public MyListViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new MyListViewHolder(
            ItemMyListBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false)
        );
    }

    @Override
    public void onBindViewHolder(@NonNull MyListViewHolder holder, int position) {
        MediaItem item = items.get(position);
        holder.binding.myListItemTitle.setText(item.getTitle());
        // The type check tolerates null: "anime" and "tv" pick their own labels, and any other
        // value, null included, falls back to the movie label.
        int typeLabel = "anime".equals(item.getMediaType())
            ? R.string.search_anime
            : ("tv".equals(item.getMediaType()) ? R.string.search_tv_series : R.string.search_movie);
        holder.binding.myListItemMeta.setText(
            holder.itemView.getContext().getString(typeLabel, item.getYear())
        );
        holder.binding.myListThumbnail.setContentDescription(item.getTitle());
        imageLoader.loadThumbnail(
            TmdbClient.imageUrl(
                "https://image.tmdb.org/t/p/w1280",
                TextUtils.isEmpty(item.getBackdropPath()) ? item.getPosterPath() : item.getBackdropPath()
            ),
            holder.binding.myListThumbnail
        );
        holder.binding.getRoot().setOnClickListener(v -> clickListener.onTitleClicked(item));
        // The play button repeats the row's click, so either target opens the same item.
        holder.binding.myListItemPlay.setOnClickListener(v -> clickListener.onTitleClicked(item));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onViewRecycled(@NonNull MyListViewHolder holder) {
        imageLoader.cancel(holder.binding.myListThumbnail);
        super.onViewRecycled(holder);
    }

    static final class MyListViewHolder extends RecyclerView.ViewHolder {
        private final ItemMyListBinding binding;

        MyListViewHolder(ItemMyListBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
    }
}
