package com.zalrolix.fp.commonbusiness;

import android.app.Activity;
import android.content.DialogInterface;

/**
 * Dialog button handler that starts account deletion and then dismisses the dialog.
 */
public final class DeleteAccountClickListener implements DialogInterface.OnClickListener {
    public final int action;
    public final Activity activity;
    public final DeleteAccountManager.DeleteAccountCallBack callback;

    public DeleteAccountClickListener(int i, Activity activity, DeleteAccountManager.DeleteAccountCallBack deleteAccountCallBack) {
        this.action = i;
        this.activity = activity;
        this.callback = deleteAccountCallBack;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        int i2 = this.action;
        DeleteAccountManager.DeleteAccountCallBack deleteAccountCallBack = this.callback;
        Activity activity2 = this.activity;
        // Action 0 calls startDelete with 0. Every other action value calls it with 1.
        switch (i2) {
            case 0:
                DeleteAccountManager.startDelete(0, activity2, deleteAccountCallBack);
                dialogInterface.dismiss();
                return;
            default:
                DeleteAccountManager.startDelete(1, activity2, deleteAccountCallBack);
                dialogInterface.dismiss();
                return;
        }
    }
}
