/*
 * Handles taps on the carousel screen. Kind 0 is a tap on a product card: it records that
 * product's ids and navigation type on the fragment, then either opens the designer with a
 * blocking progress dialog or hands a small configuration to the fragment's onTemplateLoaded
 * callback. Any other kind is a tap on a filter pill: it narrows the fragment's response list to
 * the selected pill's designs, orders them, and resubmits them to the carousel adapter.
 */
package com.zalrolix.ucd.fragment.carousel

import android.view.View
import com.chad.library.adapter4.BaseQuickAdapter
import com.zalrolix.fpie.R
import com.zalrolix.screens.mydeals.upsell.MDUpsellManager
import com.zalrolix.ucd.model.UCDConfigurations
import com.zalrolix.ucd.model.categorys.NavigateType
import com.zalrolix.ucd.utils.UcdTrackingUtils
import com.pelvobex.lib.network.responses.product.B2BUucdShopProductResponse
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class CarouselItemClickListener<T : Any>(
    private val kind: Int,
    private val fragment: MDCarouselV2Fragment
) : BaseQuickAdapter.OnItemClickListener<T> {
    override fun onClick(adapter: BaseQuickAdapter<T, *>, view: View, position: Int) {
        when (kind) {
            0 -> {
                val tag = MDCarouselV2Fragment.TAG
                // When carouselAdapter is null, productInfo is null, so both default ids become
                // null and the navigation type falls back to DesignerPager.
                val productInfo = fragment.carouselAdapter?.items?.get(position)
                fragment.defaultProductId = productInfo?.productId
                fragment.defaultDesignId = productInfo?.designId

                // A product without a navigateTypeEnum is treated as a designer product; for
                // example, a null value opens the designer rather than the product page.
                fragment.navigateType = productInfo?.navigateTypeEnum ?: NavigateType.DesignerPager

                UcdTrackingUtils.ampTrackChooseDesignTapped(fragment.defaultDesignId)
                when (fragment.navigateType) {
                    NavigateType.DesignerPager -> {
                        // The progress dialog is shown synchronously and cannot be cancelled, so
                        // it is already on screen when the coroutine below runs gotoNext.
                        fragment.showProgress(message = fragment.getString(R.string.TXT_LOADING), cancelable = false)
                        // gotoNext runs on the main dispatcher, so any UI work it does happens on
                        // the main thread.
                        CoroutineScope(Dispatchers.Main).launch {
                            fragment.gotoNext()
                        }
                    }

                    NavigateType.PdpPager -> {
                        // The config starts from an empty JSON object, so only these three fields
                        // are set; the product id travels in pdpInfo, where the PDP pager reads it.
                        val config = UCDConfigurations.fromJson("{}")?.copy(
                            designId = fragment.defaultDesignId,
                            pdpInfo = B2BUucdShopProductResponse(productId = fragment.defaultProductId, scorePerDesign = null, reviewCountPerDesign = null, reviewTotalPerDesign = null),
                            productTypeId = MDUpsellManager.getInstance().currentProduct?.productTypeId
                        )
                        // No template object is passed (null). The receiver gets only the built
                        // config and the navigation type, which is PdpPager on this path.
                        fragment.onTemplateLoaded?.invoke(null, config, fragment.navigateType)
                    }
                }
            }

            else -> {
                val tag = MDCarouselV2Fragment.TAG
                val selectedPill = fragment.filterAdapter?.selectedPill
                // A missing or empty design list on the selected pill, or no selected pill at all,
                // shows every non-null item unfiltered.
                val filteredList = if (selectedPill?.designList.isNullOrEmpty()) {
                    fragment.response.list.filterNotNull()
                } else {
                    // Only items whose designId is in the pill's list remain; for example,
                    // designList [7, 9] keeps the items with designId 7 and 9 and drops one with
                    // designId 8.
                    fragment.response.list.filterNotNull().filter { item ->
                        selectedPill?.designList?.contains(item.designId) ?: false
                    }
                }
                // The ordering comes from sortByPillDesignOrder, which receives the selected pill,
                // possibly null, together with the filtered items.
                fragment.carouselAdapter?.submitList(MDCarouselV2Fragment.sortByPillDesignOrder(filteredList, selectedPill))
                fragment.carouselAdapter?.notifyDataSetChanged()
            }
        }
    }
}
