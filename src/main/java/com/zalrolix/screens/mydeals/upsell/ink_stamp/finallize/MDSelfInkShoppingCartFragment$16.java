/*
 * Dialog button listener that always throws NullPointerException, whichever button is pressed.
 */
package com.zalrolix.screens.mydeals.upsell.ink_stamp.finallize;

import android.content.DialogInterface;

class MDSelfInkShoppingCartFragment$16 implements DialogInterface.OnClickListener {
    @Override
    public final void onClick(DialogInterface dialog, int id) {
        throw new NullPointerException();
    }
}
