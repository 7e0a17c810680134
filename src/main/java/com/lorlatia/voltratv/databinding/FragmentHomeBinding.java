/*
 * Holds typed references to the views of the fragment_home layout that are bound here. These are
 * content rows, each a RecyclerView list paired by name with a LinearLayout section, plus a hero
 * area with its image, texts and two buttons, quick-access entries, a scroll container, a loading
 * view and a WebView. inflate builds the tree from the layout and passes it to bind. bind resolves
 * each id in turn and throws NullPointerException naming the first one it cannot find; otherwise
 * it hands all views to the private constructor. The resulting object is then read through getRoot
 * and the final public fields.
 */
package com.lorlatia.voltratv.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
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

import com.lorlatia.voltratv.R;
import com.lorlatia.voltratv.ui.QuavatecLoadingView;
import com.google.android.material.button.MaterialButton;

public final class FragmentHomeBinding implements ViewBinding {
  /**
   * The root of the inflated tree, cast to FrameLayout in bind. It is reached only through getRoot
   * and is looked up differently from homeHero, which is also a FrameLayout but is found by its
   * own id beneath the root.
   */
  @NonNull
  private final FrameLayout rootView;

  /**
   * Each row is a RecyclerView list plus a LinearLayout section field with the same prefix. Both
   * halves are required, so removing either id from the layout makes bind throw.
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

  @NonNull
  public final RecyclerView homeFavoriteChannelsList;

  @NonNull
  public final LinearLayout homeFavoriteChannelsSection;

  @NonNull
  public final FrameLayout homeHero;

  /**
   * The hero image, text and button fields are looked up from the root like every other view, not
   * from inside homeHero, so bind does not check that they actually sit within it.
   */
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
   * Typed as QuavatecLoadingView, so the layout must declare that class at this id; a view of
   * another class there fails the assignment in bind with ClassCastException.
   */
  @NonNull
  public final QuavatecLoadingView homeProgress;

  /**
   * The six quick entries are all LinearLayouts passed to the constructor one after another, so
   * their order in bind's constructor call must match the parameter order exactly.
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

  @NonNull
  public final NestedScrollView homeScroll;

  @NonNull
  public final WebView homeSportsExtractorWeb;

  @NonNull
  public final RecyclerView homeSportsList;

  @NonNull
  public final LinearLayout homeSportsSection;

  @NonNull
  public final RecyclerView homeTvList;

  @NonNull
  public final LinearLayout homeTvSection;

  /**
   * Called only from bind, with views already checked for null. The parameters follow the same
   * alphabetical order as the fields, and the body copies each into its field, so each is set
   * exactly once.
   */
  private FragmentHomeBinding(@NonNull FrameLayout rootView,
      @NonNull RecyclerView homeActorsList, @NonNull LinearLayout homeActorsSection,
      @NonNull RecyclerView homeAnimeList, @NonNull LinearLayout homeAnimeSection,
      @NonNull RecyclerView homeContinueList, @NonNull LinearLayout homeContinueSection,
      @NonNull RecyclerView homeFavoriteChannelsList,
      @NonNull LinearLayout homeFavoriteChannelsSection, @NonNull FrameLayout homeHero,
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
      @NonNull WebView homeSportsExtractorWeb, @NonNull RecyclerView homeSportsList,
      @NonNull LinearLayout homeSportsSection, @NonNull RecyclerView homeTvList,
      @NonNull LinearLayout homeTvSection) {
    this.rootView = rootView;
    this.homeActorsList = homeActorsList;
    this.homeActorsSection = homeActorsSection;
    this.homeAnimeList = homeAnimeList;
    this.homeAnimeSection = homeAnimeSection;
    this.homeContinueList = homeContinueList;
    this.homeContinueSection = homeContinueSection;
    this.homeFavoriteChannelsList = homeFavoriteChannelsList;
    this.homeFavoriteChannelsSection = homeFavoriteChannelsSection;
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
    this.homeSportsExtractorWeb = homeSportsExtractorWeb;
    this.homeSportsList = homeSportsList;
    this.homeSportsSection = homeSportsSection;
    this.homeTvList = homeTvList;
    this.homeTvSection = homeTvSection;
  }

  /**
   * Satisfies ViewBinding with the narrower FrameLayout return type, so callers need no cast to
   * use FrameLayout methods on the root.
   */
  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * Shortcut for the three-argument form with a null parent and no attachment, so no layout
   * parameters come from a container.
   */
  @NonNull
  public static FragmentHomeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentHomeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here. When attachToParent is true, the root is added on the
    // next line, which then needs a non-null parent. Passing parent to inflate anyway lets the
    // root pick up layout parameters that fit it.
    View root = inflater.inflate(R.layout.fragment_home, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after any attachment, so if it throws, the root has already been added to parent.
    return bind(root);
  }

  @NonNull
  public static FragmentHomeBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Control leaves this block in one of two ways: the return at its end once every lookup
    // succeeds, or a break from the first failed lookup, which falls through to the throw. Because
    // id is reassigned just before each lookup, it holds the failing id at that point.
    missingId: {
      id = R.id.home_actors_list;
      // The lookup is generic, so the declared type here fixes the expected class. A view of
      // another class under this id throws ClassCastException on assignment rather than taking the
      // break.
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

      id = R.id.home_favorite_channels_list;
      RecyclerView homeFavoriteChannelsList = ViewBindings.findChildViewById(rootView, id);
      if (homeFavoriteChannelsList == null) {
        break missingId;
      }

      id = R.id.home_favorite_channels_section;
      LinearLayout homeFavoriteChannelsSection = ViewBindings.findChildViewById(rootView, id);
      if (homeFavoriteChannelsSection == null) {
        break missingId;
      }

      // home_hero is checked after home_favorite_channels_section and before home_hero_image
      // because ids are checked in alphabetical order. When several ids are missing, the one
      // earliest in this order is reported.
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

      // The lookups keep the same fixed order. For example, with both home_progress and
      // home_tv_list absent, id is home_progress when the break happens, and the message names
      // only that one.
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

      id = R.id.home_sports_extractor_web;
      WebView homeSportsExtractorWeb = ViewBindings.findChildViewById(rootView, id);
      if (homeSportsExtractorWeb == null) {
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

      // Views are passed by position, and long runs share a type, such as the six LinearLayouts
      // from homeQuickAnime to homeQuickSports, so a swapped argument still compiles but binds the
      // wrong view. The cast of rootView throws ClassCastException if the layout's top element is
      // not a FrameLayout.
      return new FragmentHomeBinding((FrameLayout) rootView, homeActorsList, homeActorsSection,
          homeAnimeList, homeAnimeSection, homeContinueList, homeContinueSection,
          homeFavoriteChannelsList, homeFavoriteChannelsSection, homeHero, homeHeroImage,
          homeHeroMeta, homeHeroMyList, homeHeroOverview, homeHeroTitle, homeHeroWatch,
          homeMoviesList, homeMoviesSection, homeMyListAnimeList, homeMyListAnimeSection,
          homeMyListList, homeMyListSection, homeProgress, homeQuickAnime, homeQuickChannels,
          homeQuickMovies, homeQuickMyList, homeQuickSearch, homeQuickSports, homeScroll,
          homeSportsExtractorWeb, homeSportsList, homeSportsSection, homeTvList, homeTvSection);
    }
    // getResourceName gives the package-qualified name. For example, a missing scroll view yields
    // "Missing required view with ID: com.lorlatia.voltratv:id/home_scroll". The
    // NullPointerException is thrown here, so a layout missing any required id fails at bind time
    // rather than at first use of a field.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
