/*
 * Dialog button listener that dismisses the dialog whichever button was pressed, and logs any
 * exception that dismissal throws instead of letting it propagate.
 */
package com.zalrolix.screens.mydeals.upsell.product.mask.view;

import android.content.DialogInterface;

import com.alnoro.wrenda.commonlibrary.tools.LoggerUtil;

class McMaskView$4 implements DialogInterface.OnClickListener {
    @Override
    public void onClick(DialogInterface dialog, int which) {
        try {
            dialog.dismiss();
        } catch (Exception exc) {
            LoggerUtil.logException("exception:", exc);
        }

    }
}
