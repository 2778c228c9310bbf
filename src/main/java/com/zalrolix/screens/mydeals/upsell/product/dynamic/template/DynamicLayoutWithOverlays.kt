/*
 * Extends the base layout with named sub overlays, one of which is selected and backs the
 * overridden color, overlay and alternative-overlay getters. parseFromJson must run first: it
 * fills the base values, wraps them in a default SubOverlay, parses the optional overlays array,
 * and selects the entry whose key matches the base overlay, else the default. Until then the
 * lateinit fields are unset, and any overridden getter throws.
 */
package com.zalrolix.screens.mydeals.upsell.product.dynamic.template

import com.zalrolix.screens.mydeals.upsell.product.dynamic.page.detail.mapNotNull
import com.zalrolix.screens.mydeals.upsell.product.dynamic.page.detail.mapToStringList
import org.json.JSONObject

/**
 * 模板数据的LAYOUT节点的子节点数据
 */
internal class DynamicLayoutWithOverlays : DynamicLayout() {

    /**
     * 模板数据的LAYOUT节点的子节点的子节点数据
     */
    internal class SubOverlay {
        /**
         * Matched against the base overlay to pick the initial selection.
         */
        var key = ""
        var title = ""
        var selectedKey = ""
        var value = ""

        val items = arrayListOf<String>()
        var extras = listOf<String>()
    }

    val subOverlays = arrayListOf<SubOverlay>()
    lateinit var defaultSubLayout: SubOverlay
    lateinit var selectedSubOverlay: SubOverlay

    override fun parseFromJson(
        json: JSONObject,
        platform: JSONObject?,
        overlay: String?,
        color: String?,
        foreground: DynamicTemplate
    ) {
        super.parseFromJson(json, platform, overlay, color, foreground)
        // The overridden getters read the selected sub overlay, which is not set yet, so the base values are used here
        val defaultItem = SubOverlay().apply {
            key = color ?: ""
            title = super@DynamicLayoutWithOverlays.getColor() ?: ""
            selectedKey = super@DynamicLayoutWithOverlays.getOverlay() ?: ""
            value = super@DynamicLayoutWithOverlays.getOverlay() ?: ""
            items.addAll(super@DynamicLayoutWithOverlays.getAlternativeOverlays() as List<String>)
        }
        defaultSubLayout = defaultItem
        json.optJSONArray("overlays")?.mapNotNull<SubOverlay> {
            SubOverlay().apply {
                key = it.optString("key")
                // title and value use getString, which throws on a missing key, while key falls
                // back to an empty string; when title equals value, e.g. both "Red", the title
                // becomes "#Red".
                title = if (it.getString("title") == it.getString("value")) {
                    "#${it.getString("title")}"
                } else {
                    it.getString("title")
                }
                value = it.getString("value")
                it.optJSONArray("items")?.let { jsonArray ->
                    jsonArray.mapToStringList().let { items.addAll(it) }
                }
            }
        }?.takeIf { it.isNotEmpty() }?.let {
            // Only a non-empty parsed list replaces the current sub overlays; otherwise they stay
            // as they were.
            subOverlays.clear()
            subOverlays.addAll(it)
        }
        // E.g. base overlay "red" with keys ["blue", "red"] selects the second entry; with no
        // match the default stays selected.
        subOverlays.firstOrNull { it.key == super.getOverlay() }?.apply {
            selectedKey = key
            defaultSubLayout = this
        }
        selectedSubOverlay = defaultSubLayout
    }

    override fun setOverlay(overlay: String?) {
        super.setOverlay(overlay)
        overlay?.let {
            // Only the selected entry records the new key, which the getOverlay override then
            // returns.
            selectedSubOverlay.selectedKey = it
        }
    }

    override fun getColor(): String? {
        return selectedSubOverlay.title
    }

    override fun getAlternativeOverlays(): ArrayList<String> {
        return selectedSubOverlay.items
    }

    override fun getOriginalOverlay(): String? {
        return selectedSubOverlay.value
    }

    override fun getOverlay(): String? {
        return selectedSubOverlay.selectedKey
    }

    override fun getSelectTemplateOverlay(): String {
        return selectedSubOverlay.value
    }
}
