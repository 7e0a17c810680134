/*
 * Binds the TV player controls layout to typed fields, so callers can reach its time labels,
 * progress bar, artwork and control buttons without repeated lookups. Either inflate method builds
 * the view tree from the layout resource and passes its root to bind. bind looks up every required
 * child by ID, throws at the first one absent, and only then calls the private constructor. The
 * resulting object holds final references into that one view tree and does no work beyond
 * returning the root.
 */
package com.lorlatia.voltratv.tv.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.media3.ui.DefaultTimeBar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lorlatia.voltratv.tv.R;

/**
 * Instances come only from bind, so every public field below is non-null and belongs to the tree
 * under getRoot.
 */
public final class PlayerControlsTvBinding implements ViewBinding {
  /**
   * Kept private and typed as FrameLayout, the root is reached through getRoot, which spares
   * callers the cast the base interface would need.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView exoDuration;

  @NonNull
  public final TextView exoPosition;

  /**
   * Typed as the media3 DefaultTimeBar, so a view of another class under this ID makes bind fail
   * with a ClassCastException rather than the missing-view error.
   */
  @NonNull
  public final DefaultTimeBar exoProgress;

  @NonNull
  public final ImageView playerArtwork;

  @NonNull
  public final AppCompatTextView playerAudio;

  @NonNull
  public final AppCompatImageButton playerBack;

  @NonNull
  public final AppCompatTextView playerEpisodes;

  @NonNull
  public final AppCompatImageButton playerForward;

  @NonNull
  public final TextView playerLiveBadge;

  @NonNull
  public final AppCompatImageButton playerMinimizeControls;

  @NonNull
  public final AppCompatTextView playerNextEpisode;

  @NonNull
  public final AppCompatImageButton playerPlayPause;

  @NonNull
  public final AppCompatTextView playerQuality;

  @NonNull
  public final TextView playerQualityBadge;

  @NonNull
  public final AppCompatImageButton playerRewind;

  @NonNull
  public final AppCompatTextView playerSource;

  @NonNull
  public final TextView playerSourceName;

  @NonNull
  public final AppCompatTextView playerSpeed;

  @NonNull
  public final AppCompatTextView playerSubtitleSettings;

  @NonNull
  public final AppCompatTextView playerSubtitles;

  @NonNull
  public final TextView playerTimeRemaining;

  @NonNull
  public final TextView playerTitle;

  /**
   * Private so that bind's checks cannot be skipped; it only stores the references it is handed
   * and validates nothing itself.
   */
  private PlayerControlsTvBinding(@NonNull FrameLayout rootView, @NonNull TextView exoDuration,
      @NonNull TextView exoPosition, @NonNull DefaultTimeBar exoProgress,
      @NonNull ImageView playerArtwork, @NonNull AppCompatTextView playerAudio,
      @NonNull AppCompatImageButton playerBack, @NonNull AppCompatTextView playerEpisodes,
      @NonNull AppCompatImageButton playerForward, @NonNull TextView playerLiveBadge,
      @NonNull AppCompatImageButton playerMinimizeControls,
      @NonNull AppCompatTextView playerNextEpisode, @NonNull AppCompatImageButton playerPlayPause,
      @NonNull AppCompatTextView playerQuality, @NonNull TextView playerQualityBadge,
      @NonNull AppCompatImageButton playerRewind, @NonNull AppCompatTextView playerSource,
      @NonNull TextView playerSourceName, @NonNull AppCompatTextView playerSpeed,
      @NonNull AppCompatTextView playerSubtitleSettings, @NonNull AppCompatTextView playerSubtitles,
      @NonNull TextView playerTimeRemaining, @NonNull TextView playerTitle) {
    this.rootView = rootView;
    this.exoDuration = exoDuration;
    this.exoPosition = exoPosition;
    this.exoProgress = exoProgress;
    this.playerArtwork = playerArtwork;
    this.playerAudio = playerAudio;
    this.playerBack = playerBack;
    this.playerEpisodes = playerEpisodes;
    this.playerForward = playerForward;
    this.playerLiveBadge = playerLiveBadge;
    this.playerMinimizeControls = playerMinimizeControls;
    this.playerNextEpisode = playerNextEpisode;
    this.playerPlayPause = playerPlayPause;
    this.playerQuality = playerQuality;
    this.playerQualityBadge = playerQualityBadge;
    this.playerRewind = playerRewind;
    this.playerSource = playerSource;
    this.playerSourceName = playerSourceName;
    this.playerSpeed = playerSpeed;
    this.playerSubtitleSettings = playerSubtitleSettings;
    this.playerSubtitles = playerSubtitles;
    this.playerTimeRemaining = playerTimeRemaining;
    this.playerTitle = playerTitle;
  }

  /**
   * Narrows the interface's return type to FrameLayout and returns the same object on every call.
   */
  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * With no parent, the root element's layout_ attributes cannot be turned into LayoutParams, so
   * the caller must supply sizing when adding the root to a container.
   */
  @NonNull
  public static PlayerControlsTvBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PlayerControlsTvBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent with attach set to false makes the inflater give the root LayoutParams of
    // the parent's type while leaving it unattached, so attaching is decided separately below.
    View root = inflater.inflate(R.layout.player_controls_tv, parent, false);
    // A true attachToParent requires a non-null parent, since addView is called on it directly.
    // The root is added before bind runs, so it is already in the parent if bind then throws.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PlayerControlsTvBinding bind(@NonNull View rootView) {
    // Stops at the first missing view and reports its ID.
    int id;
    // The labeled block lets any failed lookup skip the return with a single break. Control then
    // lands on the error code after the block, with id still set to the ID that failed.
    missingId: {
      // Lookups run in alphabetical order of ID name, so when several views are absent the first
      // in that order is reported. For example, with both exo_position and player_title missing,
      // the error names exo_position.
      id = R.id.exo_duration;
      TextView exoDuration = ViewBindings.findChildViewById(rootView, id);
      if (exoDuration == null) {
        break missingId;
      }

      id = R.id.exo_position;
      TextView exoPosition = ViewBindings.findChildViewById(rootView, id);
      if (exoPosition == null) {
        break missingId;
      }

      id = R.id.exo_progress;
      DefaultTimeBar exoProgress = ViewBindings.findChildViewById(rootView, id);
      if (exoProgress == null) {
        break missingId;
      }

      id = R.id.player_artwork;
      ImageView playerArtwork = ViewBindings.findChildViewById(rootView, id);
      if (playerArtwork == null) {
        break missingId;
      }

      id = R.id.player_audio;
      AppCompatTextView playerAudio = ViewBindings.findChildViewById(rootView, id);
      if (playerAudio == null) {
        break missingId;
      }

      id = R.id.player_back;
      AppCompatImageButton playerBack = ViewBindings.findChildViewById(rootView, id);
      if (playerBack == null) {
        break missingId;
      }

      id = R.id.player_episodes;
      AppCompatTextView playerEpisodes = ViewBindings.findChildViewById(rootView, id);
      if (playerEpisodes == null) {
        break missingId;
      }

      id = R.id.player_forward;
      AppCompatImageButton playerForward = ViewBindings.findChildViewById(rootView, id);
      if (playerForward == null) {
        break missingId;
      }

      id = R.id.player_live_badge;
      TextView playerLiveBadge = ViewBindings.findChildViewById(rootView, id);
      if (playerLiveBadge == null) {
        break missingId;
      }

      id = R.id.player_minimize_controls;
      AppCompatImageButton playerMinimizeControls = ViewBindings.findChildViewById(rootView, id);
      if (playerMinimizeControls == null) {
        break missingId;
      }

      id = R.id.player_next_episode;
      AppCompatTextView playerNextEpisode = ViewBindings.findChildViewById(rootView, id);
      if (playerNextEpisode == null) {
        break missingId;
      }

      id = R.id.player_play_pause;
      AppCompatImageButton playerPlayPause = ViewBindings.findChildViewById(rootView, id);
      if (playerPlayPause == null) {
        break missingId;
      }

      id = R.id.player_quality;
      AppCompatTextView playerQuality = ViewBindings.findChildViewById(rootView, id);
      if (playerQuality == null) {
        break missingId;
      }

      id = R.id.player_quality_badge;
      TextView playerQualityBadge = ViewBindings.findChildViewById(rootView, id);
      if (playerQualityBadge == null) {
        break missingId;
      }

      id = R.id.player_rewind;
      AppCompatImageButton playerRewind = ViewBindings.findChildViewById(rootView, id);
      if (playerRewind == null) {
        break missingId;
      }

      id = R.id.player_source;
      AppCompatTextView playerSource = ViewBindings.findChildViewById(rootView, id);
      if (playerSource == null) {
        break missingId;
      }

      id = R.id.player_source_name;
      TextView playerSourceName = ViewBindings.findChildViewById(rootView, id);
      if (playerSourceName == null) {
        break missingId;
      }

      id = R.id.player_speed;
      AppCompatTextView playerSpeed = ViewBindings.findChildViewById(rootView, id);
      if (playerSpeed == null) {
        break missingId;
      }

      id = R.id.player_subtitle_settings;
      AppCompatTextView playerSubtitleSettings = ViewBindings.findChildViewById(rootView, id);
      if (playerSubtitleSettings == null) {
        break missingId;
      }

      id = R.id.player_subtitles;
      AppCompatTextView playerSubtitles = ViewBindings.findChildViewById(rootView, id);
      if (playerSubtitles == null) {
        break missingId;
      }

      id = R.id.player_time_remaining;
      TextView playerTimeRemaining = ViewBindings.findChildViewById(rootView, id);
      if (playerTimeRemaining == null) {
        break missingId;
      }

      id = R.id.player_title;
      TextView playerTitle = ViewBindings.findChildViewById(rootView, id);
      if (playerTitle == null) {
        break missingId;
      }

      // Reached only when all 22 lookups found a view; the cast throws a ClassCastException if the
      // root element is not a FrameLayout.
      return new PlayerControlsTvBinding((FrameLayout) rootView, exoDuration, exoPosition,
          exoProgress, playerArtwork, playerAudio, playerBack, playerEpisodes, playerForward,
          playerLiveBadge, playerMinimizeControls, playerNextEpisode, playerPlayPause, playerQuality,
          playerQualityBadge, playerRewind, playerSource, playerSourceName, playerSpeed,
          playerSubtitleSettings, playerSubtitles, playerTimeRemaining, playerTitle);
    }
    // Only a break reaches here, and id still holds the last ID assigned. If player_audio was
    // missing, id is R.id.player_audio, and its package-qualified resource name goes into the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    // A NullPointerException is thrown instead of returning null, which keeps bind's @NonNull
    // result contract.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
