/*
 * Zero-argument callback that calls a two-argument function with fixed arguments picked by kind.
 * Kinds 0 and 1 pass two nulls, kind 2 passes null and true, and any other kind passes null and
 * false. Only the boolean-passing kinds skip the call when the function is null; kinds 0 and 1
 * need it non-null.
 */
package com.zalrolix.ucd.fragment.carousel;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

public final class NullArgInvoker implements Function0 {
    public final int kind;
    public final Function2 callback;

    public NullArgInvoker(int kind, Function2 callback) {
        this.kind = kind;
        this.callback = callback;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                this.callback.invoke(null, null);
                // The callback's own result is discarded and Unit is returned instead.
                return Unit.INSTANCE;
            case 1:
                this.callback.invoke(null, null);
                return Unit.INSTANCE;
            case 2: {
                Function2 callback = this.callback;
                if (callback != null) {
                    callback.invoke(null, Boolean.TRUE);
                }
                return Unit.INSTANCE;
            }
            default: {
                Function2 callback = this.callback;
                if (callback != null) {
                    callback.invoke(null, Boolean.FALSE);
                }
                return Unit.INSTANCE;
            }
        }
    }
}
