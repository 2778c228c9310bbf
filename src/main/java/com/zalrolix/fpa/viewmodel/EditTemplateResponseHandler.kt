/*
 * Acts as the callback for an edit-template response, opening the editor on success and otherwise
 * passing the response message to the view model as an API error.
 */
package com.zalrolix.fpa.viewmodel

import android.app.Activity
import com.zalrolix.fpa.api.FPAApiException
import com.zalrolix.fpa.model.EditTemplateResponse
import com.zalrolix.fpa.model.MainOption
import com.zalrolix.fpa.model.ShoppingCartItem

class EditTemplateResponseHandler(
    @JvmField val viewModel: ShoppingCartViewModel,
    @JvmField val activity: Activity,
    @JvmField val item: ShoppingCartItem,
    @JvmField val option: MainOption?
) : Function1<EditTemplateResponse?, Unit> {
    override fun invoke(response: EditTemplateResponse?) {
        // A null response, or a null or false success, goes to the error branch.
        if (response?.success == true) {
            viewModel.hideLoading()
            viewModel.gotoEdit(activity, item, response, option)
            viewModel.isEditing = true
        } else {
            // A missing message becomes an empty string.
            viewModel.handleError(FPAApiException(response?.message ?: ""))
        }
    }

}
