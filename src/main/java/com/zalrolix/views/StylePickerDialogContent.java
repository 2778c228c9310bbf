/*
 * Compose content lambda for StylePickerDialog. Each time it runs, it reads the dialog's
 * styleItems and selectedStyleItem and renders them with StylePickerDialogKt.StylePickerContent.
 * The selection callback given to that composable is kept in the composer's remembered slot, so
 * recompositions reuse one FragmentIndexCallback instead of building a new one each time.
 */
package com.zalrolix.views;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;

import com.zalrolix.screens.mydeals.upsell.base.model.MenuStyleItem;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class StylePickerDialogContent implements Function2 {
    public final StylePickerDialog dialog;

    public StylePickerDialogContent(StylePickerDialog stylePickerDialog) {
        this.dialog = stylePickerDialog;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        Composer composer = (Composer) obj;
        int intValue = ((Integer) obj2).intValue();
        // The body runs unless the low two bits of the changed mask equal 2 and the composer
        // agrees that it may skip. A skipped call jumps to the group end, so the composer's groups
        // stay in step.
        if (composer.shouldExecute((intValue & 3) != 2, intValue & 1)) {
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(1329177225, intValue, -1, "com.zalrolix.views.StylePickerDialog.onCreateDialog.<anonymous>.<anonymous> (StylePickerDialog.kt:58)");
            }
            StylePickerDialog stylePickerDialog = this.dialog;
            List list = stylePickerDialog.styleItems;
            MenuStyleItem menuStyleItem = stylePickerDialog.selectedStyleItem;
            // changedInstance reports whether the dialog object differs from the one seen in the
            // previous composition, which forces a fresh callback bound to the new dialog.
            boolean changed = composer.changedInstance(stylePickerDialog);
            Object callback = composer.rememberedValue();
            // A new callback is built and stored only when changed is true or the cached value
            // equals Composer.Companion.getEmpty(). Otherwise the existing object is passed on.
            if (changed || callback == Composer.Companion.getEmpty()) {
                callback = new FragmentIndexCallback(stylePickerDialog, 0);
                composer.updateRememberedValue(callback);
            }
            StylePickerDialogKt.StylePickerContent(list, menuStyleItem, (Function1) callback, composer, 0);
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd();
            }
        } else {
            composer.skipToGroupEnd();
        }
        return Unit.INSTANCE;
    }
}
