/*
 * Drives a floating-frame upsell screen: it loads the upgrade offer from the FPA API, records the
 * user's accept or decline choice in the template configuration before adding the item to the
 * cart, and on back restores the poster that PosterCanvasConvertor saved before conversion. State
 * is shared through singletons: UpgradeCanvasRepository caches the fetched upsell, and
 * PosterCanvasConvertor holds the saved template and configurations until restorePoster consumes
 * them.
 */
package com.zalrolix.fpa.viewmodel

import androidx.lifecycle.viewModelScope
import com.alnoro.wrenda.commonlibrary.retrofit.ApiClient
import com.alnoro.wrenda.commonlibrary.tools.device.DeviceExtUtil
import com.zalrolix.common.add
import com.zalrolix.exp.toJSON
import com.zalrolix.fpa.common.FPABaseFragment
import com.zalrolix.fpa.api.FPAApiException
import com.zalrolix.fpa.api.FPAApiStores
import com.zalrolix.fpa.manager.PosterCanvasConvertor
import com.zalrolix.fpa.model.UpgradePCU
import com.zalrolix.fpa.pages.fragment.FloatingFrameFragment
import com.zalrolix.fpa.pages.fragment.UpsellActionFunction
import com.zalrolix.fpa.repository.UpgradeCanvasRepository
import com.zalrolix.ucd.repository.UCDTemplateRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

open class FloatingFrameViewModel : BasePCUViewModel() {
    /**
     * Runs on the IO dispatcher and returns the upgrade's upgradePo, or throws FPAApiException
     * with the API message when any link in that chain is null.
     */
    override suspend fun fetchUpgradePcu(): UpgradePCU {
        return withContext(Dispatchers.IO) {
            val configs = UCDTemplateRepository.getConfigurations()
            val options = configs?.customerConfig?.options?.let { it.toJSON() }
            val phoneType = DeviceExtUtil.getPhoneType()
            val apiUpsell = ApiClient.getService(ApiClient.SourceType.FPA, FPAApiStores::class.java)
                .getCanvasUpsells(linkedMapOf<String, String>().add("item_id", pcuId).add("options", options).add("phone_type", phoneType))
            val upsell = apiUpsell.data?.upsell
            // The cache is written before the null check, so a failed fetch leaves it holding
            // null.
            UpgradeCanvasRepository.cachedUpsell = upsell
            upsell?.upgrade?.upgradePo ?: throw FPAApiException(apiUpsell.message)
        }
    }

    fun goNext(fragment: FPABaseFragment) {
        showLoading()
        // The cast throws ClassCastException for any other fragment type.
        val floatingFrameFragment = fragment as FloatingFrameFragment
        viewModelScope.launch {
            // The configuration is updated before the cart step; accepting passes 12, and noThanks
            // passes 13.
            UCDTemplateRepository.updateCustomConfig(pcuId) { UpsellActionFunction(12)(it) }
            runCatching {
                floatingFrameFragment.addItemToCartOrLogin()
            }.onFailure {
                handleError(it)
            }.onSuccess {
                // Loading is hidden here only on success; failures go to handleError instead.
                hideLoading()
            }
        }
    }

    fun noThanks(fragment: FloatingFrameFragment) {
        showLoading()
        viewModelScope.launch {
            UCDTemplateRepository.updateCustomConfig(pcuId) { UpsellActionFunction(13)(it) }
            runCatching {
                fragment.addItemToCartOrLogin()
            }.onFailure {
                handleError(it)
            }.onSuccess {
                hideLoading()
            }
        }
    }

    /**
     * Back from the offer puts the poster saved before the canvas conversion back; navigation then
     * goes up as usual (false).
     */
    fun goBack(fragment: FloatingFrameFragment): Boolean {
        restorePoster()
        return false
    }

    fun restorePoster() {
        viewModelScope.launch {
            val template = PosterCanvasConvertor.template
            val configurations = PosterCanvasConvertor.configurations

            configurations?.let {
                // Only the first upselling keyed "upgrade_canvas" is deselected, and this happens
                // even when no template was saved.
                it.customerConfig?.upsellings?.firstOrNull {
                    it.upsellKey == "upgrade_canvas"
                }?.let {
                    it.selected = false
                }
            }

            // Both saved values must exist; clearing them afterwards makes a repeated restore do
            // nothing.
            if (template != null && configurations != null) {
                UCDTemplateRepository.updateTemplateAndConfig(template, configurations)
                PosterCanvasConvertor.template = null
                PosterCanvasConvertor.configurations = null
            }
        }
    }
}
