/*
 * Binds the home screen layout to typed view references so callers never look up ids themselves. A
 * layout is either inflated through inflate, which then calls bind, or an existing view tree is
 * passed straight to bind. bind checks 31 ids in a fixed order, and only when every one resolves
 * does it call the private constructor. The result is an immutable holder whose public fields are
 * all non-null. If any id is absent from the tree, no binding is produced and the first missing id
 * is named in a NullPointerException.
 */
package com.quavatec.voltratv.tv.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.quavatec.voltratv.tv.R;
import com.quavatec.voltratv.ui.QuavatecLoadingView;

public final class FragmentHomeBinding implements ViewBinding {
  /**
   * Root of the inflated layout, kept private and exposed only through getRoot; bind casts the
   * view it was given to FrameLayout to fill this.
   */
  @NonNull
  private final FrameLayout rootView;

  /**
   * Scrolling rows are paired with LinearLayout fields of the same prefix ending in Section. Each
   * list and its section are looked up separately, so the layout must give both ids.
   */
  @NonNull
  public final RecyclerView homeActorsList;

  @NonNull
  public final LinearLayout homeActorsSection;

  @NonNull
  public final RecyclerView homeAnimeList;

  @NonNull
  public final LinearLayout homeAnimeSection;

  @NonNull
  public final RecyclerView homeContinueList;

  @NonNull
  public final LinearLayout homeContinueSection;

  /**
   * The hero fields are separate lookups. Finding homeHero does not mean its image, text or button
   * children exist; each one is checked on its own in bind.
   */
  @NonNull
  public final FrameLayout homeHero;

  @NonNull
  public final ImageView homeHeroImage;

  @NonNull
  public final TextView homeHeroMeta;

  @NonNull
  public final MaterialButton homeHeroMyList;

  @NonNull
  public final TextView homeHeroOverview;

  @NonNull
  public final TextView homeHeroTitle;

  @NonNull
  public final MaterialButton homeHeroWatch;

  @NonNull
  public final RecyclerView homeMoviesList;

  @NonNull
  public final LinearLayout homeMoviesSection;

  @NonNull
  public final RecyclerView homeMyListAnimeList;

  @NonNull
  public final LinearLayout homeMyListAnimeSection;

  @NonNull
  public final RecyclerView homeMyListList;

  @NonNull
  public final LinearLayout homeMyListSection;

  /**
   * Typed as the app's own loading view, so the view at home_progress must be that class or a
   * subclass. Otherwise the typed lookup in bind fails with a cast error rather than a missing-id
   * error.
   */
  @NonNull
  public final QuavatecLoadingView homeProgress;

  /**
   * The six quick entries are plain LinearLayouts, not buttons, so any click or focus behaviour
   * has to be attached by the caller.
   */
  @NonNull
  public final LinearLayout homeQuickAnime;

  @NonNull
  public final LinearLayout homeQuickChannels;

  @NonNull
  public final LinearLayout homeQuickMovies;

  @NonNull
  public final LinearLayout homeQuickMyList;

  @NonNull
  public final LinearLayout homeQuickSearch;

  @NonNull
  public final LinearLayout homeQuickSports;

  /**
   * A NestedScrollView holds at most one direct child, so the sections and lists are expected to
   * sit under a container inside it. bind only checks that the ids exist somewhere below the root.
   */
  @NonNull
  public final NestedScrollView homeScroll;

  @NonNull
  public final RecyclerView homeSportsList;

  @NonNull
  public final LinearLayout homeSportsSection;

  @NonNull
  public final RecyclerView homeTvList;

  @NonNull
  public final LinearLayout homeTvSection;

  /**
   * Private so that the only way to get an instance is bind, which has already checked every
   * argument for null.
   */
  private FragmentHomeBinding(@NonNull FrameLayout rootView, @NonNull RecyclerView homeActorsList,
      @NonNull LinearLayout homeActorsSection, @NonNull RecyclerView homeAnimeList,
      @NonNull LinearLayout homeAnimeSection, @NonNull RecyclerView homeContinueList,
      @NonNull LinearLayout homeContinueSection, @NonNull FrameLayout homeHero,
      @NonNull ImageView homeHeroImage, @NonNull TextView homeHeroMeta,
      @NonNull MaterialButton homeHeroMyList, @NonNull TextView homeHeroOverview,
      @NonNull TextView homeHeroTitle, @NonNull MaterialButton homeHeroWatch,
      @NonNull RecyclerView homeMoviesList, @NonNull LinearLayout homeMoviesSection,
      @NonNull RecyclerView homeMyListAnimeList, @NonNull LinearLayout homeMyListAnimeSection,
      @NonNull RecyclerView homeMyListList, @NonNull LinearLayout homeMyListSection,
      @NonNull QuavatecLoadingView homeProgress, @NonNull LinearLayout homeQuickAnime,
      @NonNull LinearLayout homeQuickChannels, @NonNull LinearLayout homeQuickMovies,
      @NonNull LinearLayout homeQuickMyList, @NonNull LinearLayout homeQuickSearch,
      @NonNull LinearLayout homeQuickSports, @NonNull NestedScrollView homeScroll,
      @NonNull RecyclerView homeSportsList, @NonNull LinearLayout homeSportsSection,
      @NonNull RecyclerView homeTvList, @NonNull LinearLayout homeTvSection) {
    // Plain field stores with no checks, because bind has ruled out nulls and the fields are
    // final, so the references never change after this.
    this.rootView = rootView;
    this.homeActorsList = homeActorsList;
    this.homeActorsSection = homeActorsSection;
    this.homeAnimeList = homeAnimeList;
    this.homeAnimeSection = homeAnimeSection;
    this.homeContinueList = homeContinueList;
    this.homeContinueSection = homeContinueSection;
    this.homeHero = homeHero;
    this.homeHeroImage = homeHeroImage;
    this.homeHeroMeta = homeHeroMeta;
    this.homeHeroMyList = homeHeroMyList;
    this.homeHeroOverview = homeHeroOverview;
    this.homeHeroTitle = homeHeroTitle;
    this.homeHeroWatch = homeHeroWatch;
    this.homeMoviesList = homeMoviesList;
    this.homeMoviesSection = homeMoviesSection;
    this.homeMyListAnimeList = homeMyListAnimeList;
    this.homeMyListAnimeSection = homeMyListAnimeSection;
    this.homeMyListList = homeMyListList;
    this.homeMyListSection = homeMyListSection;
    this.homeProgress = homeProgress;
    this.homeQuickAnime = homeQuickAnime;
    this.homeQuickChannels = homeQuickChannels;
    this.homeQuickMovies = homeQuickMovies;
    this.homeQuickMyList = homeQuickMyList;
    this.homeQuickSearch = homeQuickSearch;
    this.homeQuickSports = homeQuickSports;
    this.homeScroll = homeScroll;
    this.homeSportsList = homeSportsList;
    this.homeSportsSection = homeSportsSection;
    this.homeTvList = homeTvList;
    this.homeTvSection = homeTvSection;
  }

  /**
   * Returns the same FrameLayout that bind received, typed more narrowly than the ViewBinding
   * interface's View.
   */
  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent. The root then gets no layout params from a container, and the caller
   * must add it to a parent itself.
   */
  @NonNull
  public static FragmentHomeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentHomeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the return value as the layout's own root instead of the parent. The
    // parent is still used to build the root's layout params, and bind needs that root.
    View root = inflater.inflate(R.layout.fragment_home, parent, false);
    // When attachToParent is true, parent must be non-null because the inflated root is added to
    // it here, after inflation rather than inside the inflater call.
    if (attachToParent) {
      parent.addView(root);
    }
    // Inflation alone does not create the binding; the shared id checks in bind run for both entry
    // paths.
    return bind(root);
  }

  /**
   * Checks each id from home_actors_list through home_tv_section in the order below. The order
   * only decides which id is reported when several are missing. For example, with both
   * home_hero_title and home_tv_section gone, the error names home_hero_title.
   */
  @NonNull
  public static FragmentHomeBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id, which is reported in the exception below.
    int id;
    // The labelled block lets any failed lookup jump past the return. The code after the block is
    // reached only through a break, and id is declared outside so it still holds the id that
    // failed.
    missingId: {
      // Assign id before each lookup so that, if this lookup breaks out, id already holds the
      // value the error message needs.
      id = R.id.home_actors_list;
      RecyclerView homeActorsList = ViewBindings.findChildViewById(rootView, id);
      if (homeActorsList == null) {
        break missingId;
      }

      id = R.id.home_actors_section;
      LinearLayout homeActorsSection = ViewBindings.findChildViewById(rootView, id);
      if (homeActorsSection == null) {
        break missingId;
      }

      id = R.id.home_anime_list;
      RecyclerView homeAnimeList = ViewBindings.findChildViewById(rootView, id);
      if (homeAnimeList == null) {
        break missingId;
      }

      id = R.id.home_anime_section;
      LinearLayout homeAnimeSection = ViewBindings.findChildViewById(rootView, id);
      if (homeAnimeSection == null) {
        break missingId;
      }

      id = R.id.home_continue_list;
      RecyclerView homeContinueList = ViewBindings.findChildViewById(rootView, id);
      if (homeContinueList == null) {
        break missingId;
      }

      id = R.id.home_continue_section;
      LinearLayout homeContinueSection = ViewBindings.findChildViewById(rootView, id);
      if (homeContinueSection == null) {
        break missingId;
      }

      id = R.id.home_hero;
      FrameLayout homeHero = ViewBindings.findChildViewById(rootView, id);
      if (homeHero == null) {
        break missingId;
      }

      id = R.id.home_hero_image;
      ImageView homeHeroImage = ViewBindings.findChildViewById(rootView, id);
      if (homeHeroImage == null) {
        break missingId;
      }

      id = R.id.home_hero_meta;
      TextView homeHeroMeta = ViewBindings.findChildViewById(rootView, id);
      if (homeHeroMeta == null) {
        break missingId;
      }

      id = R.id.home_hero_my_list;
      MaterialButton homeHeroMyList = ViewBindings.findChildViewById(rootView, id);
      if (homeHeroMyList == null) {
        break missingId;
      }

      id = R.id.home_hero_overview;
      TextView homeHeroOverview = ViewBindings.findChildViewById(rootView, id);
      if (homeHeroOverview == null) {
        break missingId;
      }

      id = R.id.home_hero_title;
      TextView homeHeroTitle = ViewBindings.findChildViewById(rootView, id);
      if (homeHeroTitle == null) {
        break missingId;
      }

      id = R.id.home_hero_watch;
      MaterialButton homeHeroWatch = ViewBindings.findChildViewById(rootView, id);
      if (homeHeroWatch == null) {
        break missingId;
      }

      id = R.id.home_movies_list;
      RecyclerView homeMoviesList = ViewBindings.findChildViewById(rootView, id);
      if (homeMoviesList == null) {
        break missingId;
      }

      id = R.id.home_movies_section;
      LinearLayout homeMoviesSection = ViewBindings.findChildViewById(rootView, id);
      if (homeMoviesSection == null) {
        break missingId;
      }

      id = R.id.home_my_list_anime_list;
      RecyclerView homeMyListAnimeList = ViewBindings.findChildViewById(rootView, id);
      if (homeMyListAnimeList == null) {
        break missingId;
      }

      id = R.id.home_my_list_anime_section;
      LinearLayout homeMyListAnimeSection = ViewBindings.findChildViewById(rootView, id);
      if (homeMyListAnimeSection == null) {
        break missingId;
      }

      id = R.id.home_my_list_list;
      RecyclerView homeMyListList = ViewBindings.findChildViewById(rootView, id);
      if (homeMyListList == null) {
        break missingId;
      }

      id = R.id.home_my_list_section;
      LinearLayout homeMyListSection = ViewBindings.findChildViewById(rootView, id);
      if (homeMyListSection == null) {
        break missingId;
      }

      id = R.id.home_progress;
      QuavatecLoadingView homeProgress = ViewBindings.findChildViewById(rootView, id);
      if (homeProgress == null) {
        break missingId;
      }

      id = R.id.home_quick_anime;
      LinearLayout homeQuickAnime = ViewBindings.findChildViewById(rootView, id);
      if (homeQuickAnime == null) {
        break missingId;
      }

      id = R.id.home_quick_channels;
      LinearLayout homeQuickChannels = ViewBindings.findChildViewById(rootView, id);
      if (homeQuickChannels == null) {
        break missingId;
      }

      id = R.id.home_quick_movies;
      LinearLayout homeQuickMovies = ViewBindings.findChildViewById(rootView, id);
      if (homeQuickMovies == null) {
        break missingId;
      }

      id = R.id.home_quick_my_list;
      LinearLayout homeQuickMyList = ViewBindings.findChildViewById(rootView, id);
      if (homeQuickMyList == null) {
        break missingId;
      }

      id = R.id.home_quick_search;
      LinearLayout homeQuickSearch = ViewBindings.findChildViewById(rootView, id);
      if (homeQuickSearch == null) {
        break missingId;
      }

      id = R.id.home_quick_sports;
      LinearLayout homeQuickSports = ViewBindings.findChildViewById(rootView, id);
      if (homeQuickSports == null) {
        break missingId;
      }

      id = R.id.home_scroll;
      NestedScrollView homeScroll = ViewBindings.findChildViewById(rootView, id);
      if (homeScroll == null) {
        break missingId;
      }

      id = R.id.home_sports_list;
      RecyclerView homeSportsList = ViewBindings.findChildViewById(rootView, id);
      if (homeSportsList == null) {
        break missingId;
      }

      id = R.id.home_sports_section;
      LinearLayout homeSportsSection = ViewBindings.findChildViewById(rootView, id);
      if (homeSportsSection == null) {
        break missingId;
      }

      id = R.id.home_tv_list;
      RecyclerView homeTvList = ViewBindings.findChildViewById(rootView, id);
      if (homeTvList == null) {
        break missingId;
      }

      id = R.id.home_tv_section;
      LinearLayout homeTvSection = ViewBindings.findChildViewById(rootView, id);
      if (homeTvSection == null) {
        break missingId;
      }

      // The cast requires the root itself to be a FrameLayout. It runs only after all 31 lookups
      // succeed, so a wrong root type shows up as a ClassCastException, not a missing-id error.
      return new FragmentHomeBinding((FrameLayout) rootView, homeActorsList, homeActorsSection,
          homeAnimeList, homeAnimeSection, homeContinueList, homeContinueSection, homeHero,
          homeHeroImage, homeHeroMeta, homeHeroMyList, homeHeroOverview, homeHeroTitle, homeHeroWatch,
          homeMoviesList, homeMoviesSection, homeMyListAnimeList, homeMyListAnimeSection,
          homeMyListList, homeMyListSection, homeProgress, homeQuickAnime, homeQuickChannels,
          homeQuickMovies, homeQuickMyList, homeQuickSearch, homeQuickSports, homeScroll,
          homeSportsList, homeSportsSection, homeTvList, homeTvSection);
    }
    // Turns the numeric id into its resource name, so the message shows a readable identifier such
    // as one ending in home_tv_section.
    String missingId = rootView.getResources().getResourceName(id);
    // NullPointerException is the type thrown for a missing view. Callers that catch exceptions
    // around bind or inflate must expect it rather than a null return.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
