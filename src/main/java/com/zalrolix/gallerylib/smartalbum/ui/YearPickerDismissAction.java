/*
 * A no-argument Kotlin function that, each time it is invoked, makes the year picker dialog
 * refresh its confirm button and then returns Unit.
 */
package com.zalrolix.gallerylib.smartalbum.ui;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class YearPickerDismissAction implements Function0 {
    public final YearPickerDialog dialog;

    public YearPickerDismissAction(YearPickerDialog yearPickerDialog) {
        this.dialog = yearPickerDialog;
    }

    @Override
    public final Object invoke() {
        this.dialog.updateConfirmButton();
        return Unit.INSTANCE;
    }
}
