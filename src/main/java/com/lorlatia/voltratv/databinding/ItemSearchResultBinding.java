/*
 * Binds the item_search_result layout, a MaterialCardView with a poster image and title and meta
 * texts. inflate creates the tree, and bind looks up the three children in the order meta, poster,
 * title. The first lookup that returns null stops binding with a NullPointerException naming it;
 * otherwise the private constructor stores the views as final fields.
 */
package com.lorlatia.voltratv.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lorlatia.voltratv.R;
import com.google.android.material.card.MaterialCardView;

public final class ItemSearchResultBinding implements ViewBinding {
  @NonNull
  private final MaterialCardView rootView;

  @NonNull
  public final TextView resultMeta;

  @NonNull
  public final ImageView resultPoster;

  @NonNull
  public final TextView resultTitle;

  private ItemSearchResultBinding(@NonNull MaterialCardView rootView,
      @NonNull TextView resultMeta, @NonNull ImageView resultPoster,
      @NonNull TextView resultTitle) {
    this.rootView = rootView;
    this.resultMeta = resultMeta;
    this.resultPoster = resultPoster;
    this.resultTitle = resultTitle;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemSearchResultBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemSearchResultBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching through the inflater is turned off and done manually below, so passing
    // attachToParent true with a null parent fails at addView.
    View root = inflater.inflate(R.layout.item_search_result, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemSearchResultBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view for the error message.
    int id;
    // A break carries control past the return to the throw, with id set to the lookup that failed.
    missingId: {
      id = R.id.result_meta;
      TextView resultMeta = ViewBindings.findChildViewById(rootView, id);
      if (resultMeta == null) {
        break missingId;
      }

      id = R.id.result_poster;
      ImageView resultPoster = ViewBindings.findChildViewById(rootView, id);
      if (resultPoster == null) {
        break missingId;
      }

      id = R.id.result_title;
      TextView resultTitle = ViewBindings.findChildViewById(rootView, id);
      if (resultTitle == null) {
        break missingId;
      }

      return new ItemSearchResultBinding((MaterialCardView) rootView, resultMeta, resultPoster,
          resultTitle);
    }
    // For example, a card that has result_meta but lacks result_poster throws with a message
    // ending in :id/result_poster.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
