/*
 * Dismisses the tips dialog on click; both branches of the index switch do the same, so the index
 * has no effect on behaviour.
 */
package com.zalrolix.screens.mydeals.upsell.product.dynamic.page.view;

import android.view.View;

public final class DialogDismissClickListener implements View.OnClickListener {
    public final int index;
    public final TipsDialog dialog;
    public DialogDismissClickListener(TipsDialog dialog, int index) {
        this.index = index;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        switch(this.index) {
            case 0: {
                this.dialog.dismiss();
                break;
            }
            default: {
                this.dialog.dismiss();
                break;
            }
        }
    }
}
