/*
 * Turns a fixed option index into a no-argument action that reports one QuickSelectOption to the
 * captured callback each time it runs.
 */
package com.alnoro.jallator.workflow.pages.bestphoto.compose;

import com.alnoro.jallator.workflow.pages.bestphoto.QuickSelectOption;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public final class QuickSelectAction implements Function0 {
    public final int optionIndex;
    public final Function1 onSelect;

    public QuickSelectAction(int optionIndex, Function1 function1) {
        this.optionIndex = optionIndex;
        this.onSelect = function1;
    }

    @Override
    public final Object invoke() {
        // Only the indexes 0, 1 and 2 map to the shorter ranges. Any other index, such as -1 or 7,
        // still fires the callback, but with ONE_YEAR.
        switch (this.optionIndex) {
            case 0:
                this.onSelect.invoke(QuickSelectOption.ONE_MONTH);
                return Unit.INSTANCE;
            case 1:
                this.onSelect.invoke(QuickSelectOption.THREE_MONTHS);
                return Unit.INSTANCE;
            case 2:
                this.onSelect.invoke(QuickSelectOption.SIX_MONTHS);
                return Unit.INSTANCE;
            default:
                this.onSelect.invoke(QuickSelectOption.ONE_YEAR);
                return Unit.INSTANCE;
        }
    }
}
