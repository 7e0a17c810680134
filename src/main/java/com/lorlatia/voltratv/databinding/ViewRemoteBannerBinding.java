/*
 * Wraps a layout whose only view is an ImageView, exposing it both as the root and as
 * remoteBanner. inflate creates it from the layout, and bind wraps an existing view.
 */
package com.lorlatia.voltratv.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewbinding.ViewBinding;

import com.lorlatia.voltratv.R;

public final class ViewRemoteBannerBinding implements ViewBinding {
    private final ImageView rootView;

    public final ImageView remoteBanner;

    private ViewRemoteBannerBinding(ImageView rootView, ImageView remoteBanner) {
        this.rootView = rootView;
        this.remoteBanner = remoteBanner;
    }

    @Override
    public ImageView getRoot() {
        return rootView;
    }

    public static ViewRemoteBannerBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static ViewRemoteBannerBinding inflate(LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        View root = inflater.inflate(R.layout.view_remote_banner, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static ViewRemoteBannerBinding bind(View rootView) {
        // No child lookup is needed because the banner is the root itself. A null view is rejected
        // with a NullPointerException whose message is rootView.
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }
        ImageView remoteBanner = (ImageView) rootView;
        // Both fields end up referencing the same ImageView object. A root that is not an
        // ImageView throws ClassCastException at the cast above.
        return new ViewRemoteBannerBinding((ImageView) rootView, remoteBanner);
    }
}
