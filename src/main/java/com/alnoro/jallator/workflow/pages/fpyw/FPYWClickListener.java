package com.alnoro.jallator.workflow.pages.fpyw;

import android.view.View;

/**
 * Dispatches on mode. 0 and 1 both expect an FPYWCellView; any other value expects a
 * FreePrintYourWorldActivity, so a target of the wrong type throws ClassCastException on click.
 */
public final class FPYWClickListener implements View.OnClickListener {
    public final int mode;
    public final Object target;

    public FPYWClickListener(Object target, int mode) {
        this.mode = mode;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        Object target = this.target;
        switch (this.mode) {
            case 0:
                ((FPYWCellView) target).launchApp();
                return;
            case 1:
                ((FPYWCellView) target).launchApp();
                return;
            default:
                ((FreePrintYourWorldActivity) target).onBackPressedV2();
                return;
        }
    }
}
