/*
 * A Consumer that handles the CheckPhoto result for a photo already in a cart item. If the check
 * reports no modification, nothing happens. If the file was modified, it updates the cart item's
 * modification time, size and orientation from EXIF, refreshes the selected photo, and queues the
 * upload again with its completion time cleared. It then redraws that photo's slot in the
 * fragment's PCUView through the fragment's photo listener.
 */
package com.zalrolix.screens.mydeals.upsell.product.dynamic.page;

import androidx.exifinterface.media.ExifInterface;

import com.alnoro.wrenda.commonlibrary.data.AppInfo;
import com.alnoro.wrenda.commonlibrary.model.CheckPhoto;
import com.alnoro.wrenda.commonlibrary.tools.LoggerUtil;
import com.alnoro.wrenda.commonlibrary.tools.graphics.ImageUtil;
import com.zalrolix.common.MDCart;
import com.zalrolix.fplib.upload.imageupload.ImageUploadManager;
import com.zalrolix.fplib.upload.imageupload.UploadPhoto;
import com.zalrolix.screens.mydeals.upsell.product.dynamic.model.DynamicPhoto;

import java.util.function.Consumer;

public final class DynamicPhotoCheckConsumer implements Consumer {
    public final DynamicFragment fragment;
    public final MDCart.MDCartItem cartItem;
    public final DynamicPhoto photo;

    public DynamicPhotoCheckConsumer(DynamicFragment fragment, MDCart.MDCartItem cartItem, DynamicPhoto photo) {
        this.fragment = fragment;
        this.cartItem = cartItem;
        this.photo = photo;
    }

    @Override
    public final void accept(Object it) {
        DynamicFragment this$0 = this.fragment;
        MDCart.MDCartItem cartItem = this.cartItem;
        DynamicPhoto photo = this.photo;
        CheckPhoto checkPhoto = (CheckPhoto) it;
        int DEFAULT_INDEX = DynamicFragment.DEFAULT_INDEX;
        if (checkPhoto.isModified) {
            try {
                cartItem.lastModified = checkPhoto.lastModifiedTime;
                // If no EXIF data can be read, only lastModified changes and no upload is queued,
                // but the slot is still redrawn below.
                ExifInterface exif = ImageUtil.getExif(cartItem.uri);
                if (exif != null) {
                    // Missing tags read as 0 for the size and as 1 for the orientation, which is
                    // the EXIF value for an upright image.
                    cartItem.setImageSize(exif.getAttributeInt("ImageWidth", 0), exif.getAttributeInt("ImageLength", 0), true);
                    int orientation = exif.getAttributeInt("Orientation", 1);
                    // Rotated HEIC/HEIF files get -1 as client orientation
                    if (orientation == 6 || orientation == 8) {
                        if (cartItem.uri.endsWith("HEIC") || cartItem.uri.endsWith("HEIF") || cartItem.uri.endsWith("heic") || cartItem.uri.endsWith("heif")) {
                            orientation = -1;
                        }
                    }
                    cartItem.clientOrientation = orientation;
                    MDCart.SelectedPhoto selectedPhoto = cartItem.selectedPhoto;
                    if (selectedPhoto != null) {
                        selectedPhoto.refresh();
                    }
                    UploadPhoto uploadPhoto = cartItem.toUploadPhoto();
                    // The completion time is blanked before the task is queued again, so the
                    // upload record no longer carries the earlier completion.
                    uploadPhoto.setUploadedCompleteTime("");
                    ImageUploadManager.addTask(AppInfo.getApplication(), uploadPhoto, "", true);
                }
            }
            catch (Exception ex) {
                // Any failure while reading EXIF or queueing the upload is logged and swallowed,
                // and the slot refresh below still runs.
                LoggerUtil.logException("Exception", ex);
            }
            // pcuView is null until the preview has been built, and in that case no redraw
            // happens.
            if (this$0.pcuView != null) {
                this$0.pcuView.updatePhotoView(photo.slot, null, this$0.photoListener);
            }
        }
    }
}
