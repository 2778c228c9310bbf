/*
 * Backs a size-selection screen: it holds the chosen size index, the current design in fullData
 * and a resized upgrade design in upgradeData, and sends the "next" and upgrade actions to
 * repository-backed helpers. uiData must be assigned before initUcdData, clickNext or any upgrade
 * callback runs. clickNext can show one blocking confirmation dialog after another before it
 * proceeds. Upgrade photo and text callbacks all run on one single-lane dispatcher, so their edits
 * to the upgrade design happen one at a time.
 */
package com.zalrolix.fpa.viewmodel

import android.app.Activity
import android.content.Context
import androidx.appcompat.app.AlertDialog
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.viewModelScope
import com.zalrolix.fpa.common.FPABaseFragment
import com.zalrolix.fpa.common.PageConfigs
import com.zalrolix.fpa.model.SelectSizeData
import com.zalrolix.fpa.model.UpgradeSupport
import com.zalrolix.fpa.pages.activity.HangingOptionsActivity
import com.zalrolix.fpa.pages.activity.UpgradesActivity
import com.zalrolix.fpa.pages.activity.UpgradesPageConfig
import com.zalrolix.fpie.R
import com.zalrolix.swbusiness.utils.NetworkViewModel
import com.zalrolix.ucd.model.PhotoObject
import com.zalrolix.ucd.model.TextObject
import com.zalrolix.ucd.model.UCDFullData
import com.zalrolix.ucd.repository.UCDTemplateRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.resume

class SelectSizeViewModel(
    itemId: String,
    val showSizeOptions: Boolean,
    val isHangingOptions: Boolean,
) : NetworkViewModel<SelectSizeData>() {

    companion object {
        // 只在本次app启动生效，下次app启动不跟随上一次
        var upgradeHidden = false
    }

    val itemId: String = itemId
    /**
     * Index into uiData.selectInfo. clickNext reads it with getOrNull, so an out-of-range value
     * falls through to doNext instead of throwing.
     */
    val selectedIndex: MutableState<Int> = mutableStateOf(0)
    val upgradeList = ArrayList<MutableMap<String, Any?>>()
    /**
     * limitedParallelism(1) lets only one coroutine run on this dispatcher at a time, so
     * applyUpgradePhoto and applyUpgradeText calls never overlap.
     */
    val limitDispatcher = Dispatchers.IO.limitedParallelism(1)
    val upgradeData = mutableStateOf<UCDFullData?>(null)
    /** One design per selectInfo entry, at that size (see loadUcdData). */
    val pendingUpgrades = ArrayList<MutableState<UCDFullData?>>()
    val ioDispatcher = Dispatchers.IO
    val fullData = mutableStateOf<UCDFullData?>(null)
    /**
     * Read from the companion flag when the view model is built, so a hide from an earlier
     * instance in the same process carries over.
     */
    @JvmField val upgradeVisible = mutableStateOf(!upgradeHidden)

    /**
     * Reading this before it is assigned throws UninitializedPropertyAccessException.
     */
    lateinit var uiData: SelectSizeData

    suspend fun initUcdData() {

        // Launched separately, so initUcdData does not wait for loadUcdData, and the pcuInfo
        // branch below runs alongside it.
        if (uiData.selectInfo.isNotEmpty()) {
            viewModelScope.launch { loadUcdData(this@SelectSizeViewModel) }
        }
        if (uiData.pcuInfo != null) {
            fullData.value = UCDFullData(UCDTemplateRepository.getTemplate(), UCDTemplateRepository.getConfigurations())
            val upgradeOptionId = uiData.pcuInfo?.upgradeOptionId
            // If the repository has no configuration, upgradeData keeps its previous value.
            UCDTemplateRepository.getConfigurations()?.let { ucdTemp ->
                val currOptionId = ucdTemp.customerConfig?.options?.optionId
                val sizes = ucdTemp.fpaSize?.sizeList
                // The current size is the entry whose optionId matches the customer's selected
                // option. Either lookup may find nothing, and changeTemplateSize is still called.
                val currSize = sizes?.find { it.optionId == currOptionId }
                val upgradeSize =
                    sizes?.find { it.optionId == upgradeOptionId }?.optionMame.orEmpty()
                upgradeData.value =
                    UCDTemplateRepository.changeTemplateSize(currSize, upgradeSize)
            }
        }
    }

    /**
     * Suspends until the user taps OK (true) or Cancel (false). The dialog cannot be dismissed any
     * other way. A null or empty message resolves to true at once with no dialog. If the coroutine
     * is cancelled, the dialog is dismissed.
     */
    private suspend fun showConfirmationDialog(
        context: Context,
        message: String?
    ): Boolean = suspendCancellableCoroutine { continuation ->
        if (!message.isNullOrEmpty()) {
            val dialog = AlertDialog.Builder(context)
                .setMessage(message)
                .setPositiveButton(R.string.TXT_OK) { _, _ ->
                    continuation.resume(true)
                }
                .setNegativeButton(R.string.TXT_CANCEL) { _, _ ->
                    continuation.resume(false)
                }
                .setCancelable(false)
                .create()

            continuation.invokeOnCancellation {
                dialog.dismiss()
            }
            dialog.show()
        } else {
            continuation.resume(true)
        }
    }

    /**
     * Asks about each upgrade in order and records the upsell after each confirmation. The first
     * Cancel returns without calling onComplete, but upsells confirmed before it stay updated. An
     * empty list calls onComplete straight away.
     */
    private suspend fun checkUpgrade(
        upgrades: List<UpgradeSupport>,
        onComplete: () -> Unit,
        activity: Activity
    ) {

        for (item in upgrades) {
            val upsellKey = item.upsellKey
            val confirmed = showConfirmationDialog(activity, item.message)
            if (!confirmed) {
                return
            }
            // Update the item's upsell matching this key
            UCDTemplateRepository.updateUpsellings(itemId) { it.upsellKey == upsellKey }
        }
        onComplete()

    }

    override fun onAfterRequest() {
        viewModelScope.launch {
            // The view model is passed as both arguments.
            FetchInitialDataRequest(this@SelectSizeViewModel, this@SelectSizeViewModel).run()
        }
    }

    /**
     * Only the review path checks upgrades. For example, if the selected upsells are {A, B} and
     * the disabled upgradeSupports have keys A and C, then upgrades is [A] and one dialog appears
     * before WoodFrameCheckAction runs.
     */
    fun clickNext(fragment: FPABaseFragment, reviewButton: Boolean, goCart: Boolean = false) {
        if (!reviewButton) {
            doNext(fragment, false, goCart)
            return
        }
        val activity = fragment.requireActivity()
        val select = uiData.selectInfo.getOrNull(selectedIndex.value)
        val currUcdTemp = UCDTemplateRepository.getConfigurations()
        val customerConfig = currUcdTemp?.customerConfig
        if (select == null || customerConfig == null) {
            doNext(fragment, true, goCart)
            return
        }
        val doAction = WoodFrameCheckAction(
            this@SelectSizeViewModel,
            activity,
            select,
            customerConfig,
            fragment,
            reviewButton,
            goCart
        )
        val hasUpsell =
            customerConfig.upsellings?.filter { item -> item.selected == true }?.map { item ->
                item.upsellKey
            }?.toSet() ?: emptySet()
        val upgrades = select.upgradeSupports.filter { it.disable }
            .filter { hasUpsell.contains(it.upsellKey) }
        if (upgrades.isEmpty()) {
            doAction.invoke()
            return
        } else {
            viewModelScope.launch {
                // doAction is passed as the completion callback, so it runs only after every
                // dialog is confirmed.
                checkUpgrade(upgrades, doAction, activity)
            }
        }
    }

    fun doNext(fragment: FPABaseFragment, reviewButton: Boolean, goCart: Boolean) {
        // The loading indicator is shown before the coroutine starts. The call inside puts goCart
        // first, so it resolves to a different overload rather than back to this one.
        showLoading()
        viewModelScope.launch {
            doNext(goCart, fragment, reviewButton)
        }
    }

    fun openOptions(fragment: FPABaseFragment) {
        if (isHangingOptions) {
            HangingOptionsActivity.start(fragment.requireActivity(), PageConfigs.createItemBundle(itemId))
        } else {
            UpgradesActivity.start(fragment.requireActivity(),
                UpgradesPageConfig(itemId, false))
        }
    }

    fun onUpgradeNext(fragment: FPABaseFragment) {
        val upgradeOptionId = uiData.pcuInfo?.upgradeOptionId
        // With no upgrade design yet, nothing happens and no loading is shown.
        val data = upgradeData.value ?: return
        showLoading()
        viewModelScope.launch {
            applyUpgradeOption(this@SelectSizeViewModel, data, upgradeOptionId.orEmpty(), fragment)
        }
    }

    fun onUpgradePhotoChange(photo: PhotoObject, optionId: String?) {
        val upgradeOptionId = uiData.pcuInfo?.upgradeOptionId
        // Skips callbacks whose optionId is null, empty or anything other than pcuInfo's
        // upgradeOptionId. With no pcuInfo, every callback is skipped.
        if (optionId?.isEmpty() != false || optionId != upgradeOptionId) return
        viewModelScope.launch(limitDispatcher) {
            applyUpgradePhoto(this@SelectSizeViewModel, photo)
        }
    }

    fun onUpgradeTextLoadComplete(text: TextObject, optionId: String?) {
        val upgradeOptionId = uiData.pcuInfo?.upgradeOptionId
        if (optionId?.isEmpty() != false || optionId != upgradeOptionId) return
        viewModelScope.launch(limitDispatcher) {
            applyUpgradeText(this@SelectSizeViewModel, text)
        }
    }

    fun photoPositionChange(photo: PhotoObject, index: Int) {
        // Uses the default viewModelScope dispatcher, not limitDispatcher, so this is not
        // serialized with the upgrade callbacks.
        viewModelScope.launch {
            changePhotoPosition(this@SelectSizeViewModel, index, photo)
        }
    }

    fun textLoadComplete(textObject: TextObject, index: Int) {
        viewModelScope.launch {
            // The (index, textObject) argument order calls a separate overload, not this method.
            textLoadComplete(index, textObject)
        }
    }
}
