/*
 * Click action for AICardDialog that maps a fixed index to one way of choosing media. Index 0
 * opens the multiple-file picker, 1 the multiple-photo picker and 2 the camera, and any other
 * index shows the dialog's select-photo view.
 */
package com.zalrolix.swbusiness.kt;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import unnamed.AICardDialog;

public final class PickerActionFunction implements Function0 {
    public final int actionIndex;
    public final AICardDialog dialog;

    public PickerActionFunction(AICardDialog dialog, int actionIndex) {
        this.actionIndex = actionIndex;
        this.dialog = dialog;
    }

    @Override
    public final Object invoke() {
        switch (this.actionIndex) {
            case 0:
                PhotoPickerKt.showMultipleFilePicker(this.dialog);
                return Unit.INSTANCE;
            case 1:
                PhotoPickerKt.showMultiplePhotoPicker(this.dialog, 5);
                return Unit.INSTANCE;
            case 2:
                PhotoPickerKt.openCamera(this.dialog);
                return Unit.INSTANCE;
            // Any index outside 0 to 2, negative values included, lands here.
            default:
                this.dialog.showSelectPhotoView();
                return Unit.INSTANCE;
        }
    }
}
