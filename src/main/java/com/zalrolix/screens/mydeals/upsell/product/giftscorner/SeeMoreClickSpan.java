/*
 * Subclass of the fragment's see-more span, keeping its unlinked, primary-colored text style.
 */
package com.zalrolix.screens.mydeals.upsell.product.giftscorner;

import android.view.View;

class SeeMoreClickSpan extends CustomizeProductFragment.MySeeMoreTextSpannable {
    @Override
    public void onClick(View view) {
        throw null;
    }
}
