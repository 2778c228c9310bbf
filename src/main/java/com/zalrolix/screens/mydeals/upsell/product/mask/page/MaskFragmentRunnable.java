/*
 * A Runnable whose run method always throws a NullPointerException.
 */
package com.zalrolix.screens.mydeals.upsell.product.mask.page;

class MaskFragmentRunnable implements Runnable {

    @Override
    public void run() {
        throw new NullPointerException();
    }
}
