/*
 * Holds the mobile player control overlay: a FrameLayout root plus 24 required child views. These
 * cover the exo_ time views and time bar, image buttons, a cast route button, text controls for
 * audio, quality, resize, source, speed, subtitles and episodes, and title, badge and artwork
 * views. inflate builds the overlay from its layout and passes the tree to bind, which looks up
 * every child in a fixed order. A binding is returned only when all 24 are found, so callers can
 * use any field without null checks. The object only exposes views and attaches no listeners or
 * state of its own.
 */
package com.lorlatia.voltratv.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.media3.ui.DefaultTimeBar;
import androidx.mediarouter.app.MediaRouteButton;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lorlatia.voltratv.R;

public final class PlayerControlsMobileBinding implements ViewBinding {
    /**
     * The overlay's outermost container, returned by getRoot. It is not searched as a child during
     * bind.
     */
    private final FrameLayout rootView;

    public final TextView exoDuration;

    public final TextView exoPosition;

    /**
     * exoProgress is typed as the media3 DefaultTimeBar. The view the layout declares for
     * exo_progress must be that class or a subclass, or the typed lookup throws ClassCastException
     * on assignment.
     */
    public final DefaultTimeBar exoProgress;

    public final ImageView playerArtwork;

    public final AppCompatTextView playerAudio;

    public final AppCompatImageButton playerBack;

    /**
     * playerCast is an androidx.mediarouter MediaRouteButton. The binding only holds the reference
     * and does not configure it.
     */
    public final MediaRouteButton playerCast;

    public final AppCompatTextView playerEpisodes;

    public final AppCompatImageButton playerForward;

    /**
     * playerLiveBadge, playerQualityBadge, playerSourceName, playerTimeRemaining and playerTitle
     * are typed as plain TextView. The layout may declare any TextView subclass for them, unlike
     * the AppCompatTextView fields, which need that class or a subclass.
     */
    public final TextView playerLiveBadge;

    public final AppCompatTextView playerNextEpisode;

    public final AppCompatImageButton playerPlayPause;

    public final AppCompatTextView playerQuality;

    public final TextView playerQualityBadge;

    public final AppCompatTextView playerResize;

    public final AppCompatImageButton playerRewind;

    public final AppCompatTextView playerSource;

    public final TextView playerSourceName;

    public final AppCompatTextView playerSpeed;

    public final AppCompatTextView playerSubtitleSettings;

    public final AppCompatTextView playerSubtitles;

    public final TextView playerTimeRemaining;

    public final TextView playerTitle;

    /**
     * playerUnlockedControls is a FrameLayout found inside the root; it is a separate object from
     * rootView itself.
     */
    public final FrameLayout playerUnlockedControls;

    /**
     * Private so that instances come only from bind, which ensures every argument is non-null. The
     * parameter order matches both the field order and the order of the checks in bind.
     */
    private PlayerControlsMobileBinding(FrameLayout rootView, TextView exoDuration,
            TextView exoPosition, DefaultTimeBar exoProgress, ImageView playerArtwork,
            AppCompatTextView playerAudio, AppCompatImageButton playerBack, MediaRouteButton playerCast,
            AppCompatTextView playerEpisodes, AppCompatImageButton playerForward,
            TextView playerLiveBadge, AppCompatTextView playerNextEpisode,
            AppCompatImageButton playerPlayPause, AppCompatTextView playerQuality,
            TextView playerQualityBadge, AppCompatTextView playerResize,
            AppCompatImageButton playerRewind, AppCompatTextView playerSource,
            TextView playerSourceName, AppCompatTextView playerSpeed,
            AppCompatTextView playerSubtitleSettings, AppCompatTextView playerSubtitles,
            TextView playerTimeRemaining, TextView playerTitle, FrameLayout playerUnlockedControls) {
        this.rootView = rootView;
        this.exoDuration = exoDuration;
        this.exoPosition = exoPosition;
        this.exoProgress = exoProgress;
        this.playerArtwork = playerArtwork;
        this.playerAudio = playerAudio;
        this.playerBack = playerBack;
        this.playerCast = playerCast;
        this.playerEpisodes = playerEpisodes;
        this.playerForward = playerForward;
        this.playerLiveBadge = playerLiveBadge;
        this.playerNextEpisode = playerNextEpisode;
        this.playerPlayPause = playerPlayPause;
        this.playerQuality = playerQuality;
        this.playerQualityBadge = playerQualityBadge;
        this.playerResize = playerResize;
        this.playerRewind = playerRewind;
        this.playerSource = playerSource;
        this.playerSourceName = playerSourceName;
        this.playerSpeed = playerSpeed;
        this.playerSubtitleSettings = playerSubtitleSettings;
        this.playerSubtitles = playerSubtitles;
        this.playerTimeRemaining = playerTimeRemaining;
        this.playerTitle = playerTitle;
        this.playerUnlockedControls = playerUnlockedControls;
    }

    @Override
    public FrameLayout getRoot() {
        return rootView;
    }

    public static PlayerControlsMobileBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static PlayerControlsMobileBinding inflate(LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        // The one-argument inflate reaches here with a null parent, so the root keeps no
        // parent-derived layout params. With a parent, params come from it even though attaching
        // is deferred to addView.
        View root = inflater.inflate(R.layout.player_controls_mobile, parent, false);
        if (attachToParent) {
            // Passing attachToParent as true with a null parent throws NullPointerException here.
            parent.addView(root);
        }
        return bind(root);
    }

    public static PlayerControlsMobileBinding bind(View rootView) {
        // id is overwritten before each lookup so that, on a break, it still names the child that
        // was not found. The label lets all 24 failure paths share one throw.
        int id;
        missingId: {
            // The checks run in the same order as the constructor parameters. Reordering them
            // changes only which id is reported when several are missing.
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
            // The lookup result is cast to the declared type on assignment, so a view with this id
            // of an unrelated class throws ClassCastException instead of reaching the null check.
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

            id = R.id.player_cast;
            // The cast button is required like every other child. A layout variant without
            // player_cast makes bind throw instead of returning a binding with that field empty.
            MediaRouteButton playerCast = ViewBindings.findChildViewById(rootView, id);
            if (playerCast == null) {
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

            id = R.id.player_resize;
            AppCompatTextView playerResize = ViewBindings.findChildViewById(rootView, id);
            if (playerResize == null) {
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

            id = R.id.player_unlocked_controls;
            // This is the last required lookup. player_unlocked_controls is searched among the
            // root's descendants like the others, so the root FrameLayout cannot satisfy it.
            FrameLayout playerUnlockedControls = ViewBindings.findChildViewById(rootView, id);
            if (playerUnlockedControls == null) {
                break missingId;
            }

            // Reached only after all 24 lookups succeed. A root that is not a FrameLayout fails
            // this cast.
            return new PlayerControlsMobileBinding((FrameLayout) rootView, exoDuration, exoPosition,
                    exoProgress, playerArtwork, playerAudio, playerBack, playerCast, playerEpisodes,
                    playerForward, playerLiveBadge, playerNextEpisode, playerPlayPause, playerQuality,
                    playerQualityBadge, playerResize, playerRewind, playerSource, playerSourceName,
                    playerSpeed, playerSubtitleSettings, playerSubtitles, playerTimeRemaining,
                    playerTitle, playerUnlockedControls);
        }
        // For example, if both player_title and player_speed are missing, player_speed is checked
        // first and becomes the only id named, as package:id/player_speed.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
