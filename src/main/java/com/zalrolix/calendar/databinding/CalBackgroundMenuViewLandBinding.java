/*
 * Binds cal_background_menu_view_land, a LinearLayout root with two RecyclerViews. Both inflate
 * overloads call bind, which requires recycler_view and then theme_recycler_view and throws naming
 * whichever is found missing first.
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

public final class CalBackgroundMenuViewLandBinding implements ViewBinding {
    public final RecyclerView recyclerView;
    public final LinearLayout rootView;
    public final RecyclerView themeRecyclerView;

    public CalBackgroundMenuViewLandBinding(LinearLayout rootView, RecyclerView recyclerView, RecyclerView themeRecyclerView) {
        this.rootView = rootView;
        this.recyclerView = recyclerView;
        this.themeRecyclerView = themeRecyclerView;
    }

    @Override
    public final View getRoot() {
        return this.rootView;
    }

    @NonNull
    public static CalBackgroundMenuViewLandBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static CalBackgroundMenuViewLandBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflated unattached, then added to parent only when attachToParent is true, which
        // requires a non-null parent.
        View root = inflater.inflate(R.layout.cal_background_menu_view_land, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static CalBackgroundMenuViewLandBinding bind(@NonNull View rootView) {
        // i starts at recycler_view and moves to theme_recycler_view only after the first list is
        // found, so the message names the one that stopped the chain.
        int i = R.id.recycler_view;
        RecyclerView recyclerView = (RecyclerView) ViewBindings.findChildViewById(rootView, R.id.recycler_view);
        if (recyclerView != null) {
            // This id is spelled theme_recycler_view, unlike theme_recyclerview in
            // CalBackgroundMenuPageViewBinding, so each layout must use its own spelling.
            i = R.id.theme_recycler_view;
            RecyclerView recyclerView2 = (RecyclerView) ViewBindings.findChildViewById(rootView, R.id.theme_recycler_view);
            if (recyclerView2 != null) {
                // The root must be a LinearLayout, or this cast throws ClassCastException.
                return new CalBackgroundMenuViewLandBinding((LinearLayout) rootView, recyclerView, recyclerView2);
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(i)));
    }
}
