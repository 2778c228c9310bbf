/*
 * Cancellable that removes a keyboard visibility listener from the view's global layout listeners
 * when it is cancelled, so the listener stops firing once the work it was registered for is
 * disposed.
 */
package com.zalrolix.screens.mydeals.upsell.product.pcu;

import android.view.View;

import com.zalrolix.screens.mydeals.upsell.product.formpcu.KeyboardVisibilityListener;

import io.reactivex.rxjava3.functions.Cancellable;

public final class ViewLayoutListenerCanceller implements Cancellable {
    public final View view;
    public final KeyboardVisibilityListener listener;

    public ViewLayoutListenerCanceller(View view, KeyboardVisibilityListener listener) {
        this.view = view;
        this.listener = listener;
    }

    @Override
    public final void cancel() {
        int n = DynamicScrollableFragment.defaultPosition;
        view.getViewTreeObserver().removeOnGlobalLayoutListener(this.listener);
    }
}
