/*
 * Keeps a FrameLayout root together with the PlayerView found under it by ViewIdRes.playerView.
 * Either inflate overload builds the view tree from LayoutIds.activity_player_view and passes its
 * root to bind. bind looks up the player view and casts both views, and only then calls the
 * private constructor, so an instance never exists without both references.
 */
package com.lorlatia.voltratv.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.media3.ui.PlayerView;

import unnamed.BindingErrors;
import unnamed.LayoutIds;
import unnamed.ViewFinder;
import unnamed.ViewIdRes;

/** View binding for ActivityPlayerView. */
public final class ActivityPlayerViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final PlayerView playerView;

  private ActivityPlayerViewBinding(@NonNull FrameLayout rootView, @NonNull PlayerView playerView) {
    this.rootView = rootView;
    this.playerView = playerView;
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
  public static ActivityPlayerViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPlayerViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is passed as false so that inflate returns the new root itself rather than the
    // parent. The parent only supplies layout params here, and attaching happens below. When
    // attachToParent is true, parent must be non-null, or addView throws a NullPointerException.
    View root = inflater.inflate(LayoutIds.activity_player_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityPlayerViewBinding bind(@NonNull View rootView) {
    int id;
    // A break out of this block means the lookup for id came back null. id still holds that ID, so
    // the message after the block can name it.
    missingId: {
      id = ViewIdRes.playerView;
      PlayerView playerView = (PlayerView) ViewFinder.find(id, rootView);
      if (playerView == null) {
        break missingId;
      }

      return new ActivityPlayerViewBinding((FrameLayout) rootView, playerView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    BindingErrors.missingView("Missing required view with ID: ".concat(missingId));
    return null;
  }
}
