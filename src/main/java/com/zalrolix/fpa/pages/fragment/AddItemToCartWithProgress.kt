/*
 * Shows progress around the cart-or-login call and hides it on success or failure.
 */
package com.zalrolix.fpa.pages.fragment

@Suppress("unused")
private suspend fun DesignerFragment.addItemToCartWithProgress() {
    showProgress()
    runCatching {
        addItemToCartOrLogin()
    }.onFailure {
        hideProgress()
    }.onSuccess {
        hideProgress()
    }
}
