/*
 * Click listener for the GIF overlay's two tap areas: code 0 reports a positive choice, any other
 * code a negative one, and both then dismiss the dialog.
 */
package com.zalrolix.screens.mydeals.upsell.holidaycard;

import android.view.View;

public final class GifOverlayClickListener implements View.OnClickListener {
    public final int action;
    public final MDCtaGifButtonOverlayDialog dialog;

    public GifOverlayClickListener(MDCtaGifButtonOverlayDialog dialog, int action) {
        this.action = action;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        switch (action) {
            case 0:
                // The callback sees the choice before dismiss disposes the dialog's subscriptions.
                dialog.callback.onChoice(true);
                dialog.dismiss();
                return;
            default:
                dialog.callback.onChoice(false);
                dialog.dismiss();
                return;
        }

    }
}
