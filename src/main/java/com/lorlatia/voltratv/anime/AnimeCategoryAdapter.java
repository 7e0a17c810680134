/*
 * Lists a fixed set of eleven anime genres as clickable cards. The item count always comes from
 * KEYS. Each title is taken from labels at the same index, falling back to the English key when
 * labels is shorter. A click reports both the key and the title shown.
 */
package com.lorlatia.voltratv.anime;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lorlatia.voltratv.databinding.ItemAnimeCategoryBinding;

/** Anime genre discovery cards. */
public final class AnimeCategoryAdapter extends RecyclerView.Adapter<AnimeCategoryAdapter.CategoryViewHolder> {

    public interface OnCategoryClickListener {
        void onCategoryClicked(String genre, String title);
    }

    private final String[] labels;

    private final OnCategoryClickListener listener;

    public AnimeCategoryAdapter(String[] labels, OnCategoryClickListener listener) {
        this.labels = labels;
        this.listener = listener;
    }

    /**
     * Genre keys passed to the listener; their order must match labels, since both are read by
     * position.
     */
    private static final String[] KEYS = {
            "Action", "Adventure", "Comedy", "Drama", "Fantasy",
            "Romance", "Sci-Fi", "Mystery", "Sports", "Supernatural", "Slice of Life"
    };

    @NonNull
    @Override
    public CategoryViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new CategoryViewHolder(ItemAnimeCategoryBinding.inflate(
                LayoutInflater.from(parent.getContext()),
                parent,
                false
        ));
    }

    @Override
    public void onBindViewHolder(@NonNull CategoryViewHolder holder, int position) {
        // Example: with a labels array of length 9, positions 9 and 10 show Supernatural and Slice
        // of Life.
        String title = position < labels.length ? labels[position] : KEYS[position];
        holder.binding.animeCategoryName.setText(title);
        holder.binding.getRoot().setOnClickListener(view -> listener.onCategoryClicked(KEYS[position], title));
    }

    @Override
    public int getItemCount() {
        return KEYS.length;
    }

    static final class CategoryViewHolder extends RecyclerView.ViewHolder {
        private final ItemAnimeCategoryBinding binding;

        CategoryViewHolder(ItemAnimeCategoryBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
    }
}
