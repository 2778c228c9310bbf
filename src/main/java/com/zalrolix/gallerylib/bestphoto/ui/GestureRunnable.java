/*
 * Adapts a NoArgDispatchingLambda to Runnable so it can be posted wherever a Runnable is expected;
 * each run forwards to the lambda once.
 */
package com.zalrolix.gallerylib.bestphoto.ui;

/** Runs the wrapped gesture callback. */
public final class GestureRunnable implements Runnable {
    public final int kind;
    public final androidx.compose.foundation.gestures.NoArgDispatchingLambda target;

    public GestureRunnable(androidx.compose.foundation.gestures.NoArgDispatchingLambda target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void run() {
        int i = this.kind;
        androidx.compose.foundation.gestures.NoArgDispatchingLambda callback = this.target;
        // Both branches do the same, so the kind value does not change what run does.
        switch (i) {
            case 0:
                callback.invoke();
                return;
            default:
                callback.invoke();
                return;
        }
    }
}
