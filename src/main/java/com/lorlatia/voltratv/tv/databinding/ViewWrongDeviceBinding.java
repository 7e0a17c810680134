/*
 * Binds the wrong-device notice layout, a ScrollView with a title and a message text, to typed
 * fields. Inflating passes the root to bind, which finds both texts by ID and throws naming the
 * first one absent before any binding exists.
 */
package com.lorlatia.voltratv.tv.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lorlatia.voltratv.tv.R;

public final class ViewWrongDeviceBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final TextView wrongDeviceMessage;

  @NonNull
  public final TextView wrongDeviceTitle;

  private ViewWrongDeviceBinding(@NonNull ScrollView rootView,
      @NonNull TextView wrongDeviceMessage, @NonNull TextView wrongDeviceTitle) {
    this.rootView = rootView;
    this.wrongDeviceMessage = wrongDeviceMessage;
    this.wrongDeviceTitle = wrongDeviceTitle;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewWrongDeviceBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * A true attachToParent needs a non-null parent, since addView is called on it directly.
   */
  @NonNull
  public static ViewWrongDeviceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.view_wrong_device, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewWrongDeviceBinding bind(@NonNull View rootView) {
    // Stops at the first missing view and reports its ID.
    int id;
    // The message is checked before the title, so if both are missing the error names
    // wrong_device_message.
    missingId: {
      id = R.id.wrong_device_message;
      TextView wrongDeviceMessage = ViewBindings.findChildViewById(rootView, id);
      if (wrongDeviceMessage == null) {
        break missingId;
      }

      id = R.id.wrong_device_title;
      TextView wrongDeviceTitle = ViewBindings.findChildViewById(rootView, id);
      if (wrongDeviceTitle == null) {
        break missingId;
      }

      // The ScrollView cast comes after both lookups, so a root of another type throws a
      // ClassCastException only once both texts are found.
      return new ViewWrongDeviceBinding((ScrollView) rootView, wrongDeviceMessage, wrongDeviceTitle);
    }
    // id holds whichever of the two IDs was last assigned before the break.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
