/*
 * A dialog button handler with three behaviours chosen by kind. Kinds 0 and 1 write true or false
 * into a shared AtomicBoolean, tell the picker listener it was dismissed, and close the
 * select-photo picker. The default branch, which the fragment constructor always selects, starts a
 * single-photo selection for the stored URL through the fragment's presenter and then closes the
 * dialog.
 */
package com.zalrolix.screens.mydeals.upsell.product.dynamic.page;

import android.content.DialogInterface;

import com.zalrolix.fplib.workflow.selectphoto.SelectPhotoPicker;
import com.zalrolix.screens.mydeals.upsell.base.MDBaseUpsellFragment;

import java.util.concurrent.atomic.AtomicBoolean;

public final class DynamicDialogClickListener implements DialogInterface.OnClickListener {
    public final int kind;
    public final Object target;
    public final Object payload;

    public DynamicDialogClickListener(DynamicFragment target, String payload) {
        // The fragment constructor fixes kind 2, so its clicks always take the default branch,
        // where payload is the URL string.
        kind = 2;
        this.target = target;
        this.payload = payload;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (kind) {
            case 0:
                AtomicBoolean handled = (AtomicBoolean) target;
                SelectPhotoPicker.SelectPhotoPickerListener listener = (SelectPhotoPicker.SelectPhotoPickerListener) payload;
                // The flag is written before pickerDismissed is called, so the listener and any
                // other holder of the same AtomicBoolean already see the choice.
                handled.set(true);
                listener.pickerDismissed(null);
                MDBaseUpsellFragment.dismissSelectPhoto();
                break;
            case 1:
                AtomicBoolean handled2 = (AtomicBoolean) target;
                SelectPhotoPicker.SelectPhotoPickerListener listener2 = (SelectPhotoPicker.SelectPhotoPickerListener) payload;
                handled2.set(false);
                listener2.pickerDismissed(null);
                MDBaseUpsellFragment.dismissSelectPhoto();
                break;
            default:
                DynamicFragment fragment = (DynamicFragment) target;
                String resultUrl = (String) payload;
                // The result goes to the fragment's photo listener, and the dialog is dismissed
                // only after the selection request has been made.
                fragment.photoPresenter.selectSinglePhoto(resultUrl, fragment.photoListener);
                dialog.dismiss();
        }
    }

    /**
     * Kind must be 0 or 1 here, because only those branches cast target to AtomicBoolean and
     * payload to the picker listener.
     */
    public DynamicDialogClickListener(AtomicBoolean handled, SelectPhotoPicker.SelectPhotoPickerListener listener,
            DynamicSelectPhotoPresenter presenter, int kind) {
        this.kind = kind;
        this.target = handled;
        this.payload = listener;
    }
}
