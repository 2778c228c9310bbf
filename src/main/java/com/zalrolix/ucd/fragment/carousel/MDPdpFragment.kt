/*
 * Shows a product detail page in a fragment for the upsell flow. It loads the shop product for the
 * current product type, lets the user pick options and a quantity, and on Next creates an item and
 * hands its template and configuration to a callback. getFragmentContent builds a ComposeView
 * whose state observes viewModel.shopProduct. When a response arrives, MDPdpScreen seeds default
 * and shared selections into contentStates and keeps the view model's quantity and price request
 * in step with the UI. gotoNext reads the chosen design from contentStates through the view model,
 * creates and stores the item through UCDTemplateRepository, then calls onComplete, and release
 * clears both the callback and the shared selections.
 */
package com.zalrolix.ucd.fragment.carousel

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateMapOf
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.ComposeView
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import com.zalrolix.common.MDProductJsonManager
import com.zalrolix.fpie.R
import com.zalrolix.screens.mydeals.upsell.MDUpsellManager
import com.zalrolix.screens.mydeals.upsell.base.MDBaseUpsellActivity
import com.zalrolix.ucd.fragment.UCDBaseFragment
import com.zalrolix.ucd.fragment.viewmodels.UucdViewModel
import com.zalrolix.ucd.helper.UCDCacheHelper
import com.zalrolix.ucd.model.UCDConfigurations
import com.zalrolix.ucd.model.UCDTemplate
import com.zalrolix.ucd.repository.UCDTemplateRepository
import com.zalrolix.ucd.utils.MDUcdUtil
import com.zalrolix.ucd.utils.UcdTrackingUtils
import kotlinx.coroutines.launch
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.TextButton
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import com.zalrolix.fpa.composeview.CommonButton
import androidx.compose.ui.layout.ContentScale
import com.bumptech.glide.integration.compose.ExperimentalGlideComposeApi
import com.bumptech.glide.integration.compose.GlideImage
import com.zalrolix.fpa.composeview.ComposePager
import com.zalrolix.ucd.view.mduucd.PdpOptionList
import com.zalrolix.fpa.common.view.QuantityView
import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.systemBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.pager.PagerState
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.runtime.snapshots.SnapshotStateMap
import androidx.compose.ui.Alignment
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import com.alnoro.wrenda.commonlibrary.data.Localize
import com.zalrolix.fpa.common.theme.FPATheme
import com.zalrolix.ucd.database.UcdDatabaseOperation
import com.zalrolix.ucd.fragment.viewmodels.FilterPredicate
import com.pelvobex.lib.network.responses.product.B2BUucdShopProductResponse
import com.pelvobex.lib.network.responses.product.ProductDesign

/**
 * Hosts the page. The three ids come from the arguments bundle written by newInstance, and
 * contentStates is the one selection map shared by the Compose tree and gotoNext.
 */
class MDPdpFragment : UCDBaseFragment() {

    companion object {
        /**
         * Only the three ids go into the arguments bundle; the callback is kept in a field on the
         * instance.
         */
        fun newInstance(
            itemId: String? = null,
            productId: String? = null,
            designId: String? = null,
            onComplete: ((UCDTemplate?, UCDConfigurations?) -> Unit)? = null
        ): MDPdpFragment = MDPdpFragment().apply {
            // A null id is stored as a null entry, so getString returns null for it when the
            // arguments are read back.
            this.arguments = Bundle().apply {
                putString("arg_item_id", itemId)
                putString("arg_product_id", productId)
                putString("arg_design_id", designId)
            }
            this.onComplete = onComplete
        }
    }

    private var itemId: String? = null
    var productId: String? = null
    var designId: String? = null
    var pchCode: String? = null

    /**
     * Read once when the fragment is constructed, from the upsell manager's current product. When
     * it is null, the loading effect in getFragmentContent does nothing and no tracking, progress
     * or fetch happens.
     */
    private val infoId: Int? =
        MDUpsellManager.getInstance().currentProduct?.productTypeId
    /**
     * viewModels() scopes the view model to this fragment, so the Compose tree, gotoNext and the
     * helper functions below all work on the same instance.
     */
    val viewModel: UucdViewModel by viewModels(factoryProducer = { PdpClickCallback(this, 1)() as ViewModelProvider.Factory })

    override fun isToolbarEnabled(): Boolean = true
    var onComplete: ((UCDTemplate?, UCDConfigurations?) -> Unit)? = null

    /**
     * Maps the part of an option key before its first underscore to the chosen value, or to a
     * "#"-prefixed colour. It is handed to MDPdpScreen as selectedOptions and read back by
     * gotoNext through getSelectProduct.
     */
    private val contentStates = mutableStateMapOf<String, String>()

    override fun getFragmentContent(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Arguments are copied before setContent, so designId is already set when
        // rememberUpsellUiState and fetchMDData read it.
        arguments?.let {
            itemId = it.getString("arg_item_id")
            productId = it.getString("arg_product_id")
            designId = it.getString("arg_design_id")
        }

        //If mydeal, set skipPriceFetch = true
        viewModel.skipQuantityPriceRequest = true
        val composeView = ComposeView(requireContext())
        composeView.setContent {
            // The state is remembered against infoId, designId and the selection map, so it
            // survives recomposition as long as those stay the same.
            val localState = rememberUpsellUiState(infoId, designId, contentStates)
            val uucdShopResp by localState.uucdShopResp
            // Keyed on the response, so each new response resets the editor title; a null
            // pagerTitleName gives an empty title.
            LaunchedEffect(uucdShopResp) {
                uucdShopResp?.let {
                    setEditorTitle(it.pagerTitleName ?: "")
                }
            }

            // Keyed on Unit, so the tracking and the fetch run once when this content enters
            // composition. Progress is shown before the fetch and hidden in its callback. With a
            // silent design load, gotoNext runs straight away without the user tapping Next.
            LaunchedEffect(Unit) {
                infoId?.toString()?.let { infoId ->
                    UcdTrackingUtils.ampTrackPdpViewed(infoId)
                    showProgress(null, getString(R.string.TXT_LOADING), false, null)
                    viewModel.fetchMDData(infoId, designId) {
                        hideProgress()
                        if (MDUpsellManager.getInstance().isSilentDesignLoad) {
                            gotoNext()
                        }
                    }
                }
            }

            MDUpsellUi(localState)
        }
        return composeView
    }

    @Composable
    private fun MDUpsellUi(
        localState: UpsellUiState,
    ) {
        // Both the system back and the header's back finish the whole activity, not just this
        // fragment.
        rememberBackPressHandle()
        val defaultBack = {
            requireActivity().finish()
        }
        FPATheme {
            UpsellPlaceholder(
                modifier = Modifier.fillMaxSize(),
                topWidget = {
                    UpsellV2Header(
                        defaultBackClick = defaultBack,
                        onCartClick = {
                            MDUpsellManager.startUpsellActivity(requireActivity(), false, false)
                        }
                    )
                },
                content = {
                    MDUpsellCarouselCard(
                        localState.uucdShopResp,
                        localState.layoutMode,
                        contentStates,
                        onAdd = {
                            lifecycleScope.launch {
                                // onAddClick is set to gotoNext in rememberUpsellUiState, so Next
                                // ends up launching item creation.
                                localState.onAddClick?.invoke()
                            }
                        },
                        onPreview = {
                            lifecycleScope.launch {
                                localState.onPreviewClick?.invoke()
                            }
                        },
                        onLayoutMode = {
                            localState.onLayoutModeClick?.invoke()
                        }
                    )
                }
            )
        }
    }

    /** The page's state: the shop response, loaded by fetchMDData, and the card's actions. */
    @Composable
    private fun rememberUpsellUiState(infoId: Int?, designId: String?, selections: SnapshotStateMap<String, String>): UpsellUiState {
        // observeAsState yields null until shopProduct emits, and the screens below treat null as
        // "not loaded yet".
        val response = viewModel.shopProduct.observeAsState()
        // The State object is captured once; readers of its value still see each later emission.
        return remember(infoId, designId, selections) {
            UpsellUiState(response).apply { onAddClick = { gotoNext() } }
        }
    }

    /** The system back closes the page, as the header's back does. */
    @Composable
    private fun rememberBackPressHandle() = BackHandler { requireActivity().finish() }

    /** The card is the product page of the response, its selections kept in [selections]; Next adds the item. */
    @Composable
    private fun MDUpsellCarouselCard(
        response: State<B2BUucdShopProductResponse?>, layoutMode: MutableState<Boolean>, selections: SnapshotStateMap<String, String>,
        onAdd: () -> Unit, onPreview: () -> Unit, onLayoutMode: () -> Unit
    ) {
        // Reading response.value here subscribes this composable to the response, so the screen
        // recomposes when the response arrives or changes.
        MDPdpScreen(viewModel, response.value, selections, onComplete = onAdd)
    }

    /**
     * Reached from Next or from the silent-load path. It builds the item from whatever
     * contentStates holds when it runs.
     */
    fun gotoNext() {
        lifecycleScope.launch {
            // A quantity of 0 or below is raised to 1. For example, an initialQuantity of 0
            // creates the item with a quantity of 1.
            val quantity = viewModel.initialQuantity.coerceAtLeast(1)
            val lastSelectedItem = viewModel.getSelectProduct(contentStates)
            // The selected design's id becomes the item id and its related design id the theme.
            // When nothing matches the selections, all three ids become empty strings rather than
            // null.
            val itemId = lastSelectedItem?.designId.orEmpty()
            val theme = lastSelectedItem?.relatedDesignId.orEmpty()
            val productId = lastSelectedItem?.productId.orEmpty()
            // The cached item id is looked up by the same product and design ids that are passed
            // here. The flag is true when either createItemFlag or isSaving is set.
            val createResp = UCDTemplateRepository.createUucdItem(
                "",
                "",
                productId,
                quantity,
                theme,
                itemId,
                "",
                "",
                "",
                UCDCacheHelper.getCachedItemId(productId, itemId),
                "",
                MDProductJsonManager.createItemFlag || MDUcdUtil.isSaving,
                productTypeId = infoId.toString(),
                sortAttr = lastSelectedItem?.attrValueSort,
            )
            // Prefer the cached merged item, fall back to the freshly created one
            val itemResp = UCDCacheHelper.getMergeItem(productId, itemId, createResp) ?: createResp

            // When neither a merged nor a created item exists, progress is hidden and onComplete
            // is not called.
            if (itemResp == null) {
                hideProgress()
                return@launch
            }
            // Sub-templates are re-sorted by sortOrder before the template is stored. A null
            // ucdData stores and passes a null template.
            val newUcdData = itemResp.ucdData?.let {
                it.copy(subTemplates = itemResp.ucdData?.subTemplates?.sortedBy { it.sortOrder })
            }
            val newUcdConfig = itemResp.ucdConfig
            // The template and config are inserted before the callback runs, and progress is
            // hidden only after the callback returns.
            UCDTemplateRepository.insertTemplateAndConfig("", newUcdData, newUcdConfig, true)
            onComplete?.invoke(newUcdData, newUcdConfig)
            hideProgress()
        }
    }

    /**
     * Precondition: the host activity must be an MDBaseUpsellActivity, because the cast throws for
     * any other host.
     */
    override fun onPause() {
        super.onPause()
        (activity as MDBaseUpsellActivity).isResumed = false
    }

    /**
     * Drops the callback and empties the shared selections, so a later gotoNext finds no selected
     * design.
     */
    override fun release() {
        onComplete = null
        contentStates.clear()
    }
}

/**
 * PDP (Product Detail Page) for UCD flow.
 * Compose UI with box-based pagination and options.
 */
@Composable
fun MDPdpScreen(model: UucdViewModel, response: B2BUucdShopProductResponse?, selectedOptions: SnapshotStateMap<String, String>, onResponse: (B2BUucdShopProductResponse) -> Unit = {}, onComplete: () -> Unit = {} ) {
    // The quantity resets to 1 whenever the product id changes, and it starts at 1 before any
    // response arrives.
    val quantity = remember (response?.productId) { mutableIntStateOf(1) }
    // Flattens the selections into one string used as an effect key, so any added, removed or
    // changed selection restarts the effects keyed on it. For example, {"12"="34", "7"="#ff0000"}
    // becomes "12=34;7=#ff0000".
    val selectionsKey = selectedOptions.keys.joinToString(";") { "$it=${selectedOptions[it]}" }
    // On each new response, defaults are seeded first and then pushed into the view model. The
    // order matters because applyPdpSelections reads the map that applyPdpDefaultUiSelected has
    // just refilled.
    LaunchedEffect(response) {
        if (response != null) {
            onResponse(response)
            applyPdpDefaultUiSelected(model, response, selectedOptions)
            applyPdpSelections(model, response, selectedOptions)
        }
    }

    // Runs again on any change of quantity, selections or product. The quantity is written to the
    // model before the price request, so gotoNext later uses the same quantity the price was shown
    // for.
    LaunchedEffect(quantity.intValue, model, selectionsKey, response?.productId) {
        if (response == null) return@LaunchedEffect
        model.initialQuantity = quantity.intValue
        model.getNextQuantityPriceInfo(quantity.intValue, false)
    }
    val availableValues by model.availableValues.observeAsState()


    // Uses the view model's available values when any are non-blank. Otherwise it falls back to
    // the default design's images marked isShow == 1, sorted by sortOrder (null counts as 0), with
    // blank URLs dropped and duplicates removed.
    val images = remember(availableValues, response) {
        val urls =
            availableValues.orEmpty().filter { it.isNotBlank() }.ifEmpty {
                response?.defaultDesign
                    ?.productImages
                    ?.filterNotNull()
                    ?.filter { it.isShow == 1 }
                    ?.sortedBy { it.sortOrder ?: 0 }
                    ?.mapNotNull { it.img?.takeIf { s -> s.isNotBlank() } }
                    ?.distinct()
                    .orEmpty()
            }
        // A one-element placeholder list keeps the pager's page count at least one.
        if (urls.isEmpty()) listOf("") else urls
    }

    val pagerState = rememberPagerState(pageCount = { images.size })
    // The pager jumps back to the first image whenever the response or the selections change.
    LaunchedEffect(response, selectionsKey) {
        pagerState.scrollToPage(0)
    }
    val scrollState = rememberScrollState()
    // The option callback resolves the value sent to the model. "#000000" becomes the second
    // underscore-separated part of the valueId of the "Black" value under the "Custom Color"
    // attribute, with "#" removed; if that lookup finds nothing, the model gets an empty string.
    // Any other value only loses a leading "#", so "#ff8800" becomes "ff8800" and "34" stays "34".
    MDPdpScreenLayout(response,
        model,
        quantity.intValue,
        { quantity.intValue = it },
        selectedOptions, images, pagerState, scrollState,
        { key, value ->
            val actual = when (value) {
                "#000000" -> response?.productAttributes?.find { it != null && it.caption == "Custom Color" }
                    ?.values?.find { it?.caption == "Black" }?.valueId?.split("_")?.get(1)?.replace("#", "")
                else -> value.removePrefix("#")
            }
            // The map keeps the raw value, including any "#", while the model receives the
            // resolved value computed above.
            selectedOptions[key] = value
            model.customColor = actual ?: ""
            // fetchPrice is false here. The price is requested instead by the quantity effect,
            // which reruns because writing to selectedOptions changes selectionsKey.
            model.updateSelectOption(key, actual ?: "", model.initialQuantity, fetchPrice = false)
            model.refreshOptionState()
        },
        // 点击 NEXT
        onComplete)
}

/**
 * The top bar and the Next button stay fixed, and the middle column scrolls between them.
 */
@Composable
fun MDPdpScreenLayout(
    response: B2BUucdShopProductResponse?, model: UucdViewModel, quantity: Int, onQuantityChange: (Int) -> Unit, selectedOptions: SnapshotStateMap<String, String>,
    images: List<String>, pagerState: PagerState, scrollState: ScrollState, onOptionSelected: (key: String, value: String) -> Unit, onNextClick: () -> Unit ){
    // 使用页面背景色
    FPATheme {
        Column(modifier = Modifier
            .fillMaxSize()
            .background(colorResource(R.color.background))
            .systemBarsPadding()
            .imePadding()) {
            // Top bar: fixed
            val cartColor = colorResource(R.color.text_color_primary)
            MdUcdTopBar(R.string.sku_add_product,
                cartColor,
                response)

            // weight(1f) gives the scrolling column only the height left over after the top bar
            // and the button, which keeps Next on screen.
            Column(modifier = Modifier
                .fillMaxWidth()
                .verticalScroll(scrollState)
                .padding(horizontal = 16.dp)
                .weight(1f)) {
                // Product image pager (box-based)
                ProductImagePager(images = images, pagerState = pagerState, modifier = Modifier
                    .fillMaxWidth()
                    .padding(vertical = 16.dp))

                Spacer(Modifier.height(8.dp))

                Spacer(Modifier.height(8.dp))

                // Quantity selector
                QuantityView(value = response?.productId, min = 1, max = 99999, onQuantityChanged = onQuantityChange)

                Spacer(Modifier.height(16.dp))


                UcdOptionGrouping(model, response, selectedOptions, { key, value ->
                    onOptionSelected(key, value)
                })

                Spacer(Modifier.height(16.dp))
                // The design is looked up from the model's current attribute selection on every
                // recomposition, so the price follows the last option change.
                PdpPriceText(model.findDesignByResult(model.generateSelectedAttrValue(false)), quantity, Modifier)
                Spacer(Modifier.height(100.dp))
            }

            CommonButton( text = stringResource(R.string.next_button), onClick = onNextClick, modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 16.dp, vertical = 12.dp))
        }
    }
}

/** 当前售价 + 原价（划线） */
@Composable
fun PdpPriceText(design: ProductDesign?, quantity: Int, modifier: Modifier = Modifier) {
    // Nothing is drawn until a design matches the selection.
    design ?: return
    // The quantity is clamped to 1..99999, the same range QuantityView allows.
    val normalQuantity = quantity.toLong().coerceIn(1L, 99999L)
    // The total is divided by 100.0 before it is formatted. For example, a salePrice of 1250 at
    // quantity 3 gives 3750, formatted from 37.5. A zero total shows the "free" text instead.
    val price = design.salePrice * normalQuantity
    val currentPrice = if (price == 0L) stringResource(R.string.free_uppercase) else Localize.getRegionPrice_EffectiveInteger(price / 100.0)
    val compareAt = design.price?.trim().orEmpty()
    // When both texts are empty, nothing is drawn at all.
    if (compareAt.isEmpty() && currentPrice.isEmpty()) return
    // The compare-at text is a unit price, so it is struck out only for a quantity of one, when it
    // is present and its text differs from the current price.
    val showStrike = normalQuantity == 1L && compareAt.isNotEmpty() && compareAt != currentPrice
    val textColor = colorResource(R.color.text_colors_primary_black)
    val currentAnnotated = buildAnnotatedString { withStyle(SpanStyle(color = textColor)) { append(currentPrice) } }
    if (!showStrike) {
        Text(modifier = modifier, text = currentAnnotated, style = MaterialTheme.typography.titleMedium, color = textColor)
        return
    }
    Row(modifier = modifier, verticalAlignment = Alignment.CenterVertically) {
        Text(text = currentAnnotated, style = MaterialTheme.typography.titleMedium, color = textColor)
        Spacer(modifier = Modifier.width(8.dp))
        Text(text = compareAt, style = MaterialTheme.typography.bodyMedium.copy(color = textColor, textDecoration = TextDecoration.LineThrough))
    }
}

/** 用 ProductAttributes 设置默认选项 */
private fun applyPdpDefaultUiSelected(
    model: UucdViewModel,
    response: B2BUucdShopProductResponse,
    selectedOptions: MutableMap<String, String>
) {
    // Cleared first so that no selection from a previous response carries over.
    selectedOptions.clear()
    response.productAttributes?.filterNotNull()?.forEach { attr ->
        val attrId = attr.attrId ?: return@forEach
        // Receives a snapshot of the defaults chosen so far, so the default for a later attribute
        // can depend on the earlier ones.
        val optionKey = model.getDefaultOptionKey(attrId, selectedOptions.toMap()) ?: return@forEach
        // The key is split at its first underscore. "12_34" stores "12" → "34"; a key with no
        // underscore, such as "1234", or one ending in it, such as "12_", is skipped.
        val index = optionKey.indexOf('_')
        if (index < 0 || index >= optionKey.length - 1) return@forEach
        selectedOptions[optionKey.substring(0, index)] = optionKey.substring(index + 1)
    }
}

/**
 * Pushes the selections into the view model's custom colour, attribute set and edit info, then
 * refreshes the option state.
 */
internal fun applyPdpSelections(model: UucdViewModel, response: B2BUucdShopProductResponse, selectedOptions: MutableMap<String, String>) {
    val customColorAttrKey = getCustomColorKey(response).trim()   // 形如 "attrId_valueId"，可能为空
    // The shared colour comes from the selection under the custom-colour attribute, but only when
    // that value starts with "#". Otherwise it falls back to the default design's customColor with
    // "#" removed, and then to "000000".
    val sharedCustomColorString = customColorAttrKey.takeIf { it.isNotEmpty() }
        ?.let { key -> selectedOptions[key.substringBefore("_")]?.takeIf { v -> v.startsWith("#") } }
        ?.removePrefix("#")
    model.customColor = sharedCustomColorString
        ?: response.defaultDesign?.customColor?.replace("#", "")
                ?: "000000"

    val liveData = model.editInfo
    // For each attribute id in the response, matching entries are removed from selectedAttrSet
    // before the current selections are added back.
    response.productAttributes?.forEach { attr -> attr?.attrId?.let { model.selectedAttrSet.value?.removeIf(FilterPredicate(
        UcdDatabaseOperation(it,6), 0)) } }
    // Values are resolved first, so a "#" colour under the custom-colour attribute is stored as
    // that attribute value's id.
    for ((key, value) in selectedOptions) { model.updateSelectedAttrSet(key, resolveAttrValue(response, key, value)) }
    val editInfo = liveData.value
    // The same resolved values are also written into the edit info's selectedValues map, changing
    // it in place.
    for ((key, value) in selectedOptions) {
        val resolvedValue = resolveAttrValue(response, key, value)
        editInfo?.selectedValues?.put(key, resolvedValue)
    }
    // Reassigning the same object makes LiveData notify its observers of the in-place map changes
    // made above.
    liveData.value = liveData.value
    model.refreshOptionState()
}

/** 查找 caption 为 customcolor 的属性值，返回 "attrId_valueId"，找不到时返回空串 */
private fun getCustomColorKey(response: B2BUucdShopProductResponse): String {
    // Returns the first value across all attributes whose caption, with spaces removed and
    // ignoring case, equals "customcolor"; "Custom Color" matches.
    val attrs = response.productAttributes ?: return ""
    val result = attrs.flatMap { it.values.orEmpty() }
        .find {   it?.caption.orEmpty().replace(" ", "").equals("customcolor", true) }
        ?.let { value -> "${value.attrId}_${value.valueId}" }
        .orEmpty()
    return result
}

private fun resolveAttrValue(response: B2BUucdShopProductResponse, attrId: String, value: String): String {
    // Values without "#" are plain value ids and pass through unchanged.
    if (!value.startsWith("#")) return value
    val customColorKey = getCustomColorKey(response)
    val shouldResolve = customColorKey.isNotEmpty()
            && attrId == customColorKey.substringBefore("_")
    // For example, with the custom-colour key "5_77", attribute "5" with "#ff0000" resolves to
    // "77", while attribute "6" with "#ff0000" resolves to "ff0000".
    return if (shouldResolve) customColorKey.substringAfter("_") else value.removePrefix("#")
}

/** State of the MD upsell page; an action left null does nothing. */
class UpsellUiState(val uucdShopResp: State<B2BUucdShopProductResponse?>) {
    val layoutMode: MutableState<Boolean> = mutableStateOf(false)
    var onAddClick: (() -> Unit)? = null
    var onPreviewClick: (() -> Unit)? = null
    var onLayoutModeClick: (() -> Unit)? = null
}

/** The header above the page's content. */
@Composable
fun UpsellPlaceholder(modifier: Modifier = Modifier, topWidget: @Composable () -> Unit, content: @Composable () -> Unit) {
    // Stacks topWidget above content in one column on the page background.
    Column(modifier = modifier.background(colorResource(R.color.background))) {
        topWidget()
        content()
    }
}

/** Back on the left, the cart on the right. */
@Composable
fun UpsellV2Header(defaultBackClick: () -> Unit, onCartClick: () -> Unit) {
    Row(modifier = Modifier.fillMaxWidth().padding(horizontal = 8.dp), verticalAlignment = Alignment.CenterVertically) {
        IconButton(onClick = defaultBackClick) {
            Icon(painterResource(R.drawable.fp_nav_back_v2), contentDescription = stringResource(R.string.TXT_BACK))
        }
        Spacer(Modifier.weight(1f))
        TextButton(onClick = onCartClick) { Text(stringResource(R.string.cart)) }
    }
}

/** The page title, with the product's caption under it once the response is in. */
@Composable
fun MdUcdTopBar(titleRes: Int, color: Color, response: B2BUucdShopProductResponse?) {
    Column(modifier = Modifier.fillMaxWidth().padding(16.dp)) {
        Text(text = stringResource(titleRes), style = MaterialTheme.typography.titleMedium, color = color)
        response?.product?.caption?.let { Text(text = it, style = MaterialTheme.typography.bodyMedium, color = color) }
    }
}

/** One page an image, with the pager's dots. */
@OptIn(ExperimentalGlideComposeApi::class)
@Composable
fun ProductImagePager(images: List<String>, pagerState: PagerState, modifier: Modifier = Modifier) {
    // Pages are indexed into images, since the page count is the list's size; each image is fitted
    // inside a square frame.
    ComposePager(pageCount = images.size, modifier = modifier, pagerState = pagerState, showArrows = false) { page ->
        GlideImage(model = images[page], contentDescription = null, modifier = Modifier.fillMaxWidth().aspectRatio(1f), contentScale = ContentScale.Fit)
    }
}

/** One option list an attribute, in the attributes' order; values without a design in stock show as sold out. */
@Composable
fun UcdOptionGrouping(model: UucdViewModel, response: B2BUucdShopProductResponse?, selectedOptions: SnapshotStateMap<String, String>, onOptionSelected: (key: String, value: String) -> Unit) {
    // Nothing is drawn until a response is available.
    response ?: return
    // Maps each attribute id to its unavailable values; an attribute missing from the map gets an
    // empty list.
    val unavailable by model.attrOptionsState.collectAsState()
    Column {
        UucdViewModel.getSortedOptionAttrs(response).forEach { attribute ->
            val attrId = attribute.attrId ?: return@forEach
            // Attributes without an id are skipped, and a null valueId from the list is ignored.
            PdpOptionList(attribute, selectedOptions, unavailable[attrId].orEmpty(), onSelectChanged = { valueId, _ ->
                valueId?.let { onOptionSelected(attrId, it) }
            })
        }
    }
}
