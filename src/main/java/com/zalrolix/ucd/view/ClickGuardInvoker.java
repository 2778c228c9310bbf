/*
 * Function0 wrapper that runs a stored action and returns Unit. The case id decides whether a
 * fast-double-click check comes first and whether a null action is tolerated.
 */
package com.zalrolix.ucd.view;

import com.alnoro.wrenda.commonlibrary.tools.android.GestureUtil;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class ClickGuardInvoker implements Function0 {
    // Selects the call site this function was created for.
    public final int caseId;
    public final Function0 action;

    public ClickGuardInvoker(Function0 action, int caseId) {
        this.caseId = caseId;
        this.action = action;
    }

    @Override
    public final Object invoke() {
        switch (this.caseId) {
            case 0:
                this.action.invoke();
                return Unit.INSTANCE;
            case 1:
                // Case 1 drops the call when GestureUtil.isFastDoubleClick reports it came too
                // soon after the previous one, but it still returns Unit.
                if (!GestureUtil.isFastDoubleClick()) {
                    this.action.invoke();
                }
                return Unit.INSTANCE;
            case 2:
                this.action.invoke();
                return Unit.INSTANCE;
            default:
                // Only the default branch checks for null; cases 0 to 2 need a non-null action.
                Function0 action = this.action;
                if (action != null) {
                    action.invoke();
                }
                return Unit.INSTANCE;
        }
    }
}
