/*
 * Handles a die-cut pick and keeps the option and variant lists consistent with it. When the key
 * differs from the stored die-cut id, the selected option and variant positions are mapped onto
 * the lists of the die cut still stored, or onto the product's own lists. Those ids are written to
 * configLiveData first, then the new die-cut id, and the next quantity price is requested. On
 * every call it then rebinds the option and variant lists for the die cut now stored, re-stores
 * the adapters' selections and refreshes the quantity layout.
 */
package com.zalrolix.ucd.fragment

import com.google.gson.Gson
import com.zalrolix.fpie.R
import com.zalrolix.tracklib.TrackEventManager
import com.zalrolix.tracklib.UCDPDPOptionClickedEvent
import com.zalrolix.ucd.model.DieCut
import com.zalrolix.ucd.model.UcdShopProductResponse
import com.zalrolix.ucd.view.RefreshReason
import com.zalrolix.ucd.view.adapter.GridItemBinder
import com.zalrolix.ucd.view.adapter.OnSelectedConfigChangeListener
import com.zalrolix.ucd.view.adapter.UcdPdpGridOptionAdapter
import com.zalrolix.ucd.view.adapter.UcdPdpTextOptionAdapter

class DieCutOptionListener(
    private val dieCut: DieCut,
    private val fragment: UcdPdpFragment
) : OnSelectedConfigChangeListener {

    /**
     * key is the picked die-cut id; value is not read.
     */
    override fun onSelectedConfigChange(key: String, value: String?) {
        dieCut.title
        TrackEventManager.dispatch(UCDPDPOptionClickedEvent())

        // Views are looked up under the "option" and "variant" keys of optionViews. A view of
        // another class, or an adapter of another type, gives null and skips the matching step
        // below.
        val optionRecyclerView =
            fragment.optionViews["option"]?.run {
                this as? NonScrollableRecyclerView
            }
        val textOptionAdapter = optionRecyclerView?.run {
            this.adapter as? UcdPdpTextOptionAdapter
        }
        val variantRecyclerView =
            fragment.optionViews["variant"]?.run {
                this as? NonScrollableRecyclerView
            }
        val gridOptionAdapter = variantRecyclerView?.run {
            this.adapter as? UcdPdpGridOptionAdapter
        }

        with(fragment.viewModel) {
            // Positions are read before any list is rebound, so they index the lists currently
            // shown.
            val optionPosition = textOptionAdapter?.selectedIndex()
            val variantPosition = gridOptionAdapter?.selectedIndex()
            val shopProductLiveData = shopProductLiveData
            val responseConfigData = configLiveData
            val responseConfig = responseConfigData.value
            // A null config, or picking the die cut already stored, skips all config writes and
            // the price request. The rebinding below still runs.
            if (responseConfig != null && responseConfig.selectedDieCutId != key) {
                // handle option.
                if (
                    optionPosition != null &&
                    shopProductLiveData.value is UcdShopProductResponse
                ) {
                    shopProductLiveData.value?.option?.let { option ->
                        if (option.value != null && option.value!!.size > optionPosition) {
                            responseConfigData.value?.selectedDieCutId?.let {
                                val selectedDieCutValue = findDieCutValue(it)
                                // The position must fit the product's option list even when the
                                // die cut has its own options. If the die-cut list is shorter,
                                // getOrNull gives null and the id becomes "". Example: position 2
                                // against two die-cut options stores an empty selectedOptionId.
                                val optionValues = selectedDieCutValue?.options ?: option.value
                                val optionValue = optionValues?.getOrNull(optionPosition)?.optionId
                                    ?: ""
                                responseConfigData.value = responseConfigData.value?.copy(
                                    selectedOptionId = optionValue
                                )
                            }
                        }
                    }
                }
                // handle variant.
                if (
                    variantPosition != null &&
                    shopProductLiveData.value is UcdShopProductResponse
                ) {
                    shopProductLiveData.value?.variant?.let { variants ->
                        if (variants.value != null) {
                            responseConfigData.value?.selectedDieCutId?.let {
                                val selectedDieCutValue = findDieCutValue(it)
                                val variantValues = selectedDieCutValue?.variants ?: variants.value
                                // Example: for variants [v0, v1], position 1 takes v1's id.
                                // Positions 3 or -1 fall back to v0's id, and an empty or missing
                                // list gives "".
                                val variantValue = when {
                                    variantValues.isNullOrEmpty() -> ""
                                    variantValues.size > variantPosition &&
                                        variantPosition >= 0 -> {
                                        variantValues[variantPosition].optionId ?: ""
                                    }
                                    selectedDieCutValue?.variants == null -> {
                                        variantValues[0].optionId!!
                                    }
                                    else -> {
                                        variantValues[0].optionId ?: ""
                                    }
                                }
                                // Each copy starts from the latest config value, so the option id
                                // written above survives this copy and the die-cut copy after it.
                                responseConfigData.value = responseConfigData.value?.copy(
                                    selectedVariantId = variantValue
                                )
                            }
                        }
                    }
                }
                // The new die-cut id is written last, after the option and variant ids were chosen
                // against the previous die cut.
                responseConfigData.value = responseConfigData.value?.copy(
                    selectedDieCutId = key
                )
                // A price request is made only when the die cut actually changed.
                getNextQuantityPriceInfo()
            }

            fragment.resetDieCutMessageVisibility()

            // handle option
            val shopProduct = shopProductLiveData.value
            // Reads the die cut stored now, which after a change is key.
            val currentConfig = configLiveData.value!!
            val dieCutValue =
                findDieCutValue(currentConfig.selectedDieCutId)
            // The stored die cut's own options take precedence over the product's option list.
            val optionValues = dieCutValue?.options ?: shopProduct?.option?.value
            val optionRecyclerView =
                fragment.optionViews["option"]?.run {
                    this as? NonScrollableRecyclerView
                }
            if (optionRecyclerView != null &&
                optionValues != null &&
                optionValues.isNotEmpty()
            ) {
                // rebind only when the option list changed
                optionRecyclerView.getTag(R.id.tag_option_infos).run {
                    // The tag holds the list bound last time and is compared with equals. An equal
                    // list skips rebinding and leaves the current selection untouched.
                    if (this == optionValues) {
                        return@run
                    }
                    // The tag is set before the adapter type check, so the list counts as bound
                    // even when the adapter is not a UcdPdpTextOptionAdapter.
                    optionRecyclerView.setTag(R.id.tag_option_infos, optionValues)
                    if (optionRecyclerView.adapter is UcdPdpTextOptionAdapter) {
                        val optionAdapter = optionRecyclerView.adapter as UcdPdpTextOptionAdapter
                        optionAdapter.setOptions(UcdPdpFragment.toOptionItems(optionValues))
                        // The selected index is used directly on optionValues, so toOptionItems
                        // must keep their order. Without a valid index, an empty option id is
                        // stored.
                        val index = optionAdapter.selectedIndex()
                        if (index != null && index >= 0) {
                            val optionValue = optionValues[index].optionId
                            optionValue?.let { _value ->
                                fragment.viewModel.updateSelectedOption(_value)
                            }
                        } else {
                            fragment.viewModel.updateSelectedOption("")
                        }
                    }
                }
            }

            // handle variant.
            val variantValues = fragment.viewModel.getVariantValues()
            val gridAdapterVariant = fragment.optionViews["variant"]?.run {
                this as? NonScrollableRecyclerView
            }
            // No variant view, or an empty or missing variant list, leaves the variant grid as it
            // is.
            if (gridAdapterVariant != null &&
                variantValues != null &&
                variantValues.isNotEmpty()
            ) {
                if (gridAdapterVariant.adapter is UcdPdpGridOptionAdapter) {
                    val adapter = gridAdapterVariant.adapter as UcdPdpGridOptionAdapter
                    // Rebinding happens when the first binder has no items, or when its items
                    // differ from the new list in size or in any optionId at the same position; a
                    // missing binder means no rebind. Example: items [a, b] against [a, c] differ
                    // at index 1, so the grid is reset.
                    val binder = adapter.getBinder(0) as GridItemBinder?

                    // rebind only when the variant list changed
                    val shouldReset = if (binder == null) {
                        false
                    } else if (binder.items != null) {
                        val items = binder.items!!
                        val shouldKeepAll = items.size == variantValues.size &&
                            items.indices.all { items[it].optionId == variantValues[it].optionId }
                        !shouldKeepAll
                    } else {
                        true
                    }
                    if (shouldReset) {
                        // When five-star tracking applies, the variant flagged defaultSelected is
                        // recorded as the tracked one before rebinding.
                        val defaultVariant = variantValues.find { it.defaultSelected == true }
                        if (defaultVariant != null && fragment.shouldTrackViewFiveStar()) {
                            UcdPdpFragment.trackedVariantId = defaultVariant.optionId
                        }
                        if (gridAdapterVariant.adapter is UcdPdpGridOptionAdapter) {
                            val adapter = gridAdapterVariant.adapter as UcdPdpGridOptionAdapter
                            // replaceOptions gets true here, while OptionListener passes false.
                            adapter.replaceOptions(UcdPdpFragment.toVariantOptions(variantValues), true)
                            // The position indexes variantValues directly, so toVariantOptions
                            // must keep their order. The variant's extraParam is passed on as Gson
                            // JSON; without a valid position, the selection is cleared with "" and
                            // null.
                            val variantPosition = adapter.selectedIndex()
                            if (variantPosition != null && variantPosition >= 0) {
                                val selectedVariant = variantValues[variantPosition]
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
                                fragment.viewModel.updateSelectedVariant("", null)
                            }
                        }
                    }
                }
            }
            // Runs on every call, also when the die cut did not change.
            fragment.binding.quantityLayout.refreshForReason(RefreshReason.SELECTED_OPTION_CHANGED)
        }
    }
}
