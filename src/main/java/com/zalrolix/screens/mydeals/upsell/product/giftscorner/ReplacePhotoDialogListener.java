package com.zalrolix.screens.mydeals.upsell.product.giftscorner;

import android.content.DialogInterface;

/**
 * Neutral "replace photo" button of the low-resolution warning dialog.
 */
public final class ReplacePhotoDialogListener implements DialogInterface.OnClickListener {
    public final PersonalizeProductFragment fragment;

    public ReplacePhotoDialogListener(PersonalizeProductFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        PersonalizeProductFragment personalizeFragment = fragment;
        // Opens the picker on the low-resolution slot, then dismisses the dialog.
        personalizeFragment.showPhotoPicker(personalizeFragment.findLowResolutionView());
        dialogInterface.dismiss();
    }
}
