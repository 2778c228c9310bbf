/*
 * Wraps one of four dialog actions, chosen by index, as a Kotlin no-argument function, so a click
 * handler can run it later. Index 0 dismisses the dialog, 1 to 3 run the dialog's own callbacks,
 * and each call returns Unit.
 */
package com.zalrolix.fplib.kt;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class PhotoSourceSelectorAction implements Function0 {
    public final int index;
    public final PhotoSourceSelectorDialog dialog;

    public PhotoSourceSelectorAction(PhotoSourceSelectorDialog photoSourceSelectorDialog, int n) {
        this.index = n;
        this.dialog = photoSourceSelectorDialog;
    }

    @Override
    public final Object invoke() {
        // Any index other than 0, 1 or 2 falls through to the cancel callback below.
        switch (this.index) {
            case 0:
                this.dialog.dismiss();
                return Unit.INSTANCE;
            case 1:
                Function0<Unit> function0 = this.dialog.getOnDismiss();
                // A callback the dialog has not set is skipped silently, and the call still
                // returns Unit.
                if (function0 != null) {
                    function0.invoke();
                }
                return Unit.INSTANCE;
            case 2:
                Function0<Unit> function02 = this.dialog.getOnPickFromGallery();
                if (function02 != null) {
                    function02.invoke();
                }
                return Unit.INSTANCE;
        }
        Function0<Unit> function03 = this.dialog.getOnCancel();
        if (function03 != null) {
            function03.invoke();
        }
        return Unit.INSTANCE;
    }
}
