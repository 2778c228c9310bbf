package com.zalrolix.fpa.pages.fragment

import androidx.lifecycle.viewModelScope
import com.zalrolix.fpa.model.MainOption
import com.zalrolix.fpa.model.ShoppingCartItem
import com.zalrolix.fpa.model.ShoppingCartUpselling
import com.zalrolix.fpa.viewmodel.updateCartItemQuantityRequest
import com.zalrolix.fpa.viewmodel.updateItemUpsellRequest
import kotlinx.coroutines.launch

/**
 * The cart page's callbacks on one cart item, by kind: 0 its quantity changed, 2 one of its upsell
 * options was tapped, any other kind (1 main option, 3 promo option) edits the item with that option.
 */
class ShoppingCartFragmentAction2(
    private val fragment: ShoppingCartFragment,
    private val kind: Int,
) : (ShoppingCartItem, Any?) -> Unit {

    override fun invoke(item: ShoppingCartItem, value: Any?) {
        val viewModel = fragment.viewModel
        when (kind) {
            0 -> {
                viewModel.showLoading()
                viewModel.viewModelScope.launch { viewModel.updateCartItemQuantityRequest(viewModel, item, value as Int) }
            }
            2 -> {
                viewModel.showLoading()
                viewModel.viewModelScope.launch { updateItemUpsellRequest(viewModel, item, value as ShoppingCartUpselling, viewModel) }
            }
            else -> viewModel.editItem(fragment.requireActivity(), item, value as MainOption?)
        }
    }
}
