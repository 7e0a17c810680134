/*
 * Binds the custom player-controls layout: a frame root with a top bar, centre and bottom control
 * rows, nine image buttons, five text views and a media3 DefaultTimeBar. inflate produces the root
 * and passes it to bind. bind resolves all eighteen children by id in a fixed sequence and returns
 * a binding only when every one of them exists. The binding only stores the views; setting
 * listeners, text and visibility is left to the code that holds it. If a layout change drops a
 * view, bind reports its id; if a change retypes a view, bind throws ClassCastException. In
 * neither case does it return a partial binding.
 */
package com.lorlatia.voltratv.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.media3.ui.DefaultTimeBar;

import unnamed.BindingErrors;
import unnamed.LayoutIds;
import unnamed.ViewFinder;
import unnamed.ViewIdRes;

public final class PlayerCustomControlsBinding {
  private final FrameLayout rootView;

  public final LinearLayout bottomControls;

  public final ImageView btnAudioTrack;

  public final ImageView btnBack;

  public final ImageView btnCenterPlayPause;

  public final ImageView btnForward;

  public final ImageView btnQuality;

  public final ImageView btnRewind;

  public final ImageView btnSource;

  public final ImageView btnSpeed;

  public final ImageView btnSubtitles;

  public final LinearLayout centerControls;

  /**
   * The field names are camel-cased forms of the ids exo_duration, exo_position and exo_progress
   * used in bind. The ids, not the field names, decide which views are found.
   */
  public final TextView exoDuration;

  public final TextView exoPosition;

  /**
   * Typed as DefaultTimeBar rather than a plain View, so the layout must declare that class or a
   * subclass at exo_progress.
   */
  public final DefaultTimeBar exoProgress;

  public final TextView liveBadge;

  public final TextView playerTitle;

  public final TextView qualityLabel;

  public final LinearLayout topBar;

  /**
   * Private, so instances come only from bind, which passes the views in declaration order. The
   * parameters are positional: swapping two of the same type would bind them to the wrong fields
   * without any error.
   */
  private PlayerCustomControlsBinding(FrameLayout rootView,
      LinearLayout bottomControls, ImageView btnAudioTrack,
      ImageView btnBack, ImageView btnCenterPlayPause,
      ImageView btnForward, ImageView btnQuality, ImageView btnRewind,
      ImageView btnSource, ImageView btnSpeed, ImageView btnSubtitles,
      LinearLayout centerControls, TextView exoDuration,
      TextView exoPosition, DefaultTimeBar exoProgress,
      TextView liveBadge, TextView playerTitle, TextView qualityLabel,
      LinearLayout topBar) {
    this.rootView = rootView;
    this.bottomControls = bottomControls;
    this.btnAudioTrack = btnAudioTrack;
    this.btnBack = btnBack;
    this.btnCenterPlayPause = btnCenterPlayPause;
    this.btnForward = btnForward;
    this.btnQuality = btnQuality;
    this.btnRewind = btnRewind;
    this.btnSource = btnSource;
    this.btnSpeed = btnSpeed;
    this.btnSubtitles = btnSubtitles;
    this.centerControls = centerControls;
    this.exoDuration = exoDuration;
    this.exoPosition = exoPosition;
    this.exoProgress = exoProgress;
    this.liveBadge = liveBadge;
    this.playerTitle = playerTitle;
    this.qualityLabel = qualityLabel;
    this.topBar = topBar;
  }

  public FrameLayout getRoot() {
    return rootView;
  }

  public static PlayerCustomControlsBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static PlayerCustomControlsBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so that inflate returns the controls root itself. With true, it would
    // return the parent, and bind would receive the parent instead of the controls root.
    View root = inflater.inflate(LayoutIds.player_custom_controls, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static PlayerCustomControlsBinding bind(View rootView) {
    // Each lookup records its id so a missing view can be named in the error.
    int id;
    missingId: {
      // Lookups run in the same order as the fields. If several views are missing, only the first
      // in this sequence is reported, so fixing one may reveal the next on a later run.
      id = ViewIdRes.bottomControls;
      LinearLayout bottomControls = (LinearLayout) ViewFinder.findChildViewById(id, rootView);
      if (bottomControls == null) {
        break missingId;
      }

      id = ViewIdRes.btnAudioTrack;
      ImageView btnAudioTrack = (ImageView) ViewFinder.findChildViewById(id, rootView);
      if (btnAudioTrack == null) {
        break missingId;
      }

      id = ViewIdRes.btnBack;
      ImageView btnBack = (ImageView) ViewFinder.findChildViewById(id, rootView);
      if (btnBack == null) {
        break missingId;
      }

      id = ViewIdRes.btnCenterPlayPause;
      ImageView btnCenterPlayPause = (ImageView) ViewFinder.findChildViewById(id, rootView);
      if (btnCenterPlayPause == null) {
        break missingId;
      }

      id = ViewIdRes.btnForward;
      ImageView btnForward = (ImageView) ViewFinder.findChildViewById(id, rootView);
      if (btnForward == null) {
        break missingId;
      }

      id = ViewIdRes.btnQuality;
      ImageView btnQuality = (ImageView) ViewFinder.findChildViewById(id, rootView);
      if (btnQuality == null) {
        break missingId;
      }

      id = ViewIdRes.btnRewind;
      ImageView btnRewind = (ImageView) ViewFinder.findChildViewById(id, rootView);
      if (btnRewind == null) {
        break missingId;
      }

      id = ViewIdRes.btnSource;
      ImageView btnSource = (ImageView) ViewFinder.findChildViewById(id, rootView);
      if (btnSource == null) {
        break missingId;
      }

      id = ViewIdRes.btnSpeed;
      ImageView btnSpeed = (ImageView) ViewFinder.findChildViewById(id, rootView);
      if (btnSpeed == null) {
        break missingId;
      }

      id = ViewIdRes.btnSubtitles;
      ImageView btnSubtitles = (ImageView) ViewFinder.findChildViewById(id, rootView);
      if (btnSubtitles == null) {
        break missingId;
      }

      id = ViewIdRes.centerControls;
      LinearLayout centerControls = (LinearLayout) ViewFinder.findChildViewById(id, rootView);
      if (centerControls == null) {
        break missingId;
      }

      id = ViewIdRes.exo_duration;
      TextView exoDuration = (TextView) ViewFinder.findChildViewById(id, rootView);
      if (exoDuration == null) {
        break missingId;
      }

      id = ViewIdRes.exo_position;
      TextView exoPosition = (TextView) ViewFinder.findChildViewById(id, rootView);
      if (exoPosition == null) {
        break missingId;
      }

      id = ViewIdRes.exo_progress;
      DefaultTimeBar exoProgress = (DefaultTimeBar) ViewFinder.findChildViewById(id, rootView);
      if (exoProgress == null) {
        break missingId;
      }

      id = ViewIdRes.liveBadge;
      TextView liveBadge = (TextView) ViewFinder.findChildViewById(id, rootView);
      if (liveBadge == null) {
        break missingId;
      }

      id = ViewIdRes.playerTitle;
      TextView playerTitle = (TextView) ViewFinder.findChildViewById(id, rootView);
      if (playerTitle == null) {
        break missingId;
      }

      id = ViewIdRes.qualityLabel;
      TextView qualityLabel = (TextView) ViewFinder.findChildViewById(id, rootView);
      if (qualityLabel == null) {
        break missingId;
      }

      id = ViewIdRes.topBar;
      LinearLayout topBar = (LinearLayout) ViewFinder.findChildViewById(id, rootView);
      if (topBar == null) {
        break missingId;
      }

      // The root cast comes last, after all eighteen lookups succeed, so a missing child is
      // reported before any root type mismatch would surface.
      return new PlayerCustomControlsBinding((FrameLayout) rootView, bottomControls, btnAudioTrack,
          btnBack, btnCenterPlayPause, btnForward, btnQuality, btnRewind, btnSource, btnSpeed,
          btnSubtitles, centerControls, exoDuration, exoPosition, exoProgress, liveBadge,
          playerTitle, qualityLabel, topBar);
    }
    // id still holds the lookup that broke out. For example, if only liveBadge is absent, the
    // first fourteen lookups pass and the message names the liveBadge resource.
    String missingId = rootView.getResources().getResourceName(id);
    BindingErrors.fail("Missing required view with ID: ".concat(missingId));
    return null;
  }
}
