/*
 * Wraps an episode card layout whose root view is itself the card, exposing the card together with
 * three texts and a still image inside it. inflate inflates the layout, optionally adds it to a
 * parent, and hands it to bind. bind takes the card from the root with a cast and looks the other
 * four views up by id in a fixed order. It builds the instance only when all are present and
 * otherwise reports the first missing id by name.
 */
package com.lorlatia.voltratv.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.material.card.MaterialCardView;

import unnamed.BindingErrors;
import unnamed.LayoutIds;
import unnamed.ViewFinder;
import unnamed.ViewIdRes;

public final class ItemEpisodeCardBinding {
  private final MaterialCardView rootView;

  /**
   * Same object as rootView, since bind takes it from the root rather than looking it up.
   */
  public final MaterialCardView episodeCard;

  public final TextView episodeMeta;

  public final TextView episodeNumberBadge;

  public final TextView episodeTitle;

  public final ImageView stillImage;

  private ItemEpisodeCardBinding(MaterialCardView rootView, MaterialCardView episodeCard,
      TextView episodeMeta, TextView episodeNumberBadge, TextView episodeTitle,
      ImageView stillImage) {
    this.rootView = rootView;
    this.episodeCard = episodeCard;
    this.episodeMeta = episodeMeta;
    this.episodeNumberBadge = episodeNumberBadge;
    this.episodeTitle = episodeTitle;
    this.stillImage = stillImage;
  }

  public MaterialCardView getRoot() {
    return rootView;
  }

  public static ItemEpisodeCardBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static ItemEpisodeCardBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // Attaching is done by hand after inflation so bind receives the card root. parent must be
    // non-null when attachToParent is true.
    View root = inflater.inflate(LayoutIds.item_episode_card, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static ItemEpisodeCardBinding bind(View rootView) {
    int id;
    missingId: {
      // The root is cast before any lookup, so a root of another type fails with
      // ClassCastException before id is set. id is always assigned before any break below, so the
      // error message never reads an unset id.
      MaterialCardView episodeCard = (MaterialCardView) rootView;

      id = ViewIdRes.episodeMeta;
      TextView episodeMeta = (TextView) ViewFinder.findChildView(id, rootView);
      if (episodeMeta == null) {
        break missingId;
      }

      id = ViewIdRes.episodeNumberBadge;
      TextView episodeNumberBadge = (TextView) ViewFinder.findChildView(id, rootView);
      if (episodeNumberBadge == null) {
        break missingId;
      }

      id = ViewIdRes.episodeTitle;
      TextView episodeTitle = (TextView) ViewFinder.findChildView(id, rootView);
      if (episodeTitle == null) {
        break missingId;
      }

      id = ViewIdRes.stillImage;
      ImageView stillImage = (ImageView) ViewFinder.findChildView(id, rootView);
      if (stillImage == null) {
        break missingId;
      }

      return new ItemEpisodeCardBinding((MaterialCardView) rootView, episodeCard, episodeMeta,
          episodeNumberBadge, episodeTitle, stillImage);
    }
    // Reached only through a break; for example, it names the stillImage id when the three text
    // views were found but the image was not. The null return is reached only if
    // BindingErrors.fail returns normally.
    BindingErrors.fail("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    return null;
  }
}
