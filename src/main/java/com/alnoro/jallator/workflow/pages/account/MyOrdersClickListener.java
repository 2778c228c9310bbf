/*
 * Handles clicks on the My Orders screen in one of two ways, fixed by the mode given at
 * construction. Mode 0 shows the loading dialog and asks the fragment's order view model to load
 * orders for the signed-in account's email. Any other mode opens photo selection from the
 * fragment's activity.
 */
package com.alnoro.jallator.workflow.pages.account;

import android.view.View;

import com.alnoro.jallator.info.Account;
import com.alnoro.jallator.workflow.pages.home.HomeBaseFragment;

public final class MyOrdersClickListener implements View.OnClickListener {
    public final int mode;
    public final MyOrdersFragment fragment;

    public MyOrdersClickListener(MyOrdersFragment myOrdersFragment, int mode) {
        this.mode = mode;
        this.fragment = myOrdersFragment;
    }

    @Override
    public final void onClick(View view) {
        switch (this.mode) {
            case 0:
                MyOrdersFragment myOrdersFragment = this.fragment;
                myOrdersFragment.showLoadingDialog();
                myOrdersFragment.orderViewModel.initOrders(Account.getEmail());
                return;
            default:
                HomeBaseFragment.startSelectPhoto(this.fragment.getActivity());
                return;
        }
    }
}
