/*
 * Binds the sports layout to typed fields: a WebView, two RecyclerViews, a loading view, a retry
 * button, six server text views, a selector layout, and a status text with its container. The
 * inflate overloads inflate R.layout.fragment_sports and pass the root to bind. bind looks up
 * fourteen views in a fixed order, throws naming the first one it cannot find, and otherwise
 * passes them all to the private constructor. The layout root must be a FrameLayout, since both
 * getRoot and the constructor are typed that way.
 */
package com.lorlatia.voltratv.tv.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lorlatia.voltratv.tv.R;
import com.lorlatia.voltratv.ui.QuavatecLoadingView;
import com.google.android.material.button.MaterialButton;

public final class FragmentSportsBinding implements ViewBinding {
    /**
     * Layout root, exposed through getRoot; every public field is found among its descendants.
     */
    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final WebView sportsExtractorWeb;

    @NonNull
    public final RecyclerView sportsFilters;

    @NonNull
    public final RecyclerView sportsMatches;

    @NonNull
    public final QuavatecLoadingView sportsProgress;

    @NonNull
    public final MaterialButton sportsRetry;

    /**
     * The six server text views are separate fields with no array or list over them. bind looks
     * them up in the order five, four, one, then the selector, six, three, two. That order, not
     * their numbering, decides which one a failed bind reports.
     */
    @NonNull
    public final TextView sportsServerFive;

    @NonNull
    public final TextView sportsServerFour;

    @NonNull
    public final TextView sportsServerOne;

    @NonNull
    public final LinearLayout sportsServerSelector;

    @NonNull
    public final TextView sportsServerSix;

    @NonNull
    public final TextView sportsServerThree;

    @NonNull
    public final TextView sportsServerTwo;

    @NonNull
    public final TextView sportsStatus;

    @NonNull
    public final LinearLayout sportsStatusContainer;

    /**
     * Private, so instances exist only after bind has confirmed all fourteen views are non-null.
     */
    private FragmentSportsBinding(@NonNull FrameLayout rootView,
            @NonNull WebView sportsExtractorWeb, @NonNull RecyclerView sportsFilters,
            @NonNull RecyclerView sportsMatches, @NonNull QuavatecLoadingView sportsProgress,
            @NonNull MaterialButton sportsRetry, @NonNull TextView sportsServerFive,
            @NonNull TextView sportsServerFour, @NonNull TextView sportsServerOne,
            @NonNull LinearLayout sportsServerSelector, @NonNull TextView sportsServerSix,
            @NonNull TextView sportsServerThree, @NonNull TextView sportsServerTwo,
            @NonNull TextView sportsStatus, @NonNull LinearLayout sportsStatusContainer) {
        this.rootView = rootView;
        this.sportsExtractorWeb = sportsExtractorWeb;
        this.sportsFilters = sportsFilters;
        this.sportsMatches = sportsMatches;
        this.sportsProgress = sportsProgress;
        this.sportsRetry = sportsRetry;
        this.sportsServerFive = sportsServerFive;
        this.sportsServerFour = sportsServerFour;
        this.sportsServerOne = sportsServerOne;
        this.sportsServerSelector = sportsServerSelector;
        this.sportsServerSix = sportsServerSix;
        this.sportsServerThree = sportsServerThree;
        this.sportsServerTwo = sportsServerTwo;
        this.sportsStatus = sportsStatus;
        this.sportsStatusContainer = sportsStatusContainer;
    }

    /**
     * Returns the root passed to bind, already cast to FrameLayout there, so callers get the
     * concrete type without casting.
     */
    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    /**
     * Shorthand for inflating with no parent and no attachment; the caller must add getRoot() to a
     * container itself.
     */
    @NonNull
    public static FragmentSportsBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * parent supplies layout parameters for the inflated root even when attachToParent is false;
     * it may be null only when attachToParent is false.
     */
    @NonNull
    public static FragmentSportsBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Attach is always false here, so the inflater returns the layout root itself, which is
        // what bind must receive.
        View root = inflater.inflate(R.layout.fragment_sports, parent, false);
        // Attaching happens before bind, so the root is already in parent if bind then throws for
        // a missing view.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Fails fast: the first view it cannot find stops the search and throws, and the views before
     * it are discarded.
     */
    @NonNull
    public static FragmentSportsBinding bind(@NonNull View rootView) {
        // Records the id of the current lookup so the exception can name the view that was not
        // found.
        int id;
        // Each successful lookup opens the next nested check; any null falls through every closing
        // brace to the single throw after this block.
        missingId: {
            id = R.id.sports_extractor_web;
            // If rootView is not a ViewGroup, findChildViewById finds nothing, so bind throws
            // naming this first id, sports_extractor_web.
            WebView sportsExtractorWeb = ViewBindings.findChildViewById(rootView, id);
            if (sportsExtractorWeb != null) {
                id = R.id.sports_filters;
                RecyclerView sportsFilters = ViewBindings.findChildViewById(rootView, id);
                if (sportsFilters != null) {
                    id = R.id.sports_matches;
                    RecyclerView sportsMatches = ViewBindings.findChildViewById(rootView, id);
                    if (sportsMatches != null) {
                        id = R.id.sports_progress;
                        QuavatecLoadingView sportsProgress = ViewBindings.findChildViewById(rootView, id);
                        if (sportsProgress != null) {
                            id = R.id.sports_retry;
                            MaterialButton sportsRetry = ViewBindings.findChildViewById(rootView, id);
                            if (sportsRetry != null) {
                                id = R.id.sports_server_five;
                                TextView sportsServerFive = ViewBindings.findChildViewById(rootView, id);
                                if (sportsServerFive != null) {
                                    id = R.id.sports_server_four;
                                    TextView sportsServerFour = ViewBindings.findChildViewById(rootView, id);
                                    if (sportsServerFour != null) {
                                        id = R.id.sports_server_one;
                                        TextView sportsServerOne = ViewBindings.findChildViewById(rootView, id);
                                        if (sportsServerOne != null) {
                                            id = R.id.sports_server_selector;
                                            // Example: when the first eight lookups succeed but
                                            // sports_server_selector is absent, id holds
                                            // R.id.sports_server_selector and the message names
                                            // it, even though later views may exist.
                                            LinearLayout sportsServerSelector = ViewBindings.findChildViewById(rootView, id);
                                            if (sportsServerSelector != null) {
                                                id = R.id.sports_server_six;
                                                TextView sportsServerSix = ViewBindings.findChildViewById(rootView, id);
                                                if (sportsServerSix != null) {
                                                    id = R.id.sports_server_three;
                                                    TextView sportsServerThree = ViewBindings.findChildViewById(rootView, id);
                                                    if (sportsServerThree != null) {
                                                        id = R.id.sports_server_two;
                                                        TextView sportsServerTwo = ViewBindings.findChildViewById(rootView, id);
                                                        if (sportsServerTwo != null) {
                                                            id = R.id.sports_status;
                                                            TextView sportsStatus = ViewBindings.findChildViewById(rootView, id);
                                                            if (sportsStatus != null) {
                                                                id = R.id.sports_status_container;
                                                                LinearLayout sportsStatusContainer = ViewBindings.findChildViewById(rootView, id);
                                                                if (sportsStatusContainer != null) {
                                                                    // Reached only when all fourteen lookups are
                                                                    // non-null; the FrameLayout cast here is the one
                                                                    // place a root of the wrong type fails.
                                                                    return new FragmentSportsBinding((FrameLayout) rootView,
                                                                            sportsExtractorWeb, sportsFilters, sportsMatches,
                                                                            sportsProgress, sportsRetry, sportsServerFive,
                                                                            sportsServerFour, sportsServerOne, sportsServerSelector,
                                                                            sportsServerSix, sportsServerThree, sportsServerTwo,
                                                                            sportsStatus, sportsStatusContainer);
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // getResourceName turns the stored id into a readable package:type/entry name for the
        // message.
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
}
