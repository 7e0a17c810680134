/*
 * Builds a fixed grid of on-screen keys and reports each press to a listener as an Action and a
 * string value. The key list is created once in the constructor: a wide Space or Clear key, a wide
 * Delete key, 26 letters, then the digits 1 to 9 and 0, giving 38 keys. The public constructor
 * produces lowercase letters with Space, and forCodeEntry produces uppercase letters with Clear.
 * Every bind rebuilds a button's text, size, enabled state and handlers from its Key, so
 * setInputEnabled only has to rebind all rows.
 */
package com.lorlatia.voltratv.tv;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lorlatia.voltratv.tv.databinding.ItemTvKeyboardKeyBinding;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** RecyclerView-backed on-screen keyboard for TV text and code entry. */
public final class TvKeyboardAdapter
        extends RecyclerView.Adapter<TvKeyboardAdapter.KeyViewHolder> {

    /** Logical roles of the keyboard keys. */
    public enum Action {
        CHARACTER,
        SPACE,
        DELETE,
        CLEAR,
        SUBMIT
    }

    /** Receives logical key actions from the keyboard grid. */
    public interface OnKeyClickListener {
        void onKeyClicked(Action action, String value);
    }

    /**
     * Immutable description of one key, made of the visible label, the value sent to the listener
     * and the key's role.
     */
    private static final class Key {
        private final String label;
        private final String value;
        private final Action action;

        private Key(String label, String value, Action action) {
            this.label = label;
            this.value = value;
            this.action = action;
        }
    }

    private final List<Key> keys;
    private final OnKeyClickListener listener;
    /**
     * Read on every bind, and true by default so keys stay enabled until setInputEnabled(false) is
     * called.
     */
    private boolean inputEnabled = true;

    public TvKeyboardAdapter(Context context, OnKeyClickListener listener) {
        this(context, listener, /* codeEntry= */ false);
    }

    private TvKeyboardAdapter(Context context, OnKeyClickListener listener, boolean codeEntry) {
        this.listener = listener;
        keys = createKeys(context, codeEntry);
        // Stable ids hold because the key list never changes and getItemId returns the position.
        setHasStableIds(true);
    }

    public static TvKeyboardAdapter forCodeEntry(
            Context context, OnKeyClickListener listener) {
        return new TvKeyboardAdapter(context, listener, /* codeEntry= */ true);
    }

    private static List<Key> createKeys(Context context, boolean codeEntry) {
        // The capacity of 38 matches what is added below: 2 wide keys, 26 letters and 10 digits.
        List<Key> result = new ArrayList<>(38);
        // In code entry the first key is Clear with an empty value; otherwise it is Space and
        // sends a single space.
        result.add(new Key(
                context.getString(codeEntry ? R.string.search_key_clear : R.string.search_key_space),
                codeEntry ? "" : " ",
                codeEntry ? Action.CLEAR : Action.SPACE));
        result.add(new Key(context.getString(R.string.search_key_delete), "", Action.DELETE));
        for (char character = codeEntry ? 'A' : 'a';
                character <= (codeEntry ? 'Z' : 'z');
                character++) {
            String value = String.valueOf(character);
            result.add(new Key(value, value, Action.CHARACTER));
        }
        for (char character = '1'; character <= '9'; character++) {
            String value = String.valueOf(character);
            result.add(new Key(value, value, Action.CHARACTER));
        }
        // Zero is added after 1 to 9 so the digits follow keypad order.
        result.add(new Key("0", "0", Action.CHARACTER));
        return Collections.unmodifiableList(result);
    }

    @NonNull
    @Override
    public KeyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new KeyViewHolder(ItemTvKeyboardKeyBinding.inflate(
                LayoutInflater.from(parent.getContext()), parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull KeyViewHolder holder, int position) {
        Key key = keys.get(position);
        holder.binding.keyboardKey.setText(key.label);
        // Character keys use 14sp, while the Space, Clear and Delete keys use 10sp.
        holder.binding.keyboardKey.setTextSize(
                TypedValue.COMPLEX_UNIT_SP,
                key.action == Action.CHARACTER ? 14f : 10f);
        holder.binding.keyboardKey.setContentDescription(key.label);
        holder.binding.keyboardKey.setEnabled(inputEnabled);
        // Handlers are set again on every bind because a recycled holder may have shown a
        // different key.
        holder.binding.keyboardKey.setOnClickListener(view ->
                listener.onKeyClicked(key.action, key.value));
        holder.binding.keyboardKey.setOnLongClickListener(view -> {
            if (key.action != Action.DELETE) {
                // Returning false leaves long presses on other keys unconsumed.
                return false;
            }
            // Long-pressing Delete clears the whole input.
            listener.onKeyClicked(Action.CLEAR, "");
            return true;
        });
    }

    @Override
    public int getItemCount() {
        return keys.size();
    }

    /**
     * Space, Clear and Delete take 3 spans and every character key takes 1, so a grid using this
     * needs at least 3 columns.
     */
    public int getSpanSize(int position) {
        Action action = keys.get(position).action;
        return action == Action.SPACE || action == Action.CLEAR || action == Action.DELETE ? 3 : 1;
    }

    public void setInputEnabled(boolean enabled) {
        // An unchanged state returns early so the keys are not rebound for nothing.
        if (inputEnabled == enabled) {
            return;
        }
        inputEnabled = enabled;
        // Every item is rebound so that each button's enabled flag matches inputEnabled.
        notifyItemRangeChanged(0, getItemCount());
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    static final class KeyViewHolder extends RecyclerView.ViewHolder {
        private final ItemTvKeyboardKeyBinding binding;

        private KeyViewHolder(ItemTvKeyboardKeyBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
    }
}
