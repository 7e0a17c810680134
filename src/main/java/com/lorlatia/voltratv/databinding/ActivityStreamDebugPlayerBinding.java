/*
 * Binds the activity_stream_debug_player layout to typed, final fields so callers reach its views
 * without their own lookups. Both inflate overloads inflate the layout and then call bind. bind
 * looks up every required id under the root in a fixed order and calls the private constructor
 * only when all lookups succeed; the constructor stores each view together with the root
 * FrameLayout. A failed lookup stops at the first missing id and throws NullPointerException
 * naming that id's resource name, so a binding is either complete or never created. An instance
 * holds nothing but these view references, and none of them can be reassigned after construction.
 */
package com.lorlatia.voltratv.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.media3.ui.PlayerView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lorlatia.voltratv.R;
import com.lorlatia.voltratv.ui.SubtitlePreviewTextView;
import com.lorlatia.voltratv.ui.QuavatecLoadingView;
import com.google.android.material.button.MaterialButton;

public final class ActivityStreamDebugPlayerBinding implements ViewBinding {
  /**
   * The same object that was passed to bind, stored under its FrameLayout type. The cast in bind
   * throws ClassCastException when the layout's root is any other class, before any field is set.
   */
  @NonNull
  private final FrameLayout rootView;

  /**
   * The layout must contain a QuavatecLoadingView with this id. A plain View under the same id would
   * fail the cast inside findChildViewById and not reach the null check.
   */
  @NonNull
  public final QuavatecLoadingView playerBufferingIndicator;

  @NonNull
  public final AppCompatImageButton playerEpisodeClose;

  /**
   * Bound as RecyclerView, so the layout may use RecyclerView or any subclass under
   * player_episode_list. Adapter and layout manager are not set here and stay with whoever uses
   * the binding.
   */
  @NonNull
  public final RecyclerView playerEpisodeList;

  @NonNull
  public final FrameLayout playerEpisodeOverlay;

  @NonNull
  public final ProgressBar playerEpisodeProgress;

  /**
   * Read into a local of type Spinner, so any Spinner subclass satisfies the assignment in bind.
   */
  @NonNull
  public final Spinner playerEpisodeSeasonSpinner;

  @NonNull
  public final TextView playerEpisodeStatus;

  @NonNull
  public final TextView playerErrorMessage;

  @NonNull
  public final LinearLayout playerErrorPanel;

  @NonNull
  public final AppCompatImageButton playerOptionsClose;

  @NonNull
  public final TextView playerOptionsCount;

  @NonNull
  public final LinearLayout playerOptionsHeader;

  @NonNull
  public final ImageView playerOptionsIcon;

  @NonNull
  public final FrameLayout playerOptionsOverlay;

  @NonNull
  public final LinearLayout playerOptionsProviderLoading;

  @NonNull
  public final ProgressBar playerOptionsProviderLoadingProgress;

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

  @NonNull
  public final MaterialButton playerRetry;

  @NonNull
  public final AppCompatImageButton playerSubtitleStyleClose;

  @NonNull
  public final FrameLayout playerSubtitleStyleOverlay;

  /**
   * The Media3 PlayerView under stream_debug_player_view. The layout element must be PlayerView or
   * a subclass, because bind assigns the lookup result to a PlayerView local.
   */
  @NonNull
  public final PlayerView streamDebugPlayerView;

  /**
   * The subtitle background, color, font, position and style choices are all typed as plain
   * TextView, so the layout may use any TextView subclass for them without breaking the
   * assignments in bind.
   */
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
   * Typed as AppCompatSeekBar rather than SeekBar, so a plain android.widget.SeekBar under
   * subtitle_font_size_slider would fail the cast in bind. That would raise ClassCastException
   * instead of the missing-view NullPointerException.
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
   * Typed as the app's own SubtitlePreviewTextView, so the layout must declare that class or a
   * subclass under subtitle_style_preview. A stock TextView there would make bind throw
   * ClassCastException.
   */
  @NonNull
  public final SubtitlePreviewTextView subtitleStylePreview;

  @NonNull
  public final TextView subtitleStyleShadow;

  /**
   * Private, so bind is the only way to build an instance, and every argument has already passed
   * its null check there. Many parameters share the TextView type, so swapping two adjacent
   * arguments in bind still compiles but silently binds the wrong view. The argument order in bind
   * must match this list exactly.
   */
  private ActivityStreamDebugPlayerBinding(@NonNull FrameLayout rootView,
      @NonNull QuavatecLoadingView playerBufferingIndicator,
      @NonNull AppCompatImageButton playerEpisodeClose, @NonNull RecyclerView playerEpisodeList,
      @NonNull FrameLayout playerEpisodeOverlay, @NonNull ProgressBar playerEpisodeProgress,
      @NonNull Spinner playerEpisodeSeasonSpinner, @NonNull TextView playerEpisodeStatus,
      @NonNull TextView playerErrorMessage, @NonNull LinearLayout playerErrorPanel,
      @NonNull AppCompatImageButton playerOptionsClose, @NonNull TextView playerOptionsCount,
      @NonNull LinearLayout playerOptionsHeader, @NonNull ImageView playerOptionsIcon,
      @NonNull FrameLayout playerOptionsOverlay,
      @NonNull LinearLayout playerOptionsProviderLoading,
      @NonNull ProgressBar playerOptionsProviderLoadingProgress,
      @NonNull TextView playerOptionsProviderLoadingText,
      @NonNull LinearLayout playerOptionsProviders,
      @NonNull HorizontalScrollView playerOptionsProvidersScroll,
      @NonNull LinearLayout playerOptionsRows, @NonNull ScrollView playerOptionsScroll,
      @NonNull TextView playerOptionsTitle, @NonNull MaterialButton playerRetry,
      @NonNull AppCompatImageButton playerSubtitleStyleClose,
      @NonNull FrameLayout playerSubtitleStyleOverlay, @NonNull PlayerView streamDebugPlayerView,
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
    // Plain assignments with no checks of their own; completeness and non-null values come
    // entirely from bind.
    this.rootView = rootView;
    this.playerBufferingIndicator = playerBufferingIndicator;
    this.playerEpisodeClose = playerEpisodeClose;
    this.playerEpisodeList = playerEpisodeList;
    this.playerEpisodeOverlay = playerEpisodeOverlay;
    this.playerEpisodeProgress = playerEpisodeProgress;
    this.playerEpisodeSeasonSpinner = playerEpisodeSeasonSpinner;
    this.playerEpisodeStatus = playerEpisodeStatus;
    this.playerErrorMessage = playerErrorMessage;
    this.playerErrorPanel = playerErrorPanel;
    this.playerOptionsClose = playerOptionsClose;
    this.playerOptionsCount = playerOptionsCount;
    this.playerOptionsHeader = playerOptionsHeader;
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
   * Returns the FrameLayout captured at bind time, the same instance every call, as the
   * ViewBinding interface requires.
   */
  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root's own layout_ attributes have no parent to generate
   * LayoutParams from. The caller gets a detached view tree.
   */
  @NonNull
  public static ActivityStreamDebugPlayerBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with parent null and attachToParent false, so the addView branch below is skipped.
    return inflate(inflater, null, false);
  }

  /**
   * attachToParent true requires a non-null parent, since parent.addView would otherwise throw
   * NullPointerException. With a parent and attachToParent false, the parent is used only for
   * LayoutParams and the root is left unattached.
   */
  @NonNull
  public static ActivityStreamDebugPlayerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always passes false to the inflater, even when the caller asked for attachment.
    // LayoutInflater would then return the parent rather than the inflated root, and bind needs
    // the layout's own root to look views up and cast to FrameLayout.
    View root = inflater.inflate(R.layout.activity_stream_debug_player, parent, false);
    // Attachment is done by hand after inflation, so the returned root is the layout's FrameLayout
    // whichever way the caller set the flag.
    if (attachToParent) {
      parent.addView(root);
    }
    // Binding runs after addView when attaching. A missing view therefore throws while the root
    // already sits in the parent.
    return bind(root);
  }

  /**
   * Accepts any View, including one inflated elsewhere. The lookups and the FrameLayout cast are
   * what check it is this layout; passing some other layout's root fails at its first absent id.
   */
  @NonNull
  public static ActivityStreamDebugPlayerBinding bind(@NonNull View rootView) {
    // Every view is required; the first one not found is reported by its resource name.
    int id;
    // A labeled block, not a loop. Each break jumps past the return to the code after the block,
    // where id still holds the lookup that failed. Reaching the end of the block is impossible
    // because the return is its last statement.
    missingId: {
      // id is assigned before each lookup, not after, so that on a break it names exactly the view
      // that was not found. Reordering these two statements anywhere would make the error report
      // the previous id.
      id = R.id.player_buffering_indicator;
      // The generic lookup result is assigned to a local of the declared type. A view of an
      // incompatible class throws ClassCastException here instead of returning null. If two views
      // share an id, whichever the search meets first is bound.
      QuavatecLoadingView playerBufferingIndicator = ViewBindings.findChildViewById(rootView, id);
      if (playerBufferingIndicator == null) {
        break missingId;
      }

      // Lookups run in the same order as the fields, alphabetical by name. Of several missing ids,
      // only the first in this order is reported. Example: if both player_retry and
      // subtitle_color_red are absent, the exception names player_retry.
      id = R.id.player_episode_close;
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
      ProgressBar playerEpisodeProgress = ViewBindings.findChildViewById(rootView, id);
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

      id = R.id.player_options_header;
      LinearLayout playerOptionsHeader = ViewBindings.findChildViewById(rootView, id);
      if (playerOptionsHeader == null) {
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
      ProgressBar playerOptionsProviderLoadingProgress = ViewBindings.findChildViewById(rootView, id);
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

      // player_retry must be a MaterialButton or subclass, for the same assignment reason; a plain
      // Button here would throw ClassCastException.
      id = R.id.player_retry;
      MaterialButton playerRetry = ViewBindings.findChildViewById(rootView, id);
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

      id = R.id.stream_debug_player_view;
      // A missing player view aborts the whole binding like any other id; no field is optional, so
      // nothing here can be bound without it.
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

      id = R.id.subtitle_font_size_slider;
      // If this id exists but holds a plain SeekBar, the assignment throws ClassCastException at
      // this line. The error path below is skipped, so the message will not carry the resource
      // name.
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

      id = R.id.subtitle_style_preview;
      // The last typed custom-view lookup; like the others it needs the layout element to be this
      // class, and a null result breaks to the error path.
      SubtitlePreviewTextView subtitleStylePreview = ViewBindings.findChildViewById(rootView, id);
      if (subtitleStylePreview == null) {
        break missingId;
      }

      // The final lookup. Passing it means all required ids were found and the constructor can
      // run.
      id = R.id.subtitle_style_shadow;
      TextView subtitleStyleShadow = ViewBindings.findChildViewById(rootView, id);
      if (subtitleStyleShadow == null) {
        break missingId;
      }

      // Only here is rootView cast to FrameLayout, after all lookups, so a layout with a wrong
      // root type gets through every lookup first. It then fails with ClassCastException, not with
      // the missing-view message.
      return new ActivityStreamDebugPlayerBinding((FrameLayout) rootView, playerBufferingIndicator,
          playerEpisodeClose, playerEpisodeList, playerEpisodeOverlay, playerEpisodeProgress,
          playerEpisodeSeasonSpinner, playerEpisodeStatus, playerErrorMessage, playerErrorPanel,
          playerOptionsClose, playerOptionsCount, playerOptionsHeader, playerOptionsIcon,
          playerOptionsOverlay, playerOptionsProviderLoading, playerOptionsProviderLoadingProgress,
          playerOptionsProviderLoadingText, playerOptionsProviders, playerOptionsProvidersScroll,
          playerOptionsRows, playerOptionsScroll, playerOptionsTitle, playerRetry,
          playerSubtitleStyleClose, playerSubtitleStyleOverlay, streamDebugPlayerView,
          subtitleBackgroundNone, subtitleBackgroundSoft, subtitleBackgroundSolid,
          subtitleColorBlue, subtitleColorGreen, subtitleColorOrange, subtitleColorRed,
          subtitleColorWhite, subtitleColorYellow, subtitleFontMono, subtitleFontSans,
          subtitleFontSerif, subtitleFontSizeSlider, subtitleFontSizeValue, subtitlePositionHigh,
          subtitlePositionLow, subtitlePositionStandard, subtitlePreviewStage, subtitleStyleClean,
          subtitleStyleOutline, subtitleStylePreview, subtitleStyleShadow);
    }
    // Reached only through a break, so id is the first required id not found. getResourceName
    // returns the package:type/entry form, e.g. the app's package followed by
    // ":id/subtitle_color_red" when that view was absent.
    String missingId = rootView.getResources().getResourceName(id);
    // Thrown as NullPointerException, so the caller sees the same exception type as a null
    // dereference, but with the missing resource name in its message. Nothing is built and no
    // binding object escapes.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
