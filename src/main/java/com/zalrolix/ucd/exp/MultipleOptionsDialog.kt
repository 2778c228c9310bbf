/*
 * Shows a dialog whose Compose content collects the view model's business price items and price
 * result as state, so each new value redraws it. A quantity change puts a copy of the changed item
 * into the items flow and then asks for the price list again. Closing calls dismiss, and adding to
 * cart passes the dialog itself to onAddToCart.
 */
package com.zalrolix.ucd.exp

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.platform.ComposeView
import androidx.fragment.app.DialogFragment
import com.zalrolix.ucd.fragment.viewmodels.UucdViewModel
import com.zalrolix.ucd.model.BusinessPriceListResponse

/**
 * The business PDP's quantity-per-value dialog: every value of one option gets its own quantity,
 * and the price of the whole lot is asked again after each change.
 */
class MultipleOptionsDialog(
    private val viewModel: UucdViewModel,
    private val soldOutValues: List<String>,
    private val enable: Boolean,
    @JvmField val onCancel: () -> Unit,
    @JvmField val onAddToCart: (MultipleOptionsDialog) -> Unit
) : DialogFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = ComposeView(requireContext())
        view.setContent {
            val items by viewModel.businessPriceItems.collectAsState()
            val prices by viewModel.businessPriceResult.collectAsState()
            MultipleOptionsDialogTheme {
                MultipleOptionsDialogContent(
                    prices as? BusinessPriceListResponse,
                    items,
                    soldOutValues,
                    null,
                    view,
                    enable,
                    { item, quantity ->
                        viewModel.businessPriceItems.value =
                            items.map { if (it == item) it.copy(quantity = quantity) else it }
                        // This runs after the items flow is written, so the request is made once
                        // the new quantity is in place.
                        viewModel.getBusinessPriceList()
                    },
                    { dismiss() },
                    { onAddToCart(this) }
                )
            }
        }
        return view
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // This runs on every dismissal, including the close action's dismiss().
        onCancel()
    }
}
