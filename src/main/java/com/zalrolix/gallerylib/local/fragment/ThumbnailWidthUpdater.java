/*
 * Caps a target view's width at a share of another view's width once that view has been measured,
 * then schedules the fragment's filter chip and its text to lay out again. It returns Unit so it
 * can be passed where a Kotlin no-argument function is expected.
 */
package com.zalrolix.gallerylib.local.fragment;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class ThumbnailWidthUpdater implements Function0 {
    public final View widthSource;
    public final View target;
    public final LocalPhotoFragment fragment;

    public ThumbnailWidthUpdater(View widthSource, View target, LocalPhotoFragment fragment) {
        this.widthSource = widthSource;
        this.target = target;
        this.fragment = fragment;
    }

    @Override
    public final Object invoke() {
        int width = this.widthSource.getWidth();
        // A width of zero or less means the source is not laid out yet, so this call changes
        // nothing.
        if (width <= 0) {
            return Unit.INSTANCE;
        }
        View target = this.target;
        ViewGroup.LayoutParams layoutParams = target.getLayoutParams();
        ConstraintLayout.LayoutParams params;
        if (layoutParams instanceof ConstraintLayout.LayoutParams) {
            params = (ConstraintLayout.LayoutParams) layoutParams;
        } else {
            params = null;
        }
        if (params == null) {
            return Unit.INSTANCE;
        }
        // Wrap the content, but never wider than 48% of the source width.
        params.width = ConstraintLayout.LayoutParams.MATCH_CONSTRAINT;
        params.matchConstraintDefaultWidth = ConstraintLayout.LayoutParams.MATCH_CONSTRAINT_WRAP;
        // For example, a source 1080 px wide gives a cap of 518 px, since the int cast truncates
        // 518.4.
        params.matchConstraintMaxWidth = (int) (width * 0.48F);
        target.setLayoutParams(params);
        LocalPhotoFragment fragment = this.fragment;
        View filterChip = fragment.getFilterChipLayout();
        if (filterChip != null) {
            TextView filterChipText = fragment.getFilterChipText();
            if (filterChipText != null) {
                // Posting runs the relayout on a later turn of the UI thread's queue; kind 3
                // reaches the requestLayout branch of LocalPageUpdateTask.
                filterChip.post(new LocalPageUpdateTask(3, filterChip, filterChipText));
            }
        }
        return Unit.INSTANCE;
    }
}
