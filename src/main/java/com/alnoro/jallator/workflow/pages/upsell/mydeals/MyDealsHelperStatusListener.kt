/*
 * Turns MyDeals SDK status callbacks into flags on the shared MyDealsHelper and into navigation.
 * Checkout and back set the post-upsell flag. No-thanks clears both the post-upsell and default
 * flags. A request for the FP upsell is passed to MyDealsHelper's static entry point.
 */
package com.alnoro.jallator.workflow.pages.upsell.mydeals

import android.app.Activity
import androidx.fragment.app.FragmentActivity
import com.alnoro.jallator.workflow.pages.home.HomeBaseFragment
import com.alnoro.jallator.workflow.pages.selectsize.frame.SelectSizePersonalizedFrameHelper
import com.zalrolix.MyDealStatusManager
import com.zalrolix.MyDealsSDKManager
import com.zalrolix.fplib.workflow.selectphoto.SelectPhotoPicker
import com.zalrolix.mydeaslib.HolidaySource
import com.zalrolix.screens.mydeals.upsell.COME_FROM
import com.zalrolix.screens.mydeals.upsell.MD_UPSELL_TYPE

class MyDealsHelperStatusListener(private val helper: MyDealsHelper) : MyDealStatusManager.MyDealsStatusListener {

    override fun onCheckOut(activity: FragmentActivity, isDealsItemIncluded: Boolean) {
        // Set before the address page starts; this activity finishes right after.
        helper.isPostUpsellFlow = true
        SelectSizePersonalizedFrameHelper.startSelectAddressPage(activity)
        activity.finish()
    }

    override fun onNoThanks(activity: FragmentActivity) {
        helper.isPostUpsellFlow = false
        helper.isDefaultFlow = false

        activity.finish()
    }

    override fun onBack(activity: Activity, upSellType: MyDealStatusManager.GoBackUpSellType, actionType: MyDealStatusManager.GoBackActionType) {
        helper.isPostUpsellFlow = true
        // Resets the SDK, then restores the home screen's photo picker listener if one exists,
        // before closing.
        MyDealsSDKManager.resetMyDeals(true)
        if (HomeBaseFragment.selectPhotoListener != null) {
            SelectPhotoPicker.setPhotoPickerListener(HomeBaseFragment.selectPhotoListener)
        }
        activity.finish()
    }

    override fun onGoFPUpsell(activity: Activity, upSellType: MD_UPSELL_TYPE, from: HolidaySource, isGetRecommendations: Boolean, comeFrom: COME_FROM) {
        MyDealsHelper.gotoFPUpsell(activity, upSellType, from, isGetRecommendations, comeFrom)
    }
}
