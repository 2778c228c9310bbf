/*
 * Builds the parameter map for the upsell_workflow tracking event, using the manager's raw
 * MDUpsellFrom value by default.
 */
package com.zalrolix.screens.mydeals.upsell

import java.util.HashMap

object MDUpsellTrackingSource {

    fun getMyDealsSDKTrackingParams(from: MDUpsellFrom = MDUpsellManager.getInstance().getRawMdUpsellFrom()): HashMap<String, String> {
        return buildTrackingParams(from)
    }

    private fun buildTrackingParams(from: MDUpsellFrom): HashMap<String, String> {
        val map = hashMapOf<String, String>()
        map["event"] = "upsell_workflow"
        map["event_type"] = ""
        from.putUpsellSource(map)
        // With no current product the ?. call yields null, so the entries become "[null]" and
        // "null".
        map["upsell_type"] = "[${MDUpsellManager.getInstance().getCurrentProduct()?.getUpsellProductTypeId()}]"
        map["product_type_id"] = "${MDUpsellManager.getInstance().getCurrentProduct()?.getUpsellProductTypeId()}"
        // Only the three deeplink origins copy the deeplink value; optString returns an empty
        // string when it is absent.
        if (from == MDUpsellFrom.DEEPLINK_MYDEALS || from == MDUpsellFrom.DEEPLINK_BUILTIN_CROPPING || from == MDUpsellFrom.DEEPLINK_BUILTIN_WORKFLOW) {
            map["deeplink"] = deeplinkJson.optString("deeplink")
        } else {
            map["deeplink"] = ""
        }
        return map
    }
}
