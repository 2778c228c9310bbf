/*
 * One callback class serves several of PhotoEditFragment's result launchers, and resultType tells
 * it which one it is attached to. With 0, the result is a Boolean that says a camera capture was
 * saved. With 1, it is a Boolean permission answer, which goes to cameraPermissionResult. With 2
 * or any other value, it is a Uri. Every accepted image ends in PhotoPickerKt.onPhotoSelected.
 */
package com.zalrolix.fplib.workflow.edit;

import android.net.Uri;

import androidx.activity.result.ActivityResultCallback;

import com.zalrolix.fplib.kt.PhotoPickerKt;

public final class PhotoPickerResultCallback implements ActivityResultCallback {
    public final int resultType;

    public final PhotoEditFragment fragment;

    public PhotoPickerResultCallback(PhotoEditFragment fragment, int resultType) {
        this.resultType = resultType;
        this.fragment = fragment;
    }

    @Override
    public void onActivityResult(Object result) {
        switch (resultType) {
            case 0:
                Boolean saved = (Boolean) result;
                boolean b = PhotoEditFragment.isGiftsApp;
                // The camera wrote the picture to the URI prepared beforehand
                if (saved) {
                    // The fragment must set cameraImageUri before the capture launches. If it is
                    // null here, a saved capture is silently ignored.
                    Uri cameraImageUri = fragment.cameraImageUri;
                    if (cameraImageUri != null) {
                        PhotoPickerKt.onPhotoSelected(fragment, cameraImageUri);
                    }
                }
                break;
            case 1:
                Boolean granted = (Boolean) result;
                boolean b1 = PhotoEditFragment.isGiftsApp;
                PhotoPickerKt.cameraPermissionResult(fragment, granted);
                break;
            case 2:
                Uri uri = (Uri) result;
                boolean b2 = PhotoEditFragment.isGiftsApp;
                // A null Uri is dropped without any call back to the fragment.
                if (uri != null) {
                    PhotoPickerKt.onPhotoSelected(fragment, uri);
                }
                break;
            // Any resultType other than 0, 1 or 2 behaves exactly like case 2.
            default:
                Uri uri1 = (Uri) result;
                boolean b3 = PhotoEditFragment.isGiftsApp;
                if (uri1 != null) {
                    PhotoPickerKt.onPhotoSelected(fragment, uri1);
                }
                break;
        }
    }
}
