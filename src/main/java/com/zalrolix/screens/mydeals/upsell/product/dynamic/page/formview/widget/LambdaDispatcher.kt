/*
 * A single function object whose behaviour is chosen by an integer mode. Each branch casts the
 * argument to the type that mode expects, which throws ClassCastException on any other type, and
 * returns a derived value. Modes 0 through 29 cover grid span sizing, formatting pairs as
 * key=value, reading and clearing the sku_info table, encoding and decoding SKU keys, photo ids,
 * view type checks, and JSON parsing. A mode outside that range falls through to the same
 * two-column grid span that modes 28 and 29 return.
 */
package com.zalrolix.screens.mydeals.upsell.product.dynamic.page.formview.widget

import android.graphics.drawable.Drawable
import android.view.View
import androidx.activity.OnBackPressedCallback
import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyGridItemSpanScope
import androidx.room.util.getColumnIndexOrThrow
import androidx.sqlite.SQLiteConnection
import com.alnoro.wrenda.commonlibrary.tools.lang.StringUtil
import com.zalrolix.fplib.mode.WDPhoto
import com.zalrolix.screens.mydeals.upsell.MDProductFactory
import com.zalrolix.screens.mydeals.upsell.product.dynamic.page.detail.optStringList
import com.zalrolix.screens.mydeals.upsell.product.dynamic.template.DynamicLayoutWithOverlays
import com.zalrolix.screens.mydeals.upsell.product.dynamic.template.DynamicTemplateUtil
import com.zalrolix.screens.mydeals.upsell.sku.SkuEntity
import com.zalrolix.swbusiness.configs.PdpConfigs
import org.json.JSONObject

class LambdaDispatcher(val mode: Int) : (Any?) -> Any? {
    override fun invoke(p1: Any?): Any? {
        when (mode) {
            // Makes the grid item span two columns.
            28, 29 -> {
                p1 as LazyGridItemSpanScope
                return GridItemSpan(2)
            }
            27 -> {
                p1 as Pair<*, *>
                return "${p1.first}=${p1.second}"
            }
            26 -> {
                p1 as PdpConfigs
                return Unit
            }
            25 -> {
                p1 as PdpConfigs
                return Unit
            }
            24 -> {
                p1 as Pair<*, *>
                return "${p1.first}=${p1.second}"
            }
            // Deletes every row from sku_info. use closes the prepared statement even if step
            // throws.
            23 -> {
                p1 as SQLiteConnection
                val sql = "DELETE FROM sku_info"
                p1.prepare(sql).use {
                    it.step()
                }
                return Unit
            }
            22 -> {
                p1 as SQLiteConnection
                val sql = "SELECT * FROM sku_info"
                val result = p1.prepare(sql).use {
                    // Column indexes are looked up once before the loop and throw if a column is
                    // missing. An empty table yields an empty list.
                    val keyIndex = getColumnIndexOrThrow(it, "sku_key")
                    val jsonIndex = getColumnIndexOrThrow(it, "sku_json")
                    val data = mutableListOf<SkuEntity>()
                    while(it.step()) {
                        data.add(
                            SkuEntity(
                                key = it.getText(keyIndex),
                                jsonString = it.getText(jsonIndex)
                            )
                        )
                    }
                    return@use data
                }
                return result
            }
            21 -> {
                p1 as MDProductFactory.MDSKUInfo
                // Builds a key from the second "|" segment of button plus sizeIndex. For example,
                // "a|red|x" with sizeIndex 2 gives "red++2", and a button with no "|" gives
                // "null++2".
                return "${p1.button.split("|").getOrNull(1)}++${p1.sizeIndex}"
            }
            20 -> {
                p1 as String
                // Reverses mode 21: "red++2" gives 2, and a string without "++" gives 1. A
                // non-numeric suffix throws NumberFormatException.
                return p1.split("++").getOrNull(1)?.toInt() ?: 1
            }
            19 -> {
                p1 as Int
                return 0
            }
            18 -> {
                p1 as Drawable
                return Unit
            }
            17 -> {
                p1 as OnBackPressedCallback
                return Unit
            }
            16 -> {
                p1 as String?
                return StringUtil.stringToFloat(p1)
            }
            15 -> {
                p1 as String?
                return p1.isNullOrEmpty()
            }
            14 -> {
                p1 as WDPhoto
                return p1.photo.uniquePhotoId
            }
            13 -> {
                p1 as WDPhoto
                return p1.photo.id
            }
            12 -> {
                p1 as View
                return p1 is ColorSizeSelectorView
            }
            11 -> {
                p1 as View
                return p1 is ITotalDiffPrice
            }
            10 -> {
                p1 as View
                // The cast throws for views that do not implement IDiffPrice, so it depends on a
                // mode 9 check first.
                return (p1 as IDiffPrice).diffPrice
            }
            9 -> {
                p1 as View
                return p1 is IDiffPrice
            }
            8 -> {
                p1 as View
                // Like mode 10, this cast depends on a prior mode 6 or 7 check that the view is a
                // ColorSizeSelectorView.
                return (p1 as ColorSizeSelectorView).getFormValue()
            }
            7, 6 -> {
                p1 as View
                return p1 is ColorSizeSelectorView
            }
            5 -> {
                p1 as String
                if (DynamicTemplateUtil.cachedImagePaths.contains(p1)) return true
                return false
            }
            4 -> {
                p1 as JSONObject
                // The selected key starts out equal to the overlay value, and the alternative
                // overlays are appended to items.
                val overlay = DynamicLayoutWithOverlays.SubOverlay().apply {
                    key = p1.optString("id")
                    title = p1.optString("color")
                    extras = p1.optStringList("display_colors")
                    value = p1.optString("overlay")
                    selectedKey = value
                    items.addAll(p1.optStringList("alternative_overlays"))
                }
                return overlay
            }
            3 -> {
                p1 as JSONObject
                // True only for a color_size_selector whose addition object has selector_type
                // "size". A missing addition object gives false.
                if (p1.optString("type") == "color_size_selector" && p1.optJSONObject("addition")?.optString("selector_type") == "size") {
                    return true
                }
                return false
            }
            2 -> {
                p1 as IndexedValue<*>
                return p1.index
            }
            1 -> {
                p1 as JSONObject
                // The same test as mode 3, but for selector_type "color".
                if (p1.optString("type") == "color_size_selector" && p1.optJSONObject("addition")?.optString("selector_type") == "color") {
                    return true
                }
                return false
            }
            0 -> {
                p1 as View
                return p1 is BaseFormWidget
            }
        }
        p1 as LazyGridItemSpanScope
        return GridItemSpan(2)
    }

}
