/*
 * Detaches a KeyboardVisibilityListener from a view's ViewTreeObserver when used as an RxJava
 * Cancellable, so later layout passes no longer reach it. Every mode value runs the same removal.
 */
package com.zalrolix.screens.mydeals.upsell.product.formpcu;

import android.view.View;
import android.view.ViewTreeObserver;

import io.reactivex.rxjava3.functions.Cancellable;

/**
 * 移除监听
 */
public final class GlobalLayoutRemover implements Cancellable {

    public final int mode;
    public final View view;
    public final ViewTreeObserver.OnGlobalLayoutListener listener;

    public GlobalLayoutRemover(View view, ViewTreeObserver.OnGlobalLayoutListener listener, int mode) {
        this.mode = mode;
        this.view = view;
        this.listener = listener;
    }

    @Override
    public void cancel() throws Throwable {
        // The listener must be a KeyboardVisibilityListener; any other type makes this cast throw
        // ClassCastException before anything is removed.
        KeyboardVisibilityListener keyboardListener = (KeyboardVisibilityListener) listener;
        switch (mode) {
            case 0:
                this.view.getViewTreeObserver().removeOnGlobalLayoutListener(keyboardListener);
                break;
            case 1:
                this.view.getViewTreeObserver().removeOnGlobalLayoutListener(keyboardListener);
                break;
            default:
                this.view.getViewTreeObserver().removeOnGlobalLayoutListener(keyboardListener);
                break;
        }

    }
}
