/*
 * Wraps the world cup screen layout, a ScrollView root holding the countdownText and targetText
 * views, which bind finds by id. inflate inflates the layout, optionally adds it to the parent,
 * and passes it to bind. bind builds the instance only when both lookups succeed and otherwise
 * reports the missing id by name.
 */
package com.lorlatia.voltratv.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import unnamed.BindingErrors;
import unnamed.LayoutIds;
import unnamed.ViewFinder;
import unnamed.ViewIdRes;

public final class FragmentWorldCupBinding {
  private final ScrollView rootView;

  public final TextView countdownText;

  public final TextView targetText;

  private FragmentWorldCupBinding(ScrollView rootView, TextView countdownText,
      TextView targetText) {
    this.rootView = rootView;
    this.countdownText = countdownText;
    this.targetText = targetText;
  }

  public ScrollView getRoot() {
    return rootView;
  }

  public static FragmentWorldCupBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static FragmentWorldCupBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(LayoutIds.fragment_world_cup, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static FragmentWorldCupBinding bind(View rootView) {
    int id;
    // countdownText is looked up first, so if both views are missing, only its id is reported.
    missingId: {
      id = ViewIdRes.countdownText;
      TextView countdownText = (TextView) ViewFinder.findChildView(id, rootView);
      if (countdownText == null) {
        break missingId;
      }

      id = ViewIdRes.targetText;
      TextView targetText = (TextView) ViewFinder.findChildView(id, rootView);
      if (targetText == null) {
        break missingId;
      }

      // Throws ClassCastException if the layout root is not a ScrollView.
      return new FragmentWorldCupBinding((ScrollView) rootView, countdownText, targetText);
    }
    // The null return is reached only if BindingErrors.fail returns normally.
    BindingErrors.fail("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    return null;
  }
}
