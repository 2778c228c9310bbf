/*
 * Keeps process-wide state for a UCD design session: load, ready, saving and pending flags, the
 * design JSON and its parsed forms, product page info, cached and pending item lists, and a
 * callback. reset returns all of this state to its initial values. The boolean checks take a
 * nullable configuration and test its product type id or product quantity. Each check returns
 * false when the configuration or the value it reads is null.
 */
package com.zalrolix.ucd.utils

import com.zalrolix.ucd.fragment.carousel.GiftBagItem
import com.zalrolix.ucd.fragment.carousel.PdpClickCallback
import com.zalrolix.ucd.model.UCDConfigurations
import com.pelvobex.lib.network.responses.product.B2BUucdShopProductResponse
import com.pelvobex.lib.network.responses.product.ProductDesign

import org.json.JSONArray

object MDUcdUtil {
    var isLoaded: Boolean = false
    var isReady: Boolean = false
    var isSaving: Boolean = false
    var isPending: Boolean = false
    var designJson: String? = null
    var productDesign: ProductDesign? = null
    var pdpInfo: B2BUucdShopProductResponse? = null

    var designArray: JSONArray? = null

    val cachedItems = arrayListOf<GiftBagItem>()
    val pendingItems = arrayListOf<String>()

    /** The product page's callback, run when its MyDeals data has loaded. */
    var pdpCallback: (() -> Any)? = null

    fun isSpecialProductType(configurations: UCDConfigurations?): Boolean {
        // 183 is also matched by isProductType182To184.
        val specialTypeList = arrayOf(125,162, 173, 183)
        // A null id is never contained, because the array holds only Ints, so the result is false.
        return specialTypeList.contains(configurations?.getProductTypeId())
    }

    fun isProductType168(configurations: UCDConfigurations?): Boolean {
        // The let-plus-elvis form turns a null configuration or a null id into false.
        return configurations?.getProductTypeId()?.let { it == 168 } ?: false
    }

    fun isProductType182To184(configurations: UCDConfigurations?): Boolean {
        return configurations?.getProductTypeId()?.let { it == 182 || it == 183 || it == 184 } ?: false
    }

    fun isCustomProduct(configurations: UCDConfigurations?): Boolean {
        // True for product type 167 or 169.
        return isProductType167(configurations) || isProductType169(configurations)
    }

    fun hasProductQty(configurations: UCDConfigurations?): Boolean {
        return configurations?.pdpInfo?.productQty != null
    }

    fun getQtyText(configurations: UCDConfigurations?): String? {
        return configurations?.pdpInfo?.productQty?.name
    }

    fun isProductType169(configurations: UCDConfigurations?): Boolean {
        return configurations?.getProductTypeId()?.let { it == 169 } ?: false
    }

    fun isProductType167(configurations: UCDConfigurations?): Boolean {
        return configurations?.getProductTypeId()?.let { it == 167 } ?: false
    }

    /**
     * The lists are vals, so they are cleared in place rather than reassigned.
     */
    fun reset() {
        isLoaded = false
        isReady = false
        isSaving = false
        isPending = false

        designJson = null
        productDesign = null
        pendingItems.clear()
        cachedItems.clear()
        pdpInfo = null
        designArray = null
        pdpCallback = null
    }
}
