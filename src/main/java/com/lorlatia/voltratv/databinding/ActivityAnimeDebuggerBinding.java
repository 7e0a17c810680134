/*
 * Holds typed references to the views of the activity_anime_debugger layout: a back button, two
 * text inputs, a load button, a loading view, a results list and two text views. inflate builds
 * the layout and passes its root to bind. bind looks up each child by id and creates the binding
 * only when all eight are found; otherwise it throws and names the first missing id. The layout
 * root has to be a LinearLayout, because bind casts it to one.
 */
package com.lorlatia.voltratv.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lorlatia.voltratv.R;
import com.lorlatia.voltratv.ui.QuavatecLoadingView;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;

public final class ActivityAnimeDebuggerBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatImageButton animeDebuggerBack;

  @NonNull
  public final TextInputEditText animeDebuggerContentId;

  @NonNull
  public final MaterialButton animeDebuggerLoad;

  @NonNull
  public final QuavatecLoadingView animeDebuggerProgress;

  @NonNull
  public final RecyclerView animeDebuggerResults;

  @NonNull
  public final TextView animeDebuggerStatus;

  @NonNull
  public final TextView animeDebuggerTitle;

  @NonNull
  public final TextInputEditText animeDebuggerToken;

  /**
   * Only bind calls this, and only after every lookup returned a view. That check is what backs
   * the NonNull markers on the public fields.
   */
  private ActivityAnimeDebuggerBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatImageButton animeDebuggerBack,
      @NonNull TextInputEditText animeDebuggerContentId, @NonNull MaterialButton animeDebuggerLoad,
      @NonNull QuavatecLoadingView animeDebuggerProgress,
      @NonNull RecyclerView animeDebuggerResults, @NonNull TextView animeDebuggerStatus,
      @NonNull TextView animeDebuggerTitle, @NonNull TextInputEditText animeDebuggerToken) {
    this.rootView = rootView;
    this.animeDebuggerBack = animeDebuggerBack;
    this.animeDebuggerContentId = animeDebuggerContentId;
    this.animeDebuggerLoad = animeDebuggerLoad;
    this.animeDebuggerProgress = animeDebuggerProgress;
    this.animeDebuggerResults = animeDebuggerResults;
    this.animeDebuggerStatus = animeDebuggerStatus;
    this.animeDebuggerTitle = animeDebuggerTitle;
    this.animeDebuggerToken = animeDebuggerToken;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityAnimeDebuggerBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root's layout_ attributes are not resolved against any
    // container and the view is left detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAnimeDebuggerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always told not to attach, so the returned view is the layout root that bind
    // expects. Attaching is done by addView below, which means parent must not be null when
    // attachToParent is true.
    View root = inflater.inflate(R.layout.activity_anime_debugger, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityAnimeDebuggerBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each step stores the id before the lookup. Breaking out therefore leaves id on the view that
    // was not found, and because lookups run in this order, only the first missing view is
    // reported.
    missingId: {
      id = R.id.anime_debugger_back;
      // findChildViewById is generic, so the assignment casts the result. A view of another type
      // under this id throws ClassCastException instead of reaching the null check.
      AppCompatImageButton animeDebuggerBack = ViewBindings.findChildViewById(rootView, id);
      if (animeDebuggerBack == null) {
        break missingId;
      }

      id = R.id.anime_debugger_content_id;
      TextInputEditText animeDebuggerContentId = ViewBindings.findChildViewById(rootView, id);
      if (animeDebuggerContentId == null) {
        break missingId;
      }

      id = R.id.anime_debugger_load;
      MaterialButton animeDebuggerLoad = ViewBindings.findChildViewById(rootView, id);
      if (animeDebuggerLoad == null) {
        break missingId;
      }

      id = R.id.anime_debugger_progress;
      QuavatecLoadingView animeDebuggerProgress = ViewBindings.findChildViewById(rootView, id);
      if (animeDebuggerProgress == null) {
        break missingId;
      }

      id = R.id.anime_debugger_results;
      RecyclerView animeDebuggerResults = ViewBindings.findChildViewById(rootView, id);
      if (animeDebuggerResults == null) {
        break missingId;
      }

      id = R.id.anime_debugger_status;
      TextView animeDebuggerStatus = ViewBindings.findChildViewById(rootView, id);
      if (animeDebuggerStatus == null) {
        break missingId;
      }

      id = R.id.anime_debugger_title;
      TextView animeDebuggerTitle = ViewBindings.findChildViewById(rootView, id);
      if (animeDebuggerTitle == null) {
        break missingId;
      }

      id = R.id.anime_debugger_token;
      TextInputEditText animeDebuggerToken = ViewBindings.findChildViewById(rootView, id);
      if (animeDebuggerToken == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the layout root is not a LinearLayout.
      return new ActivityAnimeDebuggerBinding((LinearLayout) rootView, animeDebuggerBack,
          animeDebuggerContentId, animeDebuggerLoad, animeDebuggerProgress, animeDebuggerResults,
          animeDebuggerStatus, animeDebuggerTitle, animeDebuggerToken);
    }
    // getResourceName expands the numeric id into its package:type/name form, so the message ends
    // with, for example, id/anime_debugger_token.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
