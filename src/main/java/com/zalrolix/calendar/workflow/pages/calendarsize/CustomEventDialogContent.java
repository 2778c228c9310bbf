/*
 * Builds the composable content of a CustomEventDialogFragment: each composition reads the
 * fragment's custom holidays and its two result callbacks and passes them, with a dismiss action,
 * to CustomEventDialogContent in CustomEventDialogFragmentKt. The dismiss action is a mode 0
 * DialogDismissAction bound to the fragment, so calling it dismisses that fragment.
 */
package com.zalrolix.calendar.workflow.pages.calendarsize;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;

import com.zalrolix.calendar.workflow.pages.designphotobookv2.arrangepage.SetPhotoBookFlagAction;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

public final class CustomEventDialogContent implements Function2<Composer, Integer, Unit> {
    public final CustomEventDialogFragment fragment;

    public CustomEventDialogContent(CustomEventDialogFragment customEventDialogFragment) {
        this.fragment = customEventDialogFragment;
    }

    @Override
    public Unit invoke(Composer composer, Integer num) {
        List customHolidays;
        androidx.compose.runtime.CalendarResultCallback onCustomEventsSelected;
        SetPhotoBookFlagAction onUserCancelled;
        int intValue = num.intValue();
        // composer.A gets bit 0 of the flags and whether the low two bits differ from 2; for flags
        // 2 that is 0 and false. When it returns false, composer.k runs instead of the body.
        if (composer.A(intValue & 1, (intValue & 3) != 2)) {
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(973637008, intValue, -1, "com.zalrolix.calendar.workflow.pages.calendarsize.CustomEventDialogFragment.onCreateView.<anonymous>.<anonymous> (CustomEventDialogFragment.kt:73)");
            }
            customHolidays = this.fragment.customHolidays;
            onCustomEventsSelected = this.fragment.onCustomEventsSelected;
            onUserCancelled = this.fragment.onUserCancelled;

            // Remember the dismiss action for this fragment
            boolean changed = composer.I(this.fragment);
            Object remembered = composer.G();
            // A new dismiss action is made and passed to composer.B when composer.I reports a
            // change for the fragment or composer.G returned Composer.Companion.a; otherwise the
            // value from composer.G is used.
            if (changed || remembered == Composer.Companion.a) {
                remembered = new DialogDismissAction(this.fragment, 0);
                composer.B(remembered);
            }
            CustomEventDialogFragmentKt.CustomEventDialogContent(customHolidays, onCustomEventsSelected, onUserCancelled, (Function0) remembered, composer, 0);
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd();
            }
        } else {
            composer.k();
        }
        return Unit.INSTANCE;
    }
}
