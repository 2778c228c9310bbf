/*
 * A dialog button handler that dismisses the dialog, then adds the card to the cart through the
 * fragment's addCardToCart, passing false.
 */
package com.zalrolix.screens.mydeals.upsell.stationery;

import android.content.DialogInterface;

class MDStationeryPersonalizeFragment$8
    implements DialogInterface.OnClickListener
{

    public final MDStationeryPersonalizeFragment fragment;

    public MDStationeryPersonalizeFragment$8(MDStationeryPersonalizeFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(DialogInterface dialoginterface, int i)
    {
        dialoginterface.dismiss();
        fragment.addCardToCart(false);
    }
}
