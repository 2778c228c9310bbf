/*
 * Helpers that derive upsell tracking values: a product type id for a product, and the
 * upsell_source, upsell_workflow and upsell_entrance entries for each MDUpsellFrom value. The
 * deeplink cases read the two top-level variables, so those must be filled before such a value is
 * mapped.
 */
package com.zalrolix.screens.mydeals.upsell

import com.alnoro.wrenda.commonlibrary.tools.Log
import com.zalrolix.screens.mydeals.upsell.MDProductFactory.MDProductInfo
import java.util.HashMap
import org.json.JSONObject

/**
 * Global variables
 */
var deeplinkJson = JSONObject()
var deeplinkEntrance = ""

/**
 * Prefers the first SKU's productTypeId when it is non-zero. With no SKU, ADDRESS_LABELS gives 1;
 * otherwise the product's own id is used. For example, a SKU id of 0 falls back to the product's
 * id.
 */
fun MDProductInfo.getUpsellProductTypeId(): Int {
    val productTypeId = this.productTypeId
    val skuInfo = this.getFirstSku()

    if (skuInfo != null) {
        val skuProductTypeId = skuInfo.productTypeId
        if (skuProductTypeId != 0) {
            return skuProductTypeId
        }
    } else {
        if (this.upsellType == MD_UPSELL_TYPE.ADDRESS_LABELS) {
            return 1
        }
    }

    return productTypeId
}

fun MDUpsellFrom.getUpsellSource(): HashMap<String, String> {
    val map = hashMapOf<String, String>()
    this.putUpsellSource(map)
    return map
}

fun MDUpsellFrom.putUpsellSource(map: HashMap<String, String>) {
    // These defaults (md, ac, empty entrance) stay in place unless a branch overrides them; for
    // example, MAIN_PAGE keeps md and only changes the workflow to bc.
    var upsellSource = "md"
    var upsellWorkflow = "ac"
    var upsellEntrance = ""

    when (this) {
        MDUpsellFrom.MYDEAL -> {
            upsellSource = "md"
            upsellWorkflow = "drawer"
        }
        MDUpsellFrom.DRAWER_PREVIEW -> {
            upsellSource = "pcu"
            upsellWorkflow = "drawer"
        }
        MDUpsellFrom.DEEPLINK_MYDEALS -> {
            // Deeplink cases read values from deeplinkJson and fall back to the defaults given
            // here when a key is absent.
            upsellSource = deeplinkJson.optString("upsell_source", "md")
            upsellWorkflow = deeplinkJson.optString("upsell_workflow", "drawer")
            upsellEntrance = deeplinkEntrance
        }
        MDUpsellFrom.DEEPLINK_BUILTIN_CROPPING -> {
            upsellSource = deeplinkJson.optString("upsell_source", "pcu")
            upsellWorkflow = deeplinkJson.optString("upsell_workflow", "deeplink")
            upsellEntrance = deeplinkEntrance
        }
        MDUpsellFrom.DEEPLINK_BUILTIN_WORKFLOW -> {
            upsellSource = deeplinkJson.optString("upsell_source", "pcu")
            upsellWorkflow = deeplinkJson.optString("upsell_workflow", "deeplink")
            upsellEntrance = deeplinkEntrance
        }
        MDUpsellFrom.MAIN_PAGE -> {
            upsellWorkflow = "bc"
        }
        MDUpsellFrom.MAIN_PAGE_PREVIEW -> {
            upsellWorkflow = "bc"
            upsellSource = "pcu"
        }
        MDUpsellFrom.BUILTIN_PCU -> {
            upsellSource = "pcu"
        }
        // Remaining constants, matched by their position in MDUpsellFrom
        else -> when (ordinal) {
            6 -> {}
            8, 9 -> upsellWorkflow = "bc"
            else -> {
                upsellSource = ""
                upsellWorkflow = ""
            }
        }
    }

    Log.i(
        "UpsellWorkflow",
        "upsellSource: " + upsellSource + ", upsellWorkflow: " + upsellWorkflow
    )

    map["upsell_source"] = upsellSource
    map["upsell_workflow"] = upsellWorkflow
    map["upsell_entrance"] = upsellEntrance
}
