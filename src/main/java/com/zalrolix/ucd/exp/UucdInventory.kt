/*
 * Decides, for the B2C and B2B product pages, whether an add-to-cart click goes straight through
 * or waits for a stock check on the selected design. Option-change handlers prefetch inventory
 * into the fragment's inventoryCache so that a later click can reuse it. Click handlers fetch only
 * on a cache miss and show PdpInventoryDialog when the requested quantity exceeds what remains.
 * Confirming the dialog sets the quantity to the remaining count and then adds to cart.
 */
package com.zalrolix.ucd.exp

import android.graphics.Typeface
import androidx.lifecycle.viewModelScope
import com.alnoro.wrenda.commonlibrary.data.AppInfo
import com.zalrolix.ucd.fragment.B2BUucdPdpFragment
import com.zalrolix.ucd.fragment.B2CUucdPdpFragment
import com.zalrolix.ucd.repository.UCDTemplateRepository
import com.pelvobex.lib.network.responses.product.ProductDesign
import kotlinx.coroutines.launch
import com.zalrolix.ucd.repository.fetchInventory

internal fun B2CUucdPdpFragment.b2cCtaButtonClicked() {
	val selectedDesign = uucdViewModel.generateSelectedAttrValue(needCheck = true)
	// A successful selection result skips the stock check; only an unsuccessful one leads to a
	// design lookup.
	if (selectedDesign.isSuccess) {
		onAddToCartClicked()
		return
	}

	// When no design matches, the cart flow still runs, so a failed lookup does not block adding
	// to cart.
	val product = uucdViewModel.findDesignByResult(selectedDesign) ?: run {
		onAddToCartClicked()
		return
	}

	val currentQuantity = quantityLayout?.currentQuantity ?: 0
	// Multi-page designs bypass the check in the B2C flow; the B2B click handler has no such exit.
	if (pcDifferentDesignViewModel.multiPageEnabled) {
		onAddToCartClicked()
		return
	}

	uucdViewModel.viewModelScope.launch {
		// The key joins the four ids with underscores and renders a null optionId as null, while
		// the fetch sends NONE.
		val key = product.optionKey()
		showProgressDialog()
		// A cached response is reused whatever quantity it was fetched with.
		val response = inventoryCache[key] ?: UCDTemplateRepository.fetchInventory(
			productId = product.productId ?: "NONE",
			designId = product.designId,
			optionId = product.optionId ?: "NONE",
			skuId = product.skuId,
			quantity = currentQuantity,
		)
		// Null responses are not stored, so the next click fetches again.
		if (response != null) inventoryCache[key] = response
		hideProgressDialog()

		// Example: with 5 requested and 3 remaining, the dialog opens; a null response or any
		// other dialogType goes straight to add-to-cart.
		if (response?.dialogType == "continue_personalizing" && currentQuantity > response.remaining) {
			val d = PdpInventoryDialog.newInstance(response, isUk()) { remaining ->
				quantityLayout.setQuantityText(remaining, true)
				onAddToCartClicked()
			}
			d.show(childFragmentManager, null)
		} else {
			onAddToCartClicked()
		}
	}
}

internal fun B2CUucdPdpFragment.b2cOptionChanged() {
	val shopProduct = uucdViewModel.shopProduct.value
	// Prefetching runs only when the shop product's checkInventory equals 1.
	if (shopProduct == null || shopProduct.checkInventory != 1) return

	val selectedDesign = uucdViewModel.generateSelectedAttrValue(needCheck = true)
	if (selectedDesign.isSuccess) {
		return
	}

	val product = uucdViewModel.findDesignByResult(selectedDesign) ?: run {
		return
	}
	if (pcDifferentDesignViewModel.multiPageEnabled) {
		return
	}

	uucdViewModel.viewModelScope.launch {
		val key = product.optionKey()
		// An existing cache entry skips the request.
		if (inventoryCache[key] != null) return@launch
		val res =
			UCDTemplateRepository.fetchInventory(product.productId ?: "NONE", product.designId, product.optionId ?: "NONE", product.skuId, uucdViewModel.initialQuantity)
		if (res != null) inventoryCache[key] = res
	}
}

internal fun B2BUucdPdpFragment.b2bCtaButtonClicked() {
	val selectedDesign = uucdViewModel.generateSelectedAttrValue(needCheck = true)
	val shopProduct = uucdViewModel.shopProduct.value
	// The cart counts as full once the current item count reaches the maximum, for example 10 of
	// 10, and a full cart skips the stock check.
	val isCartFull =
		shopProduct != null && shopProduct.cartOverflowInfo != null && shopProduct.cartOverflowInfo!!.currentCartItemCount >= shopProduct.cartOverflowInfo!!.maxCartItemCount

	if (selectedDesign.isSuccess || isCartFull) {
		onAddToCartClicked()
		return
	}

	val product = uucdViewModel.findDesignByResult(selectedDesign) ?: run {
		onAddToCartClicked()
		return
	}

	val currentQuantity = quantityLayout?.currentQuantity ?: 0
	uucdViewModel.viewModelScope.launch {
		val key = product.optionKey()
		showProgressDialog()
		val response = inventoryCache[key] ?: UCDTemplateRepository.fetchInventory(
			productId = product.productId ?: "NONE",
			designId = product.designId,
			optionId = product.optionId ?: "NONE",
			skuId = product.skuId,
			quantity = currentQuantity,
		)
		if (response != null) inventoryCache[key] = response
		hideProgressDialog()

		if (response?.dialogType == "continue_personalizing" && currentQuantity > response.remaining) {
			val d = PdpInventoryDialog.newInstance(response, isUk()) { remaining ->
				quantityLayout.setQuantityText(remaining, true)
				onAddToCartClicked()
			}
			d.show(childFragmentManager, null)
		} else {
			onAddToCartClicked()
		}
	}
}

internal fun B2BUucdPdpFragment.b2bOptionChanged() {
	val shopProduct = uucdViewModel.shopProduct.value
	if (shopProduct == null || shopProduct.checkInventory != 1) return
	val initialQuantity = uucdViewModel.initialQuantity

	val selectedDesign = uucdViewModel.generateSelectedAttrValue(needCheck = true)
	if (selectedDesign.isSuccess) return

	val item = uucdViewModel.findDesignByResult(selectedDesign) ?: return
	uucdViewModel.viewModelScope.launch {
		val key = item.optionKey()
		if (inventoryCache[key] != null) return@launch
		val res =
			UCDTemplateRepository.fetchInventory(item.productId ?: "NONE", item.designId, item.optionId ?: "NONE", item.skuId, initialQuantity)
		if (res != null) inventoryCache[key] = res
	}
}

/** Key under which the inventory response for this design is cached. */
fun ProductDesign.optionKey(): String = "${productId}_${designId}_${optionId}_$skuId"

/**
 * Each call loads the font from the app's assets again, with no caching here.
 */
fun RobotoRegular(): Typeface = Typeface.createFromAsset(AppInfo.application.assets, "fonts/Roboto-Regular.ttf")
fun RobotoMedium(): Typeface = Typeface.createFromAsset(AppInfo.application.assets, "fonts/Roboto-Medium.ttf")
