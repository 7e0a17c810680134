/*
 * Binds the activity_language layout to final typed fields: a title, a subtitle, six
 * MaterialRadioButton choices, a RadioGroup and a confirm MaterialButton. Both inflate overloads
 * end in bind, which finds every child under the root in a fixed order and throws on the first ID
 * it cannot find. An instance therefore exists only when all ten views are present, and callers
 * need no null checks on its fields.
 */
package com.lorlatia.voltratv.databinding;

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

import com.lorlatia.voltratv.R;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.radiobutton.MaterialRadioButton;

public final class ActivityLanguageBinding implements ViewBinding {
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
   * The group is bound by its own ID, independent of the radio buttons; nothing here checks that
   * the buttons sit inside it, which the layout alone decides.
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
   * Arguments are matched by position and several share a type (six MaterialRadioButton, two
   * TextView), so swapping two of them here or in the call from bind still compiles yet wires the
   * wrong view to a field.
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
    // With a null parent the inflater has no parent to build layout params from, so the root's
    // layout_ attributes are dropped until the root is added to a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityLanguageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_language, parent, false);
    if (attachToParent) {
      // Adding after inflation, instead of letting the inflater attach, keeps root as the inflated
      // layout root; an attaching inflate would return the parent instead, and bind needs the
      // layout's own root.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityLanguageBinding bind(@NonNull View rootView) {
    @SuppressWarnings("ConstantConditions")
    int id;
    // Each lookup searches below rootView by ID, in alphabetical order of the IDs; when
    // language_german is missing, id still holds R.id.language_german at the break, and
    // language_group through language_title are never looked up.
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

      // A found view of the wrong type fails with ClassCastException at its assignment, and a root
      // that is not a LinearLayout fails at this cast; neither reaches the missing-view message.
      return new ActivityLanguageBinding((LinearLayout) rootView, languageConfirm, languageEnglish,
          languageFrench, languageGerman, languageGroup, languageItalian, languagePortuguese,
          languageSpanish, languageSubtitle, languageTitle);
    }
    // getResourceName yields the full name, such as "com.lorlatia.voltratv:id/language_title", so
    // the message pinpoints the view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
