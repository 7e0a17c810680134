/*
 * Gives typed access to the eight child views of the item_episode layout under a LinearLayout
 * root: text views, an AppCompatImageView, an ImageView and a ProgressBar. The inflate overloads
 * produce the view tree and route it through bind. bind looks up each child by ID in field order
 * and builds the binding, whose fields are final, only after all eight succeed. Otherwise it
 * throws a NullPointerException whose message names the first absent ID.
 */
package com.lorlatia.voltratv.tv.databinding;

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

import com.lorlatia.voltratv.tv.R;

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
    // No parent is given, so XML layout_ attributes on the root are not applied and nothing is
    // attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemEpisodeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false gives the root proper layout params while keeping the
    // return value the inflated root, which bind needs.
    View root = inflater.inflate(R.layout.item_episode, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemEpisodeBinding bind(@NonNull View rootView) {
    int id;
    // The labeled block lets each of the eight null checks jump to one shared error path; id is
    // reassigned before every lookup, so it always names the view that was not found.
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
      // episodePlay is declared AppCompatImageView, a narrower type than the ImageView used for
      // episodeStill, so the layout must supply that class or a subclass under this ID.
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

      return new ItemEpisodeBinding((LinearLayout) rootView, episodeMeta, episodeOverview,
          episodePlay, episodeReleaseStatus, episodeStill, episodeTitle, episodeUpcomingBadge,
          episodeWatchedProgress);
    }
    // For example, a layout missing episode_upcoming_badge reaches here after six successful
    // lookups, and the message names that resource.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
