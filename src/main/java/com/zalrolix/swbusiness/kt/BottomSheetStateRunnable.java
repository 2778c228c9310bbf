/*
 * Snaps one of two photo-picker bottom sheets to a fixed state based on a recorded slide offset,
 * as a deferred action. A kind of 0 casts layout to SWBSelectPhotoView, and any other value casts
 * it to UCDSelectPhotoView. The caller must therefore pair each kind with a layout of the matching
 * type, or run throws ClassCastException.
 */
package com.zalrolix.swbusiness.kt;

import android.widget.FrameLayout;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.zalrolix.ucd.view.UCDSelectPhotoView;

public final class BottomSheetStateRunnable implements Runnable {
    public final int kind;
    public final FrameLayout layout;
    /**
     * Only exactly 1.0f counts as fully open, so an offset of 0.99f still goes to half-expanded.
     */
    public final float slideOffset;

    public BottomSheetStateRunnable(FrameLayout layout, float slideOffset, int kind) {
        this.kind = kind;
        this.layout = layout;
        this.slideOffset = slideOffset;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                SWBSelectPhotoView photoView = (SWBSelectPhotoView) this.layout;
                BottomSheetBehavior bottomSheetBehavior = photoView.bottomSheetBehavior;
                // When the view has no behavior attached, run does nothing.
                if (bottomSheetBehavior != null) {
                    // Fully open snaps to expanded (3), otherwise half-expanded (6).
                    bottomSheetBehavior.setState(this.slideOffset == 1.0f ? 3 : 6);
                    return;
                }
                return;
            default:
                UCDSelectPhotoView ucdPhotoView = (UCDSelectPhotoView) this.layout;
                BottomSheetBehavior ucdBehavior = ucdPhotoView.bottomSheetBehavior;
                if (ucdBehavior != null) {
                    ucdBehavior.setState(this.slideOffset == 1.0f ? 3 : 6);
                    return;
                }
                return;
        }
    }
}
