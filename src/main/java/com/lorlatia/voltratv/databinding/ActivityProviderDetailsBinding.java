/*
 * Keeps typed references to seven views of a layout rooted at a LinearLayout: two ImageViews, one
 * RecyclerView and four TextViews. inflate builds the tree from
 * LayoutIds.activity_provider_details and hands its root to bind. bind fetches each view by its
 * ViewIdRes ID in a fixed order and creates the instance only once all seven lookups are non-null.
 * Callers reach the views through the public final fields. getRoot and getRootLayout both return
 * the same root object.
 */
package com.lorlatia.voltratv.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import unnamed.BindingErrors;
import unnamed.LayoutIds;
import unnamed.ViewFinder;
import unnamed.ViewIdRes;

/** View binding for ActivityProviderDetails. */
public final class ActivityProviderDetailsBinding {
  /**
   * This is the same View that was given to bind, cast to LinearLayout. bind throws
   * ClassCastException if the layout's root is some other type.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView backButton;

  @NonNull
  public final RecyclerView contentRecycler;

  @NonNull
  public final TextView moviesChip;

  @NonNull
  public final ImageView providerLogo;

  @NonNull
  public final TextView providerName;

  @NonNull
  public final TextView providerSubTitle;

  @NonNull
  public final TextView tvChip;

  private ActivityProviderDetailsBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView backButton, @NonNull RecyclerView contentRecycler,
      @NonNull TextView moviesChip, @NonNull ImageView providerLogo, @NonNull TextView providerName,
      @NonNull TextView providerSubTitle, @NonNull TextView tvChip) {
    this.rootView = rootView;
    this.backButton = backButton;
    this.contentRecycler = contentRecycler;
    this.moviesChip = moviesChip;
    this.providerLogo = providerLogo;
    this.providerName = providerName;
    this.providerSubTitle = providerSubTitle;
    this.tvChip = tvChip;
  }

  /**
   * Returns the root typed as View, for callers that need no LinearLayout methods; it is the same
   * object that getRootLayout returns.
   */
  @NonNull
  public View getRoot() {
    return getRootLayout();
  }

  @NonNull
  public LinearLayout getRootLayout() {
    return rootView;
  }

  @NonNull
  public static ActivityProviderDetailsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityProviderDetailsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The view is inflated with attachToRoot false, so parent only supplies layout params and the
    // method gets the new root back. It is then added by hand, which needs a non-null parent
    // whenever attachToParent is true.
    View root = inflater.inflate(LayoutIds.activity_provider_details, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityProviderDetailsBinding bind(@NonNull View rootView) {
    int id;
    // The lookups run in field order and stop at the first null, so only that one ID is reported.
    // For example, if backButton resolves but contentRecycler does not, id equals
    // ViewIdRes.contentRecycler at the break, and moviesChip and the later views are never looked
    // up.
    missingId: {
      id = ViewIdRes.backButton;
      ImageView backButton = (ImageView) ViewFinder.find(id, rootView);
      if (backButton == null) {
        break missingId;
      }

      id = ViewIdRes.contentRecycler;
      RecyclerView contentRecycler = (RecyclerView) ViewFinder.find(id, rootView);
      if (contentRecycler == null) {
        break missingId;
      }

      id = ViewIdRes.moviesChip;
      TextView moviesChip = (TextView) ViewFinder.find(id, rootView);
      if (moviesChip == null) {
        break missingId;
      }

      id = ViewIdRes.providerLogo;
      ImageView providerLogo = (ImageView) ViewFinder.find(id, rootView);
      if (providerLogo == null) {
        break missingId;
      }

      id = ViewIdRes.providerName;
      TextView providerName = (TextView) ViewFinder.find(id, rootView);
      if (providerName == null) {
        break missingId;
      }

      id = ViewIdRes.providerSubTitle;
      TextView providerSubTitle = (TextView) ViewFinder.find(id, rootView);
      if (providerSubTitle == null) {
        break missingId;
      }

      id = ViewIdRes.tvChip;
      TextView tvChip = (TextView) ViewFinder.find(id, rootView);
      if (tvChip == null) {
        break missingId;
      }

      return new ActivityProviderDetailsBinding((LinearLayout) rootView, backButton,
          contentRecycler, moviesChip, providerLogo, providerName, providerSubTitle, tvChip);
    }
    // This point is reached only through a break. getResourceName turns the integer ID of the
    // first missing view into its full resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    BindingErrors.missingView("Missing required view with ID: ".concat(missingId));
    return null;
  }
}
