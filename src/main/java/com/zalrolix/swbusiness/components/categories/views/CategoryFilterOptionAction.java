/*
 * Passes a captured filter option to a selection callback when invoked and returns Unit.
 */
package com.zalrolix.swbusiness.components.categories.views;

import com.zalrolix.swbusiness.data.CategoryFilterOption;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public final class CategoryFilterOptionAction implements Function0 {
    /**
     * Stored but does not change behavior: every case of the switch, default included, makes the
     * same call.
     */
    public final int variant;
    public final Function1 onOptionSelected;
    /**
     * Handed to the callback unchanged on each invocation, so repeated calls repeat the same
     * selection.
     */
    public final CategoryFilterOption option;

    public CategoryFilterOptionAction(Function1 onOptionSelected, CategoryFilterOption option, int variant) {
        this.variant = variant;
        this.onOptionSelected = onOptionSelected;
        this.option = option;
    }

    @Override
    public final Object invoke() {
        switch (this.variant) {
            case 0:
                // The callback's return value is discarded; a null callback throws
                // NullPointerException here, and a null option is passed along as is.
                this.onOptionSelected.invoke(this.option);
                return Unit.INSTANCE;
            case 1:
                this.onOptionSelected.invoke(this.option);
                return Unit.INSTANCE;
            case 2:
                this.onOptionSelected.invoke(this.option);
                return Unit.INSTANCE;
            case 3:
                this.onOptionSelected.invoke(this.option);
                return Unit.INSTANCE;
            case 4:
                this.onOptionSelected.invoke(this.option);
                return Unit.INSTANCE;
            default:
                this.onOptionSelected.invoke(this.option);
                return Unit.INSTANCE;
        }
    }
}
