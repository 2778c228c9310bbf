/*
 * Handles a dialog button press by setting or clearing the chosen photo's isApplyAll flag, as
 * picked by the mode given at construction. Both branches then tell the picker listener it was
 * dismissed, passing the fragment's activity, and call the fragment's static dismissSelectPhoto.
 */
package com.zalrolix.screens.mydeals.upsell.base;

import android.content.DialogInterface;

import com.zalrolix.fplib.workflow.selectphoto.SelectPhotoPicker;
import com.zalrolix.fplib.workflow.selectphoto.common.Photo;

public final class ApplyAllClickListener implements DialogInterface.OnClickListener {
    // 0 sets isApplyAll on the photo, any other value clears it.
    public final int mode;
    public final MDBaseUpsellFragment fragment;
    public final Photo photo;
    public final SelectPhotoPicker.SelectPhotoPickerListener listener;

    /**
     * The int comes last in the argument list but is stored as mode. The button index that onClick
     * later receives plays no part in the choice.
     */
    public ApplyAllClickListener(MDBaseUpsellFragment mDBaseUpsellFragment, Photo photo,
            SelectPhotoPicker.SelectPhotoPickerListener selectPhotoPickerListener, int i) {
        this.mode = i;
        this.fragment = mDBaseUpsellFragment;
        this.photo = photo;
        this.listener = selectPhotoPickerListener;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        switch (this.mode) {
            case 0:
                {
                    // The flag is written before the listener runs, so anything the listener reads
                    // from photo already sees the choice.
                    this.photo.isApplyAll = true;
                    this.listener.pickerDismissed(this.fragment.getActivity());
                    MDBaseUpsellFragment.dismissSelectPhoto();
                    return;
                }
            default:
                {
                    this.photo.isApplyAll = false;
                    this.listener.pickerDismissed(this.fragment.getActivity());
                    MDBaseUpsellFragment.dismissSelectPhoto();
                    return;
                }
        }
    }
}
