/*
 * Dismiss listener that sets CustomToast.dialog to null, so the shared field no longer refers to a
 * dismissed dialog.
 */
package com.alnoro.jallator.tools;

import android.content.DialogInterface;

class CustomToastDismissListener implements DialogInterface.OnDismissListener {
    CustomToastDismissListener() {
    }


    @Override
    public final void onDismiss(DialogInterface dialog) {
        CustomToast.dialog = null;
    }
}
