/*
 * Wraps the sports player screen's layout in a holder of typed view references. inflate builds the
 * views from R.layout.activity_sports_player and passes the root to bind. bind resolves eight
 * required children in order, among them a WebView, a retry MaterialButton, a QuavatecLoadingView
 * and the loading and error LinearLayouts, and then constructs the holder. If any id is absent,
 * bind throws with that id, so a holder never exists with a view missing.
 */
package com.lorlatia.voltratv.tv.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lorlatia.voltratv.tv.R;
import com.lorlatia.voltratv.ui.QuavatecLoadingView;
import com.google.android.material.button.MaterialButton;

public final class ActivitySportsPlayerBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final AppCompatImageButton sportsPlayerBack;

  @NonNull
  public final LinearLayout sportsPlayerErrorContainer;

  @NonNull
  public final LinearLayout sportsPlayerLoadingContainer;

  @NonNull
  public final QuavatecLoadingView sportsPlayerProgress;

  @NonNull
  public final MaterialButton sportsPlayerRetry;

  @NonNull
  public final TextView sportsPlayerStatus;

  @NonNull
  public final TextView sportsPlayerTitle;

  @NonNull
  public final WebView sportsPlayerWeb;

  /**
   * Private constructor with bind as its only caller, after all eight lookups succeed, so each
   * field is non-null for the holder's lifetime.
   */
  private ActivitySportsPlayerBinding(@NonNull FrameLayout rootView,
      @NonNull AppCompatImageButton sportsPlayerBack,
      @NonNull LinearLayout sportsPlayerErrorContainer,
      @NonNull LinearLayout sportsPlayerLoadingContainer,
      @NonNull QuavatecLoadingView sportsPlayerProgress, @NonNull MaterialButton sportsPlayerRetry,
      @NonNull TextView sportsPlayerStatus, @NonNull TextView sportsPlayerTitle,
      @NonNull WebView sportsPlayerWeb) {
    this.rootView = rootView;
    this.sportsPlayerBack = sportsPlayerBack;
    this.sportsPlayerErrorContainer = sportsPlayerErrorContainer;
    this.sportsPlayerLoadingContainer = sportsPlayerLoadingContainer;
    this.sportsPlayerProgress = sportsPlayerProgress;
    this.sportsPlayerRetry = sportsPlayerRetry;
    this.sportsPlayerStatus = sportsPlayerStatus;
    this.sportsPlayerTitle = sportsPlayerTitle;
    this.sportsPlayerWeb = sportsPlayerWeb;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySportsPlayerBinding inflate(@NonNull LayoutInflater inflater) {
    // Detached inflation with no parent; the caller attaches getRoot() itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySportsPlayerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps inflate's return value as the layout root rather than parent, which bind relies
    // on when it casts to FrameLayout.
    View root = inflater.inflate(R.layout.activity_sports_player, parent, false);
    if (attachToParent) {
      // Requires a non-null parent whenever attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySportsPlayerBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Success returns from inside this block. Any null lookup breaks out with id still set to the
    // missing id, which the code below reports.
    missingId: {
      id = R.id.sports_player_back;
      // A view found under this id but of a different class fails with ClassCastException here,
      // because the result is cast to the declared type.
      AppCompatImageButton sportsPlayerBack = ViewBindings.findChildViewById(rootView, id);
      if (sportsPlayerBack == null) {
        break missingId;
      }

      id = R.id.sports_player_error_container;
      LinearLayout sportsPlayerErrorContainer = ViewBindings.findChildViewById(rootView, id);
      if (sportsPlayerErrorContainer == null) {
        break missingId;
      }

      id = R.id.sports_player_loading_container;
      LinearLayout sportsPlayerLoadingContainer = ViewBindings.findChildViewById(rootView, id);
      if (sportsPlayerLoadingContainer == null) {
        break missingId;
      }

      id = R.id.sports_player_progress;
      QuavatecLoadingView sportsPlayerProgress = ViewBindings.findChildViewById(rootView, id);
      if (sportsPlayerProgress == null) {
        break missingId;
      }

      id = R.id.sports_player_retry;
      MaterialButton sportsPlayerRetry = ViewBindings.findChildViewById(rootView, id);
      if (sportsPlayerRetry == null) {
        break missingId;
      }

      id = R.id.sports_player_status;
      TextView sportsPlayerStatus = ViewBindings.findChildViewById(rootView, id);
      if (sportsPlayerStatus == null) {
        break missingId;
      }

      id = R.id.sports_player_title;
      TextView sportsPlayerTitle = ViewBindings.findChildViewById(rootView, id);
      if (sportsPlayerTitle == null) {
        break missingId;
      }

      id = R.id.sports_player_web;
      // sports_player_web is checked last, so it is reported as missing only when the other seven
      // were found.
      WebView sportsPlayerWeb = ViewBindings.findChildViewById(rootView, id);
      if (sportsPlayerWeb == null) {
        break missingId;
      }

      // The root must be a FrameLayout, matching getRoot's return type.
      return new ActivitySportsPlayerBinding((FrameLayout) rootView, sportsPlayerBack,
          sportsPlayerErrorContainer, sportsPlayerLoadingContainer, sportsPlayerProgress,
          sportsPlayerRetry, sportsPlayerStatus, sportsPlayerTitle, sportsPlayerWeb);
    }
    // Example: if sports_player_retry is absent, the four checks before it pass, id holds
    // R.id.sports_player_retry, and its resource name is appended to the message.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing NullPointerException means bind never returns null, matching its @NonNull
    // annotation.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
