/*
 * Implements My Deals status callbacks that end in upload progress or a My Deals reset, recording
 * on the injected MyDealsHelper whether the default flow applies. Checkout and back always set
 * that flag to true, while no-thanks sets it only when a post-PCU-before-checkout deal is active.
 * Back also resets My Deals and, when one exists, restores the home photo picker listener.
 */
package com.alnoro.jallator.workflow.pages.upsell.mydeals

import android.app.Activity
import androidx.fragment.app.FragmentActivity
import com.alnoro.jallator.utilities.networking.ImageUploadHelper
import com.alnoro.jallator.workflow.pages.home.HomeBaseFragment
import com.zalrolix.MyDealStatusManager
import com.zalrolix.MyDealsSDKManager
import com.zalrolix.fplib.workflow.selectphoto.SelectPhotoPicker
import com.zalrolix.mydeaslib.HolidaySource
import com.zalrolix.screens.mydeals.upsell.COME_FROM
import com.zalrolix.screens.mydeals.upsell.MD_UPSELL_TYPE

internal class MyDealsHelperListener3(private val fHelper: MyDealsHelper) :
    MyDealStatusManager.MyDealsStatusListener {
    override fun onNoThanks(fragmentActivity: FragmentActivity) {
        var okToHome = false
        // Both checks must pass; if either fails, the default flow flag is set to false.
        if (MyDealsHelper.isPostPcuBeforeCheckout() && MyDealsSDKManager.isMyDealsActive()) {
            okToHome = true
        }
        val helper = this.fHelper
        helper.isDefaultFlow = okToHome
        ImageUploadHelper.showUploadProgress(fragmentActivity, true)
    }

    override fun onBack(
        activity: Activity,
        type: MyDealStatusManager.GoBackUpSellType?,
        actionType: MyDealStatusManager.GoBackActionType?
    ) {
        val helper = this.fHelper
        helper.isDefaultFlow = true

        MyDealsSDKManager.resetMyDeals(true)

        // The guard keeps a missing home listener from replacing the picker's current listener
        // with null.
        if (HomeBaseFragment.selectPhotoListener != null) {
            SelectPhotoPicker.setPhotoPickerListener(HomeBaseFragment.selectPhotoListener)
        }
    }

    override fun onCheckOut(fragmentActivity: FragmentActivity, isCalendar: Boolean) {
        fHelper.isDefaultFlow = true
        ImageUploadHelper.showUploadProgress(fragmentActivity, true)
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
}
