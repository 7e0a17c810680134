/*
 * Binds the fragment_events layout, whose root is a FrameLayout, to typed fields for an error
 * TextView, an events RecyclerView, two chip rows each made of a HorizontalScrollView and a
 * LinearLayout container, and a note TextView. The loadingView field holds the
 * ShimmerEventsGridBinding built from the view carrying the loadingView id. Both inflate overloads
 * inflate the layout and delegate to bind, which checks eight child ids in order and builds the
 * binding only when every lookup returns a view.
 */
package com.lorlatia.voltratv.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import unnamed.BindingErrors;
import unnamed.LayoutIds;
import unnamed.ViewFinder;
import unnamed.ViewIdRes;

public final class FragmentEventsBinding {
  /**
   * The root is a FrameLayout, so getRootLayout returns that type and bind casts rootView to it.
   */
  @NonNull private final FrameLayout rootView;

  @NonNull public final TextView errorView;

  @NonNull public final RecyclerView eventsRecycler;

  /**
   * This field is not a view but the binding that ShimmerEventsGridBinding.bind produced for the
   * subtree whose root has the loadingView id.
   */
  @NonNull public final ShimmerEventsGridBinding loadingView;

  @NonNull public final LinearLayout sourceChipsContainer;

  @NonNull public final HorizontalScrollView sourceChipsScroll;

  @NonNull public final LinearLayout tabChipsContainer;

  @NonNull public final HorizontalScrollView tabChipsScroll;

  @NonNull public final TextView upcomingNote;

  private FragmentEventsBinding(@NonNull FrameLayout rootView, @NonNull TextView errorView,
      @NonNull RecyclerView eventsRecycler, @NonNull ShimmerEventsGridBinding loadingView,
      @NonNull LinearLayout sourceChipsContainer, @NonNull HorizontalScrollView sourceChipsScroll,
      @NonNull LinearLayout tabChipsContainer, @NonNull HorizontalScrollView tabChipsScroll,
      @NonNull TextView upcomingNote) {
    this.rootView = rootView;
    this.errorView = errorView;
    this.eventsRecycler = eventsRecycler;
    this.loadingView = loadingView;
    this.sourceChipsContainer = sourceChipsContainer;
    this.sourceChipsScroll = sourceChipsScroll;
    this.tabChipsContainer = tabChipsContainer;
    this.tabChipsScroll = tabChipsScroll;
    this.upcomingNote = upcomingNote;
  }

  @NonNull
  public View getRoot() {
    return getRootLayout();
  }

  @NonNull
  public FrameLayout getRootLayout() {
    return rootView;
  }

  @NonNull
  public static FragmentEventsBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent the root is not attached and gets no layout parameters from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentEventsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is done by addView below, so attachToParent true needs a non-null parent.
    final View root = inflater.inflate(LayoutIds.fragment_events, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentEventsBinding bind(@NonNull View rootView) {
    // id holds the view id that was looked up last, for the error message
    int id = ViewIdRes.errorView;
    TextView errorView = (TextView) ViewFinder.findChildViewById(id, rootView);
    if (errorView != null) {
      id = ViewIdRes.eventsRecycler;
      RecyclerView eventsRecycler = (RecyclerView) ViewFinder.findChildViewById(id, rootView);
      if (eventsRecycler != null) {
        id = ViewIdRes.loadingView;
        // This lookup is kept as a plain View because it is passed to
        // ShimmerEventsGridBinding.bind rather than stored directly.
        View loadingView = ViewFinder.findChildViewById(id, rootView);
        if (loadingView != null) {
          // The nested binding is built here, as soon as its root is found and before
          // sourceChipsContainer is looked up.
          ShimmerEventsGridBinding loadingViewBinding = ShimmerEventsGridBinding.bind(loadingView);
          id = ViewIdRes.sourceChipsContainer;
          LinearLayout sourceChipsContainer =
              (LinearLayout) ViewFinder.findChildViewById(id, rootView);
          if (sourceChipsContainer != null) {
            id = ViewIdRes.sourceChipsScroll;
            HorizontalScrollView sourceChipsScroll =
                (HorizontalScrollView) ViewFinder.findChildViewById(id, rootView);
            if (sourceChipsScroll != null) {
              id = ViewIdRes.tabChipsContainer;
              LinearLayout tabChipsContainer =
                  (LinearLayout) ViewFinder.findChildViewById(id, rootView);
              if (tabChipsContainer != null) {
                id = ViewIdRes.tabChipsScroll;
                HorizontalScrollView tabChipsScroll =
                    (HorizontalScrollView) ViewFinder.findChildViewById(id, rootView);
                if (tabChipsScroll != null) {
                  id = ViewIdRes.upcomingNote;
                  TextView upcomingNote = (TextView) ViewFinder.findChildViewById(id, rootView);
                  if (upcomingNote != null) {
                    // The root is cast to FrameLayout, not LinearLayout as in most of the other
                    // bindings.
                    return new FragmentEventsBinding((FrameLayout) rootView, errorView,
                        eventsRecycler, loadingViewBinding, sourceChipsContainer,
                        sourceChipsScroll, tabChipsContainer, tabChipsScroll, upcomingNote);
                  }
                }
              }
            }
          }
        }
      }
    }
    // The error names the resource id held at the point the chain stopped.
    BindingErrors.reportError("Missing required view with ID: "
        .concat(rootView.getResources().getResourceName(id)));
    return null;
  }
}
