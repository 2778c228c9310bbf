/*
 * Routes the back key for InmateAddressFragment. While the rule checklist shows over a known
 * address that was not opened for rules, back returns to content mode with a new, all-unchecked
 * checklist. Otherwise the callback disables itself and hands the press to the activity.
 */
package com.jallator.shippingaddress.view.fragment;

import androidx.activity.OnBackPressedCallback;

import com.alnoro.wrenda.commonlibrary.base.IBackPressable;

class BackPressCallback extends OnBackPressedCallback {
    final InmateAddressFragment fragment;
    public BackPressCallback(InmateAddressFragment fragment) {
        super(true);
        this.fragment = fragment;
    }

    @Override
    public void handleOnBackPressed() {
        if(fragment.mode == 2 && fragment.address != null && !fragment.showPrisonRule){
            fragment.setMode(1);
            fragment.binding.recyclerView.setAdapter(fragment.new InmateAdapter(fragment.facility.check_points));
            fragment.binding.continueButton.setEnabled(false);
        }else {
            // Disabling first means later back presses skip this callback.
            setEnabled(false);
            if (this.fragment.getActivity() instanceof IBackPressable) {
                ((IBackPressable) this.fragment.getActivity()).onBackPressedV2();
            }
        }
    }
}
