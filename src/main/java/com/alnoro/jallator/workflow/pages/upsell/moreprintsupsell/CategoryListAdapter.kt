/*
 * Builds or refreshes a LiveText banner from a captured JSON string, as the factory (kind 0) and
 * update (any other kind) callbacks of an AndroidView. Both parse the string and bind the
 * "upsell_banner" entry.
 */
package com.alnoro.jallator.workflow.pages.upsell.moreprintsupsell

import android.content.Context
import android.view.ViewGroup
import com.alnoro.wrenda.commonlibrary.view.LiveText
import org.json.JSONObject

class CategoryListAdapter(private val json: String, private val kind: Int) : (Any?) -> Any? {
    override fun invoke(p1: Any?): Any? {
        when (kind) {
            0 -> {
                val root = p1 as Context
                return LiveText(root, null)
                    .apply {
                        this.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                        // Invalid JSON gives null instead of throwing, and that null is passed to
                        // bindBanner.
                        val jsonObj = runCatching { JSONObject(json) }.getOrNull()
                        bindBanner(jsonObj, "upsell_banner", false)
                    }
            }

            else -> {
                (p1 as LiveText).run {
                        // Parsed again on each update, so the view is rebound from the same
                        // captured string.
                        val jsonObj = runCatching { JSONObject(json) }.getOrNull()
                        bindBanner(jsonObj, "upsell_banner", false)
                    }
            }
        }
        return Unit
    }
}
