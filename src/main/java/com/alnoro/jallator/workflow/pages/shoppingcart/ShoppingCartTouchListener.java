/*
 * Dims the fragment's edit image to half opacity while a finger is down on the watched view, and
 * restores full opacity when the press ends or is cancelled. Every branch returns false, so the
 * view still handles the touch normally.
 */
package com.alnoro.jallator.workflow.pages.shoppingcart;

import android.view.MotionEvent;
import android.view.View;

public final class ShoppingCartTouchListener implements View.OnTouchListener {
    public final ShoppingCartFragment cartFragment;

    public ShoppingCartTouchListener(ShoppingCartFragment shoppingCartFragment) {
        this.cartFragment = shoppingCartFragment;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        boolean promptShown = ShoppingCartFragment.upsellPromptShown;
        ShoppingCartFragment shoppingCartFragment = this.cartFragment;
        shoppingCartFragment.getClass();
        // Returning false leaves the event unconsumed, so the view's own
        // click handling still runs.
        if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
            shoppingCartFragment.editImage.setAlpha(0.5f);
            return false;
        } else if (motionEvent.getAction() != MotionEvent.ACTION_UP && motionEvent.getAction() != MotionEvent.ACTION_CANCEL) {
            return false;
        } else {
            shoppingCartFragment.editImage.setAlpha(1.0f);
            return false;
        }
    }
}
