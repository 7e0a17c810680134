/*
 * Shows sport filters in a RecyclerView, marks one as selected by id and reports taps to a
 * listener. The caller replaces the items through submitList and moves the highlight through
 * setSelectedId. The adapter does not change the selection itself when a filter is tapped.
 */
package com.lorlatia.voltratv.sports;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.lorlatia.voltratv.databinding.ItemSportFilterBinding;

import java.util.ArrayList;
import java.util.List;

/** Sports filter adapter. */
public final class SportFilterAdapter extends RecyclerView.Adapter<SportFilterAdapter.FilterViewHolder> {
    public interface OnFilterClickListener { void onFilterClicked(SportItem filter); }

    private final List<SportItem> items = new ArrayList<>();
    private final OnFilterClickListener listener;
    /**
     * Starts at "live", so a filter with that id shows as selected before any setSelectedId call.
     */
    private String selectedId = "live";

    public SportFilterAdapter(OnFilterClickListener listener) { this.listener = listener; }

    public void submitList(List<SportItem> filters) {
        items.clear();
        // Copies the entries, so later changes to the caller's list are not seen here.
        items.addAll(filters);
        notifyDataSetChanged();
    }

    public void setSelectedId(String id) {
        final String previousId = selectedId;
        selectedId = id;
        for (int index = 0; index < items.size(); index++) {
            final String itemId = items.get(index).getId();
            // Only the previously selected row and the newly selected row are rebound, instead of
            // the whole list.
            if (itemId.equals(previousId) || itemId.equals(selectedId)) notifyItemChanged(index);
        }
    }

    @Override public FilterViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new FilterViewHolder(ItemSportFilterBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false));
    }

    @Override public void onBindViewHolder(FilterViewHolder holder, int position) {
        final SportItem item = items.get(position);
        holder.binding.sportFilterName.setText(item.getName());
        holder.binding.getRoot().setSelected(item.getId().equals(selectedId));
        holder.binding.getRoot().setOnClickListener(v -> listener.onFilterClicked(item));
    }

    @Override public int getItemCount() { return items.size(); }

    static final class FilterViewHolder extends RecyclerView.ViewHolder {
        private final ItemSportFilterBinding binding;
        FilterViewHolder(ItemSportFilterBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
    }
}
