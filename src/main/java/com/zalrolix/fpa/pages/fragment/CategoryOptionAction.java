/*
 * Binds a CategoryFilterOption to a one-argument selection callback so it can run as a no-argument
 * action. All three branches pass the same option to the same callback, so the selector never
 * changes the outcome.
 */
package com.zalrolix.fpa.pages.fragment;

import com.zalrolix.swbusiness.data.CategoryFilterOption;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public final class CategoryOptionAction implements Function0 {
    // Selects which shared lambda body runs; all pass the option on
    public final int $r8$classId;
    public final Function1 onSelect;
    public final CategoryFilterOption option;

    /**
     * The option is fixed here and every invoke passes that same instance; the callback's own
     * return value is dropped in favour of Unit.INSTANCE.
     */
    public CategoryOptionAction(Function1 onSelect, CategoryFilterOption option, int classId) {
        this.$r8$classId = classId;
        this.onSelect = onSelect;
        this.option = option;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        switch (this.$r8$classId) {
            case 0: {
                this.onSelect.invoke(this.option);
                return Unit.INSTANCE;
            }
            case 1: {
                this.onSelect.invoke(this.option);
                return Unit.INSTANCE;
            }
            default: {
                this.onSelect.invoke(this.option);
                return Unit.INSTANCE;
            }
        }
    }
}
