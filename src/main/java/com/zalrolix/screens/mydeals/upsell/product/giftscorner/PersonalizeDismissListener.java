/*
 * When the dialog it is attached to is dismissed, removes the blur through the fragment's
 * blurDialogEngine, so closing the dialog clears the blur along this path.
 */
package com.zalrolix.screens.mydeals.upsell.product.giftscorner;

import android.content.DialogInterface;

public final class PersonalizeDismissListener implements DialogInterface.OnDismissListener
{
    public final PersonalizeProductFragment fragment;

    public PersonalizeDismissListener(final PersonalizeProductFragment f)
    {
        this.fragment = f;
    }

    @Override
    public final void onDismiss(final DialogInterface dialog)
    {
        this.fragment.blurDialogEngine.removeBlur();
    }
}
