/*
 * Binds cal_background_category_item_view, a FrameLayout root holding a single required
 * tv_category TextView. Only the three-argument inflate exists, so callers must pass a parent and
 * attach flag.
 */
package com.zalrolix.calendar.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalrolix.fpie.R;

public final class CalBackgroundCategoryItemViewBinding implements ViewBinding {
    public final TextView tvCategory;
    public final FrameLayout rootView;

    public CalBackgroundCategoryItemViewBinding(FrameLayout rootView, TextView tvCategory) {
        this.rootView = rootView;
        this.tvCategory = tvCategory;
    }

    @Override
    public final View getRoot() {
        return this.rootView;
    }

    @NonNull
    public static CalBackgroundCategoryItemViewBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The root is attached by hand only when attachToParent is true, which needs a non-null
        // parent.
        View root = inflater.inflate(R.layout.cal_background_category_item_view, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static CalBackgroundCategoryItemViewBinding bind(@NonNull View rootView) {
        // With one lookup no tracking variable is needed; the exception names tv_category
        // directly.
        TextView textView = (TextView) ViewBindings.findChildViewById(rootView, R.id.tv_category);
        if (textView != null) {
            // A root that is not a FrameLayout makes this cast throw ClassCastException.
            return new CalBackgroundCategoryItemViewBinding((FrameLayout) rootView, textView);
        }
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(R.id.tv_category)));
    }
}
