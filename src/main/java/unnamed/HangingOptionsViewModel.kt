/*
 * Fetches hanging-option upsell items for productId and locale and hands them to the cart flow.
 * onAfterRequest launches the fetch and reports a null response as an FPAApiException. goNext
 * copies the loaded result into UCDTemplateRepository for productId, then asks the fragment to add
 * to cart or log in.
 */
package unnamed

import androidx.compose.runtime.staticCompositionLocalOf
import androidx.lifecycle.viewModelScope
import com.zalrolix.fpa.FPABaseLoginFragment
import com.zalrolix.fpa.api.FPAApiException
import com.zalrolix.fpa.common.FPABaseFragment
import com.zalrolix.fpa.model.CommonUpsellItem
import com.zalrolix.fpa.repository.HangingOptionsRepository
import com.zalrolix.swbusiness.utils.NetworkViewModel
import com.zalrolix.ucd.repository.UCDTemplateRepository
import kotlinx.coroutines.launch

class HangingOptionsViewModel(
    private val repository: HangingOptionsRepository,
) : NetworkViewModel<List<CommonUpsellItem>>() {
    override fun onAfterRequest() {
        viewModelScope.launch {
            try {
                val response = repository.getHangingOptionsUpsells(productId, locale)

                response?.let {
                    handleSuccess(it)
                } ?: handleError(FPAApiException(null))
            } catch (e: Throwable) {
                handleError(e)
            }
        }
    }

    /**
     * Read when a request launches, so set productId and locale before onAfterRequest or goNext.
     */
    var productId: String = ""

    @JvmField
    var locale: String = ""

    fun goNext(fragment: FPABaseFragment) {
        showLoading()
        viewModelScope.launch {
            // With no loaded result the list is null and the repository update is skipped, but the
            // cart step still runs.
            val selectedItems = result.value?.toMutableList()
            selectedItems?.let { items -> UCDTemplateRepository.applyUpsellItems(productId) { items } }

            runCatching {
                (fragment as FPABaseLoginFragment).addItemToCartOrLogin()
            }.onFailure {
                handleError(it)
            }.onSuccess {
                // Loading is hidden here only on success; the failure path calls handleError
                // instead.
                hideLoading()
            }
        }
    }
}

/**
 * The default instance is created on the first read where no value is provided.
 */
val LocalHangingOptionsViewModel = staticCompositionLocalOf { HangingOptionsViewModel(HangingOptionsRepository()) }
