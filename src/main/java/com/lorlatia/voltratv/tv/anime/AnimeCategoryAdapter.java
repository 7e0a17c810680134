/*
 * Shows a fixed set of eleven genre rows, whose count and order always come from KEYS. The text
 * shown at a position comes from the caller's labels array when it has an entry there, otherwise
 * from the key itself. A click reports both the key and the label shown, so callers can search by
 * key while displaying the label.
 */
package com.lorlatia.voltratv.tv.anime;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lorlatia.voltratv.tv.databinding.ItemAnimeCategoryBinding;

public final class AnimeCategoryAdapter extends RecyclerView.Adapter<AnimeCategoryAdapter.CategoryViewHolder> {

    /**
     * Keys handed to the listener; their order fixes row positions, so the labels array must be
     * given in the same order.
     */
    private static final String[] KEYS = {
            "Action",
            "Adventure",
            "Comedy",
            "Drama",
            "Fantasy",
            "Romance",
            "Sci-Fi",
            "Mystery",
            "Sports",
            "Supernatural",
            "Slice of Life"
    };

    public interface OnCategoryClickListener {
        void onCategoryClicked(@NonNull String key, @NonNull String label);
    }

    private final String[] labels;
    private final OnCategoryClickListener listener;

    public AnimeCategoryAdapter(@NonNull String[] labels, @NonNull OnCategoryClickListener listener) {
        this.labels = labels;
        this.listener = listener;
    }

    @NonNull
    @Override
    public CategoryViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        ItemAnimeCategoryBinding binding = ItemAnimeCategoryBinding.inflate(
                LayoutInflater.from(parent.getContext()), parent, false);
        return new CategoryViewHolder(binding);
    }

    @Override
    public void onBindViewHolder(@NonNull CategoryViewHolder holder, int position) {
        // With a 9-entry labels array, positions 9 and 10 fall back to "Supernatural" and "Slice
        // of Life"; labels beyond the eleventh are never shown.
        String label = position < labels.length ? labels[position] : KEYS[position];
        holder.binding.animeCategoryName.setText(label);
        // The lambda keeps the position from this bind, which stays right because the rows never
        // move.
        holder.binding.getRoot().setOnClickListener(v ->
                listener.onCategoryClicked(KEYS[position], label));
    }

    @Override
    public int getItemCount() {
        return KEYS.length;
    }

    static final class CategoryViewHolder extends RecyclerView.ViewHolder {
        private final ItemAnimeCategoryBinding binding;

        CategoryViewHolder(@NonNull ItemAnimeCategoryBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
    }
}
