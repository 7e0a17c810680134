/*
 * Holds typed references to the ten views of the activity_stream_debugger layout, under a
 * FrameLayout root, so callers reach them without their own lookups. Both inflate overloads end in
 * bind, and a caller with an already inflated tree can call bind directly. bind checks every id in
 * a fixed order and throws on the first one absent, so a binding it returns never holds a null
 * field.
 */
package com.lorlatia.voltratv.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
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
import com.google.android.material.textfield.TextInputLayout;

public final class ActivityStreamDebuggerBinding implements ViewBinding {
  /**
   * Private and reached only through getRoot; it is the view handed to bind, cast to FrameLayout.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final AppCompatImageButton streamDebuggerBack;

  @NonNull
  public final MaterialButton streamDebuggerExtract;

  @NonNull
  public final TextInputEditText streamDebuggerHeaders;

  @NonNull
  public final TextInputLayout streamDebuggerHeadersContainer;

  @NonNull
  public final MaterialButton streamDebuggerPlay;

  @NonNull
  public final QuavatecLoadingView streamDebuggerProgress;

  @NonNull
  public final RecyclerView streamDebuggerResults;

  @NonNull
  public final TextView streamDebuggerStatus;

  @NonNull
  public final TextInputEditText streamDebuggerUrl;

  @NonNull
  public final TextInputLayout streamDebuggerUrlContainer;

  /**
   * Private so that bind is the only way to build a binding; it stores its arguments unchecked,
   * relying on bind to have rejected any null view.
   */
  private ActivityStreamDebuggerBinding(@NonNull FrameLayout rootView,
      @NonNull AppCompatImageButton streamDebuggerBack,
      @NonNull MaterialButton streamDebuggerExtract,
      @NonNull TextInputEditText streamDebuggerHeaders,
      @NonNull TextInputLayout streamDebuggerHeadersContainer,
      @NonNull MaterialButton streamDebuggerPlay, @NonNull QuavatecLoadingView streamDebuggerProgress,
      @NonNull RecyclerView streamDebuggerResults, @NonNull TextView streamDebuggerStatus,
      @NonNull TextInputEditText streamDebuggerUrl,
      @NonNull TextInputLayout streamDebuggerUrlContainer) {
    this.rootView = rootView;
    this.streamDebuggerBack = streamDebuggerBack;
    this.streamDebuggerExtract = streamDebuggerExtract;
    this.streamDebuggerHeaders = streamDebuggerHeaders;
    this.streamDebuggerHeadersContainer = streamDebuggerHeadersContainer;
    this.streamDebuggerPlay = streamDebuggerPlay;
    this.streamDebuggerProgress = streamDebuggerProgress;
    this.streamDebuggerResults = streamDebuggerResults;
    this.streamDebuggerStatus = streamDebuggerStatus;
    this.streamDebuggerUrl = streamDebuggerUrl;
    this.streamDebuggerUrlContainer = streamDebuggerUrlContainer;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityStreamDebuggerBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no parent-specific layout parameters and is
    // returned detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityStreamDebuggerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always told not to attach, since attaching would make it return the parent
    // rather than the layout's root, which bind needs; passing parent still gives the root layout
    // parameters suited to that container.
    View root = inflater.inflate(R.layout.activity_stream_debugger, parent, false);
    if (attachToParent) {
      // Precondition: parent must not be null when attachToParent is true, or this throws
      // NullPointerException before bind runs.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityStreamDebuggerBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that is not found.
    int id;
    // The checks run in a fixed order, so if stream_debugger_back and stream_debugger_play were
    // both absent, the first break fires with id set to stream_debugger_back and only that id is
    // reported.
    missingId: {
      id = R.id.stream_debugger_back;
      // findChildViewById is generic, so the declared type acts as a cast: a view with this id but
      // another class throws ClassCastException here, not the missing-view error.
      AppCompatImageButton streamDebuggerBack = ViewBindings.findChildViewById(rootView, id);
      if (streamDebuggerBack == null) {
        break missingId;
      }

      id = R.id.stream_debugger_extract;
      MaterialButton streamDebuggerExtract = ViewBindings.findChildViewById(rootView, id);
      if (streamDebuggerExtract == null) {
        break missingId;
      }

      id = R.id.stream_debugger_headers;
      TextInputEditText streamDebuggerHeaders = ViewBindings.findChildViewById(rootView, id);
      if (streamDebuggerHeaders == null) {
        break missingId;
      }

      id = R.id.stream_debugger_headers_container;
      TextInputLayout streamDebuggerHeadersContainer = ViewBindings.findChildViewById(rootView, id);
      if (streamDebuggerHeadersContainer == null) {
        break missingId;
      }

      id = R.id.stream_debugger_play;
      MaterialButton streamDebuggerPlay = ViewBindings.findChildViewById(rootView, id);
      if (streamDebuggerPlay == null) {
        break missingId;
      }

      id = R.id.stream_debugger_progress;
      QuavatecLoadingView streamDebuggerProgress = ViewBindings.findChildViewById(rootView, id);
      if (streamDebuggerProgress == null) {
        break missingId;
      }

      id = R.id.stream_debugger_results;
      RecyclerView streamDebuggerResults = ViewBindings.findChildViewById(rootView, id);
      if (streamDebuggerResults == null) {
        break missingId;
      }

      id = R.id.stream_debugger_status;
      TextView streamDebuggerStatus = ViewBindings.findChildViewById(rootView, id);
      if (streamDebuggerStatus == null) {
        break missingId;
      }

      id = R.id.stream_debugger_url;
      TextInputEditText streamDebuggerUrl = ViewBindings.findChildViewById(rootView, id);
      if (streamDebuggerUrl == null) {
        break missingId;
      }

      id = R.id.stream_debugger_url_container;
      TextInputLayout streamDebuggerUrlContainer = ViewBindings.findChildViewById(rootView, id);
      if (streamDebuggerUrlContainer == null) {
        break missingId;
      }

      // Reached only when all ten lookups succeeded; the cast throws ClassCastException if the
      // layout's root is not a FrameLayout.
      return new ActivityStreamDebuggerBinding((FrameLayout) rootView, streamDebuggerBack,
          streamDebuggerExtract, streamDebuggerHeaders, streamDebuggerHeadersContainer,
          streamDebuggerPlay, streamDebuggerProgress, streamDebuggerResults, streamDebuggerStatus,
          streamDebuggerUrl, streamDebuggerUrlContainer);
    }
    // getResourceName gives the package:type/entry form, so the message ends in
    // id/stream_debugger_url, say, rather than a bare integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
