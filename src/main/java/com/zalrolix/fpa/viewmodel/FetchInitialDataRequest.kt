/*
 * Loads the select-size screen data and the shopping-cart price data, then reports the result to a
 * view model on the main dispatcher. For select size, the request parameters are built from the
 * item id, the locally stored template options and the phone type, and one of two FPA endpoints is
 * called. The response becomes the view model's uiData. If a UCD configuration is loaded, each
 * option's first image gets UCD size info. Success or any thrown error goes to the outer view
 * model's callback, so the caller must handle both.
 */
package com.zalrolix.fpa.viewmodel

import com.alnoro.wrenda.commonlibrary.retrofit.ApiClient
import com.alnoro.wrenda.commonlibrary.tools.device.DeviceExtUtil
import com.zalrolix.common.add
import com.zalrolix.exp.JSONExt
import com.zalrolix.fpa.api.FPAApiException
import com.zalrolix.fpa.api.FPAApiStores
import com.zalrolix.fpa.model.SelectSizeData
import com.zalrolix.fpa.model.SizeInfo
import com.zalrolix.fpa.model.UcdSizeInfo
import com.zalrolix.ucd.database.UCDTemplateLocalDataSource
import com.zalrolix.ucd.model.FPASize
import com.zalrolix.ucd.model.Options
import com.zalrolix.ucd.model.UCDConfigurations
import com.zalrolix.ucd.repository.UCDTemplateRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Reads and writes state on viewModel, but sends the success and error callbacks only to
 * outerViewModel.
 */
class FetchInitialDataRequest(
    private val outerViewModel: SelectSizeViewModel,
    private val viewModel: SelectSizeViewModel,
) {
    suspend fun run() {
        val selectedIndex = viewModel.selectedIndex
        val itemId = viewModel.itemId
        try {
            val param = mutableMapOf<String, String>()
            param.add("item_id", itemId)
            val phoneSource = DeviceExtUtil.getPhoneType()
            val cInfo = UCDTemplateLocalDataSource.queryTemplateData(itemId)
            val option: Options? = cInfo?.ucdConfigurations?.customerConfig?.options
            param.add("options", JSONExt.toJSON(option))
            param.add("phone_type", phoneSource)
            // The flag is sent only when size options are hidden; otherwise the key is left out
            // entirely.
            if (!viewModel.showSizeOptions) {
                param.add("select_size_po", "1")
            }
            val resp = if (viewModel.isHangingOptions) {
                ApiClient.getService(ApiClient.SourceType.FPA, FPAApiStores::class.java)
                    .selectSizeGetPOInfo(param)
            } else {
                ApiClient.getService(ApiClient.SourceType.FPA, FPAApiStores::class.java)
                    .selectSize(param)
            }
            // A success flag that is not true counts as failure, and so does missing data. The
            // thrown exception ends up in fetchInitialDataError below.
            if (resp.success != true || resp.data == null) {
                throw FPAApiException(resp.message)
            }
            viewModel.uiData = resp.data as SelectSizeData
            val selectSizePoInfo = viewModel.uiData.selectSizePoInfo
            // When purchase-option info is present, its options replace selectInfo, so the
            // matching below works on those options instead of the plain size list.
            if (selectSizePoInfo != null) {
                viewModel.uiData =
                    (resp.data as SelectSizeData).copy(selectInfo = selectSizePoInfo.options)
            }
            val ucdData: UCDConfigurations? = UCDTemplateRepository.currentUcdConfigurations()
            if (ucdData != null) {
                // 用 UCD 中的信息寻找匹配当前模板的 size
                val templateSize = ucdData.customerConfig?.options?.optionId
                // indexOfFirst gives -1 when no option matches. For example, option ids [A, B, C]
                // with template B give 1, but template D gives -1.
                selectedIndex.value =
                    viewModel.uiData.selectInfo.indexOfFirst { it.optionId == templateSize }

                val fpaSize: List<FPASize> = ucdData.fpaSize?.sizeList ?: emptyList()
                // This is the size of the current template, or null if the size list has no entry
                // for it.
                val mySize: FPASize? = fpaSize.firstOrNull { it.optionId == templateSize }

                val ucdFullData = UCDTemplateRepository.ucdFullData.value
                if (ucdFullData != null) {
                    // For an option with no images, firstOrNull is null and the option is skipped.
                    // The selected option, or every option when extra template data exists, gets
                    // the full UCD data. Each other option gets a size change from the current
                    // size to its own name. With index -1 and no extra data, every option takes
                    // that second branch.
                    viewModel.uiData.selectInfo.forEachIndexed { index, item ->
                        if (index == selectedIndex.value
                            || (ucdFullData.ucdConfigurations?.hasExtraTemplateData() == true)
                        ) {
                            item.images.firstOrNull()?.ucdSizeInfo =
                                UcdSizeInfo(ucdFullData)
                        } else {
                            val optName = fpaSize
                                .firstOrNull { it.optionId == item.optionId }?.optionMame ?: ""

                            item.images.firstOrNull()?.ucdSizeInfo =
                                UcdSizeInfo(
                                    sizeInfo = SizeInfo(
                                        itemId = itemId,
                                        currentSize = mySize,
                                        newSize = optName,
                                    )
                                )
                        }
                    }
                }
            }
            // Runs after uiData is final, so it sees the remapped selectInfo and the attached size
            // info.
            viewModel.initUcdData()
            // Callbacks are switched to the main dispatcher, because run may be called from a
            // background context.
            withContext(Dispatchers.Main) {
                outerViewModel.fetchInitialDataSuccess(viewModel.uiData)
            }
        } catch (error: Throwable) {
            withContext(Dispatchers.Main) {
                outerViewModel.fetchInitialDataError(error)
            }
        }
    }
}

/**
 * Fetches the cart prices and collects the item ids in the cart. It compares them with the item of
 * the loaded UCD template to set isRefreshing. Then it hands the price response or the error to
 * outerViewModel on the main dispatcher.
 */
internal suspend fun ShoppingCartViewModel.fetchInitialDataRequest(
    outerViewModel: ShoppingCartViewModel
) {
    try {
        val amountResp = getPriceRequest()
        val template = UCDTemplateRepository.fullData.value
        // This is null when no template is loaded or it has no item id, and in that case
        // isRefreshing ends up false.
        val oUcdDealItemId = if (template != null) template.ucdConfigurations?.itemId else null
        val itemIds = ArrayList<String>()
        for (item in amountResp.items) {
            itemIds.add(item.itemId)
        }
        // Set when the loaded UCD template belongs to an item that is no longer in the cart.
        if (oUcdDealItemId != null && !itemIds.contains(oUcdDealItemId)) {
            isRefreshing = true
        } else {
            isRefreshing = false
        }
        withContext<Unit>(Dispatchers.Main) {
            outerViewModel.handleSuccess(amountResp)
        }
    } catch (th: Throwable) {
        withContext<Unit>(Dispatchers.Main) {
            outerViewModel.handleError(th)
        }
    }
}
