/*
 * Holds a studio card rooted at a MaterialCardView with a single required logo ImageView. inflate
 * creates the tree from the layout and defers to bind, which finds the logo or throws.
 */
package com.lorlatia.voltratv.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lorlatia.voltratv.R;
import com.google.android.material.card.MaterialCardView;

public final class ItemStudioBinding implements ViewBinding {
    private final MaterialCardView rootView;

    public final ImageView studioLogo;

    private ItemStudioBinding(MaterialCardView rootView, ImageView studioLogo) {
        this.rootView = rootView;
        this.studioLogo = studioLogo;
    }

    @Override
    public MaterialCardView getRoot() {
        return rootView;
    }

    public static ItemStudioBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static ItemStudioBinding inflate(LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        // Attaching is kept out of the inflater call and done with addView instead, so the
        // returned binding wraps the same root whether or not the view was added to parent.
        View root = inflater.inflate(R.layout.item_studio, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static ItemStudioBinding bind(View rootView) {
        int id;
        missingId: {
            id = R.id.studio_logo;
            ImageView studioLogo = ViewBindings.findChildViewById(rootView, id);
            if (studioLogo != null) {
                return new ItemStudioBinding((MaterialCardView) rootView, studioLogo);
            }
        }
        // Only reached if studio_logo is not among the root's descendants. The message carries the
        // full resource name of that id.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
