/*
 * Closes the low-resolution warning dialog when its OK button is pressed, with no other effect.
 */
package com.zalrolix.screens.mydeals.upsell.base;

import android.content.DialogInterface;

class CustomePageDismissOkListener implements DialogInterface.OnClickListener {
    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    public CustomePageDismissOkListener() {}
}
