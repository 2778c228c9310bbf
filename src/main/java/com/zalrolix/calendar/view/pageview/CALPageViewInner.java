/*
 * Page view for inner pages. Photo fitting is switched off through an empty setPhotoFitInit.
 * Hiding the selection takes both the bottom and the center image views out of the layout.
 */
package com.zalrolix.calendar.view.pageview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.zalrolix.calendar.mode.CALPhoto;
import com.zalrolix.calendar.mode.CALPhotoSlot;
import com.zalrolix.calendar.view.CALPageView;
import com.zalrolix.calendar.workflow.pages.edit.CALPhotoEditHelper;

public class CALPageViewInner extends CALPageView {
    public CALPageViewInner(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public CALPageViewInner(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
    }

    public CALPageViewInner(Context context) {
        super(context);
    }

    @Override
    public final void setPhotoFitInit(CALPhotoSlot slot, CALPhoto photo, CALPhotoEditHelper photoEditHelper) {
    }

    @Override
    public final void hideSelectionView() {
        // Each view is null-checked because it may not exist yet; GONE rather than INVISIBLE also
        // frees the space they take in the layout.
        if (bottomImageView != null) {
            bottomImageView.setVisibility(View.GONE);
        }
        if (centerImageView != null) {
            centerImageView.setVisibility(View.GONE);
        }
    }
}
