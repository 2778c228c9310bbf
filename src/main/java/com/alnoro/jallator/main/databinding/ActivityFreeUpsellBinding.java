/*
 * Binds the activity_free_upsell layout: a ConstraintLayout root with an action bar, a fragment
 * container and two navigation text views. inflate creates the tree and passes it to bind. bind
 * checks four children in order and keeps the container and both texts together with the root. The
 * first lookup that returns null ends the chain, and the error names that id.
 */
package com.alnoro.jallator.main.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.facebook.R;

public final class ActivityFreeUpsellBinding implements ViewBinding {
    @NonNull
    public final ConstraintLayout rootView;

    @NonNull
    public final FrameLayout fragmentContainer;

    @NonNull
    public final AppCompatTextView navBottomText;

    @NonNull
    public final AppCompatTextView navTopText;

    public ActivityFreeUpsellBinding(@NonNull ConstraintLayout rootView, @NonNull FrameLayout fragmentContainer, @NonNull AppCompatTextView navBottomText, @NonNull AppCompatTextView navTopText) {
        this.rootView = rootView;
        this.fragmentContainer = fragmentContainer;
        this.navBottomText = navBottomText;
        this.navTopText = navTopText;
    }

    @NonNull
    public static ActivityFreeUpsellBinding bind(@NonNull View view) {
        // R in this file is com.facebook.R, so only action_bar resolves through it. The other ids
        // are written out against com.zalrolix.fpie.R.
        int id = R.id.action_bar;
        // The action bar is only checked for presence. It is not passed to the constructor and has
        // no field, so the binding offers no direct handle to it.
        LinearLayout actionBar = ViewBindings.findChildViewById(view, R.id.action_bar);
        if (actionBar != null) {
            // From this point on, each id is spelled out against com.zalrolix.fpie.R. A bare
            // R.id.fragment_container would resolve against the Facebook resources imported above.
            id = com.zalrolix.fpie.R.id.fragment_container;
            FrameLayout fragmentContainer = ViewBindings.findChildViewById(view, com.zalrolix.fpie.R.id.fragment_container);
            if (fragmentContainer != null) {
                id = com.zalrolix.fpie.R.id.nav_bottom_text;
                AppCompatTextView navBottomText = ViewBindings.findChildViewById(view, com.zalrolix.fpie.R.id.nav_bottom_text);
                if (navBottomText != null) {
                    id = com.zalrolix.fpie.R.id.nav_top_text;
                    AppCompatTextView navTopText = ViewBindings.findChildViewById(view, com.zalrolix.fpie.R.id.nav_top_text);
                    if (navTopText != null) {
                        // The root has to be a ConstraintLayout, because a different root type
                        // fails this cast with ClassCastException.
                        return new ActivityFreeUpsellBinding((ConstraintLayout) view, fragmentContainer, navBottomText, navTopText);
                    }
                }
            }
        }
        // Say every lookup succeeds except nav_top_text. Then id was last set to nav_top_text, and
        // that name is what the message reports.
        String resourceName = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    @NonNull
    public static ActivityFreeUpsellBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates with no parent, so the root is left unattached and has no parent-derived layout
        // params.
        return inflate(inflater, null, false);
    }

    @Override // androidx.viewbinding.ViewBinding
    public final View getRoot() {
        return this.rootView;
    }

    @NonNull
    public static ActivityFreeUpsellBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The layout resource is also taken from the app's R rather than the imported
        // com.facebook.R. attachToRoot is false here, and attaching is handled just below.
        View view = inflater.inflate(com.zalrolix.fpie.R.layout.activity_free_upsell, parent, false);
        if (attachToParent) {
            // parent must be non-null whenever attachToParent is true; otherwise addView throws
            // NullPointerException.
            parent.addView(view);
        }
        return bind(view);
    }
}
