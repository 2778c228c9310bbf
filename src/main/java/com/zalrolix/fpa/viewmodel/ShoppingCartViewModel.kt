/*
 * Backs the shopping cart screen. It fetches the cart price for the stored shipping address,
 * reworks the returned cart, and sends edit actions to the right page. getPriceRequest stores its
 * response in cartResponse, and handleSuccess later reads that field for address validation, so a
 * price request must finish before handleSuccess runs. handleSuccess caches item preview images on
 * the IO dispatcher, appends one synthetic upsell item, pushes the new cart count to the shared
 * manager and its listeners, and publishes address errors through addressError. The refresh, edit
 * and save actions call showLoading before launching their coroutine in viewModelScope.
 */
package com.zalrolix.fpa.viewmodel

import android.app.Activity
import com.alnoro.wrenda.commonlibrary.dialog.AbsOverlayDialog
import androidx.compose.runtime.mutableStateOf
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.viewModelScope
import com.jallator.shippingaddress.entity.ShippingAddress
import com.alnoro.wrenda.commonlibrary.data.AppInfo
import com.alnoro.wrenda.commonlibrary.retrofit.ApiClient
import com.alnoro.wrenda.commonlibrary.tools.LoggerUtil
import com.alnoro.wrenda.commonlibrary.tools.device.FileUtil
import com.alnoro.wrenda.commonlibrary.tools.network.HttpHelper
import com.zalrolix.fpa.api.FPAAddressInvalidException
import com.zalrolix.fpa.api.FPAApiException
import com.zalrolix.fpa.api.FPAApiStores
import com.zalrolix.fpa.helper.AIPosterHelper
import com.zalrolix.fpa.helper.CartPreviewCacheHelper
import com.zalrolix.fpa.manager.FPACartCountManager
import com.zalrolix.fpa.manager.FPAManager
import com.zalrolix.fpa.model.EditTemplateResponse
import com.zalrolix.fpa.model.MainOption
import com.zalrolix.fpa.model.ShoppingCartItem
import com.zalrolix.fpa.model.ShoppingCartResponse
import com.zalrolix.fpa.model.ShoppingCartUpselling
import com.zalrolix.fpa.pages.activity.AccessoriesActivity
import com.zalrolix.fpa.pages.activity.ChooseYourDesignActivity
import com.zalrolix.fpa.pages.activity.DesignerActivity
import com.zalrolix.fpa.pages.activity.DesignerPageConfig
import com.zalrolix.fpa.pages.activity.SelectSizeActivity
import com.zalrolix.fpa.pages.activity.SelectSizePageConfig
import com.zalrolix.fpa.pages.activity.ShoppingCartPageConfig
import com.zalrolix.fpa.pages.activity.UpgradesActivity
import com.zalrolix.fpa.pages.activity.UpgradesPageConfig
import com.zalrolix.fpa.pages.activity.toPDPPageConfig
import com.zalrolix.fpa.repository.RemoteCartParams
import com.zalrolix.fpa.repository.ShoppingCartRepository
import com.zalrolix.screens.mydeals.upsell.MDUpsellFrom
import com.zalrolix.screens.mydeals.upsell.MDUpsellManager
import com.zalrolix.swbusiness.utils.NetworkViewModel
import com.zalrolix.ucd.model.Upselling
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import org.json.JSONObject

/**
 * addressJson is a var, so assigning a new value changes the address sent by the next
 * getPriceRequest.
 */
class ShoppingCartViewModel(
    var addressJson: String?
) : NetworkViewModel<ShoppingCartResponse>() {
    /**
     * Assigned only in getPriceRequest; reading it before that call has completed throws, and
     * handleSuccess reads it.
     */
    lateinit var cartResponse: ShoppingCartResponse
    val repository = ShoppingCartRepository()

    val quantityKey = "quantity"
    val cartState = mutableStateOf<ShoppingCartUpselling?>(null)
    /**
     * handleSuccess turns an address validation with this code into an FPAAddressInvalidException;
     * any other code clears addressError.
     */
    val addressInvalidCode = 200

    private val addressErrorFlow = MutableStateFlow<Throwable?>(null)
    val addressError: StateFlow<Throwable?> = addressErrorFlow
    val loadingFlow = MutableStateFlow(false)
    /**
     * Read-only view of loadingFlow, which itself stays public and writable.
     */
    val loading2: StateFlow<Boolean>  = loadingFlow

    /**
     * The coroutine belongs to viewModelScope, so it is cancelled when the view model is cleared.
     */
    override fun onAfterRequest() {
        showLoading()
        viewModelScope.launch { fetchInitialDataRequest(this@ShoppingCartViewModel) }
    }
    var isEditing: Boolean = false
    var isRefreshing: Boolean = false

    fun editItem(activity: FragmentActivity, shoppingCartItem: ShoppingCartItem, theme : MainOption?) {
        showLoading()
        viewModelScope.launch {
            editItemRequest(shoppingCartItem, activity, theme)
        }
    }

    /**
     * Always passes a null option, so gotoEdit skips size and upgrade routing and picks PDP or
     * designer from the loaded template alone.
     */
    fun editUcdMyDealsItem(activity: FragmentActivity, shoppingCartItem: ShoppingCartItem) {
        showLoading()
        viewModelScope.launch {
            val response = repository.getEditTemplate(shoppingCartItem.itemId)
            gotoEdit(activity, shoppingCartItem, response, null)
        }
    }

    /** The upselling's page, in an overlay that keeps its own size (see AbsOverlayDialog). */
    fun showUpsellingDialog(activity: Activity, upselling: ShoppingCartUpselling) {
        val overlayDialog = object : AbsOverlayDialog(activity) {
            override fun getServerUrl(): String = upselling.link
        }
        overlayDialog.show()
    }

    fun saveForLater(item: ShoppingCartItem) {
        showLoading()
        viewModelScope.launch { saveForLaterRequest(this@ShoppingCartViewModel, item) }
    }

    /**
     * A null color stays null; only an empty string triggers the fallback, which still yields null
     * when colorOptions is null or empty. The third Upselling argument is always null.
     */
    fun convertToUpselling(upselling: ShoppingCartUpselling): Upselling {
        var color = upselling.color
        // An empty color falls back to the first available color option
        if (color != null && color.isEmpty()) {
            color = upselling.colorOptions?.firstOrNull()?.id
        }
        return Upselling(upselling.upsellName, upselling.selected, null, color)
    }

    suspend fun getPriceRequest(): ShoppingCartResponse {
        // A null or empty addressJson sends no address; otherwise the JSON is parsed, and
        // malformed JSON throws JSONException out of this suspend call.
        val address = addressJson?.takeIf { it.isNotEmpty() }?.let {
            ShippingAddress().apply { loadByJson(JSONObject(it)) }
        }
        val params = RemoteCartParams(address)
        cartResponse = ApiClient.getService(ApiClient.SourceType.FPA, FPAApiStores::class.java)
            .getCartPrice("shoppingcart", params)
        // A successful result with a non-empty codeErrMessage is passed to handleError, yet the
        // response is still returned, so the caller gets both data and an error.
        if (cartResponse.result) {
            if (cartResponse.codeErrMessage.isNotEmpty()) {
                handleError(FPAApiException(cartResponse.codeErrMessage))
            }
            return cartResponse
        }
        cartResponse.error
        // On a failed result the failed response is already stored in cartResponse before the
        // exception is thrown.
        throw FPAApiException(cartResponse.message)
    }

    fun gotoEdit(
        activity: Activity,
        item: ShoppingCartItem,
        response: EditTemplateResponse,
        option: MainOption?
    ) {
        // A null option or type "design" falls through to the designer path; any type other than
        // "select_size" or "upgrade" returns without navigating.
        if (option != null && option.type != "design") {
            when (option.type) {
                "select_size" -> SelectSizeActivity.start(activity, SelectSizePageConfig(item.itemId, true))
                "upgrade" -> UpgradesActivity.start(activity, UpgradesPageConfig(item.itemId, true))
            }
            return
        }
        // Each flag defaults to false when ucdConfigurations is null, so such a template always
        // opens DesignerActivity.
        val config = DesignerPageConfig(
            itemId = item.itemId,
            isPdpDesign = response.ucdConfigurations?.isPdpDesign ?: false,
            isPetPortrait = response.ucdConfigurations?.isPetPortrait ?: false,
            isExtraTemplateDesign = response.ucdConfigurations?.hasExtraTemplateData() ?: false
        )
        if (config.isPdpDesign) {
            FPAManager.gotoPDP(activity, config.toPDPPageConfig(), false)
        } else {
            // The flag is cleared before the designer starts, so the designer opens with it reset.
            AIPosterHelper.pendingFlag = false
            DesignerActivity.start(activity, config, false)
        }
    }

    override fun handleSuccess(data: ShoppingCartResponse?) {
        // Null data goes straight to super, with no caching, count update or address check.
        data ?: return super.handleSuccess(null)

        if (data.items.isNotEmpty()) {
            val cartList = data.items
            // firstItem is chosen before the synthetic upsell item is appended and skips upsell
            // rows. Only its preview is recorded with saveCartPreview.
            val firstItem : ShoppingCartItem? = cartList.firstOrNull { !it.isCartUpsell &&it.previewUrl.isNotEmpty() }
            val itemsWithBackImages = cartList.filter { it.previewUrl.isNotEmpty() }

            // One IO coroutine per item, all running concurrently, so downloads can finish in any
            // order.
            for (item in itemsWithBackImages) {
                viewModelScope.launch(Dispatchers.IO) {
                    val previewUrl = item.previewUrl
                    val guid = item.guid
                    var isSuccess = false
                    // An empty guid skips the download and leaves isSuccess false, since the cache
                    // file name is derived from the guid.
                    if (previewUrl.isNotEmpty() && guid.isNotEmpty()) {
                        val cartPreviewDir = File(FileUtil.getCachePath(AppInfo.getApplication()), "cart_preview")
                        if (!cartPreviewDir.exists()) {
                            cartPreviewDir.mkdirs()
                        }

                        val fileName = CartPreviewCacheHelper.getCacheFileName(guid)
                        val targetFile = File(cartPreviewDir, fileName)

                        // The old file is removed first, so a failed download cannot leave an
                        // earlier preview under this guid.
                        if (targetFile.exists()) {
                            targetFile.delete()
                        }

                        try {
                            val result = HttpHelper.pull(previewUrl, targetFile.absolutePath)
                            if (!result) {
                                targetFile.delete()
                            } else {
                                if (targetFile.exists()) {
                                    // The cache is trimmed to 50 files after every successful
                                    // download.
                                    CartPreviewCacheHelper.trimCacheToMaxFiles(AppInfo.getApplication(), 50)
                                }
                                isSuccess = true
                            }
                        } catch (e: Exception) {
                            // A thrown exception is only logged; isSuccess stays false, so no
                            // preview is recorded.
                            LoggerUtil.logException("cachePreviewUrl", e)
                        }
                    }
                    // Example: with items A (upsell, preview), B (preview) and C (preview), all
                    // three are downloaded, firstItem is B, and only B's successful download is
                    // saved.
                    if (item == firstItem && isSuccess) {
                        CartPreviewCacheHelper.saveCartPreview(item.itemId, item.guid)
                    }
                }
            }

            // Upsellings are only processed when the cart has items; an empty cart never gets the
            // synthetic row.
            data.upsellings?.let { upsellings ->
                val validUpsellings = upsellings.filter {
                    it.upsellingGroup == "hanging_options" || it.upsellingGroup == "mag_frame"
                }

                // All matching upsellings are bundled into a single appended item rather than one
                // item each.
                if (validUpsellings.isNotEmpty()) {
                    val newItem = ShoppingCartItem(
                        isCartUpsell = true,
                        shoppingCartUpsellings = validUpsellings.map { item ->
                            val group = item.upsellingGroup ?: ""
                            ShoppingCartUpselling(
                                itemCaption = item.itemCaption,
                                link = item.link,
                                linkCaption = item.likCaption,
                                priceDesc = item.priceDesc,
                                selected = item.selected ?: false,
                                subTitle = item.subTitle,
                                thumbnail = item.thumbnail,
                                title = item.title.orEmpty(),
                                type = if (group != "hanging_options" && group == "mag_frame") "banner_style" else "switch_style",
                                upsellName = item.upsellName.orEmpty(),
                                upsellingTitle = item.upsellingTitle,
                                infoBackColor = item.infoBackColor,
                                previewBackColor = item.previewBackColor,
                                previewUrl = item.previewUrl,
                                linkDetail = item.linkDetail,
                                itemId = item.itemId,
                                customConfigUpsellKey = item.customConfigUpsellKey
                            )
                        }
                    )
                    (data.items as MutableList).add(newItem)
                }
            }
        }
        // super receives the list with the synthetic upsell item already appended.
        super.handleSuccess(data)
        val newCartCount = data.itemsCount
        // The count comes from itemsCount, not from the list size, so the appended upsell row does
        // not change it.
        FPACartCountManager.cartCount = newCartCount
        for (listener in FPACartCountManager.cartCountListeners) {
            listener.onCartCountChanged(newCartCount)
        }
        // Reads the cartResponse field, not data. A null addressValidation leaves the previous
        // addressError value in place.
        cartResponse.addressValidation?.let { event ->
            addressErrorFlow.value = if (event.code == addressInvalidCode) FPAAddressInvalidException(event.message) else null
        }
    }

    companion object {
        fun openChooserOrAccessories(
            activity: FragmentActivity,
            pageConfig: ShoppingCartPageConfig?
        ) {
            // A null pageConfig, or any other "from" value, opens ChooseYourDesignActivity.
            if (pageConfig?.from == "accessory") {
                AccessoriesActivity.start(activity)
            } else {
                ChooseYourDesignActivity.start(activity)
            }
        }

        fun hasMyDealsUpsell(): Boolean {
            val mdUpsellManager = MDUpsellManager.getInstance()
            // True only when the upsell source is NORMAL_DEALS or NORMAL_POST_PCU and orderId is
            // non-empty; for example, NORMAL_DEALS with an empty orderId returns false.
            if ((mdUpsellManager.getUpsellFromInternal() != MDUpsellFrom.NORMAL_DEALS &&
                        mdUpsellManager.getUpsellFromInternal() != MDUpsellFrom.NORMAL_POST_PCU)
                || mdUpsellManager.orderId.isNullOrEmpty()
            ) {
                return false
            } else {
                return true
            }
        }
    }
}
