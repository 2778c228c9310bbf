/*
 * On dialog show, sizes the dialog's bottom sheet to a fixed share of the screen height and pins
 * it fully open.
 */
package com.zalrolix.gallerylib.local.fragment;

import android.content.DialogInterface;
import android.view.View;

import com.google.android.material.R;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;

public final class BottomSheetExpandListener implements DialogInterface.OnShowListener {
    public final BottomSheetDialog dialog;

    public final LocalRecentMonthPhotosPage page;

    public BottomSheetExpandListener(BottomSheetDialog dialog,
                                     LocalRecentMonthPhotosPage page) {
        this.dialog = dialog;
        this.page = page;
    }

    @Override // android.content.DialogInterface.OnShowListener
    public final void onShow(DialogInterface dialogInterface) {
        View sheet = this.dialog.findViewById(R.id.design_bottom_sheet);
        // When the dialog has no design_bottom_sheet view, findViewById returns null and nothing
        // changes.
        if (sheet != null) {
            // The sheet takes 60% of the screen height and stays fully expanded.
            float screenHeight = this.page.getResources().getDisplayMetrics().heightPixels;
            // On a 2400-pixel-tall display this gives 1440 pixels; the float product is truncated
            // toward zero.
            int sheetHeight = (int) (0.6f * screenHeight);
            sheet.getLayoutParams().height = sheetHeight;
            sheet.requestLayout();
            BottomSheetBehavior<View> behavior = BottomSheetBehavior.from(sheet);
            // The peek height equals the full height and is applied without animation. With
            // dragging off and the collapsed state skipped, the sheet cannot shrink below its
            // expanded size.
            behavior.setPeekHeight(sheetHeight, false);
            behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
            behavior.setDraggable(false);
            behavior.setSkipCollapsed(true);
        }
    }
}
