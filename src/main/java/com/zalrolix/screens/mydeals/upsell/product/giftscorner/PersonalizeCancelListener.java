/*
 * When the dialog it is attached to is cancelled, removes the blur through the fragment's
 * blurDialogEngine, which is the same step the dismiss listener performs.
 */
package com.zalrolix.screens.mydeals.upsell.product.giftscorner;

import android.content.DialogInterface;

public final class PersonalizeCancelListener implements DialogInterface.OnCancelListener
{
    public final PersonalizeProductFragment fragment;

    public PersonalizeCancelListener(final PersonalizeProductFragment f)
    {
        this.fragment = f;

    }

    @Override
    public final void onCancel(final DialogInterface dialog)
    {
        this.fragment.blurDialogEngine.removeBlur();
    }
}
