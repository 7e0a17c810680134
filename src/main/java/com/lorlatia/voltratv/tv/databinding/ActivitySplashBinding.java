/*
 * Wraps the splash screen's layout in a holder of typed view references, including two nested
 * holders for included sub-layouts. bind first resolves eight direct views. It then finds the
 * update_content and wrong_device_content containers as plain Views and passes each one to its own
 * binding class. The holder stores the resulting ViewUpdateBinding and ViewWrongDeviceBinding
 * rather than the raw views. Any missing id aborts the whole bind with an exception naming that
 * id.
 */
package com.lorlatia.voltratv.tv.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lorlatia.voltratv.tv.R;

public final class ActivitySplashBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final LinearLayout betaLockedContent;

  @NonNull
  public final ImageView betaQrCode;

  @NonNull
  public final TextView lockedInstruction;

  @NonNull
  public final TextView lockedMessage;

  @NonNull
  public final TextView lockedTitle;

  @NonNull
  public final TextView lockedUrl;

  @NonNull
  public final LinearLayout splashContent;

  @NonNull
  public final ImageView splashLogo;

  /**
   * Holds a nested binding object, not a View; the included layout's contents are reached through
   * it.
   */
  @NonNull
  public final ViewUpdateBinding updateContent;

  @NonNull
  public final ViewWrongDeviceBinding wrongDeviceContent;

  /**
   * Private, and reached only from bind once every lookup and both nested binds have completed.
   */
  private ActivitySplashBinding(@NonNull FrameLayout rootView,
      @NonNull LinearLayout betaLockedContent, @NonNull ImageView betaQrCode,
      @NonNull TextView lockedInstruction, @NonNull TextView lockedMessage,
      @NonNull TextView lockedTitle, @NonNull TextView lockedUrl,
      @NonNull LinearLayout splashContent, @NonNull ImageView splashLogo,
      @NonNull ViewUpdateBinding updateContent, @NonNull ViewWrongDeviceBinding wrongDeviceContent) {
    this.rootView = rootView;
    this.betaLockedContent = betaLockedContent;
    this.betaQrCode = betaQrCode;
    this.lockedInstruction = lockedInstruction;
    this.lockedMessage = lockedMessage;
    this.lockedTitle = lockedTitle;
    this.lockedUrl = lockedUrl;
    this.splashContent = splashContent;
    this.splashLogo = splashLogo;
    this.updateContent = updateContent;
    this.wrongDeviceContent = wrongDeviceContent;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySplashBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySplashBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated without attaching, so the returned view is the layout root that bind expects, even
    // when a parent is supplied for layout params.
    View root = inflater.inflate(R.layout.activity_splash, parent, false);
    if (attachToParent) {
      // parent must be non-null whenever attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySplashBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // A null lookup breaks out of this block with id on the failing id, and the code after the
    // block reports it.
    missingId: {
      id = R.id.beta_locked_content;
      LinearLayout betaLockedContent = ViewBindings.findChildViewById(rootView, id);
      if (betaLockedContent == null) {
        break missingId;
      }

      id = R.id.beta_qr_code;
      ImageView betaQrCode = ViewBindings.findChildViewById(rootView, id);
      if (betaQrCode == null) {
        break missingId;
      }

      id = R.id.locked_instruction;
      TextView lockedInstruction = ViewBindings.findChildViewById(rootView, id);
      if (lockedInstruction == null) {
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

      id = R.id.update_content;
      // Looked up as a plain View because the included layout's root is handed to
      // ViewUpdateBinding next, which takes any View.
      View updateContent = ViewBindings.findChildViewById(rootView, id);
      if (updateContent == null) {
        break missingId;
      }
      // The nested binding is created during this bind, so a single call binds the whole splash
      // hierarchy, including the included layout.
      ViewUpdateBinding binding_updateContent = ViewUpdateBinding.bind(updateContent);

      id = R.id.wrong_device_content;
      // Same pattern as update_content: the container is found as a View, then wrapped by
      // ViewWrongDeviceBinding below.
      View wrongDeviceContent = ViewBindings.findChildViewById(rootView, id);
      if (wrongDeviceContent == null) {
        break missingId;
      }
      ViewWrongDeviceBinding binding_wrongDeviceContent = ViewWrongDeviceBinding.bind(wrongDeviceContent);

      // The cast requires the layout root to be a FrameLayout; the nested bindings are passed in
      // place of the included views.
      return new ActivitySplashBinding((FrameLayout) rootView, betaLockedContent, betaQrCode,
          lockedInstruction, lockedMessage, lockedTitle, lockedUrl, splashContent, splashLogo,
          binding_updateContent, binding_wrongDeviceContent);
    }
    // Example: if locked_url is missing, the five checks before it pass, id holds R.id.locked_url,
    // and its resource name ends the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
