/*
 * Holds typed references to the views of the activity_home_placeholder layout: a
 * SixItemBottomNavigationView, a FrameLayout and a nested ViewTelegramPromotionBinding. Both
 * inflate overloads inflate the layout and pass its root to bind. bind looks up each child by ID
 * and either returns a fully populated instance or throws, so a built instance never holds a null
 * view.
 */
package com.lorlatia.voltratv.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lorlatia.voltratv.R;
import com.lorlatia.voltratv.SixItemBottomNavigationView;

public final class ActivityHomePlaceholderBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final SixItemBottomNavigationView bottomNavigation;

  @NonNull
  public final FrameLayout fragmentContainer;

  /**
   * Holds what ViewTelegramPromotionBinding.bind built from the telegram_promotion view rather
   * than the view itself, so that view's own children are reached through this nested binding.
   */
  @NonNull
  public final ViewTelegramPromotionBinding telegramPromotion;

  private ActivityHomePlaceholderBinding(@NonNull LinearLayout rootView,
      @NonNull SixItemBottomNavigationView bottomNavigation,
      @NonNull FrameLayout fragmentContainer,
      @NonNull ViewTelegramPromotionBinding telegramPromotion) {
    this.rootView = rootView;
    this.bottomNavigation = bottomNavigation;
    this.fragmentContainer = fragmentContainer;
    this.telegramPromotion = telegramPromotion;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityHomePlaceholderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityHomePlaceholderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false here still lets the inflater use parent to build the root's layout params.
    // Attaching is done by hand, so attachToParent true needs a non-null parent, or addView throws
    // NullPointerException.
    View root = inflater.inflate(R.layout.activity_home_placeholder, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityHomePlaceholderBinding bind(@NonNull View rootView) {
    @SuppressWarnings("ConstantConditions")
    int id;
    // id is reassigned before each lookup, so after a break it names the failed view: with
    // bottom_navigation found and fragment_container absent, the exception names
    // fragment_container and telegram_promotion is never searched.
    missingId: {
      id = R.id.bottom_navigation;
      SixItemBottomNavigationView bottomNavigation = ViewBindings.findChildViewById(rootView, id);
      if (bottomNavigation == null) {
        break missingId;
      }

      id = R.id.fragment_container;
      FrameLayout fragmentContainer = ViewBindings.findChildViewById(rootView, id);
      if (fragmentContainer == null) {
        break missingId;
      }

      id = R.id.telegram_promotion;
      View telegramPromotion = ViewBindings.findChildViewById(rootView, id);
      if (telegramPromotion == null) {
        break missingId;
      }
      ViewTelegramPromotionBinding binding_telegramPromotion = ViewTelegramPromotionBinding.bind(telegramPromotion);

      return new ActivityHomePlaceholderBinding((LinearLayout) rootView, bottomNavigation,
          fragmentContainer, binding_telegramPromotion);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
