/*
 * Reads the stored template data for itemId, puts its template and configurations on the activity,
 * and builds an MDDesignerFragment with item, product, design, option and product type arguments.
 * The product id is found through MDUpsellManager, but PDP info from the stored configurations
 * takes precedence. The fragment gets the designer callback and, when the configurations carry a
 * product quantity, a slot quantity. It is then placed in md_fragment and kept as
 * activity.designerFragment.
 */
package com.zalrolix.screens.mydeals.upsell.page

import android.os.Bundle
import com.zalrolix.fpie.R
import com.zalrolix.screens.mydeals.upsell.MDUpsellManager
import com.zalrolix.ucd.fragment.carousel.MDDesignerFragment
import com.zalrolix.ucd.repository.UCDTemplateRepository
import com.zalrolix.ucd.utils.MDUcdUtil
import com.pelvobex.lib.network.responses.product.B2BUucdShopProductResponse
import kotlinx.coroutines.CoroutineScope

/**
 * Resolve data and launch MDDesignerFragment for selected upsell item.
 */
internal suspend fun CoroutineScope.jumpToDesigner(
    activity: MDUUCDActivity,
    itemId: String,
    quantity: Int?
) {
    val manager = MDUpsellManager.getInstance()
    // optJSONObject gives null when uucd_properties is missing, and optString gives "" if product_id
    // is absent.
    var productId = manager?.lastProductJson
        ?.optJSONObject("uucd_properties")
        ?.optString("product_id")
    // Fallback order is uucd_properties product_id, then the current product's productId, then its
    // productTypeId as text.
    if (productId.isNullOrEmpty()) {
        productId = MDUpsellManager.getInstance()?.getCurrentProduct()?.productId
    }

    if (productId.isNullOrEmpty()) {
        val productTypeIdInt = MDUpsellManager.getInstance()?.getCurrentProduct()?.productTypeId
        // A productTypeId of 0 is ignored, so productId can still be null or empty here.
        if (productTypeIdInt != null && productTypeIdInt != 0) {
            productId = productTypeIdInt.toString()
        }
    }

    val data = UCDTemplateRepository.localDataSource.queryTemplateData(itemId)
    val pdpInfo: B2BUucdShopProductResponse? = data?.ucdConfigurations?.pdpInfo
    activity.ucdTemplate = data?.ucdTemplate
    activity.ucdConfigurations = data?.ucdConfigurations

    // PDP info wins for both productId and productType; the resolved id is used only when that
    // info or its field is null.
    val productIdToUse = pdpInfo?.productId ?: productId
    val designIdString = data?.ucdConfigurations?.designId?.toString()
    // Only the first product option is passed; with no options optionId is null.
    val optionId = pdpInfo?.productOptions?.firstOrNull()?.id
    val productTypeId = pdpInfo?.productTypeId ?: productId
    val designerFragment = MDDesignerFragment().apply {
        onDesignerResult = activity.getDesignerCallback()

        val bundle = Bundle().apply {
            putString("itemId", itemId)
            putString("productId", productIdToUse)
            putString("designId", designIdString)
            putString("optionId", optionId)
            putString("productType", productTypeId)
        }
        this.arguments = bundle
        if (MDUcdUtil.hasProductQty(activity.ucdConfigurations)) {
            // After payment or with the order locked the current upsell count is used; otherwise
            // quantity is raised to at least 1, e.g. null or 0 gives 1, 3 stays 3.
            val slotQty = if (activity.isPaymentComplete || activity.isOrderLocked) {
                activity.currentUpsellCount()
            } else {
                val safeQty = quantity ?: 1
                if (safeQty < 1) 1 else safeQty
            }
            this.quantity = slotQty
        }
    }

    val transaction = activity.supportFragmentManager.beginTransaction()
    // Mydeals templates replace whatever md_fragment holds; otherwise the designer is added,
    // leaving earlier fragments in the container.
    if (activity.isMydealsTemplate) {
        transaction.replace(
            R.id.md_fragment,
            designerFragment,
            MDDesignerFragment::class.simpleName
        )
    } else {
        transaction.add(
            R.id.md_fragment,
            designerFragment,
            MDDesignerFragment::class.simpleName
        )
    }
    transaction.commit()

    // The item-added flows call hideProgress on this reference.
    activity.designerFragment = designerFragment
}
