/*
 * Zero-argument callback that runs a wrapped action, with kind choosing how. Kinds 0 through 7
 * call it directly. Kind 8 drops the call when Utils.isFastDoubleClick reports a repeat tap. Any
 * other kind calls it only when it is non-null. Every path returns Unit.
 */
package com.zalrolix.ucd.fragment.carousel;

import com.zalrolix.fplib.tools.Utils;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class ClickGuardAction implements Function0 {
    public final int kind;
    /**
     * Kinds 0 to 8 call it without a null check, so it must be non-null for them; only the default
     * branch accepts null.
     */
    public final Function0 action;

    public ClickGuardAction(Function0 action, int kind) {
        this.kind = kind;
        this.action = action;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                this.action.invoke();
                return Unit.INSTANCE;
            case 1:
                this.action.invoke();
                return Unit.INSTANCE;
            case 2:
                this.action.invoke();
                return Unit.INSTANCE;
            case 3:
                this.action.invoke();
                return Unit.INSTANCE;
            case 4:
                this.action.invoke();
                return Unit.INSTANCE;
            case 5:
                this.action.invoke();
                return Unit.INSTANCE;
            case 6:
                this.action.invoke();
                return Unit.INSTANCE;
            case 7:
                this.action.invoke();
                return Unit.INSTANCE;
            case 8: {
                // Ignore rapid repeated clicks.
                Unit result;
                // A dropped tap still returns Unit, so the caller cannot tell a skipped call from
                // a run one.
                if (Utils.isFastDoubleClick()) {
                    result = Unit.INSTANCE;
                } else {
                    this.action.invoke();
                    result = Unit.INSTANCE;
                }
                return result;
            }
            // Reached for any kind outside 0 to 8; a null action is a no-op here.
            default: {
                Function0 action = this.action;
                if (action != null) {
                    action.invoke();
                }
                return Unit.INSTANCE;
            }
        }
    }
}
