/*
 * The click callback for the MC PO dialog built from one McActivityModel. When the dialog is
 * dismissed, it opens a FreeCollectionsDialog with the model's modal message, unless the activity
 * is finishing. On a state change it closes activity.mcPoDialog, then either tracks the click and
 * follows the model's deeplink, or tracks the close.
 */
package com.alnoro.jallator.workflow.pages.home

import android.text.TextUtils

import com.alnoro.jallator.DeepLinkController
import com.alnoro.jallator.tools.IntentUtils
import com.alnoro.jallator.workflow.pages.home.view.FreeCollectionsDialog
import com.alnoro.wrenda.commonlibrary.tools.deeplink.DEEPLINK_FROM
import com.zalrolix.screens.mydeals.upsell.mc.McActivityModel
import com.zalrolix.screens.mydeals.upsell.mc.McTrackingUtils
import com.zalrolix.screens.mydeals.upsell.mc.McUtils
import com.zalrolix.screens.mydeals.upsell.deeplinkEntrance
import com.zalrolix.views.AddAnotherDialog

internal class StartActivityMcPoCallBack(
    private val activity: StartActivity,
    private val model: McActivityModel
) : AddAnotherDialog.ClickCallBack {

    override fun onDismiss() {
        if (activity.isFinishing) {
            return
        }
        FreeCollectionsDialog(activity, model.getModalMessage()).show()
    }

    override fun onStateChanged(post: Boolean) {
        // mcPoDialog must be non-null when this runs; the !! throws otherwise.
        activity.mcPoDialog!!.dismiss()
        if (post) {
            // Track event
            McTrackingUtils.trackMcPoClick()
            McTrackingUtils.ampTrackMcMenuPOClicked()
            // Try to handle it
            McUtils.getInstance().cachedModel = model
            val deeplink = model.getDeepLinkUrl()
            if (!TextUtils.isEmpty(deeplink)) {
                // Links starting with http, which includes https, open in the external browser.
                // Anything else goes to DeepLinkController after deeplinkEntrance is set to
                // deeplink_home.
                if (deeplink!!.startsWith("http")) {
                    IntentUtils.openOutBrowser(activity, deeplink)
                } else {
                    deeplinkEntrance = "deeplink_home"
                    DeepLinkController.sharedController()
                        .openDeepLink(activity, deeplink, DEEPLINK_FROM.OTHERS, false)
                }
            }
        } else {
            McTrackingUtils.trackMCPoClose()
            McTrackingUtils.ampTrackMcMenuPODismissed()
        }
    }
}
