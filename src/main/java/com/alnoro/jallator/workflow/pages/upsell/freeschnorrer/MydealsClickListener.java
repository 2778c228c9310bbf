/*
 * Handles the two buttons of the MyDeals discount screen by classId: 0 checks out through
 * MyDealStatusManager and logs pcu_po_click, while any other value goes back with the PCU upsell
 * type and logs pcu_po_no_thanks. Both pass the stored fragment's host activity, and the tracking
 * event is sent after the navigation call returns.
 */
package com.alnoro.jallator.workflow.pages.upsell.freeschnorrer;

import android.view.View;

import androidx.fragment.app.Fragment;

import com.alnoro.wrenda.commonlibrary.repository.TrackRepository;
import com.zalrolix.MyDealStatusManager;

public final class MydealsClickListener implements View.OnClickListener {

    // Selects which of the shared call sites this instance serves.
    public final int classId;
    public final MydealsDiscountFragment fragment;

    @Override
    public final void onClick(View view) {
        Fragment fragment = this.fragment;
        switch (this.classId) {
            case 0:
                MyDealStatusManager.myDealsCheckOut(fragment.getActivity(), false);
                TrackRepository.getInstance().getClass();
                TrackRepository.trackEventWithCallback("pcu_po_click", null);
                break;
            default:
                MyDealStatusManager.myDealsBack(fragment.getActivity(), MyDealStatusManager.GoBackUpSellType.PCU, null);
                TrackRepository.getInstance().getClass();
                TrackRepository.trackEventWithCallback("pcu_po_no_thanks", null);
                break;
        }
    }

    public MydealsClickListener(MydealsDiscountFragment mydealsDiscountFragment, int classId) {
        this.classId = classId;
        this.fragment = mydealsDiscountFragment;
    }
}
