/*
 * Handles an option pick. It sends a tracking event, refreshes the price description when the
 * picked option defines showPriceDesc, stores the option in the view model and resets the die-cut
 * message. For calendar products it then rebinds the variant grid and re-stores the variant the
 * adapter reports as selected, before refreshing the quantity layout.
 */
package com.zalrolix.ucd.fragment

import com.google.gson.Gson
import com.zalrolix.tracklib.TrackEventManager
import com.zalrolix.tracklib.UCDPDPOptionClickedEvent
import com.zalrolix.ucd.model.Option
import com.zalrolix.ucd.model.UcdShopProductResponse
import com.zalrolix.ucd.view.RefreshReason
import com.zalrolix.ucd.view.adapter.OnSelectedConfigChangeListener
import com.zalrolix.ucd.view.adapter.UcdPdpGridOptionAdapter

class OptionListener(
    private val option: Option,
    private val fragment: UcdPdpFragment
) : OnSelectedConfigChangeListener {

    /**
     * key is the picked option id; extraParam is not read.
     */
    override fun onSelectedConfigChange(key: String, extraParam: String?) {
        option.title
        TrackEventManager.dispatch(UCDPDPOptionClickedEvent())
        val selectedOption = option.value?.find { it.optionId == key }
        // The design price is recomputed only when the option defines showPriceDesc and the
        // product data is a UcdShopProductResponse.
        selectedOption?.showPriceDesc?.let {
            fragment.showPriceDesc = it
            if (fragment.viewModel.shopProductLiveData.value is UcdShopProductResponse) {
                fragment.updateDesignPriceAndDesc(fragment.viewModel.shopProductLiveData.value!!)
            }
        }
        fragment.viewModel.updateSelectedOption(key)
        fragment.resetDieCutMessageVisibility()
        // The option id is recorded for five-star tracking only when the fragment says tracking
        // applies.
        if (fragment.shouldTrackViewFiveStar()) {
            UcdPdpFragment.trackedOptionId = key
        }

        if (fragment.viewModel.isCalendarProduct()) {
            val variants = fragment.viewModel.getVariantValues()
            val gridAdapterVariant =
                fragment.optionViews["variant"]?.run {
                    this as? NonScrollableRecyclerView
                }
            if (gridAdapterVariant != null && !variants.isNullOrEmpty()) {
                if (gridAdapterVariant.adapter is UcdPdpGridOptionAdapter) {
                    val adapter = gridAdapterVariant.adapter as UcdPdpGridOptionAdapter
                    // Unlike DieCutOptionListener, this always replaces the variant options,
                    // passing false, without comparing them with the list already bound.
                    adapter.replaceOptions(UcdPdpFragment.toVariantOptions(variants), false)
                    val index = adapter.selectedIndex()
                    // The adapter index is used directly on variants, so its items must stay in
                    // the same order as UcdPdpFragment.toVariantOptions(variants).
                    if (index != null && index >= 0) {
                        val selectedVariant = variants[index]
                        selectedVariant.optionId?.let {
                                key ->
                            fragment.viewModel.updateSelectedVariant(
                                key,
                                Gson().toJson(
                                    selectedVariant.extraParam
                                )
                            )
                        }
                    } else {
                        // Without a valid selection, the variant is cleared with an empty id and
                        // null extra data.
                        fragment.viewModel.updateSelectedVariant("", null)
                    }
                }
            }
        }

        fragment.binding.quantityLayout.refreshForReason(RefreshReason.SELECTED_OPTION_CHANGED)
    }
}
