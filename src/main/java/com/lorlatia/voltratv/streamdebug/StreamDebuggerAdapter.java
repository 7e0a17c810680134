/*
 * Lists DetectedStream items in a RecyclerView, one row per stream showing a formatted type label
 * and the URL, and reports row taps to the listener given at construction. The adapter keeps its
 * own list: submit replaces it wholesale, clear empties it, and each bind reads from it by
 * position.
 */
package com.lorlatia.voltratv.streamdebug;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.lorlatia.voltratv.R;
import com.lorlatia.voltratv.databinding.ItemDebugStreamBinding;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public final class StreamDebuggerAdapter
        extends RecyclerView.Adapter<StreamDebuggerAdapter.StreamViewHolder> {

    public interface OnStreamClickListener {
        void onStreamClicked(DetectedStream stream);
    }

    private final List<DetectedStream> items = new ArrayList<>();
    private final OnStreamClickListener listener;

    public StreamDebuggerAdapter(OnStreamClickListener listener) {
        this.listener = listener;
    }

    /**
     * The size is read before clearing so the removal range matches the rows still on screen; an
     * already empty list sends no notification.
     */
    public void clear() {
        int previousSize = items.size();
        items.clear();
        if (previousSize > 0) {
            notifyItemRangeRemoved(0, previousSize);
        }
    }

    /**
     * The streams are copied into the adapter's list, so later changes to the passed collection
     * don't show until the next submit; old and new rows aren't compared, so a full refresh is
     * signalled.
     */
    public void submit(Collection<DetectedStream> streams) {
        items.clear();
        items.addAll(streams);
        notifyDataSetChanged();
    }

    @Override
    public StreamViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row view to the parent itself.
        ItemDebugStreamBinding binding = ItemDebugStreamBinding.inflate(
                LayoutInflater.from(parent.getContext()),
                parent,
                false
        );
        return new StreamViewHolder(binding);
    }

    @Override
    public void onBindViewHolder(StreamViewHolder holder, int position) {
        DetectedStream item = items.get(position);
        holder.binding.debugStreamType.setText(
                holder.itemView.getContext()
                        .getString(R.string.stream_debugger_stream_type, item.getType())
        );
        holder.binding.debugStreamUrl.setText(item.getUrl());
        // The handler captures this position's item, so a tap reports the stream that was bound,
        // and rebinding a recycled holder replaces the handler.
        holder.binding.getRoot().setOnClickListener(view -> listener.onStreamClicked(item));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static final class StreamViewHolder extends RecyclerView.ViewHolder {
        private final ItemDebugStreamBinding binding;

        StreamViewHolder(ItemDebugStreamBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
    }
}
