/*
 * Holds typed references to the views of the dialog_sources layout: a root LinearLayout, three
 * TextViews and a ListView. Both inflate overloads inflate the layout and then hand its root to
 * bind, which is also the entry point for a root inflated elsewhere. bind looks up each child by
 * id in a fixed order and builds the binding through the private constructor only when all four
 * lookups return a view. The fields are final, so the references stay fixed once the object
 * exists.
 */
package com.lorlatia.voltratv.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import unnamed.BindingErrors;
import unnamed.LayoutIds;
import unnamed.ViewFinder;
import unnamed.ViewIdRes;

public final class DialogSourcesBinding {
  @NonNull private final LinearLayout rootView;

  @NonNull public final TextView btnCancel;

  @NonNull public final TextView dialogSourceTitle;

  @NonNull public final TextView dialoginfo;

  @NonNull public final ListView sourceListView;

  private DialogSourcesBinding(@NonNull LinearLayout rootView, @NonNull TextView btnCancel,
      @NonNull TextView dialogSourceTitle, @NonNull TextView dialoginfo,
      @NonNull ListView sourceListView) {
    this.rootView = rootView;
    this.btnCancel = btnCancel;
    this.dialogSourceTitle = dialogSourceTitle;
    this.dialoginfo = dialoginfo;
    this.sourceListView = sourceListView;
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
  public static DialogSourcesBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogSourcesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed so the root's layout parameters can be resolved against it, while
    // attaching is left to addView below; attachToParent true therefore needs a non-null parent.
    final View root = inflater.inflate(LayoutIds.dialog_sources, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogSourcesBinding bind(@NonNull View rootView) {
    // id holds the view id that was looked up last, for the error message
    int id = ViewIdRes.btnCancel;
    TextView btnCancel = (TextView) ViewFinder.findChildViewById(id, rootView);
    if (btnCancel != null) {
      id = ViewIdRes.dialogSourceTitle;
      TextView dialogSourceTitle = (TextView) ViewFinder.findChildViewById(id, rootView);
      if (dialogSourceTitle != null) {
        id = ViewIdRes.dialoginfo;
        TextView dialoginfo = (TextView) ViewFinder.findChildViewById(id, rootView);
        if (dialoginfo != null) {
          id = ViewIdRes.sourceListView;
          ListView sourceListView = (ListView) ViewFinder.findChildViewById(id, rootView);
          if (sourceListView != null) {
            // This cast requires the inflated root itself to be a LinearLayout.
            return new DialogSourcesBinding((LinearLayout) rootView, btnCancel, dialogSourceTitle,
                dialoginfo, sourceListView);
          }
        }
      }
    }
    // getResourceName gives the full package:type/entry name of the id that failed.
    BindingErrors.reportError("Missing required view with ID: "
        .concat(rootView.getResources().getResourceName(id)));
    return null;
  }
}
