/*
 * Completion action for RxJava chains that advances a ChatGPTAnimationManager's state, or just
 * runs a Runnable, according to the mode given. Mode 0 checks firstStepDisposable and mode 1
 * checks requestDisposable. Each sets state 3 when that disposable exists and is already disposed,
 * and otherwise sets 1 or 2. It then calls applyState so the view follows the new value.
 */
package com.zalrolix.screens.mydeals.upsell.product.custommessage.aimessage.views;

import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.functions.Action;

public final class AnimationStateAction implements Action {

    public final int mode;
    public final Object target;

    public AnimationStateAction(Object target, int mode) {
        super();
        this.mode = mode;
        this.target = target;
    }

    @Override
    public final void run() {

        int mode = this.mode;
        Object value = this.target;

        switch (mode) {
            case 0: {
                ChatGPTAnimationManager animationManager = (ChatGPTAnimationManager) value;

                Disposable disposable = animationManager.firstStepDisposable;
                // A null disposable counts as not disposed, so state 1 is chosen.
                if (disposable != null && disposable.isDisposed()) {
                    animationManager.state = 3;
                    animationManager.applyState();

                } else {
                    animationManager.state = 1;
                    animationManager.applyState();
                }

                break;
            }

            case 1: {
                ChatGPTAnimationManager animationManager = (ChatGPTAnimationManager) value;

                // A manager at state -1 is left as it is, with no state change and no applyState
                // call.
                if (animationManager.state != -1) {
                    Disposable disposable = animationManager.requestDisposable;
                    if (disposable != null && disposable.isDisposed()) {
                        animationManager.state = 3;
                        animationManager.applyState();

                    } else {
                        animationManager.state = 2;
                        animationManager.applyState();
                    }
                }

                break;
            }

            // Any other mode expects the target to be a Runnable and throws ClassCastException
            // otherwise.
            default: {
                ((Runnable) value).run();

                break;
            }
        }
    }
}
