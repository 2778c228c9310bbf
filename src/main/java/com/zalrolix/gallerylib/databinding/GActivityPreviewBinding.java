/*
 * Binds the preview screen layout: bind checks six children in order and throws on the first one
 * missing, then keeps the root, the action bar, the back container and the title. The other three
 * lookups only prove presence. Both inflate overloads route through bind, so a view from either
 * has passed the same checks.
 */
package com.zalrolix.gallerylib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalrolix.fpie.R;

/**
 * Holds direct references to the views a caller needs, so no later findViewById is required; the
 * references live as long as the view tree.
 */
public final class GActivityPreviewBinding implements ViewBinding {
    @NonNull
    public static GActivityPreviewBinding bind(@NonNull View view) {
        // ViewBindings.findChildViewById looks through the root's descendants, not the root
        // itself, so these IDs must sit inside this layout.
        ConstraintLayout constraintLayout = (ConstraintLayout) ViewBindings.findChildViewById(view, R.id.actionbar);
        if (constraintLayout != null) {
            ConstraintLayout constraintLayout2 = (ConstraintLayout) ViewBindings.findChildViewById(view, R.id.cl_back);
            if (constraintLayout2 != null) {
                FrameLayout frameLayout = (FrameLayout) ViewBindings.findChildViewById(view, R.id.fl_detail);
                if (frameLayout != null) {
                    AppCompatImageView appCompatImageView = (AppCompatImageView) ViewBindings.findChildViewById(view, R.id.img_back);
                    if (appCompatImageView != null) {
                        AppCompatTextView appCompatTextView = (AppCompatTextView) ViewBindings.findChildViewById(view, R.id.tv_back);
                        if (appCompatTextView != null) {
                            AppCompatTextView appCompatTextView2 = (AppCompatTextView) ViewBindings.findChildViewById(view, R.id.tv_title);
                            if (appCompatTextView2 != null) {
                                // fl_detail, img_back and tv_back must exist but are not kept; a
                                // caller needing them has to look them up again.
                                return new GActivityPreviewBinding((ConstraintLayout) view, constraintLayout, constraintLayout2, appCompatTextView2);
                            } else {
                                // Each else branch turns the ID into its resource name so the
                                // NullPointerException message says which view was absent.
                                String resourceName = view.getResources().getResourceName(R.id.tv_title);
                                throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
                            }
                        } else {
                            String resourceName = view.getResources().getResourceName(R.id.tv_back);
                            throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
                        }
                    } else {
                        String resourceName = view.getResources().getResourceName(R.id.img_back);
                        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
                    }
                } else {
                    String resourceName = view.getResources().getResourceName(R.id.fl_detail);
                    throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
                }
            } else {
                String resourceName = view.getResources().getResourceName(R.id.cl_back);
                throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
            }
        } else {
            String resourceName = view.getResources().getResourceName(R.id.actionbar);
            throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
        }
    }

    @NonNull
    public static GActivityPreviewBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToParent is honoured by an explicit addView so that bind still runs on the
        // inflated root rather than on the parent that inflate would otherwise return.
        View v = inflater.inflate(R.layout.g_activity_preview, parent, false);
        if (attachToParent) {
            parent.addView(v);
        }
        return bind(v);
    }

    @NonNull
    public static GActivityPreviewBinding inflate(@NonNull LayoutInflater inflater) {
        // Uses no parent, so nothing is attached and the root gets no parent-derived LayoutParams.
        return inflate(inflater, null, false);
    }

    /**
     * Takes already-checked views; calling it directly skips the checks in bind.
     */
    public GActivityPreviewBinding(@NonNull ConstraintLayout rootView, @NonNull ConstraintLayout actionbar, @NonNull ConstraintLayout clBack, @NonNull AppCompatTextView tvTitle) {
        this.rootView = rootView;
        this.actionbar = actionbar;
        this.clBack = clBack;
        this.tvTitle = tvTitle;
    }

    @NonNull
    @Override
    public View getRoot() {
        return rootView;
    }

    @NonNull
    public final ConstraintLayout rootView;

    @NonNull
    public final ConstraintLayout actionbar;

    @NonNull
    public final ConstraintLayout clBack;

    @NonNull
    public final AppCompatTextView tvTitle;
}
