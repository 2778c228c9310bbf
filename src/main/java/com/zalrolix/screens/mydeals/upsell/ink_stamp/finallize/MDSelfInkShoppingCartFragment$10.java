/*
 * Click listener whose onClick ignores the clicked view and always throws NullPointerException.
 */
package com.zalrolix.screens.mydeals.upsell.ink_stamp.finallize;

import android.view.View;

class MDSelfInkShoppingCartFragment$10 implements View.OnClickListener {
    @Override // android.view.View.OnClickListener
    public final void onClick(View v) {
        throw new NullPointerException();
    }
}
