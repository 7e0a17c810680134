/*
 * Binds the search layout to typed references for an input field and its input layout, a loading
 * view, a results list, a status text, tabs and a title. Both inflate overloads inflate
 * R.layout.fragment_search and hand the root to bind. bind finds the seven views in a fixed order
 * and builds the binding only when all are present, otherwise throwing with the first missing
 * view's resource name. The layout root must be a FrameLayout.
 */
package com.lorlatia.voltratv.tv.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lorlatia.voltratv.tv.R;
import com.lorlatia.voltratv.ui.QuavatecLoadingView;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

public final class FragmentSearchBinding implements ViewBinding {
    /**
     * Exposed only through getRoot; the seven public fields all lie somewhere beneath it.
     */
    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final TextInputEditText searchInput;

    @NonNull
    public final TextInputLayout searchInputLayout;

    @NonNull
    public final QuavatecLoadingView searchProgress;

    @NonNull
    public final RecyclerView searchResults;

    @NonNull
    public final TextView searchStatus;

    @NonNull
    public final TabLayout searchTabs;

    @NonNull
    public final TextView searchTitle;

    /**
     * Private, so only bind creates instances, and only after all its null checks pass.
     */
    private FragmentSearchBinding(@NonNull FrameLayout rootView,
            @NonNull TextInputEditText searchInput, @NonNull TextInputLayout searchInputLayout,
            @NonNull QuavatecLoadingView searchProgress, @NonNull RecyclerView searchResults,
            @NonNull TextView searchStatus, @NonNull TabLayout searchTabs,
            @NonNull TextView searchTitle) {
        this.rootView = rootView;
        this.searchInput = searchInput;
        this.searchInputLayout = searchInputLayout;
        this.searchProgress = searchProgress;
        this.searchResults = searchResults;
        this.searchStatus = searchStatus;
        this.searchTabs = searchTabs;
        this.searchTitle = searchTitle;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentSearchBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * Inflates with attach forced to false so the returned view is the layout root, then adds it
     * to parent when asked; parent must be non-null in that case.
     */
    @NonNull
    public static FragmentSearchBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.fragment_search, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * rootView must be a FrameLayout, or the cast at construction throws ClassCastException after
     * all seven lookups have succeeded.
     */
    @NonNull
    public static FragmentSearchBinding bind(@NonNull View rootView) {
        // Tracks the id being searched. Example: if the input and its layout are found but
        // search_progress is not, id still equals R.id.search_progress when control reaches the
        // throw.
        int id;
        missingId: {
            id = R.id.search_input;
            TextInputEditText searchInput = ViewBindings.findChildViewById(rootView, id);
            if (searchInput != null) {
                id = R.id.search_input_layout;
                TextInputLayout searchInputLayout = ViewBindings.findChildViewById(rootView, id);
                if (searchInputLayout != null) {
                    id = R.id.search_progress;
                    QuavatecLoadingView searchProgress = ViewBindings.findChildViewById(rootView, id);
                    if (searchProgress != null) {
                        id = R.id.search_results;
                        RecyclerView searchResults = ViewBindings.findChildViewById(rootView, id);
                        if (searchResults != null) {
                            id = R.id.search_status;
                            TextView searchStatus = ViewBindings.findChildViewById(rootView, id);
                            if (searchStatus != null) {
                                id = R.id.search_tabs;
                                TabLayout searchTabs = ViewBindings.findChildViewById(rootView, id);
                                if (searchTabs != null) {
                                    id = R.id.search_title;
                                    TextView searchTitle = ViewBindings.findChildViewById(rootView, id);
                                    if (searchTitle != null) {
                                        return new FragmentSearchBinding((FrameLayout) rootView, searchInput,
                                                searchInputLayout, searchProgress, searchResults, searchStatus,
                                                searchTabs, searchTitle);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached only when a lookup returned null; the message carries the full resource name of
        // that one view.
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
}
