/*
 * Binds the paging gallery content layout: bind requires a swipe-refresh container, an empty-state
 * view and a loading view, throwing on the first absent one, and keeps only the root and the
 * swipe-refresh container. inflate builds the tree and passes it to bind.
 */
package com.zalrolix.gallerylib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalrolix.fpie.R;

public final class GFragmentGalleryContentPagingBinding implements ViewBinding {
    @NonNull
    public static GFragmentGalleryContentPagingBinding bind(@NonNull View view) {
        SwipeRefreshLayout swipeRefreshLayout = (SwipeRefreshLayout) ViewBindings.findChildViewById(view, R.id.swipe_refresh_layout);
        if (swipeRefreshLayout != null) {
            View emptyView = ViewBindings.findChildViewById(view, R.id.v_empty);
            if (emptyView != null) {
                // The empty and loading children are each passed to their own binding's bind, but
                // neither result is stored, so callers reach those views only by lookup.
                GLayoutNoPhotosBinding.bind(emptyView);
                View loadingView = ViewBindings.findChildViewById(view, R.id.v_loading);
                if (loadingView != null) {
                    GLayoutLoadingBinding.bind(loadingView);
                    // Only after every child is found is the root cast to ConstraintLayout; a
                    // different root class throws ClassCastException.
                    return new GFragmentGalleryContentPagingBinding((ConstraintLayout) view, swipeRefreshLayout);
                } else {
                    String resourceName = view.getResources().getResourceName(R.id.v_loading);
                    throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
                }
            } else {
                String resourceName = view.getResources().getResourceName(R.id.v_empty);
                throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
            }
        } else {
            String resourceName = view.getResources().getResourceName(R.id.swipe_refresh_layout);
            throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
        }
    }

    @NonNull
    public static GFragmentGalleryContentPagingBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflating unattached makes inflate return the layout root, which bind requires; addView
        // then attaches it when asked, and needs a non-null parent.
        View v = inflater.inflate(R.layout.g_fragment_gallery_content_paging, parent, false);
        if (attachToParent) {
            parent.addView(v);
        }
        return bind(v);
    }

    /**
     * Skips the checks in bind when called directly.
     */
    public GFragmentGalleryContentPagingBinding(@NonNull ConstraintLayout rootView, @NonNull SwipeRefreshLayout swipeRefreshLayout) {
        this.rootView = rootView;
        this.swipeRefreshLayout = swipeRefreshLayout;
    }

    @NonNull
    @Override
    public View getRoot() {
        return rootView;
    }

    @NonNull
    public final ConstraintLayout rootView;

    @NonNull
    public final SwipeRefreshLayout swipeRefreshLayout;
}
