/*
 * Dialog click listener with an empty onClick, so clicks get no handling beyond the dialog's own.
 */
package com.alnoro.jallator.tools;

import android.content.DialogInterface;

class CustomToastClickListener implements DialogInterface.OnClickListener {
    CustomToastClickListener() {
    }


    @Override
    public final void onClick(DialogInterface dialog, int which) {

    }
}
