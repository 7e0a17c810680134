/*
 * Binds item_sport_filter, a LinearLayout holding one name label. inflate builds the tree and
 * hands it to bind, which either wraps the root and label or throws naming the missing ID.
 */
package com.lorlatia.voltratv.tv.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lorlatia.voltratv.tv.R;

public final class ItemSportFilterBinding implements ViewBinding {
  /**
   * The LinearLayout root, returned typed by getRoot.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView sportFilterName;

  /**
   * Reached only from bind, after the label lookup has succeeded.
   */
  private ItemSportFilterBinding(@NonNull LinearLayout rootView,
      @NonNull TextView sportFilterName) {
    this.rootView = rootView;
    this.sportFilterName = sportFilterName;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemSportFilterBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemSportFilterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent gives layout params; the attach below keeps root the inflated LinearLayout.
    View root = inflater.inflate(R.layout.item_sport_filter, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemSportFilterBinding bind(@NonNull View rootView) {
    // Look up the required child; if it is missing, report its ID.
    int id;
    // sport_filter_name is the only lookup, so a break always reports that ID.
    missingId: {
      id = R.id.sport_filter_name;
      TextView sportFilterName = ViewBindings.findChildViewById(rootView, id);
      if (sportFilterName == null) {
        break missingId;
      }

      // Throws ClassCastException if the layout root is not a LinearLayout.
      return new ItemSportFilterBinding((LinearLayout) rootView, sportFilterName);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
