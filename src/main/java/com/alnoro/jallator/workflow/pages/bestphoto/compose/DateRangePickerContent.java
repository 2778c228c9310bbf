/*
 * Draws one date button in the AI photo selection control panel, for either end of a range. Both
 * modes show SingleDatePickerButton for startDate and give it a DateChangeHandler remembered in
 * the composition and built from the content callback and endDate. Mode 0 builds the handler with
 * 1, and any other mode builds it with 0. The handler is rebuilt only when content or endDate
 * changes, so the button keeps the same callback instance across recompositions.
 */
package com.alnoro.jallator.workflow.pages.bestphoto.compose;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;

import java.time.LocalDate;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class DateRangePickerContent implements Function2 {
    public final int mode;
    /**
     * The date shown on the button. It is not a remember key, so a new value reaches the button
     * without rebuilding the handler.
     */
    public final LocalDate startDate;
    public final Function2 content;
    public final LocalDate endDate;

    public DateRangePickerContent(LocalDate startDate, Function2 content, LocalDate endDate, int mode) {
        this.mode = mode;
        this.startDate = startDate;
        this.content = content;
        this.endDate = endDate;
    }

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        int mode = this.mode;
        Function2 content = this.content;
        LocalDate endDate = this.endDate;
        LocalDate startDate = this.startDate;
        Composer composer = (Composer) composerArg;
        int changed = ((Integer) changedArg).intValue();
        switch (mode) {
            case 0:
                // The body runs unless the mask says nothing changed and the composer allows
                // skipping. In that case the whole group is skipped.
                if (composer.shouldExecute((changed & 3) != 2, changed & 1)) {
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventStart(-590199849, changed, -1, "com.alnoro.jallator.workflow.pages.bestphoto.compose.AIPhotoSelectionControlPanel.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous> (CustomDateRangeScreen.kt:450)");
                    }
                    // The non-short-circuit | makes both change checks run on every pass. Each
                    // check records its input in the composer's slot table, which keeps the slot
                    // positions stable.
                    boolean inputsChanged = composer.changed(content) | composer.changedInstance(endDate);
                    Object remembered = composer.rememberedValue();
                    if (inputsChanged || remembered == Composer.Companion.getEmpty()) {
                        remembered = new DateChangeHandler(content, endDate, 1);
                        composer.updateRememberedValue(remembered);
                    }
                    // null for the third argument together with defaults mask 4 (bit 2) leaves
                    // that parameter at its default.
                    CustomDateRangeScreenKt.SingleDatePickerButton(startDate, (Function1) remembered, null, composer, 0, 4);
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventEnd();
                    }
                    return Unit.INSTANCE;
                }
                composer.skipToGroupEnd();
                return Unit.INSTANCE;
            default:
                if (composer.shouldExecute((changed & 3) != 2, changed & 1)) {
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventStart(-1695800128, changed, -1, "com.alnoro.jallator.workflow.pages.bestphoto.compose.AIPhotoSelectionControlPanel.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous> (CustomDateRangeScreen.kt:471)");
                    }
                    boolean inputsChanged = composer.changed(content) | composer.changedInstance(endDate);
                    Object remembered = composer.rememberedValue();
                    if (inputsChanged || remembered == Composer.Companion.getEmpty()) {
                        remembered = new DateChangeHandler(content, endDate, 0);
                        composer.updateRememberedValue(remembered);
                    }
                    CustomDateRangeScreenKt.SingleDatePickerButton(startDate, (Function1) remembered, null, composer, 0, 4);
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventEnd();
                    }
                    return Unit.INSTANCE;
                }
                composer.skipToGroupEnd();
                return Unit.INSTANCE;
        }
    }
}
