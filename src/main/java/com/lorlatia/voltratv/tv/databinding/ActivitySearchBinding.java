/*
 * Wraps the search screen's layout in a holder of typed view references. inflate creates the views
 * from R.layout.activity_search and hands the root to bind. bind resolves seven required children
 * in declaration order, including a WebView, two RecyclerViews and a QuavatecLoadingView, and
 * throws if any of them is absent. The same kind of holder results whether the layout is inflated
 * here or inflated elsewhere and passed to bind directly.
 */
package com.lorlatia.voltratv.tv.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lorlatia.voltratv.tv.R;
import com.lorlatia.voltratv.ui.QuavatecLoadingView;

public final class ActivitySearchBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final AppCompatImageButton searchBack;

  @NonNull
  public final WebView searchExtractorWeb;

  @NonNull
  public final RecyclerView searchKeyboard;

  @NonNull
  public final QuavatecLoadingView searchProgress;

  @NonNull
  public final TextView searchQuery;

  @NonNull
  public final RecyclerView searchResults;

  @NonNull
  public final TextView searchStatus;

  /**
   * Only bind calls this, after all seven lookups succeed, so no field is ever null.
   */
  private ActivitySearchBinding(@NonNull FrameLayout rootView,
      @NonNull AppCompatImageButton searchBack, @NonNull WebView searchExtractorWeb,
      @NonNull RecyclerView searchKeyboard, @NonNull QuavatecLoadingView searchProgress,
      @NonNull TextView searchQuery, @NonNull RecyclerView searchResults,
      @NonNull TextView searchStatus) {
    this.rootView = rootView;
    this.searchBack = searchBack;
    this.searchExtractorWeb = searchExtractorWeb;
    this.searchKeyboard = searchKeyboard;
    this.searchProgress = searchProgress;
    this.searchQuery = searchQuery;
    this.searchResults = searchResults;
    this.searchStatus = searchStatus;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySearchBinding inflate(@NonNull LayoutInflater inflater) {
    // Convenience form with no parent and no attachment, which leaves the caller to place
    // getRoot() into a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySearchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so that inflate returns the layout root itself; with true it would
    // return parent, and bind would search and cast the wrong view.
    View root = inflater.inflate(R.layout.activity_search, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySearchBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // A null lookup breaks out of this labeled block with id left on the failing id; the success
    // path always returns from inside.
    missingId: {
      id = R.id.search_back;
      AppCompatImageButton searchBack = ViewBindings.findChildViewById(rootView, id);
      if (searchBack == null) {
        break missingId;
      }

      id = R.id.search_extractor_web;
      WebView searchExtractorWeb = ViewBindings.findChildViewById(rootView, id);
      if (searchExtractorWeb == null) {
        break missingId;
      }

      id = R.id.search_keyboard;
      RecyclerView searchKeyboard = ViewBindings.findChildViewById(rootView, id);
      if (searchKeyboard == null) {
        break missingId;
      }

      id = R.id.search_progress;
      // The result is cast to the declared variable's type, so a layout view of a different class
      // under this id fails with ClassCastException rather than yielding null.
      QuavatecLoadingView searchProgress = ViewBindings.findChildViewById(rootView, id);
      if (searchProgress == null) {
        break missingId;
      }

      id = R.id.search_query;
      TextView searchQuery = ViewBindings.findChildViewById(rootView, id);
      if (searchQuery == null) {
        break missingId;
      }

      id = R.id.search_results;
      RecyclerView searchResults = ViewBindings.findChildViewById(rootView, id);
      if (searchResults == null) {
        break missingId;
      }

      id = R.id.search_status;
      TextView searchStatus = ViewBindings.findChildViewById(rootView, id);
      if (searchStatus == null) {
        break missingId;
      }

      // The root must be a FrameLayout, matching getRoot's return type.
      return new ActivitySearchBinding((FrameLayout) rootView, searchBack, searchExtractorWeb,
          searchKeyboard, searchProgress, searchQuery, searchResults, searchStatus);
    }
    // Example: if search_results is missing, the five checks before it pass, id holds
    // R.id.search_results, and its resource name goes into the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
