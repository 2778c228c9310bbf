/*
 * Purchase click listener: runs isUpsellReady to write the checked frame into the cart, ignoring
 * its result.
 */
package com.zalrolix.screens.mydeals.upsell.product;

import android.view.View;

class PhotoFrameFragment$6 implements View.OnClickListener {
    public final PhotoFrameFragment fragment;

    public PhotoFrameFragment$6(PhotoFrameFragment photoFrameFragment) {
        this.fragment = photoFrameFragment;
    }

    public final void onClick(View view) {
        this.fragment.isUpsellReady();
    }
}
