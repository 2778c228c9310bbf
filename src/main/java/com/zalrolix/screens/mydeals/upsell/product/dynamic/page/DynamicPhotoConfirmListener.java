/*
 * A dialog click handler that, when hasPhoto is true, starts a single-photo selection for the
 * stored URI through the fragment's presenter and photo listener. In every case it then closes the
 * dialog.
 */
package com.zalrolix.screens.mydeals.upsell.product.dynamic.page;

import android.content.DialogInterface;

public final class DynamicPhotoConfirmListener implements DialogInterface.OnClickListener {
    public final DynamicFragment fragment;
    public final boolean hasPhoto;
    public final String photoUri;

    public DynamicPhotoConfirmListener(DynamicFragment fragment, boolean hasPhoto, String photoUri) {
        this.fragment = fragment;
        this.hasPhoto = hasPhoto;
        this.photoUri = photoUri;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        DynamicFragment this$0 = this.fragment;
        if (hasPhoto) {
            DynamicSelectPhotoPresenter presenter = this$0.photoPresenter;
            DynamicFragment.DynamicPhotoListener its = this$0.photoListener;
            presenter.selectSinglePhoto(photoUri, its);
        } else {
            final int DEFAULT_INDEX = DynamicFragment.DEFAULT_INDEX;
        }
        // Dismissal runs on both paths, so a click without a photo only closes the dialog.
        dialog.dismiss();
    }
}
