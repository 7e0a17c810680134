/*
 * Builds a typed holder for the views of the activity_stream_debug_player layout, so that callers
 * can reach each widget through a final field instead of calling findViewById. The call path is
 * inflate, then bind, then the private constructor. The two-argument inflate delegates to the
 * three-argument one, which inflates the layout and hands the root to bind. bind looks up every
 * required id under that root in a fixed order and stops at the first one that is absent, throwing
 * with that id's resource name. Only when every lookup succeeds does it build the holder, casting
 * the root to FrameLayout. After that, getRoot returns the same root for the caller to attach or
 * display.
 */
package com.lorlatia.voltratv.tv.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.media3.ui.PlayerView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lorlatia.voltratv.tv.R;
import com.lorlatia.voltratv.ui.SubtitlePreviewTextView;
import com.lorlatia.voltratv.ui.QuavatecLoadingView;

/**
 * Instances can only come from the static inflate and bind methods, because the constructor is
 * private. Every field is final, so a holder keeps the exact view objects found at bind time; if
 * the hierarchy is later rebuilt, the holder must be rebuilt with it.
 */
public final class ActivityStreamDebugPlayerBinding implements ViewBinding {
  /**
   * The view given to bind, narrowed to FrameLayout; it is private and is exposed only through
   * getRoot.
   */
  @NonNull
  private final FrameLayout rootView;

  /**
   * Each public field holds the descendant found in bind under the id whose snake_case name
   * matches the field name. For example, playerEpisodeClose comes from player_episode_close. All
   * of them are checked for null before the constructor runs, which is what makes the NonNull
   * marks hold.
   */
  @NonNull
  public final AppCompatImageButton playerEpisodeClose;

  @NonNull
  public final RecyclerView playerEpisodeList;

  @NonNull
  public final FrameLayout playerEpisodeOverlay;

  /**
   * Declared as the app's own loading view type. The value returned by findChildViewById is cast
   * to this type when assigned in bind, so if the layout puts a different view class under
   * player_episode_progress, bind throws ClassCastException instead of the missing-id error.
   */
  @NonNull
  public final QuavatecLoadingView playerEpisodeProgress;

  @NonNull
  public final Spinner playerEpisodeSeasonSpinner;

  @NonNull
  public final TextView playerEpisodeStatus;

  @NonNull
  public final FrameLayout playerEpisodeTransitionLoading;

  @NonNull
  public final TextView playerEpisodeTransitionMessage;

  @NonNull
  public final TextView playerErrorMessage;

  @NonNull
  public final LinearLayout playerErrorPanel;

  @NonNull
  public final AppCompatImageButton playerOptionsClose;

  @NonNull
  public final TextView playerOptionsCount;

  @NonNull
  public final ImageView playerOptionsIcon;

  @NonNull
  public final FrameLayout playerOptionsOverlay;

  @NonNull
  public final LinearLayout playerOptionsProviderLoading;

  /**
   * The same loading view type as playerEpisodeProgress, but looked up under its own id. The two
   * fields are separate objects, and showing one does not affect the other.
   */
  @NonNull
  public final QuavatecLoadingView playerOptionsProviderLoadingProgress;

  @NonNull
  public final TextView playerOptionsProviderLoadingText;

  @NonNull
  public final LinearLayout playerOptionsProviders;

  @NonNull
  public final HorizontalScrollView playerOptionsProvidersScroll;

  @NonNull
  public final LinearLayout playerOptionsRows;

  @NonNull
  public final ScrollView playerOptionsScroll;

  @NonNull
  public final TextView playerOptionsTitle;

  /**
   * Typed as AppCompatTextView rather than a button, so any click handling relies on the TextView
   * being made clickable or focusable, either by the layout or by the caller.
   */
  @NonNull
  public final AppCompatTextView playerRetry;

  @NonNull
  public final AppCompatImageButton playerSubtitleStyleClose;

  @NonNull
  public final FrameLayout playerSubtitleStyleOverlay;

  @NonNull
  public final ScrollView playerSubtitleStyleScroll;

  /**
   * The Media3 PlayerView that renders playback. It is found like every other field, so a layout
   * without stream_debug_player_view cannot produce a holder at all.
   */
  @NonNull
  public final PlayerView streamDebugPlayerView;

  @NonNull
  public final TextView subtitleBackgroundNone;

  @NonNull
  public final TextView subtitleBackgroundSoft;

  @NonNull
  public final TextView subtitleBackgroundSolid;

  @NonNull
  public final TextView subtitleColorBlue;

  @NonNull
  public final TextView subtitleColorGreen;

  @NonNull
  public final TextView subtitleColorOrange;

  @NonNull
  public final TextView subtitleColorRed;

  @NonNull
  public final TextView subtitleColorWhite;

  @NonNull
  public final TextView subtitleColorYellow;

  @NonNull
  public final TextView subtitleFontMono;

  @NonNull
  public final TextView subtitleFontSans;

  @NonNull
  public final TextView subtitleFontSerif;

  /**
   * An AppCompatSeekBar, so its value is the integer progress of a SeekBar. Any mapping from that
   * progress to a font size, and the text shown in subtitleFontSizeValue, is left to whoever uses
   * this holder.
   */
  @NonNull
  public final AppCompatSeekBar subtitleFontSizeSlider;

  @NonNull
  public final TextView subtitleFontSizeValue;

  @NonNull
  public final TextView subtitlePositionHigh;

  @NonNull
  public final TextView subtitlePositionLow;

  @NonNull
  public final TextView subtitlePositionStandard;

  @NonNull
  public final FrameLayout subtitlePreviewStage;

  @NonNull
  public final TextView subtitleStyleClean;

  @NonNull
  public final TextView subtitleStyleOutline;

  /**
   * Typed as the app's SubtitlePreviewTextView; the same cast rule as for the loading views
   * applies to subtitle_style_preview.
   */
  @NonNull
  public final SubtitlePreviewTextView subtitleStylePreview;

  @NonNull
  public final TextView subtitleStyleShadow;

  /**
   * Takes one argument per field in the same order as the fields are declared, and only bind calls
   * it. Many parameters share the type TextView, so swapping two of them in bind's call would
   * still compile and silently wire the wrong widget. Keep the parameter list, the assignments and
   * bind's call in the same order when adding or removing a view.
   */
  private ActivityStreamDebugPlayerBinding(@NonNull FrameLayout rootView,
      @NonNull AppCompatImageButton playerEpisodeClose, @NonNull RecyclerView playerEpisodeList,
      @NonNull FrameLayout playerEpisodeOverlay, @NonNull QuavatecLoadingView playerEpisodeProgress,
      @NonNull Spinner playerEpisodeSeasonSpinner, @NonNull TextView playerEpisodeStatus,
      @NonNull FrameLayout playerEpisodeTransitionLoading,
      @NonNull TextView playerEpisodeTransitionMessage, @NonNull TextView playerErrorMessage,
      @NonNull LinearLayout playerErrorPanel, @NonNull AppCompatImageButton playerOptionsClose,
      @NonNull TextView playerOptionsCount, @NonNull ImageView playerOptionsIcon,
      @NonNull FrameLayout playerOptionsOverlay,
      @NonNull LinearLayout playerOptionsProviderLoading,
      @NonNull QuavatecLoadingView playerOptionsProviderLoadingProgress,
      @NonNull TextView playerOptionsProviderLoadingText,
      @NonNull LinearLayout playerOptionsProviders,
      @NonNull HorizontalScrollView playerOptionsProvidersScroll,
      @NonNull LinearLayout playerOptionsRows, @NonNull ScrollView playerOptionsScroll,
      @NonNull TextView playerOptionsTitle, @NonNull AppCompatTextView playerRetry,
      @NonNull AppCompatImageButton playerSubtitleStyleClose,
      @NonNull FrameLayout playerSubtitleStyleOverlay,
      @NonNull ScrollView playerSubtitleStyleScroll, @NonNull PlayerView streamDebugPlayerView,
      @NonNull TextView subtitleBackgroundNone, @NonNull TextView subtitleBackgroundSoft,
      @NonNull TextView subtitleBackgroundSolid, @NonNull TextView subtitleColorBlue,
      @NonNull TextView subtitleColorGreen, @NonNull TextView subtitleColorOrange,
      @NonNull TextView subtitleColorRed, @NonNull TextView subtitleColorWhite,
      @NonNull TextView subtitleColorYellow, @NonNull TextView subtitleFontMono,
      @NonNull TextView subtitleFontSans, @NonNull TextView subtitleFontSerif,
      @NonNull AppCompatSeekBar subtitleFontSizeSlider, @NonNull TextView subtitleFontSizeValue,
      @NonNull TextView subtitlePositionHigh, @NonNull TextView subtitlePositionLow,
      @NonNull TextView subtitlePositionStandard, @NonNull FrameLayout subtitlePreviewStage,
      @NonNull TextView subtitleStyleClean, @NonNull TextView subtitleStyleOutline,
      @NonNull SubtitlePreviewTextView subtitleStylePreview,
      @NonNull TextView subtitleStyleShadow) {
    // Stored as given; this object owns no view and never detaches or releases the root.
    this.rootView = rootView;
    this.playerEpisodeClose = playerEpisodeClose;
    this.playerEpisodeList = playerEpisodeList;
    this.playerEpisodeOverlay = playerEpisodeOverlay;
    this.playerEpisodeProgress = playerEpisodeProgress;
    this.playerEpisodeSeasonSpinner = playerEpisodeSeasonSpinner;
    this.playerEpisodeStatus = playerEpisodeStatus;
    this.playerEpisodeTransitionLoading = playerEpisodeTransitionLoading;
    this.playerEpisodeTransitionMessage = playerEpisodeTransitionMessage;
    this.playerErrorMessage = playerErrorMessage;
    this.playerErrorPanel = playerErrorPanel;
    this.playerOptionsClose = playerOptionsClose;
    this.playerOptionsCount = playerOptionsCount;
    this.playerOptionsIcon = playerOptionsIcon;
    this.playerOptionsOverlay = playerOptionsOverlay;
    this.playerOptionsProviderLoading = playerOptionsProviderLoading;
    this.playerOptionsProviderLoadingProgress = playerOptionsProviderLoadingProgress;
    this.playerOptionsProviderLoadingText = playerOptionsProviderLoadingText;
    this.playerOptionsProviders = playerOptionsProviders;
    this.playerOptionsProvidersScroll = playerOptionsProvidersScroll;
    this.playerOptionsRows = playerOptionsRows;
    this.playerOptionsScroll = playerOptionsScroll;
    this.playerOptionsTitle = playerOptionsTitle;
    this.playerRetry = playerRetry;
    this.playerSubtitleStyleClose = playerSubtitleStyleClose;
    this.playerSubtitleStyleOverlay = playerSubtitleStyleOverlay;
    this.playerSubtitleStyleScroll = playerSubtitleStyleScroll;
    this.streamDebugPlayerView = streamDebugPlayerView;
    this.subtitleBackgroundNone = subtitleBackgroundNone;
    this.subtitleBackgroundSoft = subtitleBackgroundSoft;
    this.subtitleBackgroundSolid = subtitleBackgroundSolid;
    this.subtitleColorBlue = subtitleColorBlue;
    this.subtitleColorGreen = subtitleColorGreen;
    this.subtitleColorOrange = subtitleColorOrange;
    this.subtitleColorRed = subtitleColorRed;
    this.subtitleColorWhite = subtitleColorWhite;
    this.subtitleColorYellow = subtitleColorYellow;
    this.subtitleFontMono = subtitleFontMono;
    this.subtitleFontSans = subtitleFontSans;
    this.subtitleFontSerif = subtitleFontSerif;
    this.subtitleFontSizeSlider = subtitleFontSizeSlider;
    this.subtitleFontSizeValue = subtitleFontSizeValue;
    this.subtitlePositionHigh = subtitlePositionHigh;
    this.subtitlePositionLow = subtitlePositionLow;
    this.subtitlePositionStandard = subtitlePositionStandard;
    this.subtitlePreviewStage = subtitlePreviewStage;
    this.subtitleStyleClean = subtitleStyleClean;
    this.subtitleStyleOutline = subtitleStyleOutline;
    this.subtitleStylePreview = subtitleStylePreview;
    this.subtitleStyleShadow = subtitleStyleShadow;
  }

  /**
   * Narrows the View return type of ViewBinding.getRoot to FrameLayout, so callers can use
   * FrameLayout methods without a cast. The value is the exact view passed to bind, suitable for
   * setContentView.
   */
  @Override
  @NonNull
  public FrameLayout getRoot() {
    // Returns the stored reference, not a fresh lookup, so repeated calls give the same object.
    return rootView;
  }

  /**
   * Convenience form for an activity, where no parent exists yet and the caller attaches the root
   * itself, for example by passing getRoot to setContentView.
   */
  @NonNull
  public static ActivityStreamDebugPlayerBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent, LayoutInflater has no parent from which to build layout params, so the
    // layout_ attributes on the XML root are not applied until the view is added somewhere.
    return inflate(inflater, null, false);
  }

  /**
   * If attachToParent is true, parent must be non-null, because the root is added with
   * parent.addView. With a null parent and attachToParent true, the call throws
   * NullPointerException after inflation.
   */
  @NonNull
  public static ActivityStreamDebugPlayerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always told not to attach, so inflate returns the layout root itself rather
    // than the parent. Passing parent here still lets layout params be generated from it;
    // attaching is then done by hand just below.
    View root = inflater.inflate(R.layout.activity_stream_debug_player, parent, false);
    // Attaching after inflation gives the same visible result as attaching during inflation, but
    // keeps root pointing at the layout's own top view, which bind requires.
    if (attachToParent) {
      // The root is added before bind runs, so a missing or mistyped view makes bind throw while
      // the root is already a child of parent.
      parent.addView(root);
    }
    // Any failure in bind propagates from here, so both inflate forms can throw the missing-id
    // NullPointerException or a ClassCastException.
    return bind(root);
  }

  /**
   * rootView must be the top view of this layout, or at least a FrameLayout containing every
   * required id. Any other type fails the cast only after all lookups succeed, so a wrong root
   * with all ids present throws ClassCastException, not the missing-id error.
   */
  @NonNull
  public static ActivityStreamDebugPlayerBinding bind(@NonNull View rootView) {
    // Holds the id being looked up at each step, so that after a break it still names the view
    // that was not found.
    int id;
    // A labeled block used as a single exit: each failed lookup breaks out of it, skips the return
    // and falls through to the error code below. Only the first missing id is reported, even if
    // several are absent.
    missingId: {
      // The lookups run in the same order as the constructor parameters. For example, if only
      // player_options_title and player_retry are absent, the error names player_options_title,
      // because it is checked first.
      id = R.id.player_episode_close;
      // findChildViewById searches rootView and its descendants for the id, so the views may sit
      // at any depth inside nested containers.
      AppCompatImageButton playerEpisodeClose = ViewBindings.findChildViewById(rootView, id);
      if (playerEpisodeClose == null) {
        break missingId;
      }

      id = R.id.player_episode_list;
      RecyclerView playerEpisodeList = ViewBindings.findChildViewById(rootView, id);
      if (playerEpisodeList == null) {
        break missingId;
      }

      id = R.id.player_episode_overlay;
      FrameLayout playerEpisodeOverlay = ViewBindings.findChildViewById(rootView, id);
      if (playerEpisodeOverlay == null) {
        break missingId;
      }

      id = R.id.player_episode_progress;
      QuavatecLoadingView playerEpisodeProgress = ViewBindings.findChildViewById(rootView, id);
      if (playerEpisodeProgress == null) {
        break missingId;
      }

      id = R.id.player_episode_season_spinner;
      Spinner playerEpisodeSeasonSpinner = ViewBindings.findChildViewById(rootView, id);
      if (playerEpisodeSeasonSpinner == null) {
        break missingId;
      }

      id = R.id.player_episode_status;
      TextView playerEpisodeStatus = ViewBindings.findChildViewById(rootView, id);
      if (playerEpisodeStatus == null) {
        break missingId;
      }

      id = R.id.player_episode_transition_loading;
      FrameLayout playerEpisodeTransitionLoading = ViewBindings.findChildViewById(rootView, id);
      if (playerEpisodeTransitionLoading == null) {
        break missingId;
      }

      id = R.id.player_episode_transition_message;
      TextView playerEpisodeTransitionMessage = ViewBindings.findChildViewById(rootView, id);
      if (playerEpisodeTransitionMessage == null) {
        break missingId;
      }

      id = R.id.player_error_message;
      TextView playerErrorMessage = ViewBindings.findChildViewById(rootView, id);
      if (playerErrorMessage == null) {
        break missingId;
      }

      id = R.id.player_error_panel;
      LinearLayout playerErrorPanel = ViewBindings.findChildViewById(rootView, id);
      if (playerErrorPanel == null) {
        break missingId;
      }

      id = R.id.player_options_close;
      AppCompatImageButton playerOptionsClose = ViewBindings.findChildViewById(rootView, id);
      if (playerOptionsClose == null) {
        break missingId;
      }

      id = R.id.player_options_count;
      TextView playerOptionsCount = ViewBindings.findChildViewById(rootView, id);
      if (playerOptionsCount == null) {
        break missingId;
      }

      id = R.id.player_options_icon;
      ImageView playerOptionsIcon = ViewBindings.findChildViewById(rootView, id);
      if (playerOptionsIcon == null) {
        break missingId;
      }

      id = R.id.player_options_overlay;
      FrameLayout playerOptionsOverlay = ViewBindings.findChildViewById(rootView, id);
      if (playerOptionsOverlay == null) {
        break missingId;
      }

      id = R.id.player_options_provider_loading;
      LinearLayout playerOptionsProviderLoading = ViewBindings.findChildViewById(rootView, id);
      if (playerOptionsProviderLoading == null) {
        break missingId;
      }

      id = R.id.player_options_provider_loading_progress;
      QuavatecLoadingView playerOptionsProviderLoadingProgress = ViewBindings.findChildViewById(rootView, id);
      if (playerOptionsProviderLoadingProgress == null) {
        break missingId;
      }

      id = R.id.player_options_provider_loading_text;
      TextView playerOptionsProviderLoadingText = ViewBindings.findChildViewById(rootView, id);
      if (playerOptionsProviderLoadingText == null) {
        break missingId;
      }

      id = R.id.player_options_providers;
      LinearLayout playerOptionsProviders = ViewBindings.findChildViewById(rootView, id);
      if (playerOptionsProviders == null) {
        break missingId;
      }

      id = R.id.player_options_providers_scroll;
      HorizontalScrollView playerOptionsProvidersScroll = ViewBindings.findChildViewById(rootView, id);
      if (playerOptionsProvidersScroll == null) {
        break missingId;
      }

      id = R.id.player_options_rows;
      LinearLayout playerOptionsRows = ViewBindings.findChildViewById(rootView, id);
      if (playerOptionsRows == null) {
        break missingId;
      }

      id = R.id.player_options_scroll;
      ScrollView playerOptionsScroll = ViewBindings.findChildViewById(rootView, id);
      if (playerOptionsScroll == null) {
        break missingId;
      }

      id = R.id.player_options_title;
      TextView playerOptionsTitle = ViewBindings.findChildViewById(rootView, id);
      if (playerOptionsTitle == null) {
        break missingId;
      }

      id = R.id.player_retry;
      AppCompatTextView playerRetry = ViewBindings.findChildViewById(rootView, id);
      if (playerRetry == null) {
        break missingId;
      }

      id = R.id.player_subtitle_style_close;
      AppCompatImageButton playerSubtitleStyleClose = ViewBindings.findChildViewById(rootView, id);
      if (playerSubtitleStyleClose == null) {
        break missingId;
      }

      id = R.id.player_subtitle_style_overlay;
      FrameLayout playerSubtitleStyleOverlay = ViewBindings.findChildViewById(rootView, id);
      if (playerSubtitleStyleOverlay == null) {
        break missingId;
      }

      id = R.id.player_subtitle_style_scroll;
      ScrollView playerSubtitleStyleScroll = ViewBindings.findChildViewById(rootView, id);
      if (playerSubtitleStyleScroll == null) {
        break missingId;
      }

      // The player surface is checked like any other view; no view is treated as optional here, so
      // a layout variant that omits the player cannot be bound.
      id = R.id.stream_debug_player_view;
      PlayerView streamDebugPlayerView = ViewBindings.findChildViewById(rootView, id);
      if (streamDebugPlayerView == null) {
        break missingId;
      }

      id = R.id.subtitle_background_none;
      TextView subtitleBackgroundNone = ViewBindings.findChildViewById(rootView, id);
      if (subtitleBackgroundNone == null) {
        break missingId;
      }

      id = R.id.subtitle_background_soft;
      TextView subtitleBackgroundSoft = ViewBindings.findChildViewById(rootView, id);
      if (subtitleBackgroundSoft == null) {
        break missingId;
      }

      id = R.id.subtitle_background_solid;
      TextView subtitleBackgroundSolid = ViewBindings.findChildViewById(rootView, id);
      if (subtitleBackgroundSolid == null) {
        break missingId;
      }

      id = R.id.subtitle_color_blue;
      TextView subtitleColorBlue = ViewBindings.findChildViewById(rootView, id);
      if (subtitleColorBlue == null) {
        break missingId;
      }

      id = R.id.subtitle_color_green;
      TextView subtitleColorGreen = ViewBindings.findChildViewById(rootView, id);
      if (subtitleColorGreen == null) {
        break missingId;
      }

      id = R.id.subtitle_color_orange;
      TextView subtitleColorOrange = ViewBindings.findChildViewById(rootView, id);
      if (subtitleColorOrange == null) {
        break missingId;
      }

      id = R.id.subtitle_color_red;
      TextView subtitleColorRed = ViewBindings.findChildViewById(rootView, id);
      if (subtitleColorRed == null) {
        break missingId;
      }

      id = R.id.subtitle_color_white;
      TextView subtitleColorWhite = ViewBindings.findChildViewById(rootView, id);
      if (subtitleColorWhite == null) {
        break missingId;
      }

      id = R.id.subtitle_color_yellow;
      TextView subtitleColorYellow = ViewBindings.findChildViewById(rootView, id);
      if (subtitleColorYellow == null) {
        break missingId;
      }

      id = R.id.subtitle_font_mono;
      TextView subtitleFontMono = ViewBindings.findChildViewById(rootView, id);
      if (subtitleFontMono == null) {
        break missingId;
      }

      id = R.id.subtitle_font_sans;
      TextView subtitleFontSans = ViewBindings.findChildViewById(rootView, id);
      if (subtitleFontSans == null) {
        break missingId;
      }

      id = R.id.subtitle_font_serif;
      TextView subtitleFontSerif = ViewBindings.findChildViewById(rootView, id);
      if (subtitleFontSerif == null) {
        break missingId;
      }

      // The slider is looked up before subtitleFontSizeValue; if the layout lacks both, the error
      // names subtitle_font_size_slider.
      id = R.id.subtitle_font_size_slider;
      AppCompatSeekBar subtitleFontSizeSlider = ViewBindings.findChildViewById(rootView, id);
      if (subtitleFontSizeSlider == null) {
        break missingId;
      }

      id = R.id.subtitle_font_size_value;
      TextView subtitleFontSizeValue = ViewBindings.findChildViewById(rootView, id);
      if (subtitleFontSizeValue == null) {
        break missingId;
      }

      id = R.id.subtitle_position_high;
      TextView subtitlePositionHigh = ViewBindings.findChildViewById(rootView, id);
      if (subtitlePositionHigh == null) {
        break missingId;
      }

      id = R.id.subtitle_position_low;
      TextView subtitlePositionLow = ViewBindings.findChildViewById(rootView, id);
      if (subtitlePositionLow == null) {
        break missingId;
      }

      id = R.id.subtitle_position_standard;
      TextView subtitlePositionStandard = ViewBindings.findChildViewById(rootView, id);
      if (subtitlePositionStandard == null) {
        break missingId;
      }

      id = R.id.subtitle_preview_stage;
      FrameLayout subtitlePreviewStage = ViewBindings.findChildViewById(rootView, id);
      if (subtitlePreviewStage == null) {
        break missingId;
      }

      id = R.id.subtitle_style_clean;
      TextView subtitleStyleClean = ViewBindings.findChildViewById(rootView, id);
      if (subtitleStyleClean == null) {
        break missingId;
      }

      id = R.id.subtitle_style_outline;
      TextView subtitleStyleOutline = ViewBindings.findChildViewById(rootView, id);
      if (subtitleStyleOutline == null) {
        break missingId;
      }

      // The preview's lookup sits between the outline and shadow checks, keeping the order aligned
      // with the constructor parameters.
      id = R.id.subtitle_style_preview;
      SubtitlePreviewTextView subtitleStylePreview = ViewBindings.findChildViewById(rootView, id);
      if (subtitleStylePreview == null) {
        break missingId;
      }

      id = R.id.subtitle_style_shadow;
      TextView subtitleStyleShadow = ViewBindings.findChildViewById(rootView, id);
      if (subtitleStyleShadow == null) {
        break missingId;
      }

      // Reached only when every lookup above returned non-null. The cast to FrameLayout is the
      // last check, so the constructor never receives a null view.
      return new ActivityStreamDebugPlayerBinding((FrameLayout) rootView, playerEpisodeClose,
          playerEpisodeList, playerEpisodeOverlay, playerEpisodeProgress,
          playerEpisodeSeasonSpinner, playerEpisodeStatus, playerEpisodeTransitionLoading,
          playerEpisodeTransitionMessage, playerErrorMessage, playerErrorPanel, playerOptionsClose,
          playerOptionsCount, playerOptionsIcon, playerOptionsOverlay, playerOptionsProviderLoading,
          playerOptionsProviderLoadingProgress, playerOptionsProviderLoadingText,
          playerOptionsProviders, playerOptionsProvidersScroll, playerOptionsRows,
          playerOptionsScroll, playerOptionsTitle, playerRetry, playerSubtitleStyleClose,
          playerSubtitleStyleOverlay, playerSubtitleStyleScroll, streamDebugPlayerView,
          subtitleBackgroundNone, subtitleBackgroundSoft, subtitleBackgroundSolid,
          subtitleColorBlue, subtitleColorGreen, subtitleColorOrange, subtitleColorRed,
          subtitleColorWhite, subtitleColorYellow, subtitleFontMono, subtitleFontSans,
          subtitleFontSerif, subtitleFontSizeSlider, subtitleFontSizeValue, subtitlePositionHigh,
          subtitlePositionLow, subtitlePositionStandard, subtitlePreviewStage, subtitleStyleClean,
          subtitleStyleOutline, subtitleStylePreview, subtitleStyleShadow);
    }
    // Reached only by a break, when id still holds the failed lookup. getResourceName gives the
    // full package:type/entry form, so a missing player_retry is reported as the package name
    // followed by :id/player_retry. If id is not a valid resource, getResourceName itself throws
    // Resources.NotFoundException instead.
    String missingId = rootView.getResources().getResourceName(id);
    // NullPointerException is unchecked, so callers are not forced to handle it. An activity that
    // inflates this layout in onCreate fails at startup when a required view is absent.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
