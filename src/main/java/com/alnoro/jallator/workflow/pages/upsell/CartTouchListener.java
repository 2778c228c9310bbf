/*
 * Dims the edit-address image while a touch is held on the watched view and restores it when the
 * touch ends or is cancelled, giving press feedback without taking the event.
 */
package com.alnoro.jallator.workflow.pages.upsell;

import android.view.MotionEvent;
import android.view.View;

public final class CartTouchListener implements View.OnTouchListener {
    public final UpsellShoppingCartActivity cartActivity;

    public CartTouchListener (UpsellShoppingCartActivity cart) {
        this.cartActivity = cart;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event)
    {
        UpsellShoppingCartActivity theInstance = UpsellShoppingCartActivity.instance;
        UpsellShoppingCartActivity theCartInstance = this.cartActivity;
        // ACTION_DOWN sets alpha 0.5. ACTION_UP and ACTION_CANCEL both set it back to 1.0, so an
        // aborted touch does not leave the image dimmed. ACTION_MOVE leaves the alpha as it is.
        if(event.getAction() == MotionEvent.ACTION_DOWN)
        {
            theCartInstance.getEditAddressImage().setAlpha(0.5F);
        }
        else if(event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL)
        {
            theCartInstance.getEditAddressImage().setAlpha(1.0F);
        }
        // Returning false lets the event go on to the view's own handling, so its clicks still
        // fire.
        return false;
    }
}
