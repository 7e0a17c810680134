/*
 * Holds references to nine views of a layout rooted at a NestedScrollView: three ImageViews, two
 * RecyclerViews and four TextViews. inflate builds the tree from LayoutIds.activity_series_details
 * and passes the root to bind. bind resolves each view by its ViewIdRes ID, one after another, and
 * casts each result to the declared field type. Only when all nine are found does it call the
 * private constructor. getRoot and getRootLayout expose the root, and every other view is a public
 * final field.
 */
package com.lorlatia.voltratv.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import unnamed.BindingErrors;
import unnamed.LayoutIds;
import unnamed.ViewFinder;
import unnamed.ViewIdRes;

/** View binding for ActivitySeriesDetails. */
public final class ActivitySeriesDetailsBinding {
  /**
   * This is the view passed to bind, cast to NestedScrollView; a root of another type makes that
   * cast throw ClassCastException.
   */
  @NonNull
  private final NestedScrollView rootView;

  @NonNull
  public final ImageView backButton;

  @NonNull
  public final ImageView backdropImage;

  @NonNull
  public final RecyclerView episodesRecycler;

  @NonNull
  public final TextView episodesTitle;

  @NonNull
  public final ImageView logoImage;

  @NonNull
  public final TextView metaText;

  @NonNull
  public final TextView overviewText;

  @NonNull
  public final RecyclerView seasonChipsRecycler;

  @NonNull
  public final TextView titleText;

  /**
   * The constructor stores the references exactly as given. Since only bind calls it, and only
   * after every null check has passed, every field is non-null.
   */
  private ActivitySeriesDetailsBinding(@NonNull NestedScrollView rootView,
      @NonNull ImageView backButton, @NonNull ImageView backdropImage,
      @NonNull RecyclerView episodesRecycler, @NonNull TextView episodesTitle,
      @NonNull ImageView logoImage, @NonNull TextView metaText, @NonNull TextView overviewText,
      @NonNull RecyclerView seasonChipsRecycler, @NonNull TextView titleText) {
    this.rootView = rootView;
    this.backButton = backButton;
    this.backdropImage = backdropImage;
    this.episodesRecycler = episodesRecycler;
    this.episodesTitle = episodesTitle;
    this.logoImage = logoImage;
    this.metaText = metaText;
    this.overviewText = overviewText;
    this.seasonChipsRecycler = seasonChipsRecycler;
    this.titleText = titleText;
  }

  @NonNull
  public View getRoot() {
    return getRootLayout();
  }

  @NonNull
  public NestedScrollView getRootLayout() {
    return rootView;
  }

  @NonNull
  public static ActivitySeriesDetailsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySeriesDetailsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false returns the new root rather than parent, and the root is
    // attached separately below. Passing attachToParent true with a null parent fails at addView.
    View root = inflater.inflate(LayoutIds.activity_series_details, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySeriesDetailsBinding bind(@NonNull View rootView) {
    int id;
    // The nine lookups run in order and exit at the first null. If seasonChipsRecycler, the
    // eighth, is missing, id holds ViewIdRes.seasonChipsRecycler at the break and titleText is
    // never looked up. A view of the wrong class fails at its cast with ClassCastException instead
    // of taking the break.
    missingId: {
      id = ViewIdRes.backButton;
      ImageView backButton = (ImageView) ViewFinder.find(id, rootView);
      if (backButton == null) {
        break missingId;
      }

      id = ViewIdRes.backdropImage;
      ImageView backdropImage = (ImageView) ViewFinder.find(id, rootView);
      if (backdropImage == null) {
        break missingId;
      }

      id = ViewIdRes.episodesRecycler;
      RecyclerView episodesRecycler = (RecyclerView) ViewFinder.find(id, rootView);
      if (episodesRecycler == null) {
        break missingId;
      }

      id = ViewIdRes.episodesTitle;
      TextView episodesTitle = (TextView) ViewFinder.find(id, rootView);
      if (episodesTitle == null) {
        break missingId;
      }

      id = ViewIdRes.logoImage;
      ImageView logoImage = (ImageView) ViewFinder.find(id, rootView);
      if (logoImage == null) {
        break missingId;
      }

      id = ViewIdRes.metaText;
      TextView metaText = (TextView) ViewFinder.find(id, rootView);
      if (metaText == null) {
        break missingId;
      }

      id = ViewIdRes.overviewText;
      TextView overviewText = (TextView) ViewFinder.find(id, rootView);
      if (overviewText == null) {
        break missingId;
      }

      id = ViewIdRes.seasonChipsRecycler;
      RecyclerView seasonChipsRecycler = (RecyclerView) ViewFinder.find(id, rootView);
      if (seasonChipsRecycler == null) {
        break missingId;
      }

      id = ViewIdRes.titleText;
      TextView titleText = (TextView) ViewFinder.find(id, rootView);
      if (titleText == null) {
        break missingId;
      }

      // Both casts of rootView happen only here, after all nine views have been found.
      return new ActivitySeriesDetailsBinding((NestedScrollView) rootView, backButton, backdropImage,
          episodesRecycler, episodesTitle, logoImage, metaText, overviewText, seasonChipsRecycler,
          titleText);
    }
    // getResourceName maps the ID of the first missing view to its resource name, which is
    // appended to the fixed prefix.
    String missingId = rootView.getResources().getResourceName(id);
    BindingErrors.missingView("Missing required view with ID: ".concat(missingId));
    return null;
  }
}
