/*
 * Holds optional item-creation fields and turns them into request keys via toMap; pillList and
 * isPetPortrait are set after construction.
 */
package com.zalrolix.fpa.model

import com.zalrolix.common.add

data class CreateItemParams(
    val designId: String? = null,
    val optionId: String? = null,
    val orientation: String? = null,
    val quantity: String? = null,
    val productType: String? = null,
    val designSiteId: String? = null,
    val thirdPartyId: String? = null,
    val sectionKey: String? = null,
    val thirdPartySource: String? = null
) {
    var pillList: List<String>? = null
    var isPetPortrait: Boolean = false

    fun toMap(): Map<String, String> {
        val map = LinkedHashMap<String, String>()
        // A LinkedHashMap keeps the keys in the order added here; each add is chained, and how
        // null values are handled depends on that extension.
        map.add("design_id", designId)
            .add("option_id", optionId)
            .add("orientation", orientation)
            .add("quantity", quantity)
            .add("design_product_type_id", productType)
            .add("design_site_id", designSiteId)
            .add("third_party_id", thirdPartyId)
            .add("section_key", sectionKey)
            .add("third_party_source", thirdPartySource)
            .add("pills_click_name", pillList?.firstOrNull())
        return map
    }
}
