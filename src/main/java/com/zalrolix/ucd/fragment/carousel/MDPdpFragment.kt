package com.zalrolix.ucd.fragment.carousel

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateMapOf
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.ComposeView
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import com.zalrolix.common.MDProductJsonManager
import com.zalrolix.fpie.R
import com.zalrolix.screens.mydeals.upsell.MDUpsellManager
import com.zalrolix.screens.mydeals.upsell.base.MDBaseUpsellActivity
import com.zalrolix.ucd.fragment.UCDBaseFragment
import com.zalrolix.ucd.fragment.viewmodels.UucdViewModel
import com.zalrolix.ucd.helper.UCDCacheHelper
import com.zalrolix.ucd.model.UCDConfigurations
import com.zalrolix.ucd.model.UCDTemplate
import com.zalrolix.ucd.repository.UCDTemplateRepository
import com.zalrolix.ucd.utils.MDUcdUtil
import com.zalrolix.ucd.utils.UcdTrackingUtils
import kotlinx.coroutines.launch

class MDPdpFragment : UCDBaseFragment() {

    companion object {
        fun newInstance(
            itemId: String? = null,
            productId: String? = null,
            designId: String? = null,
            onComplete: ((UCDTemplate?, UCDConfigurations?) -> Unit)? = null
        ): MDPdpFragment = MDPdpFragment().apply {
            // The bundle keys must match the ones read in getFragmentContent. The callback is a
            // lambda and cannot go in a Bundle, so it is held as a field.
            this.arguments = Bundle().apply {
                putString("arg_item_id", itemId)
                putString("arg_product_id", productId)
                putString("arg_design_id", designId)
            }
            this.onComplete = onComplete
        }
    }

    private var itemId: String? = null
    private var productId: String? = null
    private var designId: String? = null

    /**
     * Read once, when the fragment is constructed. When it is null, tracking and data loading
     * never start.
     */
    private val infoId: Int? =
        MDUpsellManager.getInstance().currentProduct?.productTypeId
    private val viewModel: UucdViewModel by viewModels(factoryProducer = { defaultViewModelProviderFactory })

    override val isToolbarEnabled: Boolean
        get() = true
    var onComplete: ((UCDTemplate?, UCDConfigurations?) -> Unit)? = null

    /**
     * Shared by the UI state, the carousel card and getSelectProduct, so the item picked in the
     * carousel is the one gotoNext creates.
     */
    private val contentStates = mutableStateMapOf<Any, Any>()

    override fun getFragmentContent(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        arguments?.let {
            itemId = it.getString("arg_item_id")
            productId = it.getString("arg_product_id")
            designId = it.getString("arg_design_id")
        }

        //If mydeal, set skipPriceFetch = true
        viewModel.skipPriceFetch = true
        val composeView = ComposeView(requireContext())
        composeView.setContent {
            val localState = rememberUpsellUiState(infoId, designId, contentStates)
            val uucdShopResp by localState.uucdShopResp
            // Keyed on the response, so the title follows each new response. A missing
            // pagerTitleName gives an empty title.
            LaunchedEffect(uucdShopResp) {
                uucdShopResp?.let {
                    setEditorTitle(it.pagerTitleName ?: "")
                }
            }

            // Runs once when this content enters composition. The progress shown here is hidden in
            // the fetch callback.
            LaunchedEffect(Unit) {
                infoId?.toString()?.let { infoId ->
                    UcdTrackingUtils.ampTrackPdpViewed(infoId)
                    showProgress(null, getString(R.string.TXT_LOADING), false, null)
                    viewModel.fetchMDData(infoId, designId) {
                        hideProgress()
                        // A silent design load skips user input and creates the item as soon as
                        // the data arrives.
                        if (MDUpsellManager.getInstance().isSilentDesignLoad) {
                            gotoNext()
                        }
                    }
                }
            }

            MDUpsellUi(localState)
        }
        return composeView
    }

    @Composable
    private fun MDUpsellUi(
        localState: UpsellUiState,
    ) {
        rememberBackPressHandle()
        val defaultBack = {
            requireActivity().finish()
        }
        MDPaquitaTheme {
            UpsellPlaceholder(
                modifier = Modifier.fillMaxSize(),
                topWidget = {
                    UpsellV2Header(
                        defaultBackClick = defaultBack,
                        onCartClick = {
                            MDBaseUpsellActivity.launchCart(requireActivity(), false, infoId!!.toString())
                        }
                    )
                },
                content = {
                    MDUpsellCarouselCard(
                        localState.uucdShopResp,
                        localState.layoutMode,
                        contentStates,
                        onAdd = {
                            lifecycleScope.launch {
                                // Launched in lifecycleScope, so the action is cancelled once the
                                // fragment's lifecycle is destroyed.
                                localState.onAddClick?.invoke()
                            }
                        },
                        onPreview = {
                            lifecycleScope.launch {
                                localState.onPreviewClick?.invoke()
                            }
                        },
                        onLayoutMode = {
                            localState.onLayoutModeClick?.invoke()
                        }
                    )
                }
            )
        }
    }

    private fun gotoNext() {
        lifecycleScope.launch {
            // The quantity is never below 1. An initial quantity of 0 becomes 1.
            val quantity = viewModel.initialQuantity.coerceAtLeast(1)
            val lastSelectedItem = viewModel.getSelectProduct(contentStates)
            // With no selection, every id falls back to an empty string.
            val itemId = lastSelectedItem?.designId.orEmpty()
            val theme = lastSelectedItem?.relatedDesignId.orEmpty()
            val productId = lastSelectedItem?.productId.orEmpty()
            val createResp = UCDTemplateRepository.createUucdItem(
                "",
                "",
                productId,
                quantity,
                theme,
                itemId,
                "",
                "",
                "",
                UCDCacheHelper.getProductSku(itemId, itemId),
                "",
                MDProductJsonManager.createItemFlag || MDUcdUtil.createItemFlag,
                productTypeId = infoId.toString(),
                sortAttr = lastSelectedItem?.attrValueSort,
            )
            // Prefer the cached merged item, fall back to the freshly created one
            val itemResp = UCDCacheHelper.getMergeItem(productId, itemId, createResp) ?: createResp

            // With no item there is nothing to store, so onComplete is not invoked.
            if (itemResp == null) {
                hideProgress()
                return@launch
            }
            val newUcdData = itemResp.ucdData?.let {
                // Sub-templates are put in ascending sortOrder. A null list stays null.
                it.copy(subTemplates = itemResp.ucdData?.subTemplates?.sortedBy { it.sortOrder })
            }
            val newUcdConfig = itemResp.ucdConfig
            // The template and config are stored before the callback receives them.
            UCDTemplateRepository.insertTemplateAndConfig("", newUcdData, newUcdConfig, true)
            onComplete?.invoke(newUcdData, newUcdConfig)
            hideProgress()
        }
    }

    /**
     * The hosting activity must be an MDBaseUpsellActivity, or this cast throws.
     */
    override fun onPause() {
        super.onPause()
        (activity as MDBaseUpsellActivity).isResumed = false
    }

    override fun release() {
        // Drops the callback and the shared selection state.
        onComplete = null
        contentStates.clear()
    }
}
