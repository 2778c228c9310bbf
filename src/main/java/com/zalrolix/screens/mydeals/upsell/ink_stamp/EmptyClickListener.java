/*
 * Dialog button listener whose click runs no code of its own.
 */
package com.zalrolix.screens.mydeals.upsell.ink_stamp;

import android.content.DialogInterface;

class EmptyClickListener implements DialogInterface.OnClickListener {
    @Override
    public void onClick(DialogInterface dialog, int which) {

    }
}
