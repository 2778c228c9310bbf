/*
 * Debounced click handler for the T-shirt purchase button. A click is ignored once the activity's
 * isResumed flag is set. Otherwise it asks the fragment to write the chosen SKU and quantity into
 * the cart, refreshes the activity's prices, and then sets that flag.
 */
package com.zalrolix.screens.mydeals.upsell.product;

import android.view.View;

import com.alnoro.wrenda.commonlibrary.repository.TrackRepository;
import com.zalrolix.screens.mydeals.upsell.base.IBaseUpsell;
import com.zalrolix.screens.mydeals.upsell.base.MDBaseUpsellActivity;
import com.zalrolix.utils.NoDoubleClickListener;

class TShirtFragment$2 extends NoDoubleClickListener {
    public final TShirtFragment fragment;

    public TShirtFragment$2(TShirtFragment tShirtFragment) {
        // Passes 1500 to the base listener as its debounce interval.
        super(1500);
        fragment = tShirtFragment;
    }

    @Override
    public final void onDebouncedClick(View view) {
        TrackRepository trackRepository;
        // The flag is set only at the end of a successful click, so after one successful add every
        // later click returns here.
        if ((fragment.getActivity() instanceof MDBaseUpsellActivity) && (((MDBaseUpsellActivity) fragment.getActivity())).isResumed) {
            return;
        }
        try {
            // Its boolean result is ignored. Only a thrown exception, such as a non-numeric
            // quantity, stops the flow, and that exception is tracked as an add-order error.
            fragment.isUpsellReady();
        } catch (Exception e) {
            trackRepository = TrackRepository.getInstance();
            trackRepository.trackError("doAddOrderError", e);
            return;
        }
        if ((fragment.getActivity()) instanceof IBaseUpsell) {
            ((IBaseUpsell) fragment.getActivity()).refreshPrices();
        }
        if (fragment.getActivity() instanceof MDBaseUpsellActivity) {
            ((MDBaseUpsellActivity) fragment.getActivity()).isResumed = true;
        }
    }
}
