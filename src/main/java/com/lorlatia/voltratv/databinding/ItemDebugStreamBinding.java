/*
 * Binds the item_debug_stream layout, a LinearLayout with two TextViews, debugStreamType and
 * debugStreamUrl. inflate creates the views, bind resolves them in field order, and the binding
 * holds them as final fields for its whole lifetime. A missing child stops bind with a
 * NullPointerException carrying its resource name.
 */
package com.lorlatia.voltratv.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lorlatia.voltratv.R;

public final class ItemDebugStreamBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView debugStreamType;

  @NonNull
  public final TextView debugStreamUrl;

  private ItemDebugStreamBinding(@NonNull LinearLayout rootView,
      @NonNull TextView debugStreamType, @NonNull TextView debugStreamUrl) {
    this.rootView = rootView;
    this.debugStreamType = debugStreamType;
    this.debugStreamUrl = debugStreamUrl;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemDebugStreamBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent, so the inflater gives the root no parent-derived layout params and nothing
    // is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemDebugStreamBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_debug_stream, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemDebugStreamBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view for the error message.
    int id;
    missingId: {
      id = R.id.debug_stream_type;
      TextView debugStreamType = ViewBindings.findChildViewById(rootView, id);
      if (debugStreamType == null) {
        break missingId;
      }

      // Only reached when debug_stream_type was found; the order of these checks decides which id
      // the error reports.
      id = R.id.debug_stream_url;
      TextView debugStreamUrl = ViewBindings.findChildViewById(rootView, id);
      if (debugStreamUrl == null) {
        break missingId;
      }

      return new ItemDebugStreamBinding((LinearLayout) rootView, debugStreamType, debugStreamUrl);
    }
    // getResourceName turns the numeric id into its readable name, so the exception message points
    // at the layout entry rather than a bare integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
