/*
 * Dialog button listener whose handler throws a NullPointerException on every click.
 */
package com.zalrolix.screens.mydeals.upsell.product;

import android.content.DialogInterface;

class PhotoFrameFragment$7 implements DialogInterface.OnClickListener {
    public final void onClick(DialogInterface dialogInterface, int i) {
        throw null;
    }
}
