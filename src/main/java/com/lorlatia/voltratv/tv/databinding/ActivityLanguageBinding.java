/*
 * Keeps references to the views of the language screen: a title, a subtitle, a RadioGroup, six
 * MaterialRadioButton fields and a confirm button, all under a LinearLayout root. The inflate
 * methods inflate activity_language and pass its root to bind. bind looks up each id in turn and
 * builds the instance only if every one is present; otherwise it throws, naming the first absent
 * id. Nothing here reads or changes which language is checked; that is left to whoever holds the
 * instance.
 */
package com.lorlatia.voltratv.tv.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lorlatia.voltratv.tv.R;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.radiobutton.MaterialRadioButton;

public final class ActivityLanguageBinding implements ViewBinding {
  /**
   * Returned by getRoot. bind casts the incoming view to LinearLayout, so the layout root must be
   * one.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MaterialButton languageConfirm;

  @NonNull
  public final MaterialRadioButton languageEnglish;

  @NonNull
  public final MaterialRadioButton languageFrench;

  @NonNull
  public final MaterialRadioButton languageGerman;

  /**
   * Looked up on its own, like the radio buttons. bind only checks that each id exists somewhere
   * under the root, not that the buttons sit inside this group.
   */
  @NonNull
  public final RadioGroup languageGroup;

  @NonNull
  public final MaterialRadioButton languageItalian;

  @NonNull
  public final MaterialRadioButton languagePortuguese;

  @NonNull
  public final MaterialRadioButton languageSpanish;

  @NonNull
  public final TextView languageSubtitle;

  @NonNull
  public final TextView languageTitle;

  /**
   * Private, so an instance only comes from bind, with every argument already checked for null
   * there.
   */
  private ActivityLanguageBinding(@NonNull LinearLayout rootView,
      @NonNull MaterialButton languageConfirm, @NonNull MaterialRadioButton languageEnglish,
      @NonNull MaterialRadioButton languageFrench, @NonNull MaterialRadioButton languageGerman,
      @NonNull RadioGroup languageGroup, @NonNull MaterialRadioButton languageItalian,
      @NonNull MaterialRadioButton languagePortuguese,
      @NonNull MaterialRadioButton languageSpanish, @NonNull TextView languageSubtitle,
      @NonNull TextView languageTitle) {
    this.rootView = rootView;
    this.languageConfirm = languageConfirm;
    this.languageEnglish = languageEnglish;
    this.languageFrench = languageFrench;
    this.languageGerman = languageGerman;
    this.languageGroup = languageGroup;
    this.languageItalian = languageItalian;
    this.languagePortuguese = languagePortuguese;
    this.languageSpanish = languageSpanish;
    this.languageSubtitle = languageSubtitle;
    this.languageTitle = languageTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityLanguageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityLanguageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passes false so the inflater returns this layout's root rather than the parent. The parent,
    // if any, still supplies layout params.
    View root = inflater.inflate(R.layout.activity_language, parent, false);
    // The parent must be non-null whenever attachToParent is true, since addView is called on it
    // directly. Attachment happens before bind, so a failed bind leaves the view already added.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityLanguageBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that is not found.
    int id;
    // Each step stores the id before its lookup, so the throw below reports the id that just
    // failed. The order starts at language_confirm and ends at language_title.
    missingId: {
      id = R.id.language_confirm;
      MaterialButton languageConfirm = ViewBindings.findChildViewById(rootView, id);
      if (languageConfirm == null) {
        break missingId;
      }

      id = R.id.language_english;
      MaterialRadioButton languageEnglish = ViewBindings.findChildViewById(rootView, id);
      if (languageEnglish == null) {
        break missingId;
      }

      id = R.id.language_french;
      MaterialRadioButton languageFrench = ViewBindings.findChildViewById(rootView, id);
      if (languageFrench == null) {
        break missingId;
      }

      id = R.id.language_german;
      MaterialRadioButton languageGerman = ViewBindings.findChildViewById(rootView, id);
      if (languageGerman == null) {
        break missingId;
      }

      // The group is checked between the German and Italian buttons. For example, if the group and
      // the Spanish button were both absent, only language_group would be reported.
      id = R.id.language_group;
      RadioGroup languageGroup = ViewBindings.findChildViewById(rootView, id);
      if (languageGroup == null) {
        break missingId;
      }

      id = R.id.language_italian;
      MaterialRadioButton languageItalian = ViewBindings.findChildViewById(rootView, id);
      if (languageItalian == null) {
        break missingId;
      }

      id = R.id.language_portuguese;
      MaterialRadioButton languagePortuguese = ViewBindings.findChildViewById(rootView, id);
      if (languagePortuguese == null) {
        break missingId;
      }

      id = R.id.language_spanish;
      MaterialRadioButton languageSpanish = ViewBindings.findChildViewById(rootView, id);
      if (languageSpanish == null) {
        break missingId;
      }

      id = R.id.language_subtitle;
      TextView languageSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (languageSubtitle == null) {
        break missingId;
      }

      id = R.id.language_title;
      TextView languageTitle = ViewBindings.findChildViewById(rootView, id);
      if (languageTitle == null) {
        break missingId;
      }

      // Runs only after all ten lookups succeeded. A root that is not a LinearLayout still fails
      // here with ClassCastException.
      return new ActivityLanguageBinding((LinearLayout) rootView, languageConfirm, languageEnglish,
          languageFrench, languageGerman, languageGroup, languageItalian, languagePortuguese,
          languageSpanish, languageSubtitle, languageTitle);
    }
    // Produces a package:id/entry name, for example one ending in id/language_confirm, for the
    // exception text below.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
