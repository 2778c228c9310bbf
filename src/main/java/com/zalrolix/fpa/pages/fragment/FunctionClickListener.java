/*
 * Adapts a no-argument Kotlin function into an Android click listener. Every click runs the stored
 * action once, whatever the selector, and the clicked View is not read.
 */
package com.zalrolix.fpa.pages.fragment;

import android.view.View;

import kotlin.jvm.functions.Function0;

public final class FunctionClickListener implements View.OnClickListener {
    // Selects which shared listener body runs; both invoke the action
    public final int $r8$classId;
    public final Function0 action;

    /**
     * A null action is accepted here but throws NullPointerException on the first click.
     */
    public FunctionClickListener(Function0 action, int classId) {
        this.$r8$classId = classId;
        this.action = action;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        int classId = this.$r8$classId;
        Function0 action = this.action;
        switch (classId) {
            case 0: {
                action.invoke();
                return;
            }
            default: {
                action.invoke();
                return;
            }
        }
    }
}
