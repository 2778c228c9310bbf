/*
 * Click listener for the CTA overlay's controls: code 0 only closes it, 1 runs the make-envelope
 * hook, and any other code runs the no-thanks hook, each then dismissing.
 */
package com.zalrolix.screens.mydeals.upsell.holidaycard;

import android.view.View;

public final class CtaOverlayClickListener implements View.OnClickListener {
    public final int action;
    public final MDCtaButtonOverlayDialog dialog;

    public CtaOverlayClickListener(MDCtaButtonOverlayDialog dialog, int action) {
        this.action = action;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        switch (action) {
        case 0:
                dialog.dismiss();
                return;
            case 1:
                // Hooks run before dismiss, while the dialog is still showing.
                dialog.onMakeEnvelope();
                dialog.dismiss();
                return;
            default:
                dialog.onNoThanks();
                dialog.dismiss();
                return;
        }

    }
}
