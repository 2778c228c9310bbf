/*
 * Binds the AI card dialog layout, whose root ConstraintLayout holds a ComposeView and a
 * FrameLayout. bind finds both children by ID and throws, naming the first one missing. The
 * inflate overloads build the layout and then call bind.
 */
package com.zalrolix.swbusiness.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.compose.ui.platform.ComposeView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalrolix.fpie.R;

public final class SwbAiCardDialogBinding implements ViewBinding {
    public final ComposeView aiCardDialogCompose;
    public final FrameLayout selectPhotoLayout;
    public final ConstraintLayout rootView;

    /**
     * Constructor order is FrameLayout, ComposeView, root, unlike the field order; bind passes
     * them the same way.
     */
    public SwbAiCardDialogBinding(FrameLayout frameLayout, ComposeView composeView, ConstraintLayout constraintLayout) {
        this.rootView = constraintLayout;
        this.aiCardDialogCompose = composeView;
        this.selectPhotoLayout = frameLayout;
    }

    @NonNull
    public static SwbAiCardDialogBinding bind(@NonNull View view) {
        // i tracks the ID under lookup, so the exception names ai_card_dialog_cv or
        // fl_select_photo, whichever failed first.
        int i = R.id.ai_card_dialog_cv;
        ComposeView composeView = (ComposeView) ViewBindings.findChildViewById(view, R.id.ai_card_dialog_cv);
        if (composeView != null) {
            i = R.id.fl_select_photo;
            FrameLayout frameLayout = (FrameLayout) ViewBindings.findChildViewById(view, R.id.fl_select_photo);
            if (frameLayout != null) {
                return new SwbAiCardDialogBinding(frameLayout, composeView, (ConstraintLayout) view);
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(i)));
    }

    @NonNull
    public static SwbAiCardDialogBinding inflate(@NonNull LayoutInflater layoutInflater) {
        // Passing a null parent with false never attaches and gives the inflater no parent for
        // layout params.
        return inflate(layoutInflater, null, false);
    }

    @Override // androidx.viewbinding.ViewBinding
    public final View getRoot() {
        return this.rootView;
    }

    @NonNull
    public static SwbAiCardDialogBinding inflate(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, boolean z) {
        View viewInflate = layoutInflater.inflate(R.layout.swb_ai_card_dialog, viewGroup, false);
        // A true flag with a null parent would throw NullPointerException on addView.
        if (z) {
            viewGroup.addView(viewInflate);
        }
        return bind(viewInflate);
    }
}
