/*
 * Builds the size-and-quantity control for a dynamic product page: a vertical layout that holds a
 * SizeAndQuantityView and, below it, an ItemLayout that is shown only in SIZE_ITEM_LIST mode.
 * createView builds both views and calls refresh. refresh gathers items from getItems, resolves
 * each item's layout JSON, initialises the view with quantity info, then, depending on the mode,
 * wires the quantity observers (observeQty) and/or size selection (initSize). In SIZE_ITEM_LIST
 * mode, picking a size filters the lower ItemLayout by shape, and picking an entry there applies
 * it to the fragment and swaps its SKU into the current product through replaceSkuWithSameShape.
 * State is shared through the DynamicPCUManager, DynamicItemManager and MDUpsellManager singletons
 * and the fragment's view model.
 */
package com.zalrolix.screens.mydeals.upsell.product.dynamic.page.viewfactory

import android.text.TextUtils
import android.view.View
import android.widget.LinearLayout
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import com.alnoro.wrenda.commonlibrary.tools.LoggerUtil
import com.alnoro.wrenda.commonlibrary.tools.device.DeviceUtil
import com.alnoro.wrenda.commonlibrary.tools.graphics.ImageUtil
import com.zalrolix.common.MDProductJsonManager
import com.zalrolix.screens.mydeals.upsell.ItemInfo
import com.zalrolix.screens.mydeals.upsell.MDProductFactory
import com.zalrolix.screens.mydeals.upsell.MDUpsellManager
import com.zalrolix.screens.mydeals.upsell.product.dynamic.DynamicPCUManager
import com.zalrolix.screens.mydeals.upsell.product.dynamic.model.DesignerUtil
import com.zalrolix.screens.mydeals.upsell.product.dynamic.model.DynamicItemManager
import com.zalrolix.screens.mydeals.upsell.product.dynamic.page.DynamicFragment
import com.zalrolix.screens.mydeals.upsell.product.dynamic.page.DynamicItemClickListener
import com.zalrolix.screens.mydeals.upsell.product.dynamic.page.view.ItemLayout
import com.zalrolix.screens.mydeals.upsell.product.dynamic.page.view.ItemUnitType
import com.zalrolix.screens.mydeals.upsell.product.dynamic.page.view.Plural
import com.zalrolix.screens.mydeals.upsell.product.dynamic.page.view.QtyInfo
import com.zalrolix.screens.mydeals.upsell.product.dynamic.page.view.SizeAndQuantityView
import com.zalrolix.screens.mydeals.upsell.sku.SkuHelper
import com.zalrolix.utils.toVisibility
import com.google.android.gms.internal.mlkit_vision_text_common.UpsellInlineHelper

class SizeAndQtyFactory(viewProperties: IDynamicControlLayoutViewFactory.Properties) : IDynamicControlLayoutViewFactory(viewProperties) {
    /**
     * Created only in createView, so refresh, filterItemsLayoutByShape, observeQty and initSize
     * must not run before createView has.
     */
    lateinit var itemsLayout: ItemLayout

    lateinit var sizeAndQuantityView: SizeAndQuantityView

    /**
     * Holds one removal lambda per LiveData observer added by observeQtyUpdater, so the next
     * observeQty call can detach them before adding fresh ones.
     */
    private val qtyObserverRemovers = ArrayList<() -> Unit>()

    /**
     * Binds the observer to the fragment's lifecycle and also records how to remove it early,
     * because refresh can run many times within one lifecycle.
     */
    private fun <T> observeQtyUpdater(data: LiveData<T>, observer: Observer<in T>) {
        data.observe(fragment, observer)
        qtyObserverRemovers.add { data.removeObserver(observer) }
    }

    override fun createLayoutParams(): LinearLayout.LayoutParams {
        val layoutParams = super.createLayoutParams()

        // An explicit height from the base params is kept. Only WRAP_CONTENT is replaced with a
        // fixed pixel height.
        if (layoutParams.height == LinearLayout.LayoutParams.WRAP_CONTENT) {
            val itemUnitType = ItemUnitType.fromName(viewParamJson?.optString("item_unit_type"))
            if (itemUnitType == ItemUnitType.SquareItemUnit3Lines) {
                layoutParams.height =
                    DeviceUtil.dp2px(80f)
            } else {
                // The height follows the first item's visibility. When it is GONE the height is
                // 37+5+3 = 45 dp, otherwise 37+5+2 = 44 dp. With no items, the WRAP_CONTENT height
                // is left unchanged.
                getItems().firstOrNull()?.let {
                    layoutParams.height =
                        if (it.visibility == View.GONE) {
                            DeviceUtil.dp2px(37f + 5f + 3f)
                        } else {
                            DeviceUtil.dp2px(37f + 5f + 2f)
                        }
                }
            }
        }

        // "width" is read as a fraction of the screen width. For example, 0.5 on a 1080 px screen
        // gives 540 px. optDouble returns NaN when the key is absent, and that case keeps the base
        // width.
        val layoutWidth = viewParamJson?.optJSONObject("layout_android")?.optDouble("width")
        if (layoutWidth != null && !layoutWidth.isNaN()) {
            layoutParams.width = (DeviceUtil.getScreenWidth(fragment.requireContext()) * layoutWidth).toInt()
        }

        return layoutParams
    }

    override fun createView(parent: LinearLayout?): View {
        val fragment = fragment
        val view = LinearLayout(fragment.context)
        view.orientation = LinearLayout.VERTICAL

        sizeAndQuantityView = SizeAndQuantityView(fragment.requireActivity())
        itemsLayout = ItemLayout(fragment.requireContext())

        // Both children get height 0 with weight 1, so they split the parent's height equally.
        // That is why the fixed heights from createLayoutParams cover both rows.
        view.addView(sizeAndQuantityView, LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            0, 1f))
        val layoutParams = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            0, 1f)
        layoutParams.topMargin = DeviceUtil.dp2px(8f)

        val horizontalPadding = DeviceUtil.dp2px(3f)
        itemsLayout.setPadding(0, horizontalPadding, 0, horizontalPadding)
        view.addView(itemsLayout, layoutParams)
        // Hidden by default. refresh makes it visible only when the view ends up in SIZE_ITEM_LIST
        // mode.
        itemsLayout.visibility = View.GONE

        refresh()

        // The selected-page observer is added only when a PCU exists and is enabled. Otherwise the
        // view is refreshed once, here.
        val pcu = DynamicPCUManager.getInstance().currentPcu
        if (pcu != null && pcu.enabled) {
            viewModel.selectedPage.observe(fragment) {
                refresh()
            }
        }

        return view
    }

    override fun refresh() {
        // Before the items are built, make sure the SKU the design points at is part of the
        // current product. If it is missing but appears in the fragment's size list, swap it in so
        // that getItems and the sort below see it.
        var mode: SizeAndQuantityView.MODE? = SizeAndQuantityView.MODE.fromName(viewParam?.addition?.optString("mode"))
        if (mode == SizeAndQuantityView.MODE.SIZE_ITEM_LIST) {
            val dynamicItem = DynamicItemManager.getInstance().getOrCreateItem(fragment.templateId)
            val sku = (dynamicItem?.skuKey ?: fragment.skuInfo?.sku)
            val productInfo = MDUpsellManager.getInstance().currentProduct
            val skus = productInfo?.skus
            if (!(sku.isNullOrEmpty() || skus == null)) {
                if (!skus.any { it.sku == sku }) {
                    val innerInfo = fragment.skuInfo?.sizeList?.firstOrNull { it.sku == sku }
                    if (innerInfo != null) {
                        // Returning here ends the whole refresh, not just this branch, so nothing
                        // further is initialised when the size list is null.
                        val sizeList = fragment.skuInfo?.sizeList ?: return
                        replaceSkuWithSameShape(innerInfo, sizeList)
                    }
                }
            }
        }
        val items = getItems()

        val itemUnitType = ItemUnitType.fromName(viewParamJson?.optString("item_unit_type"))
        // Per-item layout JSON is resolved only for Image and CircleColor unit types. Other types
        // keep whatever layoutJson the items already carry.
        if (itemUnitType == ItemUnitType.Image || itemUnitType == ItemUnitType.CircleColor) {
            val templates = DynamicPCUManager.getInstance().templates
            val dynamicItem = DynamicItemManager.getInstance().getOrCreateItem(fragment.templateId)

            val template = DynamicPCUManager.getInstance().getTemplate(fragment.templateId)
            val layout = DynamicPCUManager.getInstance().getLayout(dynamicItem.templateName, dynamicItem.layoutId)
            items.forEach {
                // Templates are keyed as "<layoutOverride>--<itemId>". For example, override "mug"
                // and item "11oz" give the key "mug--11oz".
                val dynamicTemplate = templates["${template.layoutOverride}--${it.itemId}"]
                // A layout with exactly one photo slot is treated as a single-image design, so the
                // layout is chosen to fit the cart image's shape instead of the template default.
                val isImageItem = layout.photoSlots.size == 1

                var layoutId: String? = null
                val cartItem = DesignerUtil.getCurrentCartItem(dynamicItem)
                if (isImageItem && cartItem != null) {
                    dynamicTemplate?.findLayoutForShape(
                        ImageUtil.getImageShape(
                            cartItem.imageWidth.toDouble(),
                            cartItem.imageHeight.toDouble()
                        )
                    )?.let { l ->
                        layoutId = l.layoutId
                    }
                } else {
                    layoutId = dynamicTemplate?.defaultLayoutName
                }

                val itemJson = viewParam?.addition?.optJSONObject("list")?.optJSONObject(it.itemId)

                if (!TextUtils.isEmpty(layoutId)) {
                    it.layoutJson = itemJson?.optJSONObject("layouts")?.optJSONObject(layoutId)
                }

                // Fallback: every object under "layouts" is assigned in turn, so the item ends
                // with the last one in key iteration order.
                if (it.layoutJson == null) {
                    itemJson?.optJSONObject("layouts")?.let { json ->
                        for (key in json.keys()) {
                            json.optJSONObject(key)?.let { layout -> it.layoutJson = layout }
                        }
                    }
                }

                // Last fallback, used only when the item has neither its own list entry nor a
                // layout. Every list entry's layouts are searched for one whose "image_shape"
                // equals the item's shape, and the first match wins.
                run {
                    if (itemJson != null || it.layoutJson != null) {
                        return@run
                    }

                    val mode2 = SizeAndQuantityView.MODE.fromName(viewParam?.addition?.optString("mode"))
                    if (mode2 == SizeAndQuantityView.MODE.SIZE_ITEM_LIST) {
                        val shape = it.shape
                        if (!shape.isNullOrEmpty()) {
                            viewParam?.addition?.optJSONObject("list")?.let { jsonObject ->
                                for (name in jsonObject.keys()) {
                                    val l = jsonObject.optJSONObject(name) ?: continue
                                    l.optJSONObject("layouts")?.let { object2 ->
                                        for (loName in object2.keys()) {
                                            val loJson = object2.optJSONObject(loName) ?: continue
                                            if (shape == loJson.optString("image_shape")) {
                                                it.layoutJson = loJson
                                                return@run
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

        val info = QtyInfo()
        val pcu = DynamicPCUManager.getInstance().currentPcu
        if (pcu != null) {
            info.plural = Plural(pcu.productName, pcu.productNamePlural)
        }
        // The !! means selectedPage must already hold a value whenever refresh runs, including the
        // first call from createView.
        info.qty = viewModel.selectedPage.value!!
        sizeAndQuantityView.init(items, info, viewParam)

        // ITEM mode needs both the quantity observers and the size selection. QUANTITY_LIST needs
        // only quantity, and the two size modes need only selection. Any other mode wires neither.
        when (sizeAndQuantityView.mode) {
            SizeAndQuantityView.MODE.ITEM -> {
                observeQty()
                initSize(fragment, items)
            }
            SizeAndQuantityView.MODE.QUANTITY_LIST -> observeQty()
            SizeAndQuantityView.MODE.SIZE_LIST, SizeAndQuantityView.MODE.SIZE_ITEM_LIST -> initSize(fragment, items)
        }

        // Only ITEM mode with no items hides the control. An empty list in another mode stays
        // visible.
        if (items.isEmpty() && sizeAndQuantityView.mode == SizeAndQuantityView.MODE.ITEM) {
            sizeAndQuantityView.visibility = View.GONE
        } else {
            sizeAndQuantityView.visibility = View.VISIBLE
        }

        if (sizeAndQuantityView.mode == SizeAndQuantityView.MODE.SIZE_ITEM_LIST) {
            itemsLayout.visibility = View.VISIBLE
            // If reading the checked item's shape throws, the exception is logged and shape
            // becomes null. The lower list then shows the whole unfiltered size list.
            val shape = try {
              sizeAndQuantityView.binding.size.checkedItem.shape
            } catch (e: Exception) {
                LoggerUtil.logException("SizeAndQtyFactory", e)
                null
            }
            filterItemsLayoutByShape(shape)
        }
    }

    fun filterItemsLayoutByShape(shape: String?) {
        val skuInfo = fragment.skuInfo ?: return
        val fragment = fragment

        val originItems = skuInfo.sizeList ?: return
        // Keeps only entries of the given shape. A null or empty shape keeps all entries.
        val items = if (shape.isNullOrEmpty()) originItems else
            originItems.filterTo(ArrayList()) { it.shape == shape }

        // When the filtered list holds a single entry, it is widened to match a column of the
        // largest other-shape group. Example at 3x density: 1080 px screen, maxSubCol 3, a 10 dp
        // gap of 30 px and 64 dp of padding of 192 px give (1080 - 2*30 - 192) / 3 = 276 px.
        if (items.size == 1 && !shape.isNullOrEmpty()) {
            val originItemMap = originItems.filter { it.shape != shape }.groupBy { it.shape }
            val maxSubCol = originItemMap.values.maxOfOrNull { it.size } ?: 0
            if (maxSubCol > 1) {
                val screenWidth = DeviceUtil.getScreenWidth(fragment.requireContext())

                val columnSpace = DeviceUtil.dp2px(5F * 2)
                val screenHorizontalPadding = DeviceUtil.dp2px(16F * 4)

                val computeSpaceSum = columnSpace * (maxSubCol - 1)
                val itemWidth1 = screenWidth - computeSpaceSum - screenHorizontalPadding
                itemsLayout.defaultItemWidth = (itemWidth1.toFloat() / maxSubCol.toFloat()).toInt()
            }
        }

        itemsLayout.setData(items)
        // The listener uses originItems, not the filtered list, so the SKU swap can find a
        // same-shaped SKU of any shape group.
        itemsLayout.selectChangedListener = ItemLayout.OnSelectChangedListener {
            fragment.applyItemInfo(it)
            replaceSkuWithSameShape(it, originItems)
        }

        val dynamicItem = DynamicItemManager.getInstance().getOrCreateItem(fragment.templateId) ?: return
        if (items.isNotEmpty()) {
            val sku = (dynamicItem.skuKey ?: skuInfo.sku) ?: return

            // Choosing the checked entry works through fallbacks in order. First the exact SKU,
            // and if that is a placeholder, the first non-placeholder. Next, the first entry whose
            // SKU is already in the product. Last, the entry whose SKU's addAnotherProductId
            // equals the SKU. It may stay -1 when nothing matches.
            var cIndex = items.indexOfFirst { it.sku == sku }
            if (cIndex >= 0 && items[cIndex].isPlaceholder) {
                cIndex = items.indexOfFirst { !it.isPlaceholder }
            }

            if (cIndex < 0) {
                val skus: Set<String?> = MDUpsellManager.getInstance().currentProduct
                    ?.skus?.mapNotNull { it.sku }?.toSet() ?: emptySet<String>()

                cIndex = items.indexOfFirst { it.sku != null && skus.contains(it.sku) }
            }

            if (cIndex < 0) {
                val skuInfos = items.mapTo(ArrayList()) { SkuHelper.getSkuSync(it.sku) }

                cIndex = skuInfos.indexOfFirst { it?.addAnotherProductId == sku }
            }

            itemsLayout.setChecked(cIndex)
        }
    }

    // Puts the selected SKU in place of the product's other SKU that has the same shape.
    private fun replaceSkuWithSameShape(info: ItemInfo, items: List<ItemInfo>) {
        val sku = info.sku
        if (sku != null) {
            val shape = info.shape
            if (!shape.isNullOrEmpty()) {
                val productInfo = MDUpsellManager.getInstance().currentProduct
                if (productInfo != null) {
                    val skus = productInfo.skus
                    if (skus != null) {
                        // Finds the first product SKU that differs from the selected one and whose
                        // entry in items has the selected shape. A product SKU with no entry in
                        // items yields a null shape and never matches.
                        var index = skus.indexOfFirst {
                            it.sku != sku && items.firstOrNull { ii ->
                                ii.sku == it.sku
                            }?.shape == shape
                        }
                        if (index >= 0) {
                            val skuInfo = UpsellInlineHelper.g(sku)
                            if (skuInfo != null) {
                                // Both the SKU list and the welcome JSON "products" array are
                                // updated at the same index, keeping them aligned. The array is
                                // written only when the index is within its length.
                                skus[index] = skuInfo

                                val arrProduct = productInfo.welcomeJson?.optJSONArray("products")
                                if (arrProduct != null && index < arrProduct.length()) {
                                    arrProduct.put(index, sku)
                                }

                                // Every SKU's activeSizeList is emptied after a swap, not only the
                                // replaced one.
                                skus.forEach { skuInfo ->
                                    skuInfo.activeSizeList.clear()
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    fun getItems(): ArrayList<ItemInfo> {
        val items = ArrayList<ItemInfo>()

        val allTemplateMap = DynamicPCUManager.getInstance().templates
        val designerTemplate = DynamicPCUManager.getInstance().getTemplate(fragment.templateId)
        // Keeps only the templates that share the current template's layoutOverride. Items are
        // built only when more than one such template exists, and otherwise the returned list is
        // empty.
        val templateMap = allTemplateMap.filter { it.value.layoutOverride == designerTemplate?.layoutOverride }

        if (templateMap.size > 1) {
            val skus = MDUpsellManager.getInstance().currentProduct.skus
            // Sizes come from the product's first SKU. The !! requires the product's SKU list to
            // be non-null here. In add-another mode, or when add-another is allowed, the first SKU
            // is replaced by UpsellInlineHelper.g's result for its addAnotherProductId, which may
            // be null and then yields no items.
            var res: MDProductFactory.MDSKUInfo? = skus!!.firstOrNull()
            if (DynamicPCUManager.getInstance().isAddAnother ||
                MDProductJsonManager.AddAnotherItem.isAddAnotherAllowed) {

                val addAnotherId = res?.addAnotherProductId
                if (!addAnotherId.isNullOrEmpty()) {
                    res = UpsellInlineHelper.g(addAnotherId)
                }
            }

            val params = viewParam
            res?.activeSizes?.forEach {
                val hideSubtitle = params?.addition?.optBoolean("hide_subtitle")
                // The item's visibility comes from two checks: it is turned off when
                // "hide_subtitle" is true or when the price equals Double.MIN_VALUE.
                it.visibility = (!(hideSubtitle == true || it.price == Double.MIN_VALUE)).toVisibility()

                if (DynamicPCUManager.getInstance().isAddAnother) {
                    it.priceMode = ItemInfo.PriceMode.ADD_ANOTHER
                } else {
                    it.priceMode = ItemInfo.PriceMode.NORMAL
                }

                val pcu = DynamicPCUManager.getInstance().currentPcu
                if (pcu != null && pcu.enabled) {
                    val sku = it.sku
                    val dynamicItem = DynamicItemManager.getInstance().getOrCreateItem(fragment.templateId)
                    var quantityText: String? = null
                    val pcu1 = DynamicPCUManager.getInstance().currentPcu
                    if (dynamicItem != null && pcu1 != null) {
                        var quantity = dynamicItem.getQuantityFor(sku)
                        // When the design item has no quantity for this SKU (below 1), a value
                        // cached in the view model is used instead. That cached value must be an
                        // Int for the cast to succeed.
                        if (quantity < 1 && fragment.viewModel.cache.containsKey(sku)) {
                            quantity = fragment.viewModel.cache[sku] as Int
                        }

                        // Only a quantity of exactly 1 uses the singular name. For example, 1
                        // gives "1 <productName>", while 0 or 3 use productNamePlural.
                        quantityText = if (quantity == 1) {
                            "$quantity ${pcu1.productName}"
                        } else {
                            "$quantity ${pcu1.productNamePlural}"
                        }
                    }
                    it.quantityText = quantityText
                }

                items.add(it)
            }

            // In SIZE_ITEM_LIST mode, items are reordered to follow the product's SKU order, with
            // ties kept in their original order. A SKU that is not in the product gets index -1
            // and sorts first. For example, product order [B, A] and items [A, C, B] become [C, B,
            // A].
            if (SizeAndQuantityView.MODE.SIZE_ITEM_LIST == SizeAndQuantityView.MODE.fromName(viewParam?.addition?.optString("mode"))) {
                val skuInfo = MDUpsellManager.getInstance().currentProduct
                val skuArr = skuInfo?.skus ?: emptyList()
                if (skuArr.isNotEmpty() && items.isNotEmpty()) {
                    val itemsIndexed = items.withIndex()
                    val itemsSorted = itemsIndexed.sortedWith(
                        compareBy<IndexedValue<ItemInfo>>(
                            { indexed -> skuArr.indexOfFirst { it.sku == indexed.value.sku } },
                            { it.index }
                        )
                    ).map { it.value }

                    items.clear()
                    items.addAll(itemsSorted)
                }
            }
        }
        return items
    }

    fun observeQty() {
        val binding = sizeAndQuantityView.binding
        val view = binding.qty
        // The quantity view becomes the fragment's ctaView each time observeQty runs.
        fragment.ctaView = view

        // Removing the earlier observers first keeps repeated refresh calls from stacking
        // duplicate observers on the same quantity view.
        qtyObserverRemovers.forEach { it() }
        qtyObserverRemovers.clear()
        observeQtyUpdater(viewModel.isVisible, Observer(QtySquareUpdater(0, view)))
        observeQtyUpdater(viewModel.selectedPage, Observer(QtySquareUpdater(1, view)))
    }

    fun initSize(fragment: DynamicFragment, items: ArrayList<ItemInfo>) {
        if (items.isNotEmpty()) {
            val dynamicItem = DynamicItemManager.getInstance().getOrCreateItem(fragment.templateId) ?: return
            // Nothing is wired when the design item or both SKU sources are missing. The listeners
            // from any earlier call then stay attached.
            val sku = (dynamicItem.skuKey ?: fragment.skuInfo.sku) ?: return
            var cIndex = items.indexOfFirst { it.sku == sku }
            if (cIndex >= 0 && items[cIndex].isPlaceholder) {
                cIndex = items.indexOfFirst { !it.isPlaceholder }
            }

            // Falls back to the entry whose SKU's addAnotherProductId equals the current SKU.
            // Unlike filterItemsLayoutByShape, there is no product-SKU fallback here.
            if (cIndex < 0) {
                val skuInfos = items.mapTo(ArrayList()) { SkuHelper.getSkuSync(it.sku) }

                cIndex = skuInfos.indexOfFirst { it?.addAnotherProductId == sku }
            }

            val binding = sizeAndQuantityView.binding
            val makerLayoutView = binding.size

            // The click listener is cleared before setChecked and attached after it, so a listener
            // from an earlier call is not in place while the starting selection is applied.
            makerLayoutView.selectedClickListener = null
            makerLayoutView.selectChangedListener = ItemLayout.OnSelectChangedListener { item ->
                if (sizeAndQuantityView.mode == SizeAndQuantityView.MODE.SIZE_ITEM_LIST) {
                    filterItemsLayoutByShape(item.shape)
                } else {
                    fragment.applyItemInfo(item)
                }
            }
            makerLayoutView.setChecked(cIndex)

            makerLayoutView.selectedClickListener = ItemLayout.OnSelectedClickListener {
                val itemId = it.itemId
                val skuItem = it.sku
                // Opens the quantity picker on the design item (DynamicItemClickListener's picker branch).
                DynamicItemClickListener(fragment, DynamicItemManager.getInstance().getOrCreateItem(fragment.templateId), 1)
                    .onClick(makerLayoutView)
            }

            if (sizeAndQuantityView.mode == SizeAndQuantityView.MODE.SIZE_ITEM_LIST) {
                // Before the selection moves, the design item's current layoutId is stored in
                // tempItems under the shape of the first callback argument. Items without a shape
                // are skipped.
                makerLayoutView.willSelectedListener = ItemLayout.OnWillSelectedListener { item, newItem ->
                    val nsShape = item.shape
                    if (!nsShape.isNullOrEmpty()) {
                        val dynamicItem = DynamicItemManager.getInstance().getOrCreateItem(fragment.templateId)
                        if (dynamicItem != null) {
                            DynamicItemManager.getInstance().tempItems[nsShape] = dynamicItem.layoutId
                        }
                    }
                }
            }
        }
    }
}
