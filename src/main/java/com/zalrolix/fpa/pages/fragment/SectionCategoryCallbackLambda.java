/*
 * Forwards a captured SectionCategory to a captured handler when invoked and returns Unit, doing
 * nothing when the handler is null.
 */
package com.zalrolix.fpa.pages.fragment;

import com.zalrolix.fpa.model.SectionCategory;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public final class SectionCategoryCallbackLambda implements Function0 {
    /**
     * Both branches of invoke run the same code, so the kind value does not change the outcome.
     */
    public final int kind;
    public final Function1 onCategory;
    /**
     * Passed to the handler exactly as stored, with no null check of its own.
     */
    public final SectionCategory category;

    public SectionCategoryCallbackLambda(Function1 onCategory, SectionCategory category, int kind) {
        this.kind = kind;
        this.onCategory = onCategory;
        this.category = category;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                Function1 function1 = this.onCategory;
                if (function1 != null) {
                    function1.invoke(this.category);
                }
                break;
            default:
                Function1 function12 = this.onCategory;
                if (function12 != null) {
                    function12.invoke(this.category);
                }
                break;
        }
        return Unit.INSTANCE;
    }
}
