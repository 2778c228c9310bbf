/*
 * Downloads the UCD template for a cart item through FPAUcdRepository, using a lambda that fetches
 * it from the FPA service, then opens the editor with the asset on success or shows a toast on
 * failure.
 */
package com.zalrolix.fpa.viewmodel

import android.app.Activity
import com.alnoro.wrenda.commonlibrary.retrofit.ApiClient
import com.zalrolix.fpa.api.FPAApiStores
import com.zalrolix.fpa.model.ShoppingCartItem
import com.zalrolix.fpa.repository.FPAUcdRepository

internal suspend fun ShoppingCartViewModel.editItemForUcdMyDealsRequest(
    cartItem: ShoppingCartItem,
    activity: Activity
) {
    val itemId = cartItem.itemId
    // The third parameter keeps its default value.
    FPAUcdRepository.downloadTemplateForUcdMyDeals(
        itemId,
        cartItem.realCartItemId,
        request = {
            ApiClient
                .getService(ApiClient.SourceType.FPA, FPAApiStores::class.java)
                .getUcdTemplate(itemId)
        }
    ) { _, _, asset, itemId, isSuccess ->
        if (isSuccess) {
            // This itemId is the one the callback passes back, shadowing the outer one, and the
            // stored id is cleared before it is set.
            FPAUcdRepository.removeEditedItemIdForUcdMyDeals()
            FPAUcdRepository.setEditedItemIdForUcdMyDeals(itemId)
            CompatibleUtil.gotoFPA(EditAssetManager.getBuilder(activity).build(), asset)
        } else {
            app.showToast("eitems_oops_something_wrong_try_again")
        }
        // Runs after both branches, so the loading screen closes either way.
        dismissLoadingActivity()
    }
}
