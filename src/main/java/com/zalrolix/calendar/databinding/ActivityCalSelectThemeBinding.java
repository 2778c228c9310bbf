/*
 * Binds the activity_cal_select_theme layout, whose required children are an included actionbar
 * and the rv_content RecyclerView. bind checks them in that order and throws naming the first one
 * absent.
 */
package com.zalrolix.calendar.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalrolix.fpie.R;

public final class ActivityCalSelectThemeBinding implements ViewBinding {
    public final RecyclerView rvContent;
    public final LinearLayout rootView;

    public ActivityCalSelectThemeBinding(LinearLayout rootView, RecyclerView rvContent) {
        this.rootView = rootView;
        this.rvContent = rvContent;
    }

    @Override
    public final View getRoot() {
        return this.rootView;
    }

    @NonNull
    public static ActivityCalSelectThemeBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityCalSelectThemeBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The root is added by hand when attachToParent is true, which needs a non-null parent.
        View root = inflater.inflate(R.layout.activity_cal_select_theme, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityCalSelectThemeBinding bind(@NonNull View rootView) {
        // i starts at the actionbar id, so a missing actionbar is reported by that name; it
        // switches to rv_content only after the actionbar is bound.
        int i = R.id.actionbar;
        View findChildViewById = ViewBindings.findChildViewById(rootView, R.id.actionbar);
        if (findChildViewById != null) {
            // The returned binding is discarded; no field keeps the actionbar.
            CalWelcomeActionbarBinding.bind(findChildViewById);
            i = R.id.rv_content;
            RecyclerView recyclerView = (RecyclerView) ViewBindings.findChildViewById(rootView, R.id.rv_content);
            if (recyclerView != null) {
                // The root must be a LinearLayout or the cast throws ClassCastException.
                return new ActivityCalSelectThemeBinding((LinearLayout) rootView, recyclerView);
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(i)));
    }
}
