/*
 * Drives a frame-options screen from the upsell already cached in the canvas repository, reporting
 * an error when nothing is cached. goNext first updates the item's custom config, then asks the
 * fragment to add the item to the cart or log in. Loading ends on success, and any failure goes to
 * handleError.
 */
package com.zalrolix.fpa.viewmodel

import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.viewModelScope
import com.zalrolix.calendar.workflow.pages.MenuBar.MenuBarViews.ActionDispatcher
import com.zalrolix.fpa.common.FPABaseFragment
import com.zalrolix.fpa.model.Upsell
import com.zalrolix.fpa.repository.UpgradeCanvasRepository
import com.zalrolix.swbusiness.utils.NetworkViewModel
import com.zalrolix.ucd.repository.UCDTemplateRepository
import kotlinx.coroutines.launch

class FrameOptionsViewModel : NetworkViewModel<Upsell>() {
    override fun onAfterRequest() {
        // No request is made here, so the result depends only on what the repository cached before
        // this view model was created.
        UpgradeCanvasRepository.cachedUpsell?.let {
            handleSuccess(it)
        } ?: handleError(Exception("No Data"))
    }

    /** The upsell name of the chosen frame option. */
    val upsellState = mutableStateOf<String?>(null)

    init {
        // Loading is shown first so the cached result, or the error, replaces it straight away.
        showLoading()
        onAfterRequest()
    }

    fun goNext(itemId: String, fragment: FPABaseFragment) {
        showLoading()
        viewModelScope.launch {
            // This is called before the cart step in the same coroutine, so the cart step runs
            // only after it returns.
            UCDTemplateRepository.updateCustomConfig(itemId, ActionDispatcher(this@FrameOptionsViewModel, 9))
            // Exceptions from the cart-or-login call are caught here and routed to handleError
            // instead of escaping the coroutine.
            runCatching {
                fragment.addItemToCartOrLogin()
            }.onFailure {
                handleError(it)
            }.onSuccess {
                hideLoading()
            }
        }
    }
}
