/*
 * Binds the sweepstakes drawer layout: bind finds the gif container, gif image and recycler view
 * under a LinearLayout root and fails on the first one missing. inflate inflates the layout and
 * binds it.
 */
package com.zalrolix.fp.commonbusiness.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalrolix.fpie.R;

public final class LayoutSweepstakesDrawerBinding implements ViewBinding {
    @NonNull
    public final FrameLayout gifContainer;
    @NonNull
    public final ImageView gifImage;
    @NonNull
    public final RecyclerView recyclerView;
    @NonNull
    public final LinearLayout rootView;

    public LayoutSweepstakesDrawerBinding(@NonNull LinearLayout linearLayout, @NonNull FrameLayout frameLayout, @NonNull ImageView imageView, @NonNull RecyclerView recyclerView) {
        this.rootView = linearLayout;
        this.gifContainer = frameLayout;
        this.gifImage = imageView;
        this.recyclerView = recyclerView;
    }

    @NonNull
    public static LayoutSweepstakesDrawerBinding bind(@NonNull View view) {
        // Lookups run in the order flGif, gifImageView, recyclerView, and missingId holds the id
        // just tried; so if flGif is present but gifImageView is not, the exception names
        // gifImageView and the recycler view is never searched.
        int missingId = R.id.flGif;
        FrameLayout frameLayout = (FrameLayout) ViewBindings.findChildViewById(view, R.id.flGif);
        if (frameLayout != null) {
            missingId = R.id.gifImageView;
            ImageView imageView = (ImageView) ViewBindings.findChildViewById(view, R.id.gifImageView);
            if (imageView != null) {
                missingId = R.id.recyclerView;
                RecyclerView recyclerView = (RecyclerView) ViewBindings.findChildViewById(view, R.id.recyclerView);
                if (recyclerView != null) {
                    // The root view is cast to LinearLayout, which throws ClassCastException if it
                    // is another type.
                    return new LayoutSweepstakesDrawerBinding((LinearLayout) view, frameLayout, imageView, recyclerView);
                }
            }
        }
        String resourceName = view.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    @NonNull
    public static LayoutSweepstakesDrawerBinding inflate(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, boolean z) {
        // attachToRoot is false here; when z is true the view is added to viewGroup afterwards, so
        // viewGroup must not be null in that case.
        View inflate = layoutInflater.inflate(R.layout.layout_sweepstakes_drawer, viewGroup, false);
        if (z) {
            viewGroup.addView(inflate);
        }
        return bind(inflate);
    }

    @Override
    public final View getRoot() {
        return this.rootView;
    }
}
