/*
 * Gives typed access to the poster ImageView and the custom rank view inside the
 * item_daily_top_ten layout, whose root is a FrameLayout. inflate builds the layout and calls
 * bind. bind resolves both children below the root and throws with the name of the first one
 * missing; otherwise it returns a binding with final fields.
 */
package com.lorlatia.voltratv.tv.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lorlatia.voltratv.tv.R;
import com.lorlatia.voltratv.tv.movies.NetflixRankView;

public final class ItemDailyTopTenBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView dailyPoster;

  @NonNull
  public final NetflixRankView dailyRank;

  private ItemDailyTopTenBinding(@NonNull FrameLayout rootView, @NonNull ImageView dailyPoster,
      @NonNull NetflixRankView dailyRank) {
    this.rootView = rootView;
    this.dailyPoster = dailyPoster;
    this.dailyRank = dailyRank;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemDailyTopTenBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemDailyTopTenBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_daily_top_ten, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemDailyTopTenBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.daily_poster;
      ImageView dailyPoster = ViewBindings.findChildViewById(rootView, id);
      if (dailyPoster == null) {
        break missingId;
      }

      id = R.id.daily_rank;
      // The rank view is a custom class from the movies package; a view of another class under
      // daily_rank fails with ClassCastException rather than a missing-ID error.
      NetflixRankView dailyRank = ViewBindings.findChildViewById(rootView, id);
      if (dailyRank == null) {
        break missingId;
      }

      // Only two lookups guard this line, so a binding exists only when both the poster and the
      // rank view were found.
      return new ItemDailyTopTenBinding((FrameLayout) rootView, dailyPoster, dailyRank);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
