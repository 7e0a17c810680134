/*
 * Binds the update screen layout, a ScrollView holding text fields, two buttons and a progress
 * bar, to typed fields. Either inflate method builds the tree from the layout resource and passes
 * its root to bind. bind looks up ten required children by ID in a fixed order, throws on the
 * first one absent, and only then builds the binding through the private constructor. The object
 * only holds those references; it reads or changes none of them.
 */
package com.lorlatia.voltratv.tv.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lorlatia.voltratv.tv.R;
import com.google.android.material.button.MaterialButton;

/**
 * All fields are final and set only by the private constructor, so one binding always points at a
 * single view tree.
 */
public final class ViewUpdateBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final TextView updateChangelog;

  @NonNull
  public final TextView updateChangelogLabel;

  @NonNull
  public final TextView updateEyebrow;

  /**
   * Both buttons are typed as MaterialButton. A plain Button under the same ID would pass the null
   * check but fail the typed assignment in bind with a ClassCastException.
   */
  @NonNull
  public final MaterialButton updateInstallButton;

  @NonNull
  public final MaterialButton updateLaterButton;

  @NonNull
  public final TextView updateMessage;

  @NonNull
  public final ProgressBar updateProgress;

  @NonNull
  public final TextView updateStatus;

  @NonNull
  public final TextView updateTitle;

  @NonNull
  public final TextView updateVersion;

  private ViewUpdateBinding(@NonNull ScrollView rootView, @NonNull TextView updateChangelog,
      @NonNull TextView updateChangelogLabel, @NonNull TextView updateEyebrow,
      @NonNull MaterialButton updateInstallButton, @NonNull MaterialButton updateLaterButton,
      @NonNull TextView updateMessage, @NonNull ProgressBar updateProgress,
      @NonNull TextView updateStatus, @NonNull TextView updateTitle,
      @NonNull TextView updateVersion) {
    this.rootView = rootView;
    this.updateChangelog = updateChangelog;
    this.updateChangelogLabel = updateChangelogLabel;
    this.updateEyebrow = updateEyebrow;
    this.updateInstallButton = updateInstallButton;
    this.updateLaterButton = updateLaterButton;
    this.updateMessage = updateMessage;
    this.updateProgress = updateProgress;
    this.updateStatus = updateStatus;
    this.updateTitle = updateTitle;
    this.updateVersion = updateVersion;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewUpdateBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * A true attachToParent with a null parent fails at addView. With a parent, the root gets
   * LayoutParams from it even when it is not attached.
   */
  @NonNull
  public static ViewUpdateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.view_update, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewUpdateBinding bind(@NonNull View rootView) {
    // Stops at the first missing view and reports its ID.
    int id;
    // Each lookup sets id first, so a break leaves id naming the view that was not found. For
    // example, with update_progress absent, the first six lookups succeed and the seventh breaks.
    missingId: {
      id = R.id.update_changelog;
      TextView updateChangelog = ViewBindings.findChildViewById(rootView, id);
      if (updateChangelog == null) {
        break missingId;
      }

      id = R.id.update_changelog_label;
      TextView updateChangelogLabel = ViewBindings.findChildViewById(rootView, id);
      if (updateChangelogLabel == null) {
        break missingId;
      }

      id = R.id.update_eyebrow;
      TextView updateEyebrow = ViewBindings.findChildViewById(rootView, id);
      if (updateEyebrow == null) {
        break missingId;
      }

      id = R.id.update_install_button;
      MaterialButton updateInstallButton = ViewBindings.findChildViewById(rootView, id);
      if (updateInstallButton == null) {
        break missingId;
      }

      id = R.id.update_later_button;
      MaterialButton updateLaterButton = ViewBindings.findChildViewById(rootView, id);
      if (updateLaterButton == null) {
        break missingId;
      }

      id = R.id.update_message;
      TextView updateMessage = ViewBindings.findChildViewById(rootView, id);
      if (updateMessage == null) {
        break missingId;
      }

      id = R.id.update_progress;
      ProgressBar updateProgress = ViewBindings.findChildViewById(rootView, id);
      if (updateProgress == null) {
        break missingId;
      }

      id = R.id.update_status;
      TextView updateStatus = ViewBindings.findChildViewById(rootView, id);
      if (updateStatus == null) {
        break missingId;
      }

      id = R.id.update_title;
      TextView updateTitle = ViewBindings.findChildViewById(rootView, id);
      if (updateTitle == null) {
        break missingId;
      }

      id = R.id.update_version;
      TextView updateVersion = ViewBindings.findChildViewById(rootView, id);
      if (updateVersion == null) {
        break missingId;
      }

      // The cast to ScrollView happens only after all ten children are found, so a missing child
      // is reported before a wrong root type would be.
      return new ViewUpdateBinding((ScrollView) rootView, updateChangelog, updateChangelogLabel,
          updateEyebrow, updateInstallButton, updateLaterButton, updateMessage, updateProgress,
          updateStatus, updateTitle, updateVersion);
    }
    // getResourceName turns the numeric ID into its package-qualified name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
