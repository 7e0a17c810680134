/*
 * Binds the item_daily_top_ten layout, a FrameLayout holding a poster image and the custom rank
 * view dailyRank, to typed fields. The inflate overloads create the tree and pass its root to
 * bind, which finds both children by id and either builds the binding or throws naming the first
 * missing id.
 */
package com.lorlatia.voltratv.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lorlatia.voltratv.R;
import com.lorlatia.voltratv.movies.NetflixRankView;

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
    // The parent only supplies layout params here. Adding happens below, and only when
    // attachToParent is true, which then needs a non-null parent.
    View root = inflater.inflate(R.layout.item_daily_top_ten, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemDailyTopTenBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view for the error message.
    int id;
    missingId: {
      id = R.id.daily_poster;
      ImageView dailyPoster = ViewBindings.findChildViewById(rootView, id);
      if (dailyPoster == null) {
        break missingId;
      }

      id = R.id.daily_rank;
      // Looked up after the poster, so if both views are absent the error names daily_poster.
      NetflixRankView dailyRank = ViewBindings.findChildViewById(rootView, id);
      if (dailyRank == null) {
        break missingId;
      }

      // The cast fails with a ClassCastException if the root is not a FrameLayout.
      return new ItemDailyTopTenBinding((FrameLayout) rootView, dailyPoster, dailyRank);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
