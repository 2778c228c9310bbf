/*
 * Any click on a dialog using this listener ends in a NullPointerException from throw null.
 */
package com.zalrolix.screens.mydeals.upsell.ink_stamp;

import android.content.DialogInterface;

class ThrowingClickListener2 implements DialogInterface.OnClickListener {
    @Override
    public void onClick(DialogInterface dialog, int which) {
        throw null;
    }
}
