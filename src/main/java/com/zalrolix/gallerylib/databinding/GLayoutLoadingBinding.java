/*
 * Wraps a loading layout whose root is a ConstraintLayout and which has no child views to look up;
 * getRoot returns that root.
 */
package com.zalrolix.gallerylib.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import java.util.Objects;

public final class GLayoutLoadingBinding implements ViewBinding {

    @NonNull
    public final ConstraintLayout rootLayout;

    public GLayoutLoadingBinding(@NonNull ConstraintLayout constraintLayout) {
        this.rootLayout = constraintLayout;
    }

    /**
     * Requires a non-null view, failing with a NullPointerException whose message is rootView, and
     * throws ClassCastException if the view is not a ConstraintLayout.
     */
    @NonNull
    public static GLayoutLoadingBinding bind(@NonNull View view) {
        Objects.requireNonNull(view, "rootView");
        return new GLayoutLoadingBinding((ConstraintLayout) view);
    }

    @Override // androidx.viewbinding.ViewBinding
    @NonNull
    public View getRoot() {
        return rootLayout;
    }
}
