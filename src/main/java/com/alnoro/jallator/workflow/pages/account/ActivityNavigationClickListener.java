/*
 * Handles clicks for two screens, chosen by actionType: 0 resets the password on a
 * ForgetPasswordActivity, and any other value acts on a MyOrderDetailActivity.
 */
package com.alnoro.jallator.workflow.pages.account;

import android.text.TextUtils;
import android.view.View;

import com.alnoro.jallator.FBYActivity;

public final class ActivityNavigationClickListener implements View.OnClickListener {
    public final int actionType;
    public final FBYActivity activity;
    public ActivityNavigationClickListener(FBYActivity activity, int actionType) {
        this.actionType = actionType;
        this.activity = activity;
    }
    @Override
    public final void onClick(View view) {
        int actionTypeValue = actionType;
        FBYActivity fbyActivity = activity;
        // The activity is cast inside each case, so actionType must match the type of activity
        // passed in, or the cast throws ClassCastException.
        switch (actionTypeValue) {
            case 0:
                ForgetPasswordActivity forgetPasswordActivity = (ForgetPasswordActivity)fbyActivity;
                forgetPasswordActivity.resetPassword();
                break;
            default:
                MyOrderDetailActivity orderDetailActivity = (MyOrderDetailActivity)fbyActivity;
                // The order action runs only for product type 5 with a non-empty order number; for
                // other orders the click does nothing.
                if (orderDetailActivity.productTypeId == 5 && (!TextUtils.isEmpty(orderDetailActivity.orderNumber))) {
                    orderDetailActivity.handleOrderAction(0, false);
                }
                break;
        }
    }
}
