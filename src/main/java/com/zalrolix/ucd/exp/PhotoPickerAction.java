/*
 * Opens a photo picker for the calendar design fragment: a single-photo picker when isSinglePhoto
 * is true, otherwise a multiple-photo picker that receives the stored request code.
 */
package com.zalrolix.ucd.exp;

import com.zalrolix.ucd.fragment.UCDCalendarDesignFragment;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class PhotoPickerAction implements Function0 {

    public final boolean isSinglePhoto;
    public final UCDCalendarDesignFragment fragment;
    public final int requestCode;

    public PhotoPickerAction(boolean isSinglePhoto, UCDCalendarDesignFragment fragment, int requestCode) {
        this.isSinglePhoto = isSinglePhoto;
        this.fragment = fragment;
        this.requestCode = requestCode;
    }

    @Override
    public final Object invoke() {
        if (this.isSinglePhoto) {
            // In single-photo mode the request code is not passed on.
            PhotoPickerKt.showPhotoPicker(this.fragment);
        } else {
            PhotoPickerKt.showMultiplePhotoPicker(this.fragment, this.requestCode);
        }
        return Unit.INSTANCE;
    }
}
