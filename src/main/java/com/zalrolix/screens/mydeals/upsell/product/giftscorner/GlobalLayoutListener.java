/*
 * Implements the view tree's global layout callback as a package-private listener class.
 */
package com.zalrolix.screens.mydeals.upsell.product.giftscorner;

import android.view.ViewTreeObserver;

class GlobalLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    @Override
    public void onGlobalLayout() {
        throw null;
    }
}
