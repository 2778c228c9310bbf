package com.alnoro.jallator.workflow.pages.bestphoto.compose;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;

import java.time.LocalDate;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

/**
 * Content for a date picker field that shows startDate. Mode 0 wires the picker to
 * DateChangeHandler variant 1, and any other mode to variant 0; both variants also capture content
 * and endDate.
 */
public final class DateRangePickerContent implements Function2 {
    public final int mode;
    public final LocalDate startDate;
    public final Function2 content;
    public final LocalDate endDate;

    public DateRangePickerContent(LocalDate localDate, Function2 function2, LocalDate localDate2, int i) {
        this.mode = i;
        this.startDate = localDate;
        this.content = function2;
        this.endDate = localDate2;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        int i = this.mode;
        Function2 function2 = this.content;
        LocalDate localDate = this.endDate;
        LocalDate localDate2 = this.startDate;
        Composer composer = (Composer) obj;
        int intValue = ((Integer) obj2).intValue();
        switch (i) {
            case 0:
                if (composer.shouldExecute((intValue & 3) != 2, intValue & 1)) {
                    // Trace start and end are each guarded by the same check, so they stay paired.
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventStart(-590199849, intValue, -1, "com.alnoro.jallator.workflow.pages.bestphoto.compose.AIPhotoSelectionControlPanel.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous> (CustomDateRangeScreen.kt:450)");
                    }
                    // A new handler is built only when the checks on content or endDate are true,
                    // or when nothing is remembered yet. Otherwise the cached instance is passed
                    // again, so the field keeps the same callback across recompositions.
                    boolean changed = composer.changed(function2) | composer.changedInstance(localDate);
                    Object remembered = composer.rememberedValue();
                    if (changed || remembered == Composer.Companion.getEmpty()) {
                        remembered = new DateChangeHandler(function2, localDate, 1);
                        composer.updateRememberedValue(remembered);
                    }
                    CustomDateRangeScreenKt.SingleDatePickerButton(localDate2, (Function1) remembered, null, composer, 0, 4);
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventEnd();
                    }
                    return Unit.INSTANCE;
                }
                // Otherwise the group is skipped and nothing in it is re-emitted.
                composer.skipToGroupEnd();
                return Unit.INSTANCE;
            default:
                if (composer.shouldExecute((intValue & 3) != 2, intValue & 1)) {
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventStart(-1695800128, intValue, -1, "com.alnoro.jallator.workflow.pages.bestphoto.compose.AIPhotoSelectionControlPanel.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous> (CustomDateRangeScreen.kt:471)");
                    }
                    // Same caching rule as mode 0; only the handler variant differs.
                    boolean changed2 = composer.changed(function2) | composer.changedInstance(localDate);
                    Object remembered2 = composer.rememberedValue();
                    if (changed2 || remembered2 == Composer.Companion.getEmpty()) {
                        remembered2 = new DateChangeHandler(function2, localDate, 0);
                        composer.updateRememberedValue(remembered2);
                    }
                    CustomDateRangeScreenKt.SingleDatePickerButton(localDate2, (Function1) remembered2, null, composer, 0, 4);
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
