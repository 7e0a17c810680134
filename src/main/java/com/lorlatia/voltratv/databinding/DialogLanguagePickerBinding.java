/*
 * Binds a LinearLayout-rooted layout to seven TextViews: languageDialogTitle and six
 * languageOption views. inflate builds the tree from LayoutIds.dialog_language_picker and passes
 * the root to bind. bind looks up the seven views in field order and constructs the binding once
 * all are present. If any lookup returns null, bind stops at that view and passes a message naming
 * its ID to BindingErrors.missingView.
 */
package com.lorlatia.voltratv.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import unnamed.BindingErrors;
import unnamed.LayoutIds;
import unnamed.ViewFinder;
import unnamed.ViewIdRes;

/** View binding for DialogLanguagePicker. */
public final class DialogLanguagePickerBinding {
  /**
   * The view given to bind, held as a LinearLayout; the same object is returned by both getRoot
   * and getRootLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView languageDialogTitle;

  @NonNull
  public final TextView languageOptionEnglish;

  @NonNull
  public final TextView languageOptionFrench;

  @NonNull
  public final TextView languageOptionGerman;

  @NonNull
  public final TextView languageOptionItalian;

  @NonNull
  public final TextView languageOptionPortuguese;

  @NonNull
  public final TextView languageOptionSpanish;

  /**
   * The constructor only assigns the fields. It is private, so bind, which has already
   * null-checked each argument, is the only path that creates an instance.
   */
  private DialogLanguagePickerBinding(@NonNull LinearLayout rootView,
      @NonNull TextView languageDialogTitle, @NonNull TextView languageOptionEnglish,
      @NonNull TextView languageOptionFrench, @NonNull TextView languageOptionGerman,
      @NonNull TextView languageOptionItalian, @NonNull TextView languageOptionPortuguese,
      @NonNull TextView languageOptionSpanish) {
    this.rootView = rootView;
    this.languageDialogTitle = languageDialogTitle;
    this.languageOptionEnglish = languageOptionEnglish;
    this.languageOptionFrench = languageOptionFrench;
    this.languageOptionGerman = languageOptionGerman;
    this.languageOptionItalian = languageOptionItalian;
    this.languageOptionPortuguese = languageOptionPortuguese;
    this.languageOptionSpanish = languageOptionSpanish;
  }

  @NonNull
  public View getRoot() {
    return getRootLayout();
  }

  @NonNull
  public LinearLayout getRootLayout() {
    return rootView;
  }

  @NonNull
  public static DialogLanguagePickerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogLanguagePickerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // inflate is called with attachToRoot false so that it returns the new root; parent is used
    // only for its layout params. Attaching happens separately and needs parent to be non-null
    // when attachToParent is true.
    View root = inflater.inflate(LayoutIds.dialog_language_picker, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogLanguagePickerBinding bind(@NonNull View rootView) {
    int id;
    // Seven sequential lookups share one exit. If languageOptionItalian, the fifth, returns null,
    // id holds ViewIdRes.languageOptionItalian, and the Portuguese and Spanish lookups are
    // skipped.
    missingId: {
      id = ViewIdRes.languageDialogTitle;
      TextView languageDialogTitle = (TextView) ViewFinder.find(id, rootView);
      if (languageDialogTitle == null) {
        break missingId;
      }

      id = ViewIdRes.languageOptionEnglish;
      TextView languageOptionEnglish = (TextView) ViewFinder.find(id, rootView);
      if (languageOptionEnglish == null) {
        break missingId;
      }

      id = ViewIdRes.languageOptionFrench;
      TextView languageOptionFrench = (TextView) ViewFinder.find(id, rootView);
      if (languageOptionFrench == null) {
        break missingId;
      }

      id = ViewIdRes.languageOptionGerman;
      TextView languageOptionGerman = (TextView) ViewFinder.find(id, rootView);
      if (languageOptionGerman == null) {
        break missingId;
      }

      id = ViewIdRes.languageOptionItalian;
      TextView languageOptionItalian = (TextView) ViewFinder.find(id, rootView);
      if (languageOptionItalian == null) {
        break missingId;
      }

      id = ViewIdRes.languageOptionPortuguese;
      TextView languageOptionPortuguese = (TextView) ViewFinder.find(id, rootView);
      if (languageOptionPortuguese == null) {
        break missingId;
      }

      id = ViewIdRes.languageOptionSpanish;
      TextView languageOptionSpanish = (TextView) ViewFinder.find(id, rootView);
      if (languageOptionSpanish == null) {
        break missingId;
      }

      // This point is reached only with all seven references non-null; the cast of the root to
      // LinearLayout may still throw ClassCastException.
      return new DialogLanguagePickerBinding((LinearLayout) rootView, languageDialogTitle,
          languageOptionEnglish, languageOptionFrench, languageOptionGerman, languageOptionItalian,
          languageOptionPortuguese, languageOptionSpanish);
    }
    // The failing ID is turned into its resource name and appended to the message prefix.
    String missingId = rootView.getResources().getResourceName(id);
    BindingErrors.missingView("Missing required view with ID: ".concat(missingId));
    return null;
  }
}
