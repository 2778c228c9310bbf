/*
 * Acts on one cart item with a value passed in. Kind 0 takes a Boolean, and when it is true and
 * the item's image has EXIF data, it stores the image's size and orientation, refreshes the
 * selected photo and queues the photo for upload. Any other kind stores the value as the item's
 * face result.
 */
package com.zalrolix.screens.mydeals.upsell.base;

import androidx.exifinterface.media.ExifInterface;

import com.alnoro.wrenda.commonlibrary.data.AppInfo;
import com.alnoro.wrenda.commonlibrary.tools.graphics.ImageUtil;
import com.zalrolix.common.MDCart;
import com.zalrolix.fplib.facedetection.WDFaceResult;
import com.zalrolix.fplib.upload.imageupload.ImageUploadManager;
import com.zalrolix.fplib.upload.imageupload.UploadPhoto;

import java.util.function.Consumer;

public final class PhotoUploadConsumer implements Consumer {
    public final int kind;
    public final MDCart.MDCartItem item;

    public final void accept(Object value) {
        MDCart.MDCartItem item = this.item;
        switch (this.kind) {
            case 0:
                // A false value, or no EXIF data, leaves the item unchanged and queues nothing.
                if ((Boolean) value) {
                    ExifInterface exif = ImageUtil.getExif(item.uri);
                    if (exif != null) {
                        // Missing width or length tags are read as 0.
                        item.setImageSize(exif.getAttributeInt(ExifInterface.TAG_IMAGE_WIDTH, 0), exif.getAttributeInt(ExifInterface.TAG_IMAGE_LENGTH, 0), true);
                        int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
                        // Orientations other than the 90 and 270 degree rotations are kept as
                        // read; rotated ones are kept too, unless the uri ends in one of the four
                        // HEIC/HEIF spellings checked.
                        if (orientation != ExifInterface.ORIENTATION_ROTATE_90 && orientation != ExifInterface.ORIENTATION_ROTATE_270) {
                            item.clientOrientation = orientation;
                        } else if (!item.uri.endsWith("HEIC") && !item.uri.endsWith("HEIF")
                                && !item.uri.endsWith("heic") && !item.uri.endsWith("heif")) {
                            item.clientOrientation = orientation;
                        } else {
                            // Rotated HEIC/HEIF images get no orientation
                            item.clientOrientation = -1;
                        }
                        MDCart.SelectedPhoto selectedPhoto = item.selectedPhoto;
                        if (selectedPhoto != null) {
                            selectedPhoto.refresh();
                        }
                        UploadPhoto photo = item.toUploadPhoto();
                        // The photo is marked as not uploaded before it is queued.
                        photo.setUploadComplete(false);
                        ImageUploadManager.addTask(AppInfo.getApplication(), photo, "", true);
                    }
                }
                return;
            default:
                item.faceResult = (WDFaceResult) value;
                return;
        }
    }

    public PhotoUploadConsumer(MDCart.MDCartItem item, int kind) {
        this.kind = kind;
        this.item = item;
    }
}
