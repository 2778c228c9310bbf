/*
 * Assembles the parameters for adding a real item to the cart, starting from the last cart item
 * id. It filters that item's cached child items against the current cart and builds post-upsell
 * data plus an optional UCD template into a workspace_set. It then saves the items and upsell
 * strings as a local real-cart record and returns the workspace_set as AddItemParams. If no local
 * record exists under the item id, the current group id is tried as the local key.
 */
package com.zalrolix.ucd.repository

import com.zalrolix.MyDealsSDKManager
import com.zalrolix.common.MDProductJsonManager
import com.zalrolix.common.UpsellItemImporter
import com.zalrolix.exp.JSONExt
import com.zalrolix.fpa.model.AddItemParams
import com.zalrolix.screens.mydeals.upsell.MDUpsellManager
import com.zalrolix.screens.mydeals.upsell.getUpsellSource
import org.json.JSONObject

/**
 * 构建 FPA 真实购物车参数（workspace_set），写入本地数据库后返回 AddItemParams。
 */
internal suspend fun addRealItemToCartForFpa(): AddItemParams {
    val currentItemId = MDProductJsonManager.getLastCartItemId()
    val thumbnailUrl = MDProductJsonManager.getThumbnailUrl(currentItemId)
    MDProductJsonManager.uploadPreviewPhoto(currentItemId, thumbnailUrl)

    val cartJson = MDProductJsonManager.buildCartJson(false)
    val itemsJsonArray = cartJson.optJSONArray("items")


    // childItems：以当前 item 的缓存 JSON 为基准，按购物车 items 过滤；过滤结果为空时保留原值。
    var childItemsJsonArray = MDProductJsonManager
        .productJsonMap[currentItemId]?.optJSONArray("items")
    if (itemsJsonArray != null) {
        val inChildItems = UpsellItemImporter(childItemsJsonArray, 1)
        // Only cart items the importer accepts are kept; if none pass, the cached child items
        // remain, so a three-item cart with no matches leaves the original array untouched.
        childItemsJsonArray = JSONExt.filter(itemsJsonArray) { inChildItems(it) == true }.takeIf { it.length() != 0 } ?: childItemsJsonArray
    }

    // 构建 post_upsell_mydeals
    val productJsonMap = MDProductJsonManager.productJsonMap
    val productInfoJson = productJsonMap[currentItemId]
        ?.optJSONObject("params")
        ?.optJSONObject("product_info_json")
    val postUpsellProducts = productInfoJson?.optJSONArray("products")
    val postBannerJson = productInfoJson?.optString("banner")
    val postUpsellJson = JSONObject().apply {
        put("products", postUpsellProducts)
        put("banner", postBannerJson)
        put("source", MyDealsSDKManager.getUpsellSource())
        val workflow = MDUpsellManager.getInstance().getRawMdUpsellFrom()
        val workflowMap = workflow.getUpsellSource()
        put("upsell_source", workflowMap["upsell_source"])
        put("upsell_workflow", workflowMap["upsell_workflow"])
        put("upsell_entrance", workflowMap["upsell_entrance"])
    }
    // Both strings are serialized here so the stored database copy and the returned workspace_set
    // carry the same content.
    val childItemsString = childItemsJsonArray.toString()
    val postUpsellString = postUpsellJson.toString()

    // 构建 workspace_set
    val workspaceSetJson = JSONObject().apply {
        put("items", childItemsJsonArray)
        // Reparsing the string gives workspace_set its own object instead of sharing
        // postUpsellJson.
        put("post_upsell_mydeals", JSONObject(postUpsellString))
        val realUUCD = MyDealsSDKManager.buildCheckoutJson(null)
        // 仅当 items 是 UCD 类型时注入 uucd_template
        val isUcdItems = UCDTemplateRepository.isItemsUcd(childItemsJsonArray)
        // The template is added only when the checkout JSON has a uucd_template and the child
        // items are UCD items.
        if (realUUCD != null && realUUCD.optJSONObject("uucd_template") != null && isUcdItems) {
            var selectedUUCD: JSONObject? = null
            if (childItemsJsonArray != null && childItemsJsonArray.length() > 0) {
                val itemJsonObject = childItemsJsonArray.optJSONObject(0)
                val itemId = itemJsonObject?.optString("itemID")
                val uucdTemplate = realUUCD.optJSONObject("uucd_template")
                val extracted = if (uucdTemplate != null && itemId != null) {
                    uucdTemplate.optJSONObject(itemId)
                } else {
                    null
                }
                // The template is narrowed to the first child item's entry, kept under the same
                // key, so itemID "A" with a template of {A, B} yields {A}; otherwise the whole
                // template is used.
                if (extracted != null && itemId != null && itemId.isNotEmpty()) {
                    selectedUUCD = JSONObject()
                    selectedUUCD.put(itemId, extracted)
                }
            }
            put("uucd_template", selectedUUCD ?: realUUCD.optJSONObject("uucd_template"))
        }
    }

    val params = JSONObject().apply {
        put("workspace_set", workspaceSetJson)
    }
    val currentRealItem = UCDTemplateRepository.localDataSource.getRealCartItemById(currentItemId)
    // "-1" marks that no local cart record was found.
    var localCurrentCartItemId = currentRealItem?.itemId ?: "-1"
    val parentId = MDProductJsonManager.getParentItemId(currentItemId)
    val productInfo = if (!parentId.isNullOrEmpty()) {
        MDProductJsonManager.productJsonMap[parentId]?.optJSONObject("params")
    } else {
        null
    }
    // When there is no parent, or the parent has no params, this is null; if params exist but lack
    // the key, it is an empty string.
    val addToCartItemId = productInfo?.optString("add_to_cart_item_id")
    var localCartId = currentItemId
    val currentGroupId = MDProductJsonManager.currentGroupId
    // The fallback applies only when the item id found no record and a group id is set; the record
    // is then keyed by the group id.
    if (localCurrentCartItemId == "-1" && currentGroupId.isNotEmpty()) {
        localCartId = currentGroupId
        val localSurfaceItem = UCDTemplateRepository.localDataSource.getRealCartItemById(localCartId)
        localCurrentCartItemId = localSurfaceItem?.itemId ?: "-1"
    }
    // When no record was found, "-1" is what gets persisted as the cart item id.
    UCDTemplateRepository.localDataSource.insertOrReplaceRealCart(
        itemId = localCartId,
        itemsJson = childItemsString,
        postUpsellJson = postUpsellString,
        cartItemId = localCurrentCartItemId,
    )

    // Callers receive an empty string rather than the "-1" marker.
    if (localCurrentCartItemId == "-1") {
        localCurrentCartItemId = ""
    }
    return AddItemParams(
        mdData = params.toString(),
        ucdItemId = localCurrentCartItemId,
        parentItemId = addToCartItemId
    )
}
