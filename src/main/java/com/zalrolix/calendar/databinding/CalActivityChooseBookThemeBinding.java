/*
 * Binds cal_activity_choose_book_theme to fields for a view-type button, a category list, a
 * progress bar and a template list. bind walks five ids in order, starting with an included
 * actionbar it binds but does not keep. It creates the instance only if every lookup finds its
 * view; otherwise it throws naming the id it stopped at.
 */
package com.zalrolix.calendar.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalrolix.fpie.R;
import com.zalrolix.views.NestedVerticalScrollRecyclerView;

public final class CalActivityChooseBookThemeBinding implements ViewBinding {
    public final ImageView btnChangeViewType;
    /**
     * Filled from id category_recyclerview.
     */
    public final RecyclerView categoryRecy;
    public final ProgressBar progressBar;
    public final LinearLayout rootView;
    public final NestedVerticalScrollRecyclerView templateRecy;

    public CalActivityChooseBookThemeBinding(LinearLayout rootView, ImageView btnChangeViewType, RecyclerView categoryRecy, ProgressBar progressBar, NestedVerticalScrollRecyclerView templateRecy) {
        this.rootView = rootView;
        this.btnChangeViewType = btnChangeViewType;
        this.categoryRecy = categoryRecy;
        this.progressBar = progressBar;
        this.templateRecy = templateRecy;
    }

    @Override
    public final View getRoot() {
        return this.rootView;
    }

    @NonNull
    public static CalActivityChooseBookThemeBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static CalActivityChooseBookThemeBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflated unattached; the root is added to parent only when attachToParent is true, which
        // then requires a non-null parent.
        View root = inflater.inflate(R.layout.cal_activity_choose_book_theme, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static CalActivityChooseBookThemeBinding bind(@NonNull View rootView) {
        int i = R.id.actionbar;
        View findChildViewById = ViewBindings.findChildViewById(rootView, R.id.actionbar);
        if (findChildViewById != null) {
            // Binding the included actionbar runs its own bind; the result is not stored.
            CalWelcomeActionbarBinding.bind(findChildViewById);
            i = R.id.btn_change_view_type;
            ImageView imageView = (ImageView) ViewBindings.findChildViewById(rootView, R.id.btn_change_view_type);
            if (imageView != null) {
                i = R.id.category_recyclerview;
                RecyclerView recyclerView = (RecyclerView) ViewBindings.findChildViewById(rootView, R.id.category_recyclerview);
                if (recyclerView != null) {
                    // This id comes from com.facebook.R, not the com.zalrolix.fpie.R used for the
                    // other ids, so the lookup finds the bar only if its view carries that exact
                    // integer id.
                    i = com.facebook.R.id.progress_bar;
                    ProgressBar progressBar = (ProgressBar) ViewBindings.findChildViewById(rootView, com.facebook.R.id.progress_bar);
                    if (progressBar != null) {
                        i = R.id.template_recyclerview;
                        // Cast to NestedVerticalScrollRecyclerView, so template_recyclerview must
                        // be that class or a subclass.
                        NestedVerticalScrollRecyclerView nestedVerticalScrollRecyclerView = (NestedVerticalScrollRecyclerView) ViewBindings.findChildViewById(rootView, R.id.template_recyclerview);
                        if (nestedVerticalScrollRecyclerView != null) {
                            return new CalActivityChooseBookThemeBinding((LinearLayout) rootView, imageView, recyclerView, progressBar, nestedVerticalScrollRecyclerView);
                        }
                    }
                }
            }
        }
        // For example, with the actionbar and button present but no category_recyclerview, i is
        // that id and the message names it.
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(i)));
    }
}
