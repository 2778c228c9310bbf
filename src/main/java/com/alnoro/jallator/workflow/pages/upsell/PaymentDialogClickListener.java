/*
 * Handles a button press in a dialog on an upsell payment screen, picking one action by the code
 * given at construction. Code 45 opens address selection, and code 48 clears the promo code and
 * restores the title and toolbar. Code 47 hands over to the My Deals post-purchase flow, and code
 * 11 re-uploads the app cart. Codes 45 and 11 always finish the screen and 47 does so only when
 * its hand-over starts; any other code just dismisses the dialog. The two flags are read only by
 * the re-upload branch.
 */
package com.alnoro.jallator.workflow.pages.upsell;

import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.alnoro.jallator.Cart;
import com.alnoro.jallator.info.Account;
import com.alnoro.jallator.utilities.networking.ImageUploadHelper;
import com.alnoro.jallator.workflow.pages.upsell.mydeals.MyDealsHelper;
import com.alnoro.wrenda.commonlibrary.tools.LoggerUtil;
import com.zalrolix.MyDealsSDKManager;
import com.zalrolix.fpie.R;
import com.zalrolix.screens.mydeals.upsell.product.dynamic.DynamicPCUManager;

public final class PaymentDialogClickListener implements DialogInterface.OnClickListener
{
    public final BaseUpsellPaymentActivity activity;
    public final int code;
    public final boolean retryFlag;
    public final boolean uploadFlag;

    /**
     * reUploadAppCart receives uploadFlag and retryFlag in that order.
     */
    public PaymentDialogClickListener(BaseUpsellPaymentActivity activity, int code, boolean uploadFlag, boolean retryFlag) {
        this.activity = activity;
        this.code = code;
        this.uploadFlag = uploadFlag;
        this.retryFlag = retryFlag;
    }

    @Override
    public void onClick(DialogInterface dialog, int which2)
    {
        BaseUpsellPaymentActivity theActivity = this.activity;
        int requestCode = this.code;
        // Address selection is started from this screen before the screen finishes. This branch
        // does not dismiss the dialog itself.
        if(requestCode == 45)
        {
            Account.getAddressBook().showAddressSelection(theActivity, false);
            theActivity.finish();
        }
        else if(requestCode == 48)
        {
            // After the promo code is cleared, the title shows the invite-code prompt only when
            // the account has neither a referral invite code nor a last order number. Both views
            // are null-checked, so a screen without them still clears the code and dismisses the
            // dialog.
            Cart.getInstance().setPromoCode("");
            TextView titleView = theActivity.titleView;
            if(titleView != null)
            {
                titleView.setText((TextUtils.isEmpty(Account.getRefInviteCode()) && TextUtils.isEmpty(Account.getLastOrderNo())) ? R.string.str_shoppingcart_promo_invite_code : R.string.str_shoppingcart_promo_code);
            }
            View toolbarContainer = theActivity.toolbarContainer;
            if(toolbarContainer != null)
            {
                toolbarContainer.setVisibility(View.VISIBLE);
            }
            dialog.dismiss();
        }
        else if(requestCode == 47)
        {
            // The dialog is dismissed before the hand-over, so it closes even if a later call
            // throws. The My Deals flow starts only while series upsell is active, after the
            // dynamic PCU state is reset. Any exception is logged rather than passed on.
            try
            {
                dialog.dismiss();
                if(MyDealsSDKManager.getInstance().isSeriesUpsellActive())
                {
                    DynamicPCUManager.getInstance().reset(true, true);
                    MyDealsHelper.getInstance().startMyDealsPostPcu(theActivity);
                    theActivity.finish();
                }
            }
            catch(Exception ex)
            {
                LoggerUtil.logException("exception", ex);
            }
        }
        else if(requestCode == 11)
        {
            // The flags go out as uploadFlag, then retryFlag, matching the constructor's order.
            // The screen finishes before the dialog is dismissed.
            ImageUploadHelper.reUploadAppCart(theActivity, this.uploadFlag, this.retryFlag);
            theActivity.finish();
            dialog.dismiss();
        }
        else
        {
            dialog.dismiss();
        }
    }
}
