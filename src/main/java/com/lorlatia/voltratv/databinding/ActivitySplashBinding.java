/*
 * Holds eighteen views of the activity_splash layout plus a nested binding for one more section,
 * all under a FrameLayout root. inflate creates the tree and defers to bind. bind looks up
 * eighteen ids directly, then finds the wrong_device_content view and wraps it with
 * ViewWrongDeviceBinding.bind before constructing this object. Groups of views named for splash,
 * update, locked and wrong-device content are all resolved up front, so every one must exist in
 * the layout for bind to succeed.
 */
package com.lorlatia.voltratv.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lorlatia.voltratv.R;
import com.google.android.material.button.MaterialButton;

public final class ActivitySplashBinding implements ViewBinding {
  /**
   * The FrameLayout root that getRoot returns. Unlike the child fields, it is private and reached
   * only through that method.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ScrollView betaLockedContent;

  @NonNull
  public final TextView lockedMessage;

  @NonNull
  public final TextView lockedTitle;

  @NonNull
  public final TextView lockedUrl;

  @NonNull
  public final MaterialButton officialReleaseButton;

  @NonNull
  public final LinearLayout splashContent;

  @NonNull
  public final ImageView splashLogo;

  @NonNull
  public final TextView updateChangelog;

  @NonNull
  public final TextView updateChangelogLabel;

  @NonNull
  public final ScrollView updateContent;

  @NonNull
  public final TextView updateEyebrow;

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

  /**
   * Holds the ViewWrongDeviceBinding made from the wrong_device_content view rather than the view
   * itself. That view is found like the others but never stored directly.
   */
  @NonNull
  public final ViewWrongDeviceBinding wrongDeviceContent;

  /**
   * Private. Every argument arrives from bind already checked, including the nested binding built
   * from a non-null view.
   */
  private ActivitySplashBinding(@NonNull FrameLayout rootView,
      @NonNull ScrollView betaLockedContent, @NonNull TextView lockedMessage,
      @NonNull TextView lockedTitle, @NonNull TextView lockedUrl,
      @NonNull MaterialButton officialReleaseButton, @NonNull LinearLayout splashContent,
      @NonNull ImageView splashLogo, @NonNull TextView updateChangelog,
      @NonNull TextView updateChangelogLabel, @NonNull ScrollView updateContent,
      @NonNull TextView updateEyebrow, @NonNull MaterialButton updateInstallButton,
      @NonNull MaterialButton updateLaterButton, @NonNull TextView updateMessage,
      @NonNull ProgressBar updateProgress, @NonNull TextView updateStatus,
      @NonNull TextView updateTitle, @NonNull TextView updateVersion,
      @NonNull ViewWrongDeviceBinding wrongDeviceContent) {
    this.rootView = rootView;
    this.betaLockedContent = betaLockedContent;
    this.lockedMessage = lockedMessage;
    this.lockedTitle = lockedTitle;
    this.lockedUrl = lockedUrl;
    this.officialReleaseButton = officialReleaseButton;
    this.splashContent = splashContent;
    this.splashLogo = splashLogo;
    this.updateChangelog = updateChangelog;
    this.updateChangelogLabel = updateChangelogLabel;
    this.updateContent = updateContent;
    this.updateEyebrow = updateEyebrow;
    this.updateInstallButton = updateInstallButton;
    this.updateLaterButton = updateLaterButton;
    this.updateMessage = updateMessage;
    this.updateProgress = updateProgress;
    this.updateStatus = updateStatus;
    this.updateTitle = updateTitle;
    this.updateVersion = updateVersion;
    this.wrongDeviceContent = wrongDeviceContent;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySplashBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and no attachment, so the returned root has no parent and no
    // parent-based layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySplashBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToRoot false, so the call returns the splash layout's own root. The
    // addView below then attaches it, and that call fails with NullPointerException if
    // attachToParent is true but parent is null.
    View root = inflater.inflate(R.layout.activity_splash, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs whether or not the root was attached, so a missing view throws after the root may
    // already sit inside parent.
    return bind(root);
  }

  @NonNull
  public static ActivitySplashBinding bind(@NonNull View rootView) {
    // Set before every lookup, including wrong_device_content, so after a break it identifies the
    // view that was not found.
    int id;
    missingId: {
      // Lookups run in alphabetical id order. With beta_locked_content absent, the method throws
      // at once and checks nothing else.
      id = R.id.beta_locked_content;
      ScrollView betaLockedContent = ViewBindings.findChildViewById(rootView, id);
      if (betaLockedContent == null) {
        break missingId;
      }

      id = R.id.locked_message;
      TextView lockedMessage = ViewBindings.findChildViewById(rootView, id);
      if (lockedMessage == null) {
        break missingId;
      }

      id = R.id.locked_title;
      TextView lockedTitle = ViewBindings.findChildViewById(rootView, id);
      if (lockedTitle == null) {
        break missingId;
      }

      id = R.id.locked_url;
      TextView lockedUrl = ViewBindings.findChildViewById(rootView, id);
      if (lockedUrl == null) {
        break missingId;
      }

      id = R.id.official_release_button;
      MaterialButton officialReleaseButton = ViewBindings.findChildViewById(rootView, id);
      if (officialReleaseButton == null) {
        break missingId;
      }

      id = R.id.splash_content;
      LinearLayout splashContent = ViewBindings.findChildViewById(rootView, id);
      if (splashContent == null) {
        break missingId;
      }

      id = R.id.splash_logo;
      ImageView splashLogo = ViewBindings.findChildViewById(rootView, id);
      if (splashLogo == null) {
        break missingId;
      }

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

      id = R.id.update_content;
      ScrollView updateContent = ViewBindings.findChildViewById(rootView, id);
      if (updateContent == null) {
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

      id = R.id.wrong_device_content;
      // Fetched as a plain View because it is handed to ViewWrongDeviceBinding.bind rather than
      // stored. Only its absence leads to the break below.
      View wrongDeviceContent = ViewBindings.findChildViewById(rootView, id);
      if (wrongDeviceContent == null) {
        break missingId;
      }
      // Runs outside the null checks, so any exception from the nested bind passes straight out of
      // this method instead of reaching the missing-view message.
      ViewWrongDeviceBinding binding_wrongDeviceContent = ViewWrongDeviceBinding.bind(wrongDeviceContent);

      // Only reached when all nineteen lookups returned non-null and the nested bind returned. The
      // FrameLayout cast throws ClassCastException for any other root type.
      return new ActivitySplashBinding((FrameLayout) rootView, betaLockedContent, lockedMessage,
          lockedTitle, lockedUrl, officialReleaseButton, splashContent, splashLogo,
          updateChangelog, updateChangelogLabel, updateContent, updateEyebrow, updateInstallButton,
          updateLaterButton, updateMessage, updateProgress, updateStatus, updateTitle, updateVersion,
          binding_wrongDeviceContent);
    }
    // Turns the integer id into a readable name, such as com.lorlatia.voltratv:id/update_progress,
    // for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    // For example, if only update_status is missing, fifteen lookups succeed and the sixteenth
    // breaks with id set to update_status. The lookups for update_title and update_version and the
    // nested binding are never reached.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
