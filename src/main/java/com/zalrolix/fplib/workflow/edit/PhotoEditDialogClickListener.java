/*
 * Dialog button handler for the edit fragment that acts on the action type given at construction.
 * Types 0 and 2 call the fragment's finishWithResult; type 1 and any other value finish the
 * hosting activity directly. In every case the dialog is cancelled afterwards.
 */
package com.zalrolix.fplib.workflow.edit;

import android.content.DialogInterface;

public final class PhotoEditDialogClickListener implements DialogInterface.OnClickListener {
    public final PhotoEditFragment fragment;
    public final int actionType;

    public PhotoEditDialogClickListener(PhotoEditFragment fragment, int actionType) {
        super();
        this.actionType = actionType;
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        PhotoEditFragment fragment = this.fragment;
        boolean isGiftsApp = PhotoEditFragment.isGiftsApp;
        switch (this.actionType) {
            case 0: {
                fragment.finishWithResult();
                // The dialog is cancelled only after the fragment or activity has been told to
                // finish.
                dialog.cancel();
                return;
            }
            case 1: {
                fragment.getActivity().finish();
                dialog.cancel();
                return;
            }
            case 2: {
                fragment.finishWithResult();
                dialog.cancel();
                return;
            }
            default: {
                fragment.getActivity().finish();
                dialog.cancel();
                return;
            }
        }
    }
}
