/*
 * Dialog button listener that starts account deletion through DeleteAccountManager with the stored
 * activity and callback, then dismisses the dialog.
 */
package com.zalrolix.fp.commonbusiness;

import android.app.Activity;
import android.content.DialogInterface;

public final class DeleteAccountClickListener implements DialogInterface.OnClickListener {
    /**
     * Selects the mode passed to startDelete: 0 passes 0, and any other value passes 1.
     */
    public final int action;
    public final Activity activity;
    public final DeleteAccountManager.DeleteAccountCallBack callback;

    public DeleteAccountClickListener(int action, Activity activity, DeleteAccountManager.DeleteAccountCallBack callback) {
        this.action = action;
        this.activity = activity;
        this.callback = callback;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        int action = this.action;
        DeleteAccountManager.DeleteAccountCallBack callback = this.callback;
        Activity activity = this.activity;
        // The clicked button index is ignored; in both branches startDelete runs before dismiss.
        switch (action) {
            case 0:
                DeleteAccountManager.startDelete(0, activity, callback);
                dialogInterface.dismiss();
                return;
            default:
                DeleteAccountManager.startDelete(1, activity, callback);
                dialogInterface.dismiss();
                return;
        }
    }
}
