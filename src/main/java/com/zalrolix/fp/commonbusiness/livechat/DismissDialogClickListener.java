/*
 * Closes the clicked dialog. Mode 0 and every other mode only dismiss it, so the mode given at
 * construction does not change the outcome.
 */
package com.zalrolix.fp.commonbusiness.livechat;

import android.content.DialogInterface;

public final class DismissDialogClickListener implements DialogInterface.OnClickListener {
    public final int mode;

    public DismissDialogClickListener(int mode) {
        this.mode = mode;
    }

    public void onClick(DialogInterface dialog, int which) {
        switch (mode) {
            case 0: {
                int index = LiveChatWindowActivity.DEFAULT_INDEX;
                dialog.dismiss();
                return;
            }
            default: {
                int index = LiveChatWindowActivity.DEFAULT_INDEX;
                dialog.dismiss();
                return;
            }
        }
    }
}
