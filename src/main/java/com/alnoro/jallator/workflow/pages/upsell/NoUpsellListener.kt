/*
 * Passes the no-upsell response straight to handleSeparateOrder on the activity.
 */
package com.alnoro.jallator.workflow.pages.upsell

import org.json.JSONObject

class NoUpsellListener(val activity: UpsellShoppingCartActivity) : UpsellManager.INoUpsellRequestListener {

    /**
     * Nothing happens when the request starts.
     */
    override fun onNoUpsellRequest() {}

    override fun onNoUpsellResponse(result: JSONObject) {
        activity.handleSeparateOrder(result)
    }

}
