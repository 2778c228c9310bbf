/*
 * Binds a LinearLayout root that contains an included action bar and a box container. bind finds
 * the action bar and runs WelcomeActionbarBinding.bind on it, then looks up ll_box. Only the root
 * and the box layout are kept. There is no inflate method here, so callers have to inflate the
 * layout themselves and pass its root to bind.
 */
package com.alnoro.jallator.main.databinding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalrolix.fpie.R;

public final class ActivitySelectBoxUpsellBinding implements ViewBinding {
    @NonNull
    public final LinearLayout boxLayout;

    @NonNull
    public final LinearLayout rootView;

    public ActivitySelectBoxUpsellBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout boxLayout) {
        this.rootView = rootView;
        this.boxLayout = boxLayout;
    }

    @NonNull
    public static ActivitySelectBoxUpsellBinding bind(@NonNull View view) {
        int id = R.id.actionbar;
        // The action bar is looked up as a plain View. It is never stored, and its result from
        // WelcomeActionbarBinding is discarded.
        View actionbar = ViewBindings.findChildViewById(view, R.id.actionbar);
        if (actionbar != null) {
            // Binding the included action bar validates its required child views.
            WelcomeActionbarBinding.bind(actionbar);
            // Any exception thrown by WelcomeActionbarBinding.bind propagates out before this line
            // runs, so in that case ll_box is never checked.
            id = R.id.ll_box;
            LinearLayout boxLayout = ViewBindings.findChildViewById(view, R.id.ll_box);
            if (boxLayout != null) {
                // The root must be a LinearLayout; any other root type fails this cast with
                // ClassCastException.
                LinearLayout rootView = (LinearLayout) view;
                return new ActivitySelectBoxUpsellBinding(rootView, boxLayout);
            }
        }
        String resourceName = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    @Override // androidx.viewbinding.ViewBinding
    public final View getRoot() {
        return this.rootView;
    }
}
