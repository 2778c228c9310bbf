package com.zalrolix.ucd.utils

import com.alnoro.wrenda.commonlibrary.tools.AmplitudeEventHelper
import org.json.JSONObject

/**
 * The designer's Amplitude events: the choose-design carousel, the designer, its upsell and
 * quantity steps, add-more and the product page. Each goes through AmplitudeEventHelper, so its
 * tracking switch and session limits apply; a null id is sent as an empty property.
 */
object UcdTrackingUtils {

    private fun send(eventName: String, vararg properties: Pair<String, String?>) {
        val details = JSONObject()
        properties.forEach { (key, value) -> details.put(key, value ?: "") }
        AmplitudeEventHelper.sendAmplitudeEvent(eventName, details)
    }

    fun ampTrackChooseDesignViewed(productTypeId: String?) =
        send("UCD.ChooseDesign.Viewed", "product_type_id" to productTypeId)

    fun ampTrackChooseDesignTapped(designId: String?) =
        send("UCD.ChooseDesign.Tapped", "design_id" to designId)

    fun ampTrackDesignerCtaClicked(productId: String?, designId: String?) =
        send("UCD.Designer.CTA.Clicked", "product_id" to productId, "design_id" to designId)

    fun ampTrackDesignerUpsellViewed(productId: String?) =
        send("UCD.Designer.Upsell.Viewed", "product_id" to productId)

    fun ampTrackDesignerUpsellClicked(action: String?) =
        send("UCD.Designer.Upsell.Clicked", "action" to action)

    fun ampTrackDesignerQtyViewed() = send("UCD.Designer.Qty.Viewed")

    fun ampTrackDesignerQtyCtaClicked(sku: String?, designId: String?) =
        send("UCD.Designer.Qty.CTA.Clicked", "sku" to sku, "design_id" to designId)

    fun ampTrackAddMoreDesignViewed() = send("UCD.AddMoreDesign.Viewed")

    fun ampTrackPdpViewed(infoId: String?) = send("UCD.PDP.Viewed", "info_id" to infoId)
}
