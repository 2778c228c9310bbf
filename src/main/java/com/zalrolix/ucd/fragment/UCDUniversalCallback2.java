/*
 * Undoes (classId 0) or redoes (any other value) the last change through the universal design
 * fragment's view model, returning Unit so it can serve as a Kotlin no-argument callback.
 */
package com.zalrolix.ucd.fragment;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class UCDUniversalCallback2 implements Function0 {
    public final int classId;
    public final UCDUniversalDesignFragment fragment;

    public UCDUniversalCallback2(UCDUniversalDesignFragment fragment, int classId) {
        this.classId = classId;
        this.fragment = fragment;
    }

    @Override
    public final Object invoke() {
        switch (this.classId) {
            case 0:
                this.fragment.getViewModel().undo();
                return Unit.INSTANCE;
            default:
                this.fragment.getViewModel().redo();
                return Unit.INSTANCE;
        }
    }
}
