/*
 * Handles My Deals status callbacks for a flow that ends by finishing the hosting activity, and
 * records on the injected MyDealsHelper whether the user is in the checkout flow. No-thanks and
 * the default checkout path ask MyDealsHelper whether to show My Deals, and show upload progress
 * before finishing when it does not. Back only restores the home photo picker listener. A custom
 * print product under a non-baseline variation of the named experiment goes to payment through
 * PrintsUpsellUtil instead.
 */
package com.alnoro.jallator.workflow.pages.upsell.mydeals

import android.app.Activity
import androidx.camera.core.featuregroup.ActionInvoker
import androidx.fragment.app.FragmentActivity
import com.alnoro.jallator.utilities.networking.ImageUploadHelper
import com.alnoro.jallator.workflow.pages.home.HomeBaseFragment
import com.alnoro.jallator.workflow.pages.upsell.moreprintsupsell.PrintsUpsellUtil
import com.zalrolix.MyDealStatusManager
import com.zalrolix.MyDealsSDKManager
import com.zalrolix.fplib.workflow.selectphoto.SelectPhotoPicker
import com.zalrolix.mydeaslib.HolidaySource
import com.zalrolix.repository.FPABTestRepository
import com.zalrolix.screens.mydeals.upsell.COME_FROM
import com.zalrolix.screens.mydeals.upsell.MD_UPSELL_TYPE
import com.zalrolix.screens.mydeals.upsell.product.dynamic.DynamicPCUManager

class MyDealsHelperListener11(private val fHelper: MyDealsHelper) :
    MyDealStatusManager.MyDealsStatusListener {
    override fun onNoThanks(fragmentActivity: FragmentActivity) {
        // Declining is the only callback that leaves the checkout flow; back and checkout set the
        // same flag to true.
        fHelper.isCheckoutFlow = false
        val isBackFromUpsell = MyDealsHelper.showMyDealsIfNeeded(fragmentActivity)

        // Both branches finish the activity; upload progress is shown first only when
        // showMyDealsIfNeeded returned false.
        if (isBackFromUpsell) {
            fragmentActivity.finish()
        } else {
            ImageUploadHelper.showUploadProgress(fragmentActivity, true, true, false)
            fragmentActivity.finish()
        }
    }

    override fun onBack(
        activity: Activity,
        upType: MyDealStatusManager.GoBackUpSellType?,
        actionType: MyDealStatusManager.GoBackActionType?
    ) {
        fHelper.isCheckoutFlow = true

        if (HomeBaseFragment.selectPhotoListener != null) {
            SelectPhotoPicker.setPhotoPickerListener(HomeBaseFragment.selectPhotoListener)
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
        fHelper.isCheckoutFlow = true

        // Written constant-first, so a null productType simply fails the match and falls through
        // to the My Deals check.
        if ("custom_print" == DynamicPCUManager.getInstance().productType &&
            !FPABTestRepository.isVariationBaseline("251024_upsell_page_exp")) {
            PrintsUpsellUtil.processPayment(fragmentActivity, ActionInvoker(fragmentActivity, 24) as () -> Unit)
        } else {
            if (MyDealsHelper.showMyDealsIfNeeded(fragmentActivity)) {
                fragmentActivity.finish()
            } else {
                // Only this checkout path disables the SDK before showing upload progress; the
                // no-thanks path leaves it enabled.
                MyDealsSDKManager.getInstance().enabled = false
                ImageUploadHelper.showUploadProgress(fragmentActivity, true, true, false)
                fragmentActivity.finish()
            }
        }
    }
}
