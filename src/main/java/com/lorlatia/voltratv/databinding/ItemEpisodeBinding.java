/*
 * Binds the item_episode layout, a LinearLayout holding an episode's still image, title, meta and
 * overview texts, a play icon, a release status text, an upcoming badge and a watched progress
 * bar. inflate creates the tree from the layout and passes its root to bind. bind resolves the
 * eight children one by one in alphabetical order of their ids, and the first that cannot be found
 * aborts binding with a NullPointerException naming that id. Callers keep the returned binding to
 * update these views directly; all fields are final and set once by the private constructor.
 */
package com.lorlatia.voltratv.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lorlatia.voltratv.R;

/**
 * Each public field is non-null after construction, because bind only calls the constructor once
 * every lookup has succeeded.
 */
public final class ItemEpisodeBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView episodeMeta;

  @NonNull
  public final TextView episodeOverview;

  @NonNull
  public final AppCompatImageView episodePlay;

  @NonNull
  public final TextView episodeReleaseStatus;

  @NonNull
  public final ImageView episodeStill;

  @NonNull
  public final TextView episodeTitle;

  @NonNull
  public final TextView episodeUpcomingBadge;

  @NonNull
  public final ProgressBar episodeWatchedProgress;

  private ItemEpisodeBinding(@NonNull LinearLayout rootView, @NonNull TextView episodeMeta,
      @NonNull TextView episodeOverview, @NonNull AppCompatImageView episodePlay,
      @NonNull TextView episodeReleaseStatus, @NonNull ImageView episodeStill,
      @NonNull TextView episodeTitle, @NonNull TextView episodeUpcomingBadge,
      @NonNull ProgressBar episodeWatchedProgress) {
    this.rootView = rootView;
    this.episodeMeta = episodeMeta;
    this.episodeOverview = episodeOverview;
    this.episodePlay = episodePlay;
    this.episodeReleaseStatus = episodeReleaseStatus;
    this.episodeStill = episodeStill;
    this.episodeTitle = episodeTitle;
    this.episodeUpcomingBadge = episodeUpcomingBadge;
    this.episodeWatchedProgress = episodeWatchedProgress;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemEpisodeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemEpisodeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated against parent for its layout params but never attached by the inflater. The
    // addView below makes attachment optional, and passing true with a null parent fails there.
    View root = inflater.inflate(R.layout.item_episode, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemEpisodeBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view for the error message.
    int id;
    // Labeled block: a break jumps past the return to the throw, with id still set to the lookup
    // that failed.
    missingId: {
      id = R.id.episode_meta;
      TextView episodeMeta = ViewBindings.findChildViewById(rootView, id);
      if (episodeMeta == null) {
        break missingId;
      }

      id = R.id.episode_overview;
      TextView episodeOverview = ViewBindings.findChildViewById(rootView, id);
      if (episodeOverview == null) {
        break missingId;
      }

      id = R.id.episode_play;
      // Typed as AppCompatImageView, so the view under episode_play must be that class or a
      // subclass; otherwise the assignment's implicit cast throws a ClassCastException.
      AppCompatImageView episodePlay = ViewBindings.findChildViewById(rootView, id);
      if (episodePlay == null) {
        break missingId;
      }

      id = R.id.episode_release_status;
      TextView episodeReleaseStatus = ViewBindings.findChildViewById(rootView, id);
      if (episodeReleaseStatus == null) {
        break missingId;
      }

      id = R.id.episode_still;
      ImageView episodeStill = ViewBindings.findChildViewById(rootView, id);
      if (episodeStill == null) {
        break missingId;
      }

      id = R.id.episode_title;
      TextView episodeTitle = ViewBindings.findChildViewById(rootView, id);
      if (episodeTitle == null) {
        break missingId;
      }

      id = R.id.episode_upcoming_badge;
      TextView episodeUpcomingBadge = ViewBindings.findChildViewById(rootView, id);
      if (episodeUpcomingBadge == null) {
        break missingId;
      }

      id = R.id.episode_watched_progress;
      ProgressBar episodeWatchedProgress = ViewBindings.findChildViewById(rootView, id);
      if (episodeWatchedProgress == null) {
        break missingId;
      }

      // The root is cast, not looked up, so the layout's top element must be a LinearLayout.
      return new ItemEpisodeBinding((LinearLayout) rootView, episodeMeta, episodeOverview,
          episodePlay, episodeReleaseStatus, episodeStill, episodeTitle, episodeUpcomingBadge,
          episodeWatchedProgress);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
