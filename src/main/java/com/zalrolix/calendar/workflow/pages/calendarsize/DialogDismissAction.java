/*
 * Wraps one of three no-argument actions, chosen by mode: dismissing a CustomEventDialogFragment,
 * calling another callback, or setting a MutableState to true.
 */
package com.zalrolix.calendar.workflow.pages.calendarsize;

import androidx.compose.runtime.MutableState;
import androidx.fragment.app.DialogFragment;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class DialogDismissAction implements Function0<Unit> {
    public final int mode;
    // Mode 0: the dialog fragment; mode 1: a callback; other modes: a boolean state
    public final Object target;

    public DialogDismissAction(Object target, int mode) {
        this.mode = mode;
        this.target = target;
    }

    @Override
    public Unit invoke() {
        switch (mode) {
            case 0:
                {
                    DialogFragment fragment = (CustomEventDialogFragment) target;
                    fragment.dismiss();
                    return Unit.INSTANCE;
                }
            case 1:
                {
                    ((Function0) target).invoke();
                    return Unit.INSTANCE;
                }
            default:
                ((MutableState) target).setValue(Boolean.TRUE);
                return Unit.INSTANCE;
        }
    }
}
