/*
 * Reacts to UrlLoadImageView load events for the McMenuOthersPCU banner by sizing the banner and
 * placing the info button through the fragment. onDisplayedSize does only that layout work, while
 * onLoadedSize also finishes the banner load on the fragment and sends view tracking when the
 * image reported a real size.
 */
package com.alnoro.jallator.workflow.pages.home.combine

import android.text.TextUtils
import android.view.View
import com.alnoro.jallator.workflow.pages.upsell.McType
import com.alnoro.wrenda.commonlibrary.tools.AmplitudeEventHelper
import com.alnoro.wrenda.commonlibrary.tools.Log
import com.zalrolix.screens.mydeals.upsell.mc.McActivityModel
import com.zalrolix.screens.mydeals.upsell.mc.McUtils

internal class McBannerLoadingListener(
    private val fragment: HomeCombineFragment,
    private val bannerView: UrlLoadImageView?,
    private val mcType: McType,
    private val model: McActivityModel?,
    private val container: View
) : UrlLoadImageView.OnLoadingEndListener {
    override fun onDisplayedSize(width: Int, height: Int) {
        fragment.sizeBannerView(bannerView, width, height)
        fragment.setInfoButton(width, height, container, bannerView, model)
    }

    override fun onLoadedSize(width: Int, height: Int) {
        Log.i("MC", "setMcType homeBanner onLoadingEnd width: " + width + ", height =" + height)
        // A zero size still goes to sizeBannerView, which then leaves the layout untouched because
        // its target height comes out 0; only a real size counts as a displayed banner for
        // tracking.
        if (width > 0 && height > 0) {
            McUtils.getInstance()
            fragment.sizeBannerView(bannerView, width, height)
            HomeEventManager.sendMcHomeViewTrack(mcType)

            if (model != null && TextUtils.equals(model.activityName,"mctshirt_0119")) {
                AmplitudeEventHelper.sendAmplitudeEvent("McTee.McSpace.Displayed");
            }

        } else {
            fragment.sizeBannerView(bannerView, width, height)
        }

        // end guide anim
        fragment.finishBannerLoad()

        // set info btn
        fragment.setInfoButton(width, height, container, bannerView, model)
    }
}
