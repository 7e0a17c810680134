/*
 * Holds a titled movie section: a LinearLayout root containing a RecyclerView list, a title
 * TextView and a view-all TextView. inflate builds it from the layout and hands it to bind, which
 * resolves the three children in order and throws on the first one that is missing. The binding
 * sets no adapter, text or listener; it only exposes the views.
 */
package com.lorlatia.voltratv.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lorlatia.voltratv.R;

public final class LayoutMoviesSectionBinding implements ViewBinding {
    private final LinearLayout rootView;

    public final RecyclerView sectionList;

    public final TextView sectionTitle;

    public final TextView sectionViewAll;

    private LayoutMoviesSectionBinding(LinearLayout rootView, RecyclerView sectionList,
            TextView sectionTitle, TextView sectionViewAll) {
        this.rootView = rootView;
        this.sectionList = sectionList;
        this.sectionTitle = sectionTitle;
        this.sectionViewAll = sectionViewAll;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    public static LayoutMoviesSectionBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static LayoutMoviesSectionBinding inflate(LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        // Inflating with attach set to false and calling addView afterwards means a non-null
        // parent always contributes layout params, whatever attachToParent says.
        View root = inflater.inflate(R.layout.layout_movies_section, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static LayoutMoviesSectionBinding bind(View rootView) {
        int id;
        missingId: {
            // The list is checked first, so a layout lacking both the list and the title reports
            // section_list rather than section_title.
            id = R.id.section_list;
            RecyclerView sectionList = ViewBindings.findChildViewById(rootView, id);
            if (sectionList == null) {
                break missingId;
            }

            id = R.id.section_title;
            TextView sectionTitle = ViewBindings.findChildViewById(rootView, id);
            if (sectionTitle == null) {
                break missingId;
            }

            id = R.id.section_view_all;
            TextView sectionViewAll = ViewBindings.findChildViewById(rootView, id);
            if (sectionViewAll == null) {
                break missingId;
            }

            // A root that is not a LinearLayout fails this cast even when all three children were
            // found.
            return new LayoutMoviesSectionBinding((LinearLayout) rootView, sectionList, sectionTitle,
                    sectionViewAll);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
