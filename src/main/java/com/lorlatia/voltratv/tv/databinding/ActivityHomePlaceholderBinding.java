/*
 * Keeps references to the home screen's fragmentContainer and its six navigation buttons, filled
 * in once by bind. The inflate methods inflate activity_home_placeholder and pass its root to
 * bind. bind finds each id under the root and throws a NullPointerException naming the first one
 * it cannot find, so a built instance has no null field. No listeners or state are set up here;
 * the buttons are plain references for the caller to wire.
 */
package com.lorlatia.voltratv.tv.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lorlatia.voltratv.tv.R;
import com.google.android.material.button.MaterialButton;

public final class ActivityHomePlaceholderBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * Found under the root like the buttons and never matched against the root itself, so it is a
   * separate FrameLayout from rootView.
   */
  @NonNull
  public final FrameLayout fragmentContainer;

  @NonNull
  public final MaterialButton navAnime;

  @NonNull
  public final MaterialButton navChannels;

  @NonNull
  public final MaterialButton navHome;

  @NonNull
  public final MaterialButton navMovies;

  @NonNull
  public final MaterialButton navSettings;

  @NonNull
  public final MaterialButton navSports;

  /**
   * Reachable only from bind, after every lookup has succeeded.
   */
  private ActivityHomePlaceholderBinding(@NonNull FrameLayout rootView,
      @NonNull FrameLayout fragmentContainer, @NonNull MaterialButton navAnime,
      @NonNull MaterialButton navChannels, @NonNull MaterialButton navHome,
      @NonNull MaterialButton navMovies, @NonNull MaterialButton navSettings,
      @NonNull MaterialButton navSports) {
    this.rootView = rootView;
    this.fragmentContainer = fragmentContainer;
    this.navAnime = navAnime;
    this.navChannels = navChannels;
    this.navHome = navHome;
    this.navMovies = navMovies;
    this.navSettings = navSettings;
    this.navSports = navSports;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityHomePlaceholderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityHomePlaceholderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching so that the layout's own root comes back rather than the parent.
    // The manual addView below handles attachment.
    View root = inflater.inflate(R.layout.activity_home_placeholder, parent, false);
    // A true attachToParent with a null parent throws NullPointerException at addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityHomePlaceholderBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that is not found.
    int id;
    // Ids are checked in the order written, starting with fragment_container. If nav_movies and
    // nav_sports were both absent, the message would name nav_movies only.
    missingId: {
      id = R.id.fragment_container;
      FrameLayout fragmentContainer = ViewBindings.findChildViewById(rootView, id);
      if (fragmentContainer == null) {
        break missingId;
      }

      id = R.id.nav_anime;
      MaterialButton navAnime = ViewBindings.findChildViewById(rootView, id);
      if (navAnime == null) {
        break missingId;
      }

      id = R.id.nav_channels;
      MaterialButton navChannels = ViewBindings.findChildViewById(rootView, id);
      if (navChannels == null) {
        break missingId;
      }

      id = R.id.nav_home;
      MaterialButton navHome = ViewBindings.findChildViewById(rootView, id);
      if (navHome == null) {
        break missingId;
      }

      id = R.id.nav_movies;
      MaterialButton navMovies = ViewBindings.findChildViewById(rootView, id);
      if (navMovies == null) {
        break missingId;
      }

      id = R.id.nav_settings;
      MaterialButton navSettings = ViewBindings.findChildViewById(rootView, id);
      if (navSettings == null) {
        break missingId;
      }

      id = R.id.nav_sports;
      MaterialButton navSports = ViewBindings.findChildViewById(rootView, id);
      if (navSports == null) {
        break missingId;
      }

      // Casts the root to FrameLayout, so a root of any other type throws ClassCastException here
      // even though every child was found.
      return new ActivityHomePlaceholderBinding((FrameLayout) rootView, fragmentContainer, navAnime,
          navChannels, navHome, navMovies, navSettings, navSports);
    }
    // getResourceName produces a package:id/entry name, so the message shows, for example,
    // id/nav_home instead of a bare integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
