/*
 * Holds an inflated sport filter item, whose root is a LinearLayout, along with its one required
 * TextView. Both inflate overloads build the view tree and pass it to bind. bind can also be
 * called directly on an existing view, and it is the only path that constructs the object.
 */
package com.lorlatia.voltratv.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lorlatia.voltratv.R;

public final class ItemSportFilterBinding implements ViewBinding {
    private final LinearLayout rootView;

    public final TextView sportFilterName;

    private ItemSportFilterBinding(LinearLayout rootView, TextView sportFilterName) {
        this.rootView = rootView;
        this.sportFilterName = sportFilterName;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    public static ItemSportFilterBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static ItemSportFilterBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // The inflater is never asked to attach the view. A non-null parent still supplies layout
        // params, and the view is added afterwards only when attachToParent is true, so passing
        // true with a null parent fails at addView.
        View root = inflater.inflate(R.layout.item_sport_filter, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static ItemSportFilterBinding bind(View rootView) {
        int id;
        missingId: {
            id = R.id.sport_filter_name;
            TextView sportFilterName = ViewBindings.findChildViewById(rootView, id);
            if (sportFilterName != null) {
                return new ItemSportFilterBinding((LinearLayout) rootView, sportFilterName);
            }
        }
        // Reached only when sport_filter_name is not among the root's descendants, for example
        // when the root is not a ViewGroup at all. The id is turned into its full resource name
        // for the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
