/*
 * Binds the gallery fragment layout: bind finds five children in a fixed order, blur view first,
 * and keeps each of them with the root; the first absent ID ends the lookup with a
 * NullPointerException naming it. inflate builds the tree, optionally adds it to a parent, then
 * hands the new root to bind.
 */
package com.zalrolix.gallerylib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.zalrolix.fpie.R;
import com.zalrolix.gallerylib.widget.BlurView;
import com.zalrolix.gallerylib.widget.LeafImageView;

/**
 * Every field is final and set only by the constructor, so a binding describes one fixed view
 * tree.
 */
public final class GFragmentGalleryBinding implements ViewBinding {
    @NonNull
    public static GFragmentGalleryBinding bind(@NonNull View view) {
        // BlurView and LeafImageView are widgets from this library's widget package; a view of
        // another class under these IDs fails the cast with ClassCastException.
        BlurView blurView = (BlurView) ViewBindings.findChildViewById(view, R.id.blur_view);
        if (blurView != null) {
            LeafImageView leafImageView = (LeafImageView) ViewBindings.findChildViewById(view, R.id.iv_selected_images);
            if (leafImageView != null) {
                RecyclerView recyclerView = (RecyclerView) ViewBindings.findChildViewById(view, R.id.rv_gallery_source);
                if (recyclerView != null) {
                    TextView textView = (TextView) ViewBindings.findChildViewById(view, R.id.tv_selected_image_count);
                    if (textView != null) {
                        ViewPager2 viewPager2 = (ViewPager2) ViewBindings.findChildViewById(view, R.id.vp_gallery);
                        if (viewPager2 != null) {
                            // No child is only checked: all five found views reach the constructor
                            // along with the root.
                            return new GFragmentGalleryBinding((ConstraintLayout) view, blurView, leafImageView, recyclerView, textView, viewPager2);
                        } else {
                            // Missing views are reported by their package-qualified resource name,
                            // ending in id/vp_gallery when the pager is absent.
                            String resourceName = view.getResources().getResourceName(R.id.vp_gallery);
                            throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
                        }
                    } else {
                        String resourceName = view.getResources().getResourceName(R.id.tv_selected_image_count);
                        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
                    }
                } else {
                    String resourceName = view.getResources().getResourceName(R.id.rv_gallery_source);
                    throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
                }
            } else {
                String resourceName = view.getResources().getResourceName(R.id.iv_selected_images);
                throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
            }
        } else {
            String resourceName = view.getResources().getResourceName(R.id.blur_view);
            throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
        }
    }

    @NonNull
    public static GFragmentGalleryBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The layout is inflated unattached, so inflate returns its own root rather than parent,
        // which bind needs in order to find the children.
        View v = inflater.inflate(R.layout.g_fragment_gallery, parent, false);
        if (attachToParent) {
            // Manual attachment keeps that return value; a null parent with attachToParent true
            // throws NullPointerException here.
            parent.addView(v);
        }
        return bind(v);
    }

    /**
     * The constructor takes views as given; only bind checks that they come from the layout and
     * are non-null.
     */
    public GFragmentGalleryBinding(@NonNull ConstraintLayout rootView, @NonNull BlurView blurView, @NonNull LeafImageView ivSelectedImages, @NonNull RecyclerView rvGallerySource, @NonNull TextView tvSelectedImageCount, @NonNull ViewPager2 vpGallery) {
        this.rootView = rootView;
        this.blurView = blurView;
        this.ivSelectedImages = ivSelectedImages;
        this.rvGallerySource = rvGallerySource;
        this.tvSelectedImageCount = tvSelectedImageCount;
        this.vpGallery = vpGallery;
    }

    @NonNull
    @Override
    public View getRoot() {
        return rootView;
    }

    @NonNull
    public final ConstraintLayout rootView;

    @NonNull
    public final BlurView blurView;

    @NonNull
    public final LeafImageView ivSelectedImages;

    @NonNull
    public final RecyclerView rvGallerySource;

    @NonNull
    public final TextView tvSelectedImageCount;

    @NonNull
    public final ViewPager2 vpGallery;
}
