/*
 * Collects the views of the fragment_channels_tv layout under a root LinearLayout: two
 * RecyclerViews, a CircularProgressIndicator and three TextViews. Both inflate overloads inflate
 * the layout and hand the root to bind, which also accepts a root inflated elsewhere. bind checks
 * six child ids in a fixed order and builds the binding only when every lookup returns a view, so
 * a created binding has all six fields set. getRoot and getRootLayout return the same root.
 */
package com.lorlatia.voltratv.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.progressindicator.CircularProgressIndicator;

import unnamed.BindingErrors;
import unnamed.LayoutIds;
import unnamed.ViewFinder;
import unnamed.ViewIdRes;

public final class FragmentChannelsTvBinding {
  @NonNull private final LinearLayout rootView;

  @NonNull public final RecyclerView channelsRecycler;

  @NonNull public final TextView errorView;

  /**
   * The id lookup for this field is cast to the Material CircularProgressIndicator, so the layout
   * must give loadingView that exact kind of view.
   */
  @NonNull public final CircularProgressIndicator loadingView;

  @NonNull public final TextView tvClearBtn;

  @NonNull public final RecyclerView tvKeyboardRecycler;

  @NonNull public final TextView tvSearchDisplay;

  private FragmentChannelsTvBinding(@NonNull LinearLayout rootView,
      @NonNull RecyclerView channelsRecycler, @NonNull TextView errorView,
      @NonNull CircularProgressIndicator loadingView, @NonNull TextView tvClearBtn,
      @NonNull RecyclerView tvKeyboardRecycler, @NonNull TextView tvSearchDisplay) {
    this.rootView = rootView;
    this.channelsRecycler = channelsRecycler;
    this.errorView = errorView;
    this.loadingView = loadingView;
    this.tvClearBtn = tvClearBtn;
    this.tvKeyboardRecycler = tvKeyboardRecycler;
    this.tvSearchDisplay = tvSearchDisplay;
  }

  @NonNull
  public View getRoot() {
    return getRootLayout();
  }

  @NonNull
  public LinearLayout getRootLayout() {
    return rootView;
  }

  @NonNull
  public static FragmentChannelsTvBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent the root is not attached and gets no layout parameters from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentChannelsTvBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout parameters here; attaching happens through addView, which
    // needs a non-null parent when attachToParent is true.
    final View root = inflater.inflate(LayoutIds.fragment_channels_tv, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentChannelsTvBinding bind(@NonNull View rootView) {
    // id holds the view id that was looked up last, for the error message
    int id = ViewIdRes.channelsRecycler;
    RecyclerView channelsRecycler = (RecyclerView) ViewFinder.findChildViewById(id, rootView);
    if (channelsRecycler != null) {
      id = ViewIdRes.errorView;
      TextView errorView = (TextView) ViewFinder.findChildViewById(id, rootView);
      if (errorView != null) {
        id = ViewIdRes.loadingView;
        // A view under this id of any other type fails the cast rather than falling through to the
        // error message.
        CircularProgressIndicator loadingView =
            (CircularProgressIndicator) ViewFinder.findChildViewById(id, rootView);
        if (loadingView != null) {
          id = ViewIdRes.tvClearBtn;
          TextView tvClearBtn = (TextView) ViewFinder.findChildViewById(id, rootView);
          if (tvClearBtn != null) {
            id = ViewIdRes.tvKeyboardRecycler;
            RecyclerView tvKeyboardRecycler =
                (RecyclerView) ViewFinder.findChildViewById(id, rootView);
            if (tvKeyboardRecycler != null) {
              id = ViewIdRes.tvSearchDisplay;
              TextView tvSearchDisplay = (TextView) ViewFinder.findChildViewById(id, rootView);
              if (tvSearchDisplay != null) {
                // Only this innermost branch returns a binding; every other path falls through to
                // the error below.
                return new FragmentChannelsTvBinding((LinearLayout) rootView, channelsRecycler,
                    errorView, loadingView, tvClearBtn, tvKeyboardRecycler, tvSearchDisplay);
              }
            }
          }
        }
      }
    }
    // The message names the full resource name of the id where the chain stopped.
    BindingErrors.reportError("Missing required view with ID: "
        .concat(rootView.getResources().getResourceName(id)));
    return null;
  }
}
