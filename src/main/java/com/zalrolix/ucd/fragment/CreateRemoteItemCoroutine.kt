/*
 * Builds an item-creation request from the view model's current config and reports the outcome
 * through the caller's callbacks. If no option is selected, a config saved in the app's preference
 * data store is read, parsed with Gson into the config live data, and the stored entry is removed.
 * The repository call follows. A response without an item id is treated as an error. The loading
 * flag is cleared on both paths before the matching callback runs.
 */
package com.zalrolix.ucd.fragment

import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.stringPreferencesKey
import com.alnoro.wrenda.commonlibrary.data.AppDataStore
import com.alnoro.wrenda.commonlibrary.tools.Log
import com.alnoro.wrenda.commonlibrary.tools.network.GSONUtil
import com.zalrolix.fpa.model.CreateItemParams
import com.zalrolix.fpa.pages.fragment.CallbackDispatcher
import com.zalrolix.fpa.pages.fragment.PdpErrorHandler
import com.zalrolix.fpa.repository.FPAUcdRepository
import com.zalrolix.ucd.model.CreateUCDTemplateResponse
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map

internal suspend fun UcdPdpViewModel.createRemoteItemCoroutine(
    productType: String,
    slug: String,
    usedAddonIds: String,
    productDetailMessage: String,
    source: String,
    onError: PdpErrorHandler,
    onSuccess: CallbackDispatcher
) {


    // A null config or an empty selected option id both trigger the restore step.
    if (configLiveData.value?.selectedOptionId.isNullOrEmpty()) {
        // Restore the saved config from the data store, then drop the saved copy
        val store = AppDataStore.instance()
        val keyName = pdpDataKey
        // A missing key reads as an empty string, and a read failure is logged and also falls back
        // to an empty string.
        val json = runCatching {
            val key = stringPreferencesKey(keyName)
            store.backend.dataStore.data.map { it[key] ?: "" }.first()
        }.onFailure {
            Log.e("AppDataStore", "Failed to get value for key: $keyName", it)
        }.getOrDefault("")
        configLiveData.value =
            GSONUtil.getGsonInstance().fromJson(json, UcdPdpViewModel.PdpConfigInfo::class.java)
        val removeStore = AppDataStore.instance()
        val removeKey = stringPreferencesKey(pdpDataKey)
        // The entry is removed whether or not the read succeeded.
        removeStore.backend.dataStore.edit { it.remove(removeKey) }
    }

    val configo = configLiveData.value

    // Any field whose config value is null is sent as null, and the quantity is sent as text.
    val params = CreateItemParams(
        designId = configo?.selectDesignId,
        optionId = configo?.selectedOptionId,
        colorWay = configo?.selectOrientationId,
        quantity = configo?.quantity?.toString(),
        productType,
        slug,
        usedAddonIds,
        productDetailMessage,
        source
    )

    val errorResult = runCatching {
        val result = FPAUcdRepository.createItem2(params)

        // A null or empty item id becomes a failure carrying the response message, so it reaches
        // onError like a thrown network error.
        if (result.itemId.isNullOrEmpty()) {
            throw Throwable(result.message)
        } else {
            return@runCatching result
        }

    }.onFailure {
        setCreateLoading(false)
        onError.invoke(it)
    }
    // On success the response goes to errorLiveData and then to onSuccess.
    if (errorResult.isSuccess) {
        val result: CreateUCDTemplateResponse = errorResult.getOrThrow()
        setCreateLoading(false)
        errorLiveData.value = result
        onSuccess.invoke(result)
    }
}
