/*
 * Edits a design's preview data in place and hands it to the fragment's view pager adapter as a
 * Gson JSON design URL, together with the response's ipsUrl. An id containing "re" with more than
 * four preview entries keeps only the raster elements named after the upper-cased text. Any other
 * id writes the text and size into matching text entries, may narrow the raster elements, and then
 * publishes.
 */
package com.zalrolix.ucd.fragment

import com.google.gson.Gson
import com.google.gson.internal.LinkedTreeMap
import com.zalrolix.ucd.model.UCDDesignResponse

class DesignImageRequest(
    private val response: UCDDesignResponse,
    private val id: String,
    private val fragment: UcdPdpFragment,
    private val text: String,
    private val size: String
) {

    fun invokeSuspend() {
        // Returns without doing anything when previewData is null; because the lists and maps are
        // changed in place, the response carries the edits afterwards.
        val previewData = response.previewData ?: return

        // Example: id "re1" with text "b" keeps only raster elements named "B"; with four or fewer
        // entries, the same id takes the text branch instead.
        if (id.contains("re") && previewData.size > 4) {
            val filtered = fragment.rasterElements?.filter { element ->
                element is LinkedTreeMap<*, *> &&
                    element["name"] == text.uppercase()
            }
            val raster = previewData[4] as? LinkedTreeMap<String, Any?>
            raster?.put("raster_elements", filtered)
            val designUrl = Gson().toJson(previewData)
            fragment.viewPagerAdapter?.setDesignUrl(designUrl, response.ipsUrl)
        } else {
            val textArray = previewData[2] as List<*>
            // 遍历 previewData[2]，如果元素为 map 且 id 符合则更新文字内容
            for (item in textArray) {
                if (item is LinkedTreeMap<*, *>) {
                    if (item["id"] == id) {
                        val map = item as LinkedTreeMap<String, Any>
                        map["txt"] = text
                        map["size"] = size
                    }
                }
            }
            // 更新数据到 previewData[4]
            if (previewData.size > 4) {
                val raster = previewData[4] as? LinkedTreeMap<String, Any?>
                val rasterElements = raster?.get("raster_elements") as? List<*>
                // Narrowing runs only when more than one raster element is present. It keeps those
                // named after the first caption's upper-cased hint, or "A" when no hint exists.
                if (rasterElements != null && rasterElements.size > 1) {
                    val filtered = fragment.rasterElements?.filter { element ->
                        element is LinkedTreeMap<*, *> &&
                            element["name"] ==
                            (response.fieldsCaption?.get(0)?.hintText?.uppercase() ?: "A")
                    }
                    raster?.put("raster_elements", filtered)
                }
            }
            // 更新预览图
            if (previewData[0] != "noEditStamp") {
                val designUrl = Gson().toJson(previewData)
                fragment.viewPagerAdapter?.setDesignUrl(designUrl, response.ipsUrl)
            }
        }
    }
}
