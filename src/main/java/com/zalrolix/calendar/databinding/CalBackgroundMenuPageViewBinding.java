/*
 * Binds cal_background_menu_page_view, a LinearLayout holding three RecyclerViews for categories,
 * materials and themes. Only the three-argument inflate is offered; it inflates unattached,
 * optionally adds the root to parent, and hands it to bind. bind resolves the lists in that order
 * and throws naming the first id missing.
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

public final class CalBackgroundMenuPageViewBinding implements ViewBinding {
    public final RecyclerView categoryRecyclerview;
    public final RecyclerView materialRecyclerview;
    public final LinearLayout rootView;
    public final RecyclerView themeRecyclerview;

    public CalBackgroundMenuPageViewBinding(LinearLayout rootView, RecyclerView categoryRecyclerview, RecyclerView materialRecyclerview, RecyclerView themeRecyclerview) {
        this.rootView = rootView;
        this.categoryRecyclerview = categoryRecyclerview;
        this.materialRecyclerview = materialRecyclerview;
        this.themeRecyclerview = themeRecyclerview;
    }

    @Override
    public final View getRoot() {
        return this.rootView;
    }

    @NonNull
    public static CalBackgroundMenuPageViewBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.cal_background_menu_page_view, parent, false);
        // attachToParent true with a null parent throws NullPointerException here.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static CalBackgroundMenuPageViewBinding bind(@NonNull View rootView) {
        // i follows the lookup order; if category_recyclerview and material_recyclerview are found
        // but theme_recyclerview is not, i ends as R.id.theme_recyclerview and that name appears
        // in the exception.
        int i = R.id.category_recyclerview;
        RecyclerView recyclerView = (RecyclerView) ViewBindings.findChildViewById(rootView, R.id.category_recyclerview);
        if (recyclerView != null) {
            i = R.id.material_recyclerview;
            RecyclerView recyclerView2 = (RecyclerView) ViewBindings.findChildViewById(rootView, R.id.material_recyclerview);
            if (recyclerView2 != null) {
                i = R.id.theme_recyclerview;
                RecyclerView recyclerView3 = (RecyclerView) ViewBindings.findChildViewById(rootView, R.id.theme_recyclerview);
                if (recyclerView3 != null) {
                    // Argument order matches the constructor: category, material, then theme list;
                    // swapping them would bind fields to the wrong lists.
                    return new CalBackgroundMenuPageViewBinding((LinearLayout) rootView, recyclerView, recyclerView2, recyclerView3);
                }
            }
        }
        // getResourceName formats the id stored in i for the message.
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(i)));
    }
}
