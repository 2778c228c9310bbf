/*
 * Holds one template tab's title, subtitle, template id, selection flag and attached form JSON.
 */
package com.zalrolix.screens.mydeals.upsell.product.dynamic.page.view

import org.json.JSONObject

data class TemplateTabItem(
    @JvmField val title: String,
    val subTitle: String,
    val templateId: String,
    @JvmField var selected: Boolean = false,
    var formJson: JSONObject? = null,
) {
    companion object
}
