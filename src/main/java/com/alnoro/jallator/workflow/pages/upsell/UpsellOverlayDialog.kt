/*
 * An OverlayDialog whose server URL is the string given at construction, returned unchanged on
 * every call.
 */
package com.alnoro.jallator.workflow.pages.upsell

import com.alnoro.jallator.tools.OverlayDialog

class UpsellOverlayDialog(activity: UpsellShoppingCartActivity, val mServerUrl: String) : OverlayDialog(activity) {

    public override fun getServerUrl(): String {
        return mServerUrl
    }

}
