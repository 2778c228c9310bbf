/*
 * Renders the Compose content for one of four fragment screens, picked by the integer type. Any
 * other type writes an index into a map held in a MutableState. For type 0 it observes the product
 * response LiveData and copies its free-button flag and share texts into uca on each new response.
 * For type 1 it gets a view model from the current store owner and rebuilds the item id when
 * productId changes. Also for type 1, on each new response it posts the lowest price per price
 * type as sticky EventBus events.
 */
package com.zalrolix.ucd.fragment.carousel

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalConfiguration
import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.viewmodel.CreationExtras
import androidx.lifecycle.viewmodel.compose.LocalViewModelStoreOwner
import androidx.lifecycle.viewmodel.compose.viewModel

import com.zalrolix.ucd.fragment.FragmentCallback
import com.pelvobex.lib.network.responses.product.B2BUucdShopProductResponse

import org.greenrobot.eventbus.EventBus

/**
 * Compose content of the MD fragments, chosen by [type].
 * Any other type stores an index under a key in a map state.
 */
class FragmentContentComposable(
    private val target: Any,
    private val type: Int
) {
    @Composable
    operator fun invoke(p0: Any?, p1: Any?) {
        // p0 and p1 are read only by the else branch. Each fragment branch ignores them and casts
        // target to its own fragment class, which throws if target is a different class.
        when (type) {
            0 -> { // MDPdpFragment
                with(target as MDPdpFragment) {
                    // The value starts as null, so the screen is first drawn with a null response
                    // until the LiveData emits.
                    val response by viewModel.productResponse.observeAsState(null)
                    // Restarts on every new response. A null or non-product response gives null
                    // data, which sets both free-button flags to false and leaves the share fields
                    // and zleUsed as they were.
                    LaunchedEffect(response) {
                        with(target) {
                            val data = (response as? B2BUucdShopProductResponse)?.data

                            // Update float actions UI
                            uca.freeFpieBtnEnabled.set(
                                data?.freeFpieButtonActivated == true
                            )
                            uca.getFreeFpieBtnEnabledLive().set(
                                data?.freeFpieButtonActivated == true
                            )

                            data?.let {
                                uca.sharePdpPdpUrl.set(it.shareUrl)
                                uca.sharePdpHtmlMsg.set(it.htmlMessage)
                                uca.shareShortLinkMsg.set(it.shortLinkMsg)
                                uca.zleUsed.set(it.zleUsed)
                            }
                            data?.let { uca.zleUsed.set(it.zleUsed) }
                        }
                    }

                    // Runs again only when infoId changes. The guest log is sent only when infoId
                    // is null and a non-empty B2B user token exists, and is skipped if
                    // analyticsExtended is null.
                    LaunchedEffect(infoId) {
                        with(target) {
                            if (infoId == null) {
                                val st = viewModel.getB2bUserToken()
                                if (!(st.isNullOrEmpty())) {
                                    analyticsExtended?.onGuestLog()
                                }
                            }
                        }
                    }
                    // The unkeyed callback is created once per composition position. The
                    // PdpClickCallback is rebuilt only if the fragment instance changes, and its
                    // method 0 calls gotoNext.
                    MDPdpScreen(
                        viewModel,
                        response,
                        contentStates,
                        remember { FragmentCallback(17) },
                        remember(this) { PdpClickCallback(this, 0) }
                    )
                }
            }
            1 -> { // MDSelectSizeFragment
                with(target as MDSelectSizeFragment) {
                    // Throws IllegalStateException with this message when the composition provides
                    // no store owner, so the view model below is never requested without one.
                    val viewModelStoreOwner = checkNotNull(LocalViewModelStoreOwner.current) {
                        "No ViewModelStoreOwner was provided via LocalViewModelStoreOwner"
                    }
                    // Uses the owner's default creation extras when it offers them and empty
                    // extras otherwise. Repeated calls with the same owner and class return the
                    // same view model instance.
                    val vm: MdUucdPdpInfoViewModel = viewModel<MdUucdPdpInfoViewModel>(
                        viewModelStoreOwner = viewModelStoreOwner,
                        extras = if (viewModelStoreOwner is HasDefaultViewModelProviderFactory) {
                            viewModelStoreOwner.defaultViewModelCreationExtras
                        } else {
                            CreationExtras.Empty
                        }
                    )
                    val configuration = LocalConfiguration.current
                    LaunchedEffect(productId) {
                        // zleUsed counts only when it is the text true in any letter case;
                        // otherwise neither tracking nor the item-id rebuild happens. If the
                        // intent lacks the ZLE item id extra, nothing is rebuilt. A non-empty
                        // design id selects the design-id variant.
                        if (!zleUsed.isNullOrEmpty() && zleUsed.lowercase() == "true") {
                            trackSizeSelection()
                            val intent = maskedIntent()
                            intent.getStringExtra(Keys.KEY_PDP_URL_ITEM_ID_FROM_ZLE)
                                ?.let { itemId ->
                                    getDesignId().let { designId ->
                                        if (designId?.isNotEmpty() == true) {
                                            vm.itemIdReCreateByDesignId(
                                                productId,
                                                designId,
                                                itemId
                                            )
                                        } else {
                                            vm.itemIdReCreate(productId, itemId)
                                        }
                                    }
                                }

                        }

                    }
                    // Keyed on the response object in the UI state, so prices are recomputed and
                    // events posted again each time a new response is stored.
                    LaunchedEffect(vm.uiStateHandle.value.response) {
                        if (!zleUsed.isNullOrEmpty() && zleUsed.lowercase() == "true") {
                            val basePriceMap =
                                createResultPriceModel(vm.uiStateHandle.value.response)
                            // A null or empty price map posts no events and skips range tracking.
                            if (basePriceMap != null && basePriceMap.isNotEmpty()) {
                                val sizeNames =
                                    basePriceMap.keys.mapNotNull { basePriceMap[it]?.name }
                                val allPrices =
                                    basePriceMap.values.flatMap { it.priceSets.values }
                                val priceTypes = basePriceMap.values.flatMap { it.priceSets.keys }
                                    .distinct()// Collect distinct price types
                                val priceCurrency =
                                    vm.uiStateHandle.value.response?.data?.product?.priceCurrency ?: ""
                                val priceToTypeMap = mutableMapOf<String, Float>()
                                // Takes the lowest price of each type across sizes: sizes S {A:10,
                                // B:12} and M {A:8} give A to 8 and B to 12. A size name shared by
                                // two entries resolves to the first entry found, and a type with
                                // no prices gets 0.
                                priceTypes.forEach { priceType ->
                                    // Map each size to its corresponding price for the current price type
                                    val pricesForType = sizeNames.mapNotNull { sizeName ->
                                        basePriceMap.values.find { it.name == sizeName }?.priceSets?.get(
                                            priceType
                                        )
                                    }

                                    priceToTypeMap[priceType] = pricesForType.minOrNull() ?: 0.0f
                                }
                                // Post GetShopProductBasePriceByDesignIdEvent for each price type
                                priceToTypeMap.forEach { (priceType, minPrice) ->
                                    val priceDesignId = intentSelectedDesignId() ?: ""
                                    val getPrice: String = minPrice.toDouble().toPrice(
                                        vm.uiStateHandle.value.response?.data?.product?.priceCurrency,
                                        withCurrency = true,
                                        withRemoveAdditional = true
                                    )
                                    // Sticky posting delivers each event to current subscribers
                                    // and keeps it for later ones. EventBus stores one sticky
                                    // event per event class, so after the loop only the last price
                                    // type's event remains stored.
                                    EventBus.getDefault().postSticky(
                                        GetShopProductBasePriceByDesignIdEvent(
                                            priceDesignId = priceDesignId,
                                            marketingPchType = priceType,
                                            pricePersonalization = getPrice
                                        )
                                    )
                                }
                                // The range covers every price of every type and size, so the
                                // example above tracks min 8 and max 12. An empty list reports 0
                                // for both ends.
                                trackPriceRange(
                                    productId,
                                    minPrice = allPrices.minOrNull() ?: 0.0f,
                                    maxPrice = allPrices.maxOrNull() ?: 0.0f,
                                    priceCurrency
                                )
                            }
                        }
                    }
                    MDSelectSizeScreen(
                        vm,
                        zleSelectedSize = sizeLabel,
                        configuration = configuration,
                        onOptionClick = remember { FragmentCallback(20) },
                        onBtnClick = remember(this) { SelectSizeClickCallback(this, 2) },
                        zleSelectedIndex = sizeIndex,
                    )

                }
            }
            2 -> { // MDAddMoreFragment
                with(target as MDAddMoreFragment) {
                    val cfg = LocalConfiguration.current

                    MDAddMoreScreen(
                        imageUrl = imageUrl,
                        subtitle = subtitle,
                        overlayInfo = overlayInfo,
                        configuration = cfg,
                        onConfirm = callback
                    )
                }
            }
            3 -> { // MDCarouselFragment
                with(target as MDCarouselFragment) {
                    val configuration = LocalConfiguration.current
                    ImageCarousel(
                        configuration = configuration
                    )
                }
            }
            else -> {
                // Any other type treats target as the map state, p0 as the key and p1 as the
                // index; arguments of other types throw ClassCastException.
                val mapState = target as MutableState<Map<String, Int>>
                val variableKey = p0 as String
                val index = p1 as Int

                // 创建新的 Map 副本以触发 Compose 重组
                val newMap = mapState.value.toMutableMap()
                // An existing key is overwritten, so the map keeps one index per key.
                newMap[variableKey] = index
                mapState.value = newMap
            }
        }
    }
}
