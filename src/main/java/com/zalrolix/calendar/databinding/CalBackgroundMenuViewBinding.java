/*
 * Binds cal_background_menu_view, a LinearLayout with three text tabs for colors, patterns and
 * themes, the LinearLayout that holds them and a ViewPager2. Both inflate overloads end in bind,
 * which looks up the five ids in a fixed order. It builds the binding only when every one is
 * found, otherwise throwing with the name of the first missing id.
 */
package com.zalrolix.calendar.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.zalrolix.fpie.R;

public final class CalBackgroundMenuViewBinding implements ViewBinding {
    public final TextView btnColors;
    public final TextView btnPatterns;
    public final TextView btnThemes;
    public final LinearLayout rootView;
    /**
     * tab_layout is bound as a LinearLayout, so the layout must use that class or a subclass
     * there.
     */
    public final LinearLayout tabLayout;
    public final ViewPager2 viewPager;

    public CalBackgroundMenuViewBinding(LinearLayout rootView, TextView btnColors, TextView btnPatterns, TextView btnThemes, LinearLayout tabLayout, ViewPager2 viewPager) {
        this.rootView = rootView;
        this.btnColors = btnColors;
        this.btnPatterns = btnPatterns;
        this.btnThemes = btnThemes;
        this.tabLayout = tabLayout;
        this.viewPager = viewPager;
    }

    @Override
    public final View getRoot() {
        return this.rootView;
    }

    @NonNull
    public static CalBackgroundMenuViewBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static CalBackgroundMenuViewBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The root is added to parent only when attachToParent is true; that path needs a non-null
        // parent.
        View root = inflater.inflate(R.layout.cal_background_menu_view, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static CalBackgroundMenuViewBinding bind(@NonNull View rootView) {
        // i holds the id being looked up; for example, a layout missing only view_pager leaves i
        // at R.id.view_pager after the four earlier finds succeed.
        int i = R.id.btn_colors;
        TextView textView = (TextView) ViewBindings.findChildViewById(rootView, R.id.btn_colors);
        if (textView != null) {
            i = R.id.btn_patterns;
            TextView textView2 = (TextView) ViewBindings.findChildViewById(rootView, R.id.btn_patterns);
            if (textView2 != null) {
                i = R.id.btn_themes;
                TextView textView3 = (TextView) ViewBindings.findChildViewById(rootView, R.id.btn_themes);
                if (textView3 != null) {
                    i = R.id.tab_layout;
                    LinearLayout linearLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, R.id.tab_layout);
                    if (linearLayout != null) {
                        i = R.id.view_pager;
                        // view_pager must be a ViewPager2 or a subclass for this cast.
                        ViewPager2 viewPager2 = (ViewPager2) ViewBindings.findChildViewById(rootView, R.id.view_pager);
                        if (viewPager2 != null) {
                            // Arguments follow the constructor order: colors, patterns, themes,
                            // tab container, pager.
                            return new CalBackgroundMenuViewBinding((LinearLayout) rootView, textView, textView2, textView3, linearLayout, viewPager2);
                        }
                    }
                }
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(i)));
    }
}
