/*
 * Dialog button listener that dismisses the dialog, whichever button id is passed in.
 */
package com.zalrolix.screens.mydeals.upsell.ink_stamp.finallize;

import android.content.DialogInterface;

class MDSelfInkShoppingCartFragment$15 implements DialogInterface.OnClickListener {
    @Override
    public final void onClick(DialogInterface dialog, int id) {
        dialog.dismiss();
    }
}
