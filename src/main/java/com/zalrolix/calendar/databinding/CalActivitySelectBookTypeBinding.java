/*
 * Binds cal_activity_select_book_type to its two TopCropImageView fields for the designer and
 * standard book images. bind first requires the included actionbar and a container_view
 * LinearLayout, neither kept in a field, then the two images. It throws naming the first id not
 * found.
 */
package com.zalrolix.calendar.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalrolix.calendar.workflow.pages.home.TopCropImageView;
import com.zalrolix.fpie.R;

public final class CalActivitySelectBookTypeBinding implements ViewBinding {
    public final TopCropImageView ivDesignerBook;
    public final TopCropImageView ivStandardBook;
    public final LinearLayout rootView;

    public CalActivitySelectBookTypeBinding(LinearLayout rootView, TopCropImageView ivDesignerBook, TopCropImageView ivStandardBook) {
        this.rootView = rootView;
        this.ivDesignerBook = ivDesignerBook;
        this.ivStandardBook = ivStandardBook;
    }

    @Override
    public final View getRoot() {
        return this.rootView;
    }

    @NonNull
    public static CalActivitySelectBookTypeBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static CalActivitySelectBookTypeBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The root is added to parent by hand only when attachToParent is true; a null parent then
        // throws NullPointerException.
        View root = inflater.inflate(R.layout.cal_activity_select_book_type, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static CalActivitySelectBookTypeBinding bind(@NonNull View rootView) {
        // i tracks the id under test so the exception at the end reports the one that was missing.
        int i = R.id.actionbar;
        View findChildViewById = ViewBindings.findChildViewById(rootView, R.id.actionbar);
        if (findChildViewById != null) {
            CalWelcomeActionbarBinding.bind(findChildViewById);
            i = R.id.container_view;
            // container_view is only checked for presence; its cast also requires it to be a
            // LinearLayout.
            if ((LinearLayout) ViewBindings.findChildViewById(rootView, R.id.container_view) != null) {
                // These two ids are camel-case in the layout, unlike the underscored ids above.
                i = R.id.ivDesignerBook;
                TopCropImageView topCropImageView = (TopCropImageView) ViewBindings.findChildViewById(rootView, R.id.ivDesignerBook);
                if (topCropImageView != null) {
                    i = R.id.ivStandardBook;
                    TopCropImageView topCropImageView2 = (TopCropImageView) ViewBindings.findChildViewById(rootView, R.id.ivStandardBook);
                    if (topCropImageView2 != null) {
                        // Arguments follow the constructor order: designer image first, then
                        // standard.
                        return new CalActivitySelectBookTypeBinding((LinearLayout) rootView, topCropImageView, topCropImageView2);
                    }
                }
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(i)));
    }
}
