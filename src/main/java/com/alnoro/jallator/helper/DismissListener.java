/*
 * Dialog button listener that dismisses the dialog and clears the helper's builder; an exception
 * from either step is logged rather than thrown.
 */
package com.alnoro.jallator.helper;

import android.content.DialogInterface;

import com.alnoro.wrenda.commonlibrary.tools.LoggerUtil;

class DismissListener implements DialogInterface.OnClickListener {

    public final AlertDialogHelper helper ;

    public DismissListener(AlertDialogHelper helper){
        this.helper = helper;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        try{
            dialog.dismiss();
            // Reached only if dismiss did not throw, so a failure there leaves the builder set.
            helper.builder = null;
        }catch (Exception e){
            LoggerUtil.logException("exception", e);
        }
    }
}
