/*
 * Binds the sports player screen's layout to typed fields, so callers reach the back button,
 * loading and error panels, progress view, retry button, status and title text, and web view
 * without repeated lookups. Both inflate overloads create the layout and pass its root to bind.
 * bind resolves each child by ID and builds the instance through the private constructor, and it
 * can also be called directly on an already inflated view. Every field is final and set once, so
 * the references stay fixed for the binding's lifetime.
 */
package com.lorlatia.voltratv.databinding;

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

import com.lorlatia.voltratv.R;
import com.lorlatia.voltratv.ui.QuavatecLoadingView;
import com.google.android.material.button.MaterialButton;

public final class ActivitySportsPlayerBinding implements ViewBinding {
  /**
   * The layout's top-level view. bind casts it to FrameLayout, so a root of any other type throws
   * ClassCastException.
   */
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
    // Delegates with a null parent and no attachment, so the caller must add the returned root to
    // a view hierarchy itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySportsPlayerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attach false. Attaching here would make inflate return the parent
    // instead of the layout root. The parent, when given, only supplies layout params.
    View root = inflater.inflate(R.layout.activity_sports_player, parent, false);
    // Attaching requires a non-null parent, because addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySportsPlayerBinding bind(@NonNull View rootView) {
    // Looks up each required child view; the first missing one is reported by its ID.
    int id;
    // Any failed lookup breaks out of this block to the error path below. Each lookup assigns id
    // before searching, so id names the one that failed. For example, if sports_player_retry is
    // absent, the four earlier lookups succeed, id stays R.id.sports_player_retry, and the message
    // names that resource.
    missingId: {
      id = R.id.sports_player_back;
      // Searches the root's descendants. The result is cast to the declared type, so a view with
      // this ID but another class throws ClassCastException rather than returning null.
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
      WebView sportsPlayerWeb = ViewBindings.findChildViewById(rootView, id);
      if (sportsPlayerWeb == null) {
        break missingId;
      }

      // Reached only when all eight lookups found a view.
      return new ActivitySportsPlayerBinding((FrameLayout) rootView, sportsPlayerBack,
          sportsPlayerErrorContainer, sportsPlayerLoadingContainer, sportsPlayerProgress,
          sportsPlayerRetry, sportsPlayerStatus, sportsPlayerTitle, sportsPlayerWeb);
    }
    // Converts the numeric ID into its readable package:type/entry resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
