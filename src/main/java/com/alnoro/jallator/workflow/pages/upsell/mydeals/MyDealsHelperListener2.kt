/*
 * Implements the My Deals status callbacks for the shopping cart flow, with behavior split by
 * blockMode. In block mode the callbacks set the upsell source on MDUpsellManager, and back either
 * restarts the upsell workflow or re-registers the saved listeners and refreshes the product JSON.
 * Outside block mode, back restores the home photo picker and the personal note flag. Declining an
 * after-cart deal goes straight to payment or sign-in, while other declines and checkouts go on to
 * upload progress or shipping validation.
 */
package com.alnoro.jallator.workflow.pages.upsell.mydeals

import android.app.Activity
import android.app.ProgressDialog
import android.content.Intent
import androidx.fragment.app.FragmentActivity
import com.jallator.shippingaddress.ShippingAddressStatusHelper
import com.alnoro.jallator.Cart
import com.alnoro.jallator.info.Account
import com.alnoro.jallator.utilities.networking.ImageUploadHelper
import com.alnoro.jallator.workflow.pages.home.HomeBaseFragment
import com.alnoro.jallator.workflow.pages.login.SignInActivity
import com.alnoro.jallator.workflow.pages.payment.PaymentActivity
import com.alnoro.jallator.workflow.pages.shoppingcart.CartSummary
import com.alnoro.jallator.workflow.pages.shoppingcart.ShoppingCartActivity
import com.alnoro.wrenda.commonlibrary.data.Localize
import com.zalrolix.MyDealStatusManager
import com.zalrolix.MyDealsSDKManager
import com.zalrolix.common.MDProductJsonManager
import com.zalrolix.exp.overrideTransitionOpen
import com.zalrolix.fpie.R
import com.zalrolix.fplib.workflow.selectphoto.SelectPhotoPicker
import com.zalrolix.mydeaslib.HolidaySource
import com.zalrolix.screens.mydeals.upsell.COME_FROM
import com.zalrolix.screens.mydeals.upsell.MDProductFactory
import com.zalrolix.screens.mydeals.upsell.MDUpsellFrom
import com.zalrolix.screens.mydeals.upsell.MDUpsellManager
import com.zalrolix.screens.mydeals.upsell.MD_UPSELL_TYPE

/**
 * The constructor keeps the listeners and product info so they can be re-registered on back in
 * block mode; cartSummary and activity must be non-null whenever the after-cart decline path runs,
 * because that path dereferences them with !!.
 */
internal class MyDealsHelperListener2(
    private val fHelper: MyDealsHelper,
    private val blockMode: Boolean,
    private val gotoFrom: MDUpsellFrom?,
    private val mListener: MyDealStatusManager.MyDealsStatusListener?,
    val mPCUListener: MDUpsellManager.IUpsellAddAndRemoveListener?,
    private val mdProductInfo: MDProductFactory.MDProductInfo?,
    private val cartSummary: CartSummary?,
    private val activity: Activity?
) : MyDealStatusManager.MyDealsStatusListener {
    override fun onNoThanks(fragmentActivity: FragmentActivity) {
        val helper = fHelper
        // Starts as false; only block mode sets it back to true, so it stays false on the
        // after-cart return path.
        helper.isDefaultFlow = false

        // Both conditions must hold, the after-cart deal being available and the SDK's source
        // being DEALS_AFTER_CART; when they do, the decline skips upload progress entirely.
        if (MyDealsHelper.isAfterCartMyDealsAvailable() &&
            MDUpsellFrom.DEALS_AFTER_CART == MyDealsSDKManager.upsellFrom
        ) {
            processAfterCartPcuDecline(fragmentActivity)
            return
        }
        if (this.blockMode) {
            helper.isDefaultFlow = true
            // Re-applies the source and product info captured at construction before upload
            // progress starts.
            MDUpsellManager.getInstance().setUpsellFrom(this.gotoFrom)
            MDProductFactory.updateUiType(this.mdProductInfo)
        }
        ImageUploadHelper.showUploadProgress(fragmentActivity, true, true, false)
    }

    override fun onBack(
        activity: Activity,
        upType: MyDealStatusManager.GoBackUpSellType?,
        delDiff: MyDealStatusManager.GoBackActionType?
    ) {
        val helper = this.fHelper
        helper.isDefaultFlow = true
        if (this.blockMode) {
            // With an upsell workflow in the product JSON, the upsell restarts with the saved
            // listeners; otherwise the same state is restored call by call and the product JSON is
            // refreshed.
            if (MDProductJsonManager.hasUpsellWorkflow()) {
                MyDealsSDKManager.startUpsell(
                    activity,
                    this.gotoFrom,
                    this.mListener,
                    this.mPCUListener
                )
            } else {
                MDUpsellManager.getInstance().setUpsellFrom(this.gotoFrom)
                MDProductFactory.updateUiType(this.mdProductInfo)
                MyDealStatusManager.setMyDealsStatusListener(this.mListener)
                MDUpsellManager.getInstance().addAndRemoveListener = mPCUListener
                MyDealsSDKManager.refreshProductJson()
                return
            }
        } else {
            SelectPhotoPicker.setPhotoPickerListener(HomeBaseFragment.selectPhotoListener)
            ShippingAddressStatusHelper.setPersonalNoteFlag(MDProductJsonManager.hasProductType5())
        }
    }

    override fun onClickListItem() {
        // Outside block mode, selecting a list item does nothing.
        if (this.blockMode) {
            MDUpsellManager.getInstance().setUpsellFrom(MDUpsellFrom.DEALS_BEFORE_CHECKOUT)
        }
    }

    override fun onGoFPUpsell(
        activity: Activity,
        pcuUpsellType: MD_UPSELL_TYPE?,
        hs: HolidaySource?,
        series: Boolean,
        comeFrom: COME_FROM?
    ) {
        MyDealsHelper.gotoFPUpsell(activity, pcuUpsellType, hs, series, comeFrom)
    }

    override fun onCheckOut(fragmentActivity: FragmentActivity, isCalendar: Boolean) {
        fHelper.isDefaultFlow = true
        if (this.blockMode) {
            // A running series upsell keeps the constructor's source; otherwise the source becomes
            // DEALS_BEFORE_CHECKOUT.
            MDUpsellManager.getInstance().setUpsellFrom(
                if (MyDealsSDKManager.isSeriesUpsellActive()) gotoFrom else MDUpsellFrom.DEALS_BEFORE_CHECKOUT
            )
        }
        // Calendar checkouts go straight to upload progress; all others validate the cart's
        // shipping address first.
        if (isCalendar) {
            ImageUploadHelper.showUploadProgress(fragmentActivity, true, true, false)
        } else {
            ImageUploadHelper.validateBeforeShoppingCartForBC(
                fragmentActivity,
                Cart.getInstance().shippingAddress
            )
        }
    }

    /**
     * Copies the summary's grand total into the cart, then routes by login state and amount. For a
     * logged-in user, a total such as 0.0 starts card payment behind a non-cancelable progress
     * dialog, but only when activity is a ShoppingCartActivity, while a total such as 12.5 opens
     * PaymentActivity with the summary. A guest is sent to sign-in instead.
     */
    private fun processAfterCartPcuDecline(fragmentActivity: FragmentActivity) {
        val summary = cartSummary

        Cart.getInstance().priceTotal = summary!!.grandtotal.toDouble()

        if (Account.hasLogin()) {
            val total = summary.grandtotal
            // A threshold is used rather than == 0, so a tiny float residue still counts as a zero
            // total.
            if (total < 0.001f) {
                if (activity is ShoppingCartActivity) {
                    val mDialog = ProgressDialog(fragmentActivity)
                    mDialog.setTitle(R.string.TXT_PAYPAL_SUBMITTING)
                    mDialog.setMessage(Localize.getString(R.string.TXT_GETTING_HISTORY_MSG))
                    mDialog.setCancelable(false)
                    mDialog.show()
                    (activity as ShoppingCartActivity).beginCardPayment()
                }
            } else {
                val pIntent = Intent(activity, PaymentActivity::class.java)
                pIntent.putExtra("OrderSummary", summary)
                pIntent.addCategory(Intent.CATEGORY_DEFAULT)
                activity!!.startActivity(pIntent)
                activity?.overrideTransitionOpen(R.anim.slide_in_right, R.anim.no_animation)
            }
        } else {
            // Strips the app package prefix, so
            // com.alnoro.jallator.workflow.pages.payment.PaymentActivity becomes
            // workflow.pages.payment.PaymentActivity.
            SignInActivity.startSignIn(
                1,
                PaymentActivity::class.java.name.replace("com.alnoro.jallator.", ""),
                activity!!
            )
        }
    }
}
