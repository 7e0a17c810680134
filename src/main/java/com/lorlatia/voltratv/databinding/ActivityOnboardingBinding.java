/*
 * Keeps references to the eight required views of the activity_onboarding layout behind a
 * FrameLayout root. Inflation routes through bind, which looks the views up one by one in a set
 * order and stops at the first null. If none is null, bind passes them all to the private
 * constructor. Two references are LinearLayout containers, four are text views and two are
 * buttons, and each stays non-null for the life of the instance.
 */
package com.lorlatia.voltratv.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lorlatia.voltratv.R;
import com.google.android.material.button.MaterialButton;

public final class ActivityOnboardingBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final LinearLayout onboardingContent;

  @NonNull
  public final TextView onboardingDescription;

  @NonNull
  public final LinearLayout onboardingIndicator;

  @NonNull
  public final MaterialButton onboardingNext;

  @NonNull
  public final AppCompatButton onboardingSkip;

  @NonNull
  public final TextView onboardingStep;

  @NonNull
  public final TextView onboardingSymbol;

  @NonNull
  public final TextView onboardingTitle;

  /**
   * Private, so the only way to get an instance is through bind, which has already checked every
   * argument for null.
   */
  private ActivityOnboardingBinding(@NonNull FrameLayout rootView,
      @NonNull LinearLayout onboardingContent, @NonNull TextView onboardingDescription,
      @NonNull LinearLayout onboardingIndicator, @NonNull MaterialButton onboardingNext,
      @NonNull AppCompatButton onboardingSkip, @NonNull TextView onboardingStep,
      @NonNull TextView onboardingSymbol, @NonNull TextView onboardingTitle) {
    this.rootView = rootView;
    this.onboardingContent = onboardingContent;
    this.onboardingDescription = onboardingDescription;
    this.onboardingIndicator = onboardingIndicator;
    this.onboardingNext = onboardingNext;
    this.onboardingSkip = onboardingSkip;
    this.onboardingStep = onboardingStep;
    this.onboardingSymbol = onboardingSymbol;
    this.onboardingTitle = onboardingTitle;
  }

  /**
   * Returns the FrameLayout that bind received, the same object on every call.
   */
  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityOnboardingBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attachment, so the root carries no container-specific layout
    // params until it is placed somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityOnboardingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can build matching layout params. Attaching is
    // done by hand below, which is why a true attachToParent with a null parent fails at addView.
    View root = inflater.inflate(R.layout.activity_onboarding, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityOnboardingBinding bind(@NonNull View rootView) {
    int id;
    // Each failed lookup breaks out of this labelled block, skipping construction and every later
    // lookup. Control lands on the exception code with id still set to that view.
    missingId: {
      id = R.id.onboarding_content;
      LinearLayout onboardingContent = ViewBindings.findChildViewById(rootView, id);
      if (onboardingContent == null) {
        break missingId;
      }

      id = R.id.onboarding_description;
      TextView onboardingDescription = ViewBindings.findChildViewById(rootView, id);
      if (onboardingDescription == null) {
        break missingId;
      }

      id = R.id.onboarding_indicator;
      LinearLayout onboardingIndicator = ViewBindings.findChildViewById(rootView, id);
      if (onboardingIndicator == null) {
        break missingId;
      }

      id = R.id.onboarding_next;
      MaterialButton onboardingNext = ViewBindings.findChildViewById(rootView, id);
      if (onboardingNext == null) {
        break missingId;
      }

      id = R.id.onboarding_skip;
      AppCompatButton onboardingSkip = ViewBindings.findChildViewById(rootView, id);
      if (onboardingSkip == null) {
        break missingId;
      }

      id = R.id.onboarding_step;
      TextView onboardingStep = ViewBindings.findChildViewById(rootView, id);
      if (onboardingStep == null) {
        break missingId;
      }

      id = R.id.onboarding_symbol;
      TextView onboardingSymbol = ViewBindings.findChildViewById(rootView, id);
      if (onboardingSymbol == null) {
        break missingId;
      }

      id = R.id.onboarding_title;
      TextView onboardingTitle = ViewBindings.findChildViewById(rootView, id);
      if (onboardingTitle == null) {
        break missingId;
      }

      // Runs only after all eight lookups returned non-null. The cast throws ClassCastException if
      // the layout root is not a FrameLayout.
      return new ActivityOnboardingBinding((FrameLayout) rootView, onboardingContent,
          onboardingDescription, onboardingIndicator, onboardingNext, onboardingSkip,
          onboardingStep, onboardingSymbol, onboardingTitle);
    }
    // Reports the resource name, such as com.lorlatia.voltratv:id/onboarding_next, instead of the
    // raw integer id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
