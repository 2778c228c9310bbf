/*
 * Handles the replace-photo button of the low-resolution warning that PersonalizeClickListener
 * mode 0 builds. The picker view is created on first use only.
 */
package com.zalrolix.screens.mydeals.upsell.product.giftscorner;

import android.content.DialogInterface;

import com.zalrolix.gallerylib.bean.EnterSelectMode;

public final class ReplacePhotoDialogListener implements DialogInterface.OnClickListener {
    public final PersonalizeProductFragment fragment;

    public ReplacePhotoDialogListener(PersonalizeProductFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        PersonalizeProductFragment personalizeFragment = fragment;
        // showPhotoPicker needs the picker view, so it is created here if absent.
        if (personalizeFragment.photoSelectView == null) {
            personalizeFragment.setupPhotoPicker();
        }
        // Opens the picker on the low-resolution slot in REPLACE mode, then dismisses the dialog.
        personalizeFragment.enterSelectMode = EnterSelectMode.REPLACE;
        personalizeFragment.showPhotoPicker(personalizeFragment.findLowResolutionView());
        dialogInterface.dismiss();
    }
}
