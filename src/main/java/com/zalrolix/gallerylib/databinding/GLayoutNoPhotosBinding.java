/*
 * Binds the empty-gallery layout. bind checks that its description and title text views exist
 * under the given root, then keeps only the ConstraintLayout root, which getRoot returns.
 */
package com.zalrolix.gallerylib.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalrolix.fpie.R;

public final class GLayoutNoPhotosBinding implements ViewBinding {

    @NonNull
    public final ConstraintLayout rootLayout;

    public GLayoutNoPhotosBinding(@NonNull ConstraintLayout constraintLayout) {
        this.rootLayout = constraintLayout;
    }

    @NonNull
    public static GLayoutNoPhotosBinding bind(@NonNull View view) {
        // i always holds the id being checked, so when a lookup fails the exception names the
        // first missing view; the description is checked before the title.
        int i = R.id.tv_empty_desc;
        if (((AppCompatTextView) ViewBindings.findChildViewById(view, i)) != null) {
            i = R.id.tv_empty_title;
            if (((AppCompatTextView) ViewBindings.findChildViewById(view, i)) != null) {
                // Neither text view is stored. The root must itself be a ConstraintLayout, or the
                // cast throws ClassCastException.
                return new GLayoutNoPhotosBinding((ConstraintLayout) view);
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(i)));
    }

    @Override // androidx.viewbinding.ViewBinding
    @NonNull
    public View getRoot() {
        return rootLayout;
    }
}
