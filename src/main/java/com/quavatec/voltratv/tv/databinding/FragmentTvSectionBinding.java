/*
 * Wraps the fragment_tv_section layout, whose root is a LinearLayout, with typed references to its
 * title and description TextViews. inflate builds the tree, and bind looks up both children and
 * throws a NullPointerException naming the first one that is absent.
 */
package com.quavatec.voltratv.tv.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.quavatec.voltratv.tv.R;

public final class FragmentTvSectionBinding implements ViewBinding {
  /**
   * Top-level LinearLayout, returned by getRoot.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView sectionDescription;

  @NonNull
  public final TextView sectionTitle;

  private FragmentTvSectionBinding(@NonNull LinearLayout rootView,
      @NonNull TextView sectionDescription, @NonNull TextView sectionTitle) {
    this.rootView = rootView;
    this.sectionDescription = sectionDescription;
    this.sectionTitle = sectionTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentTvSectionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentTvSectionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent, when given, only supplies layout params, and the root is attached below only if
    // requested, which needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_tv_section, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * rootView must be a LinearLayout or the cast below throws ClassCastException.
   */
  @NonNull
  public static FragmentTvSectionBinding bind(@NonNull View rootView) {
    // Leaves the block with the ID of the first missing view.
    int id;
    missingId: {
      // The description is checked before the title, so when both are absent the message names
      // section_description.
      id = R.id.section_description;
      TextView sectionDescription = ViewBindings.findChildViewById(rootView, id);
      if (sectionDescription == null) {
        break missingId;
      }

      id = R.id.section_title;
      TextView sectionTitle = ViewBindings.findChildViewById(rootView, id);
      if (sectionTitle == null) {
        break missingId;
      }

      return new FragmentTvSectionBinding((LinearLayout) rootView, sectionDescription,
          sectionTitle);
    }
    // Converts the ID left by the failed step into its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
