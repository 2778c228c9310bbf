/*
 * Loads the upgrade options for one item and exposes the frame, mat, canvas and foam board choices
 * as Compose state. onAfterRequest prepares the template repository, reads the current customer
 * config and returns early when it equals the config from the last load. It then fetches the
 * upgrade response, copies the selected server defaults onto the matching config upsells, and sets
 * the state for each known upsell name, taking config values before the item's own defaults. A
 * non-null upsell list goes to handleSuccess; a null list or any thrown error resets the cached
 * config and goes to handleError.
 */
package com.zalrolix.fpa.viewmodel

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.graphics.Color
import androidx.lifecycle.viewModelScope
import com.zalrolix.fpa.api.FPAApiException
import com.zalrolix.fpa.helper.ComposeColorUtil
import com.zalrolix.fpa.model.CommonUpsellItem
import com.zalrolix.fpa.model.UpsellOptionResponse
import com.zalrolix.fpa.pages.fragment.UpgradesFragment
import com.zalrolix.fpa.pages.fragment.UpsellActionFunction
import com.zalrolix.fpa.repository.UpgradeRepository
import com.zalrolix.swbusiness.utils.NetworkViewModel
import com.zalrolix.ucd.model.CustomConfig
import com.zalrolix.ucd.model.Upselling
import com.zalrolix.ucd.repository.UCDTemplateRepository
import kotlinx.coroutines.launch
import com.zalrolix.ucd.repository.initTemplate

class UpgradesViewModel(private val itemId: String) : NetworkViewModel<List<CommonUpsellItem>>() {

    /**
     * True only when a mat is chosen, by the config or by the item default, and the frame upsell
     * is also selected; it is set in the upgrade_frames branch.
     */
    val frameSelected: MutableState<Boolean> = mutableStateOf(false)
    val matColor: MutableState<Color> = mutableStateOf(Color.Unspecified)
    val matBorder: MutableState<Float> = mutableStateOf(1f)
    val upsellItem: MutableState<CommonUpsellItem?> = mutableStateOf(null)
    val woodFrame: MutableState<String?> = mutableStateOf(null)
    val addFrame: MutableState<Boolean> = mutableStateOf(false)
    val addMagFrame: MutableState<Boolean> = mutableStateOf(false)
    val upgradeToCanvas: MutableState<Boolean> = mutableStateOf(false)
    val upgradeFoamBoard: MutableState<Boolean> = mutableStateOf(false)
    /**
     * Holds the customer config from the last load; onAfterRequest compares against it to decide
     * whether to load again.
     */
    var customConfig: CustomConfig? = null
    var skipSelectInfo: Boolean = false
    var skipHangOption: Boolean = false

    /**
     * Only defaults marked selected are copied, onto the config upsell with the same upsellKey, so
     * a default that is not selected never clears a choice already in the config, and a default
     * with no matching key is ignored.
     */
    private fun applyDefaultUpsells(customConfig: CustomConfig?, defaults: List<Upselling>?) {
        customConfig ?: return
        // The right side of && runs only when the list is null or empty and returns; otherwise the
        // false result is discarded.
        defaults.isNullOrEmpty() && return
        defaults?.filter { it.selected == true }?.forEach { defaultUpselling ->
            customConfig.upsellings?.firstOrNull { it.upsellKey == defaultUpselling.upsellKey }?.apply {
                this.selected = defaultUpselling.selected
                this.mat = defaultUpselling.mat
                this.matColor = defaultUpselling.matColor
                this.matBorder = defaultUpselling.matBorder
                this.woodFrame = defaultUpselling.woodFrame
            }
        }
    }

    /**
     * A selected value of null on the item counts as not selected.
     */
    private fun isUpsellSelected(customConfig: CustomConfig?, upsell: CommonUpsellItem): Boolean {
        return customConfig?.upsellSelected(upsell.upsellName) == true || upsell.selected == true
    }

    override fun onAfterRequest() {
        viewModelScope.launch {
            UCDTemplateRepository.initTemplate(itemId, false) { it?.let(UpsellActionFunction(17)) }
            val customConfig: CustomConfig? =
                UCDTemplateRepository.currentConfigurations()?.customerConfig
            // Before the first load the cached value is null, so a null customerConfig also
            // returns here without loading.
            if (this@UpgradesViewModel.customConfig == customConfig) return@launch

            // This is cached before the request and cleared again when the request fails, so a
            // retry with an equal config loads again.
            this@UpgradesViewModel.customConfig = customConfig
            kotlin.runCatching {

                val result = UpgradeRepository.getUpgradeResponse(itemId)
                val data: UpsellOptionResponse? = result.data
                skipSelectInfo = data?.skipSelectInfo ?: false
                skipHangOption = data?.skipHangOption ?: false
                // The defaults are applied before the loop so that the getUpsell and
                // upsellSelected lookups below already see them.
                applyDefaultUpsells(customConfig, data?.upgradeDefaultUpsells)
                val items = data?.upsells
                if (items != null) {
                    // Names not matched below leave the state untouched, and a repeated name
                    // overwrites the values from its earlier entry.
                    items.forEach { item ->
                        when (item.upsellName) {
                            "upgrade_mag_frame" -> {
                                addMagFrame.value = isUpsellSelected(customConfig, item)
                            }

                            "upgrade_canvas" -> {
                                upgradeToCanvas.value = isUpsellSelected(customConfig, item)
                            }

                            "upgrade_foamboard" -> {
                                upgradeFoamBoard.value = isUpsellSelected(customConfig, item)
                            }

                            "upgrade_frames" -> {
                                val configUpsell = customConfig?.getUpsell(item.upsellName)
                                val mat = configUpsell?.mat ?: false
                                // Colour order is the config hex, then the default of the item's
                                // mat colour option, then Color.Unspecified.
                                val matColor = configUpsell?.matColor?.let {
                                    ComposeColorUtil.colorFromHex(it)
                                } ?: item.matOption?.colorOption?.defaultValue?.let {
                                    ComposeColorUtil.colorFromHex(it)
                                } ?: Color.Unspecified
                                addFrame.value = isUpsellSelected(customConfig, item)
                                val matDefault = item.matOption?.defaultValue ?: false
                                // For example, mat false and matDefault true give true while
                                // addFrame is true, but false whenever addFrame is false.
                                val matSelected : Boolean = (mat || matDefault) && addFrame.value
                                frameSelected.value = matSelected
                                this@UpgradesViewModel.matColor.value = matColor
                                // For example, with no config border and image borders of 0 and
                                // 2.5, the result is 2.5; with no positive border anywhere it is
                                // 1f.
                                matBorder.value = configUpsell?.matBorder
                                    ?: item.images?.firstOrNull { it.matBorder > 0F }?.matBorder
                                            ?: 1f
                                // Without a config value this is the id of the first wood frame
                                // marked selected, or null if none is.
                                woodFrame.value = configUpsell?.woodFrame
                                    ?: item.woodFrames?.firstOrNull { it.selected == true }?.id

                            }
                        }
                    }
                    // The whole list is passed on, including entries whose names none of the
                    // branches handled.
                    handleSuccess(items)
                } else {
                    // A response without upsells is turned into an exception carrying the response
                    // message, so it takes the same onFailure path as a failed request.
                    throw FPAApiException(result.message)
                }
            }.onFailure {
                this@UpgradesViewModel.customConfig = null
                handleError(it)
            }
        }
    }

    fun saveAndGoNext(fragment: UpgradesFragment, itemId: String) {
        showLoading()
        viewModelScope.launch {
        }

    }

}
