/*
 * Click listener whose onClick ignores its view and always throws NullPointerException.
 */
package com.zalrolix.screens.mydeals.upsell.ink_stamp.finallize;

import android.view.View;

class MDSelfInkShoppingCartFragment$13 implements View.OnClickListener {
    @Override
    public final void onClick(View v) {
        throw new NullPointerException();
    }
}
