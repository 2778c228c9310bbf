/*
 * Starts a template download for the cart item's itemId and hands the result to an
 * EditTemplateResponseHandler built from this view model, the activity, the item and the nullable
 * main option.
 */
package com.zalrolix.fpa.viewmodel

import android.app.Activity
import com.zalrolix.fpa.model.MainOption
import com.zalrolix.fpa.model.ShoppingCartItem
import com.zalrolix.fpa.repository.FPAUcdRepository

internal suspend fun ShoppingCartViewModel.editItemRequest(
    cartItem: ShoppingCartItem,
    activity: Activity,
    mainOption: MainOption?
) {
    // The second parameter keeps its default value.
    FPAUcdRepository.downloadTemplate(
        cartItem.itemId,
        callback = EditTemplateResponseHandler(this, activity, cartItem, mainOption)
    )
}
