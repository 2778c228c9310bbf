package com.zalrolix.fplib.kt;

import com.zalrolix.fplib.workflow.edit.PhotoEditFragment;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * Opens a photo source for the fragment: 0 is the file picker, 1 the photo picker, anything else the camera.
 */
public final class PhotoPickerAction implements Function0 {
    public final int index;
    public final PhotoEditFragment fragment;

    /**
     * Takes the fragment first and the index second, the reverse of the field order.
     */
    public PhotoPickerAction(PhotoEditFragment photoEditFragment, int n) {
        this.index = n;
        this.fragment = photoEditFragment;
    }

    @Override
    public final Object invoke() {
        // Any index other than 0 or 1, negatives included, falls through to the camera.
        switch (this.index) {
            case 0:
                PhotoPickerKt.showFilePicker(this.fragment);
                return Unit.INSTANCE;
            case 1:
                PhotoPickerKt.showPhotoPicker(this.fragment);
                return Unit.INSTANCE;
        }
        PhotoPickerKt.openCamera(this.fragment);
        return Unit.INSTANCE;
    }
}
