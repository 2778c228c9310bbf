/*
 * Shared instance holding a builder field, plus a static helper that shows a message dialog with a
 * single OK button.
 */
package com.alnoro.jallator.helper;

import android.app.Activity;

import androidx.appcompat.app.AlertDialog;

import com.zalrolix.fpie.R;

public class AlertDialogHelper {

    public static final AlertDialogHelper sInstance = new AlertDialogHelper();

    /**
     * Starts null; DismissListener resets it to null after dismissing a dialog.
     */
    public AlertDialog.Builder builder ;

    public AlertDialogHelper(){
        this.builder = null;
    }

    public static final AlertDialogHelper sharedController() {
        return sInstance;
    }

    public static void showMsgDialog(Activity activity,String message){
        // Any exception while building or showing is swallowed, so no dialog appears and nothing
        // is logged.
        try{
            AlertDialog.Builder builder=new AlertDialog.Builder(activity);
            builder.setMessage(message);
            // The OK button only dismisses the dialog; no result reaches the caller.
            builder.setPositiveButton(R.string.TXT_OK, (dialog, which) -> dialog.dismiss());
            AlertDialog alert=builder.create();
            alert.show();
        }catch (Exception e){

        }
    }
}
