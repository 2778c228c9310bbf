/*
 * Confirms a selection from a visible sheet: it hides the sheet, reports the chosen value to
 * onConfirm together with the fixed keys and product, then launches resetAfterDelay on the given
 * scope with the same visibility state.
 */
package com.zalrolix.ucd.fragment.carousel

import androidx.compose.runtime.MutableState
import com.pelvobex.lib.network.responses.product.B2BUucdShopProductResponse
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class ConfirmSelectionAction(
    private val onConfirm: ((String?, String?, String?, B2BUucdShopProductResponse?) -> Unit)?,
    private val primaryKey: String?,
    private val secondaryKey: String?,
    private val product: B2BUucdShopProductResponse?,
    private val scope: CoroutineScope,
    private val visibleState: MutableState<Boolean>,
    private val selectedState: MutableState<String?>
) : Function0<Unit> {
    override fun invoke() {
        // Calls made while the sheet is hidden do nothing, so a second tap cannot confirm twice.
        if (visibleState.value) {
            visibleState.value = false
            onConfirm?.let { callback ->
                callback(primaryKey, selectedState.value, secondaryKey, product)
            }
            scope.launch { resetAfterDelay(visibleState) }
        }
    }
}
