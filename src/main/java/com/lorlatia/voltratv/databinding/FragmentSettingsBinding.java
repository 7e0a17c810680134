/*
 * Wraps the settings screen layout, whose root is a ScrollView, and exposes its language, VPN and
 * Telegram rows, the title and the language texts as final fields. inflate inflates the layout
 * with attaching off, optionally adds it to the parent, and hands it to bind; callers holding a
 * view can call bind directly. bind looks up seven ids in a fixed order and constructs the
 * instance only if all are found. Otherwise it reports the first missing id by name.
 */
package com.lorlatia.voltratv.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import unnamed.BindingErrors;
import unnamed.LayoutIds;
import unnamed.ViewFinder;
import unnamed.ViewIdRes;

public final class FragmentSettingsBinding {
  private final ScrollView rootView;

  public final TextView settingsLanguageButton;

  public final LinearLayout settingsLanguageRow;

  public final TextView settingsLanguageTitle;

  public final TextView settingsLanguageValue;

  public final LinearLayout settingsTelegramRow;

  public final TextView settingsTitle;

  public final LinearLayout settingsVpnRow;

  /**
   * Private, so every instance comes from bind with all seven child references already checked
   * non-null.
   */
  private FragmentSettingsBinding(ScrollView rootView, TextView settingsLanguageButton,
      LinearLayout settingsLanguageRow, TextView settingsLanguageTitle,
      TextView settingsLanguageValue, LinearLayout settingsTelegramRow, TextView settingsTitle,
      LinearLayout settingsVpnRow) {
    this.rootView = rootView;
    this.settingsLanguageButton = settingsLanguageButton;
    this.settingsLanguageRow = settingsLanguageRow;
    this.settingsLanguageTitle = settingsLanguageTitle;
    this.settingsLanguageValue = settingsLanguageValue;
    this.settingsTelegramRow = settingsTelegramRow;
    this.settingsTitle = settingsTitle;
    this.settingsVpnRow = settingsVpnRow;
  }

  public ScrollView getRoot() {
    return rootView;
  }

  public static FragmentSettingsBinding inflate(LayoutInflater inflater) {
    // A null parent with attachToParent false means addView is never reached from this overload.
    return inflate(inflater, null, false);
  }

  public static FragmentSettingsBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // Attaching stays off so the returned view is the layout root. When attachToParent is true,
    // parent must be non-null because addView is called on it.
    View root = inflater.inflate(LayoutIds.fragment_settings, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static FragmentSettingsBinding bind(View rootView) {
    int id;
    // The label lets each failed lookup jump straight to the error report with id still set to the
    // missing view. For example, when the six earlier lookups succeed and settingsVpnRow is
    // absent, the report names the settingsVpnRow id.
    missingId: {
      id = ViewIdRes.settingsLanguageButton;
      TextView settingsLanguageButton = (TextView) ViewFinder.findChildView(id, rootView);
      if (settingsLanguageButton == null) {
        break missingId;
      }

      id = ViewIdRes.settingsLanguageRow;
      LinearLayout settingsLanguageRow = (LinearLayout) ViewFinder.findChildView(id, rootView);
      if (settingsLanguageRow == null) {
        break missingId;
      }

      id = ViewIdRes.settingsLanguageTitle;
      TextView settingsLanguageTitle = (TextView) ViewFinder.findChildView(id, rootView);
      if (settingsLanguageTitle == null) {
        break missingId;
      }

      id = ViewIdRes.settingsLanguageValue;
      TextView settingsLanguageValue = (TextView) ViewFinder.findChildView(id, rootView);
      if (settingsLanguageValue == null) {
        break missingId;
      }

      id = ViewIdRes.settingsTelegramRow;
      LinearLayout settingsTelegramRow = (LinearLayout) ViewFinder.findChildView(id, rootView);
      if (settingsTelegramRow == null) {
        break missingId;
      }

      id = ViewIdRes.settingsTitle;
      TextView settingsTitle = (TextView) ViewFinder.findChildView(id, rootView);
      if (settingsTitle == null) {
        break missingId;
      }

      id = ViewIdRes.settingsVpnRow;
      LinearLayout settingsVpnRow = (LinearLayout) ViewFinder.findChildView(id, rootView);
      if (settingsVpnRow == null) {
        break missingId;
      }

      // Casting the root to ScrollView throws ClassCastException if the layout root has another
      // type, and this happens only after every child was found.
      return new FragmentSettingsBinding((ScrollView) rootView, settingsLanguageButton,
          settingsLanguageRow, settingsLanguageTitle, settingsLanguageValue, settingsTelegramRow,
          settingsTitle, settingsVpnRow);
    }
    // Resolving the id's name uses the root's Resources. The trailing null is returned only if
    // BindingErrors.fail returns normally.
    BindingErrors.fail("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    return null;
  }
}
