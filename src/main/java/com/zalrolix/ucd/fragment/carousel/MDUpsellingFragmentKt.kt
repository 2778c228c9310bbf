/*
 * Builds a Compose upselling screen from the view model's UI state. It turns the product's size
 * attribute into quantity rows and starts each size at the option's own quantity.
 * MDUpsellingScreen owns two pieces of state, a per-size quantity map and a selecting flag, and
 * passes both to MDUpsellingContent, which draws the preview, the rows and three actions. Each
 * quantity change sets the flag and launches a coroutine that clears it after a delay. Every
 * action is reported back through onSelectionChanged.
 */
@file:JvmName("MDUpsellingFragmentKt")

package com.zalrolix.ucd.fragment.carousel

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.viewinterop.AndroidView
import com.zalrolix.fpa.common.theme.FPATheme
import com.zalrolix.ucd.fragment.view.overlay.OverlayInfoCarouselPreview
import com.zalrolix.ucd.model.UCDConfigurations
import com.zalrolix.ucd.view.mduucd.OptionItem
import com.pelvobex.lib.network.responses.product.B2BUucdShopProductResponse
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.ui.Alignment
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.unit.dp
import com.zalrolix.fpa.composeview.CommonButton
import com.zalrolix.fpie.R
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.width
import androidx.compose.material3.MaterialTheme
import androidx.compose.ui.text.style.TextAlign
import com.zalrolix.fpa.composeview.QtyMinusButton
import com.zalrolix.fpa.composeview.QtyPlusButton
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import java.util.Locale

/**
 * Reads the state once per recomposition, so the effects and options below follow each new
 * response or error the view model publishes.
 */
@Composable
fun MDUpsellingScreen(configurations: UCDConfigurations?, viewModel: MdUucdPdpInfoViewModel, itemListState: ItemListState, onProductLoaded: (B2BUucdShopProductResponse) -> Unit = {}, onError: () -> Unit = {}, onSelectionChanged: ((Map<String, Int>?, Boolean) -> Unit)?) {
    val uiState = viewModel.uiState.value
    val response = uiState.response
    // Lowercasing with Locale.ROOT lets "SIZE" or "Size" match regardless of device language; only
    // the first matching attribute is used, and no match leaves the size list empty.
    val productAttribute = response?.productAttributes?.find { it.caption_key?.lowercase(Locale.ROOT) == "size" }

    val product = uiState.response
    // Keyed on the response, so onProductLoaded runs once per distinct product, not on every
    // recomposition.
    LaunchedEffect(product) {
        if (product != null) onProductLoaded(product)
    }

    // onError is reported only while an error is present; the error going back to null reruns the
    // effect without calling it.
    val error = uiState.error
    LaunchedEffect(error) {
        // reads the current state when the effect runs
        if (viewModel.uiState.value.error != null) onError()
    }

    // Null entries still become OptionItems with null fields; rows whose key is null are skipped
    // when drawn and when seeding quantities.
    val sizeOptions = productAttribute?.values?.map {
        OptionItem(
            caption = it?.caption,
            key = it?.valueId,
            value = it?.value,
            qty = it?.qty,
            price = it?.priceDiffDesc,
        )
    } ?: emptyList()

    // Keys are size value ids and values are chosen quantities. The map survives recomposition and
    // is replaced by an updated copy on each change.
    val selectedSize = remember { mutableStateOf<MutableMap<String, Int>>(mutableMapOf()) }

    // set default quantity = qty
    LaunchedEffect(sizeOptions) {
        // Copies rather than mutating so Compose sees a new map and recomposes. Keys already
        // present keep the user's choice, and only new keys get the default. For example, map
        // {a:2} with options a (qty 1) and b (qty 3) becomes {a:2, b:3}, and a null qty seeds 0.
        val updated = selectedSize.value.toMutableMap()
        sizeOptions.forEach { sizeOption ->
            val key = sizeOption.key ?: return@forEach
            if (!updated.containsKey(key)) {
                updated[key] = sizeOption.qty ?: 0
            }
        }
        selectedSize.value = updated
    }

    // For example, {a:0, b:2} allows adding only if itemListState is Success; all zeros or an
    // empty map never does.
    val canAddToCart =
        selectedSize.value.any { it.value > 0 } && itemListState is ItemListState.Success

    // Set by the content on each quantity change and cleared by hideSelectionAfterDelay.
    val isSelecting = remember { mutableStateOf(false) }

    val scope = rememberCoroutineScope()
    FPATheme {
        // All three actions go through onBrowseAll to onSelectionChanged; with a null
        // onSelectionChanged they do nothing.
        MDUpsellingContent(
            product = product,
            sizeOptions = sizeOptions,
            onBrowseAll = { qtyMap, canAdd ->
                onSelectionChanged?.invoke(qtyMap, canAdd)

            },
            canAddToCart = canAddToCart,
            scope = scope,
            configurations = configurations,
            selectedSizes = selectedSize,
            isSelecting = isSelecting,
            onHideSelection = { scope.launch { hideSelectionAfterDelay(isSelecting) } }
        )
    }
}

/**
 * The upselling page: the wrapping paper's preview, a quantity per size, then add to cart (when a
 * size has a quantity and the items have loaded), browse all designs and no thanks. onBrowseAll gets
 * the quantities to add, or null for no thanks, and whether all designs are asked for.
 */
@Composable
fun MDUpsellingContent(
    product: B2BUucdShopProductResponse?, sizeOptions: List<OptionItem>, onBrowseAll: (Map<String, Int>?, Boolean) -> Unit,
    canAddToCart: Boolean, scope: CoroutineScope, configurations: UCDConfigurations?,
    selectedSizes: MutableState<MutableMap<String, Int>>, isSelecting: MutableState<Boolean>, onHideSelection: () -> Unit
) {
    Column(Modifier.fillMaxSize().background(Color.White), horizontalAlignment = Alignment.CenterHorizontally) {
        // The preview appears only when the product has overlayInfo, and update refreshes it with
        // that single overlay on recomposition.
        product?.overlayInfo?.let { overlay ->
            AndroidView(factory = { OverlayInfoCarouselPreview(it, scope) }, modifier = Modifier.fillMaxWidth(),
                update = { it.updatePreviews(configurations?.itemId.orEmpty(), listOf(overlay)) })
        }
        // A change marks the page as selecting until onHideSelection clears it.
        val onQuantity = { key: String, qty: Int ->
            isSelecting.value = true
            selectedSizes.value = selectedSizes.value.toMutableMap().apply { put(key, qty) }
            onHideSelection()
        }
        // A key missing from the map shows as 0, and tapping writes it in.
        sizeOptions.forEach { option ->
            val key = option.key ?: return@forEach
            val qty = selectedSizes.value[key] ?: 0
            Row(Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 8.dp), verticalAlignment = Alignment.CenterVertically) {
                Text(option.caption.orEmpty(), Modifier.weight(1f))
                // Minus is enabled only above 0, so these buttons never store a negative quantity;
                // plus has no upper bound here.
                QtyMinusButton(qty > 0, MaterialTheme.colorScheme.primary) { onQuantity(key, qty - 1) }
                Text("$qty", Modifier.width(40.dp), textAlign = TextAlign.Center)
                QtyPlusButton(true, MaterialTheme.colorScheme.primary) { onQuantity(key, qty + 1) }
            }
        }
        Spacer(Modifier.weight(1f))
        // Passes the whole map, including sizes left at 0, with false for browse all.
        CommonButton(stringResource(R.string.ucd_add_to_cart), enabled = canAddToCart, onClick = { onBrowseAll(selectedSizes.value, false) })
        // Browse all sends no quantities and true; no thanks below sends no quantities and false.
        TextButton(onClick = { onBrowseAll(null, true) }) { Text(stringResource(R.string.md_upselling_browse_all)) }
        Text(
            text = stringResource(R.string.no_thanks),
            modifier = Modifier.padding(bottom = 15.dp).clickable { onBrowseAll(null, false) },
            textDecoration = TextDecoration.Underline,
        )
    }
}

/**
 * Each change launches its own call and earlier ones are not cancelled, so the flag clears 800 ms
 * after the first of several quick changes, not the last.
 */
private suspend fun hideSelectionAfterDelay(
    selecting: MutableState<Boolean>
) {
    delay(800)
    selecting.value = false
}
