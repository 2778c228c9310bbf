/*
 * Supplies the model's info URL to OverlayDialog as the page to load, and when a URL comes back
 * through onUrlLoaded, hands it to DeepLinkController tagged as coming from OTHERS, then closes
 * the dialog.
 */
package com.alnoro.jallator.workflow.pages.home.combine

import androidx.fragment.app.FragmentActivity
import com.alnoro.jallator.DeepLinkController
import com.alnoro.wrenda.commonlibrary.tools.deeplink.DEEPLINK_FROM
import com.zalrolix.fp.commonbusiness.OverlayDialog
import com.zalrolix.screens.mydeals.upsell.mc.McActivityModel

/**
 * Overlay dialog that shows the MC info page and opens tapped links as deep links.
 */
internal class InfoOverlayDialog : OverlayDialog {
    private val activity: FragmentActivity
    private val infoModel: McActivityModel

    /**
     * The activity is kept so onUrlLoaded can pass it to DeepLinkController.
     */
    constructor(activity: FragmentActivity, infoModel: McActivityModel) : super(activity, 0) {
        this.activity = activity
        this.infoModel = infoModel
    }

    override fun getServerUrl(): String {
        return this.infoModel.getInfoUrl()
    }

    override fun onUrlLoaded(inAppMessageUrl: String) {
        DeepLinkController.sharedController().openDeepLink(activity, inAppMessageUrl, DEEPLINK_FROM.OTHERS, false);
        dismiss()
    }
}
