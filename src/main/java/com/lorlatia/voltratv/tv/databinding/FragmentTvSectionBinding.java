/*
 * Binds the TV section layout, a LinearLayout root holding a title and a description text view, to
 * typed fields. inflate inflates R.layout.fragment_tv_section and calls bind. bind finds both
 * views and throws naming the first one that is missing.
 */
package com.lorlatia.voltratv.tv.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lorlatia.voltratv.tv.R;

public final class FragmentTvSectionBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final TextView sectionDescription;

    @NonNull
    public final TextView sectionTitle;

    private FragmentTvSectionBinding(@NonNull LinearLayout rootView,
            @NonNull TextView sectionDescription, @NonNull TextView sectionTitle) {
        this.rootView = rootView;
        this.sectionDescription = sectionDescription;
        this.sectionTitle = sectionTitle;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentTvSectionBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentTvSectionBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.fragment_tv_section, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentTvSectionBinding bind(@NonNull View rootView) {
        // id starts at the description's id, so a failed first lookup names section_description;
        // id moves to section_title only after the description is found.
        int id = R.id.section_description;
        TextView sectionDescription = ViewBindings.findChildViewById(rootView, id);
        if (sectionDescription != null) {
            id = R.id.section_title;
            TextView sectionTitle = ViewBindings.findChildViewById(rootView, id);
            if (sectionTitle != null) {
                // The cast throws ClassCastException if the layout root is not a LinearLayout,
                // even when both text views were found.
                return new FragmentTvSectionBinding((LinearLayout) rootView, sectionDescription, sectionTitle);
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
}
