/*
 * Binds the selected-gallery dialog layout to typed references: bind requires three children and
 * throws on the first absent one, keeping all three plus the root. There is no inflate helper, so
 * callers inflate the layout themselves and pass its root to bind.
 */
package com.zalrolix.gallerylib.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.zalrolix.fpie.R;

public final class GDialogSelectedGalleryBinding implements ViewBinding {
    @NonNull
    public static GDialogSelectedGalleryBinding bind(@NonNull View view) {
        TextView textView = (TextView) ViewBindings.findChildViewById(view, R.id.tv_select_more_photos);
        if (textView != null) {
            // The indicator is kept as a plain View, so any widget type under v_indicator passes
            // without a cast.
            View indicatorView = ViewBindings.findChildViewById(view, R.id.v_indicator);
            if (indicatorView != null) {
                ViewPager2 viewPager2 = (ViewPager2) ViewBindings.findChildViewById(view, R.id.vp_gallery);
                if (viewPager2 != null) {
                    // The root must be a ConstraintLayout; otherwise the cast throws
                    // ClassCastException after every child was found.
                    return new GDialogSelectedGalleryBinding((ConstraintLayout) view, textView, indicatorView, viewPager2);
                } else {
                    // Absent views are reported by full resource name so the message identifies
                    // the ID directly.
                    String resourceName = view.getResources().getResourceName(R.id.vp_gallery);
                    throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
                }
            } else {
                String resourceName = view.getResources().getResourceName(R.id.v_indicator);
                throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
            }
        } else {
            String resourceName = view.getResources().getResourceName(R.id.tv_select_more_photos);
            throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
        }
    }

    /**
     * Called directly, the constructor skips the presence checks that bind performs.
     */
    public GDialogSelectedGalleryBinding(@NonNull ConstraintLayout rootView, @NonNull TextView tvSelectMorePhotos, @NonNull View vIndicator, @NonNull ViewPager2 vpGallery) {
        this.rootView = rootView;
        this.tvSelectMorePhotos = tvSelectMorePhotos;
        this.vIndicator = vIndicator;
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
    public final TextView tvSelectMorePhotos;

    @NonNull
    public final View vIndicator;

    @NonNull
    public final ViewPager2 vpGallery;
}
