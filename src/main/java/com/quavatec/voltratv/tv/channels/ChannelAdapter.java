/*
 * Shows a list of channels as focusable TV cards in a RecyclerView and passes clicks to a
 * listener. submitList replaces the whole list and appendList adds to its end; each tells the
 * RecyclerView what changed so it rebinds. Binding a card maps the item's provider server number
 * to a display number and label, and picks image padding and scaling by the raw server. It also
 * starts a thumbnail load through a shared image loader, which is cancelled when the card is
 * recycled. Stable ids are built from server, name and player URL.
 */
package com.quavatec.voltratv.tv.channels;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.quavatec.voltratv.tv.R;
import com.quavatec.voltratv.tv.databinding.ItemChannelBinding;
import com.quavatec.voltratv.tv.movies.RemoteImageLoader;

import java.util.ArrayList;
import java.util.List;

public final class ChannelAdapter extends RecyclerView.Adapter<ChannelAdapter.Holder> {
    public interface Listener {
        void onChannelClicked(@NonNull ChannelItem item);
    }

    private final List<ChannelItem> items = new ArrayList<>();
    private final Listener listener;
    private final RemoteImageLoader imageLoader = RemoteImageLoader.getInstance();

    public ChannelAdapter(@NonNull Listener listener) {
        this.listener = listener;
        // Stable ids let RecyclerView match cards across full rebinds, so getItemId must return
        // the same value for the same channel.
        setHasStableIds(true);
    }

    public void submitList(@NonNull List<ChannelItem> values) {
        items.clear();
        items.addAll(values);
        // The whole contents change, so a full refresh is reported rather than ranges.
        notifyDataSetChanged();
    }

    public void appendList(@NonNull List<ChannelItem> values) {
        // An empty batch returns early so no zero-length insert is reported.
        if (values.isEmpty()) {
            return;
        }
        // start is the old size, so adding 3 items to a list of 10 reports an insert at 10 with
        // count 3.
        int start = items.size();
        items.addAll(values);
        notifyItemRangeInserted(start, values.size());
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        ItemChannelBinding binding = ItemChannelBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);
        return new Holder(binding);
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        ChannelItem item = items.get(position);

        holder.binding.channelName.setText(item.getName());
        int displayServer = displayServer(item.getServer());
        String serverLabel = serverLabel(holder, displayServer);
        // With an empty code only the server label is shown; otherwise the code, a bullet and the
        // label.
        holder.binding.channelCode.setText(item.getCode().isEmpty() ? serverLabel : item.getCode() + " • " + serverLabel);
        holder.binding.channelImage.setContentDescription(item.getName());

        // This test uses the raw provider server, not the display number: server 2 fills the card,
        // and all others are inset and scaled to fit.
        if (item.getServer() == 2) {
            holder.binding.channelImage.setPadding(0, 0, 0, 0);
            holder.binding.channelImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        } else {
            // 20 dp converted to pixels, e.g. density 2.0 gives 40 px.
            int padding = Math.round(20 * holder.itemView.getResources().getDisplayMetrics().density);
            holder.binding.channelImage.setPadding(padding, padding, padding, padding);
            holder.binding.channelImage.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        }

        imageLoader.loadThumbnail(item.getImageUrl(), holder.binding.channelImage, R.drawable.bg_channel_image_placeholder);

        // Listeners are reset on every bind because holders are reused; each lambda captures this
        // position's item.
        holder.binding.getRoot().setOnClickListener(v -> listener.onChannelClicked(item));
        holder.binding.getRoot().setOnFocusChangeListener((v, hasFocus) -> {
            // A focused card is raised to elevation 12 and grows to 104% over 100 ms; losing focus
            // reverses both.
            v.setTranslationZ(hasFocus ? 12f : 0f);
            v.animate()
                    .scaleX(hasFocus ? 1.04f : 1f)
                    .scaleY(hasFocus ? 1.04f : 1f)
                    .setDuration(100)
                    .start();
        });
    }

    /**
     * Display numbers 2 to 6 get their own string; 1 and any other value, such as 0 or 7, get
     * server 1's label.
     */
    private String serverLabel(@NonNull Holder holder, int displayServer) {
        int labelRes;
        switch (displayServer) {
            case 2:
                labelRes = R.string.channels_server_2;
                break;
            case 3:
                labelRes = R.string.channels_server_3;
                break;
            case 4:
                labelRes = R.string.channels_server_4;
                break;
            case 5:
                labelRes = R.string.channels_server_5;
                break;
            case 6:
                labelRes = R.string.channels_server_6;
                break;
            case 1:
            default:
                labelRes = R.string.channels_server_1;
                break;
        }
        return holder.itemView.getContext().getString(labelRes);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public long getItemId(int position) {
        ChannelItem item = items.get(position);
        long id = item.getServer();
        // Hash-style combination with multiplier 31, e.g. server 2 gives 2 * 31 + name hash, then
        // that times 31 plus the player URL hash. Items with the same server, name and URL get the
        // same id.
        id = id * 31L + item.getName().hashCode();
        return id * 31L + item.getPlayerUrl().hashCode();
    }

    @Override
    public void onViewRecycled(@NonNull Holder holder) {
        // Cancels any pending load so a late result does not land in a view reused for another
        // channel.
        imageLoader.cancel(holder.binding.channelImage);
        super.onViewRecycled(holder);
    }

    /**
     * Keeps the view binding so binding reaches child views without lookups.
     */
    static final class Holder extends RecyclerView.ViewHolder {
        private final ItemChannelBinding binding;

        Holder(@NonNull ItemChannelBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
    }

    // Maps the provider's server number to the number shown to the user.
    private int displayServer(int providerServer) {
        // Provider servers 1 to 5 become 3, 2, 5, 1, 4; any other value passes through, e.g. 6
        // stays 6.
        switch (providerServer) {
            case 1:
                return 3;
            case 2:
                return 2;
            case 3:
                return 5;
            case 4:
                return 1;
            case 5:
                return 4;
            default:
                return providerServer;
        }
    }
}
