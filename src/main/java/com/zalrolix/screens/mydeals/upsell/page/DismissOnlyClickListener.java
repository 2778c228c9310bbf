/*
 * Only closes the dialog; onPaymentComplete uses it for the cancel dialog's No button.
 */
package com.zalrolix.screens.mydeals.upsell.page;

import android.content.DialogInterface;

class DismissOnlyClickListener implements android.content.DialogInterface.OnClickListener {
    @Override
    public void onClick(DialogInterface dialog, int i) {
        dialog.dismiss();
    }
}
