/*
 * Dialog button listener that passes every click to the activity's showError, which leaves the
 * upsell screen.
 */
package com.zalrolix.screens.mydeals.upsell.ink_stamp;

import android.content.DialogInterface;

class ShowErrorClickListener implements DialogInterface.OnClickListener {

    private final MDSelfInkStampActivity activity;

    public ShowErrorClickListener(MDSelfInkStampActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.showError();
    }
}
