/*
 * Holds typed references to the views of the fragment_channels layout, so callers can reach them
 * without repeated lookups. An instance comes only from inflate, which builds the view tree and
 * hands it to bind, or from calling bind directly on a tree built elsewhere. bind looks up each
 * required child by id and throws if one is absent. Otherwise it calls the private constructor,
 * which stores each view in a final field. After that, getRoot returns the FrameLayout at the top
 * of the tree, and the public fields give direct access to the children.
 */
package com.lorlatia.voltratv.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lorlatia.voltratv.R;
import com.lorlatia.voltratv.ui.QuavatecLoadingView;
import com.google.android.material.button.MaterialButton;

public final class FragmentChannelsBinding implements ViewBinding {
  /**
   * Kept private and exposed through getRoot. Its type is FrameLayout because bind casts the
   * passed root to that class, so a layout whose top element is some other view type fails with
   * ClassCastException.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final LinearLayout channelsCountryFilters;

  @NonNull
  public final WebView channelsExtractorWeb;

  @NonNull
  public final QuavatecLoadingView channelsProgress;

  @NonNull
  public final RecyclerView channelsResults;

  @NonNull
  public final MaterialButton channelsRetry;

  @NonNull
  public final EditText channelsSearch;

  /**
   * The server fields and channelsStatus are a run of same-typed TextViews filled by position from
   * bind, so their parameter order in the constructor must match the argument order there.
   */
  @NonNull
  public final TextView channelsServerFive;

  @NonNull
  public final TextView channelsServerFour;

  @NonNull
  public final TextView channelsServerOne;

  @NonNull
  public final TextView channelsServerSix;

  @NonNull
  public final TextView channelsServerThree;

  @NonNull
  public final TextView channelsServerTwo;

  @NonNull
  public final TextView channelsStatus;

  @NonNull
  public final LinearLayout channelsStatusContainer;

  /**
   * Only bind calls this, and only after every lookup has returned a non-null view, so each field
   * is set once and never holds null.
   */
  private FragmentChannelsBinding(@NonNull FrameLayout rootView,
      @NonNull LinearLayout channelsCountryFilters, @NonNull WebView channelsExtractorWeb,
      @NonNull QuavatecLoadingView channelsProgress, @NonNull RecyclerView channelsResults,
      @NonNull MaterialButton channelsRetry, @NonNull EditText channelsSearch,
      @NonNull TextView channelsServerFive, @NonNull TextView channelsServerFour,
      @NonNull TextView channelsServerOne, @NonNull TextView channelsServerSix,
      @NonNull TextView channelsServerThree, @NonNull TextView channelsServerTwo,
      @NonNull TextView channelsStatus, @NonNull LinearLayout channelsStatusContainer) {
    this.rootView = rootView;
    this.channelsCountryFilters = channelsCountryFilters;
    this.channelsExtractorWeb = channelsExtractorWeb;
    this.channelsProgress = channelsProgress;
    this.channelsResults = channelsResults;
    this.channelsRetry = channelsRetry;
    this.channelsSearch = channelsSearch;
    this.channelsServerFive = channelsServerFive;
    this.channelsServerFour = channelsServerFour;
    this.channelsServerOne = channelsServerOne;
    this.channelsServerSix = channelsServerSix;
    this.channelsServerThree = channelsServerThree;
    this.channelsServerTwo = channelsServerTwo;
    this.channelsStatus = channelsStatus;
    this.channelsStatusContainer = channelsStatusContainer;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * Same as inflate(inflater, null, false): the tree is created with no parent, so the root gets
   * no layout parameters from a container and is not attached anywhere.
   */
  @NonNull
  public static FragmentChannelsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentChannelsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always told not to attach; parent is passed only so the root can receive
    // layout parameters that suit it. Attachment, when asked for, is done by hand on the next
    // lines, which needs a non-null parent whenever attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_channels, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after any attachment, so if a required id is missing the exception is thrown with
    // the root already added to parent.
    return bind(root);
  }

  @NonNull
  public static FragmentChannelsBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Before each lookup, id is set to the id being sought, so after a break it still names the
    // view that was not found. Lookups run in alphabetical order of field name, so when several
    // are missing only the first is reported, for example channels_server_five before
    // channels_server_one.
    missingId: {
      id = R.id.channels_country_filters;
      // The lookup is generic, so the declared type of the variable fixes the expected class. A
      // view of another class under this id throws ClassCastException on assignment instead of
      // taking the break.
      LinearLayout channelsCountryFilters = ViewBindings.findChildViewById(rootView, id);
      if (channelsCountryFilters == null) {
        break missingId;
      }

      id = R.id.channels_extractor_web;
      WebView channelsExtractorWeb = ViewBindings.findChildViewById(rootView, id);
      if (channelsExtractorWeb == null) {
        break missingId;
      }

      id = R.id.channels_progress;
      QuavatecLoadingView channelsProgress = ViewBindings.findChildViewById(rootView, id);
      if (channelsProgress == null) {
        break missingId;
      }

      id = R.id.channels_results;
      RecyclerView channelsResults = ViewBindings.findChildViewById(rootView, id);
      if (channelsResults == null) {
        break missingId;
      }

      id = R.id.channels_retry;
      MaterialButton channelsRetry = ViewBindings.findChildViewById(rootView, id);
      if (channelsRetry == null) {
        break missingId;
      }

      id = R.id.channels_search;
      EditText channelsSearch = ViewBindings.findChildViewById(rootView, id);
      if (channelsSearch == null) {
        break missingId;
      }

      id = R.id.channels_server_five;
      TextView channelsServerFive = ViewBindings.findChildViewById(rootView, id);
      if (channelsServerFive == null) {
        break missingId;
      }

      id = R.id.channels_server_four;
      TextView channelsServerFour = ViewBindings.findChildViewById(rootView, id);
      if (channelsServerFour == null) {
        break missingId;
      }

      id = R.id.channels_server_one;
      TextView channelsServerOne = ViewBindings.findChildViewById(rootView, id);
      if (channelsServerOne == null) {
        break missingId;
      }

      id = R.id.channels_server_six;
      TextView channelsServerSix = ViewBindings.findChildViewById(rootView, id);
      if (channelsServerSix == null) {
        break missingId;
      }

      id = R.id.channels_server_three;
      TextView channelsServerThree = ViewBindings.findChildViewById(rootView, id);
      if (channelsServerThree == null) {
        break missingId;
      }

      id = R.id.channels_server_two;
      TextView channelsServerTwo = ViewBindings.findChildViewById(rootView, id);
      if (channelsServerTwo == null) {
        break missingId;
      }

      id = R.id.channels_status;
      TextView channelsStatus = ViewBindings.findChildViewById(rootView, id);
      if (channelsStatus == null) {
        break missingId;
      }

      id = R.id.channels_status_container;
      LinearLayout channelsStatusContainer = ViewBindings.findChildViewById(rootView, id);
      if (channelsStatusContainer == null) {
        break missingId;
      }

      // Arguments are positional and seven TextViews run in a row, so a reordering here still
      // compiles but puts views in the wrong fields.
      return new FragmentChannelsBinding((FrameLayout) rootView, channelsCountryFilters,
          channelsExtractorWeb, channelsProgress, channelsResults, channelsRetry, channelsSearch,
          channelsServerFive, channelsServerFour, channelsServerOne, channelsServerSix,
          channelsServerThree, channelsServerTwo, channelsStatus, channelsStatusContainer);
    }
    // getResourceName returns the full name. For example, a missing search box gives "Missing
    // required view with ID: com.lorlatia.voltratv:id/channels_search".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
