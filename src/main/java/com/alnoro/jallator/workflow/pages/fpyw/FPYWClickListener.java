package com.alnoro.jallator.workflow.pages.fpyw;

import android.view.View;

/**
 * Dispatches on mode. 0 and 1 both expect an FPYWCellView; any other value expects a
 * FreePrintYourWorldActivity, so a target of the wrong type throws ClassCastException on click.
 */
public final class FPYWClickListener implements View.OnClickListener {
    public final int mode;
    public final Object target;

    public FPYWClickListener(Object obj, int i) {
        this.mode = i;
        this.target = obj;
    }

    @Override
    public final void onClick(View view) {
        int i = this.mode;
        Object obj = this.target;
        switch (i) {
            case 0:
                ((FPYWCellView) obj).launchApp();
                return;
            case 1:
                ((FPYWCellView) obj).launchApp();
                return;
            default:
                ((FreePrintYourWorldActivity) obj).onBackPressedV2();
                return;
        }
    }
}
