/*
 * Shows the sweepstakes overlay page from sweepStake.sweepstakesInfoPo. Once the dialog reports a
 * loaded URL, it opens that URL as a deep link from the home activity and closes itself.
 */
package com.alnoro.jallator.workflow.pages.home

import android.app.Activity
import com.alnoro.jallator.DeepLinkController
import com.alnoro.wrenda.commonlibrary.tools.deeplink.DEEPLINK_FROM
import com.zalrolix.fp.commonbusiness.OverlayDialog
import com.zalrolix.fp.commonbusiness.sweepstake.SweepStake

class SweepStakeOverlayDialog(
    private val homeActivity: StartActivity,
    activity: Activity?,
    private val sweepStake: SweepStake
) : OverlayDialog(activity, 0) {

    override fun getServerUrl(): String {
        return sweepStake.sweepstakesInfoPo
    }

    override fun onUrlLoaded(url: String) {
        // homeActivity, not the activity passed to the superclass, launches the deep link.
        DeepLinkController.sharedController().openDeepLink(homeActivity, url, DEEPLINK_FROM.OTHERS, false)
        dismiss()
    }
}
