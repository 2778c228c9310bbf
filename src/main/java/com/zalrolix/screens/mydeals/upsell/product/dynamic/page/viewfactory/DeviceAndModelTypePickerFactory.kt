package com.zalrolix.screens.mydeals.upsell.product.dynamic.page.viewfactory

import android.graphics.Typeface
import android.text.SpannableString
import android.text.Spanned
import android.text.style.RelativeSizeSpan
import android.text.style.StyleSpan
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.Space
import androidx.compose.runtime.internal.StabilityInferred
import androidx.fragment.app.FragmentActivity
import com.alnoro.wrenda.commonlibrary.tools.device.DeviceUtil
import com.zalrolix.fpie.R
import com.zalrolix.gallerylib.exp.resToString
import com.zalrolix.mydeaslib.databinding.MdSizePickerAndQtySquareBinding
import com.zalrolix.screens.mydeals.upsell.ItemInfo
import com.zalrolix.screens.mydeals.upsell.MDUpsellManager
import com.zalrolix.screens.mydeals.upsell.product.dynamic.DynamicPCUManager
import com.zalrolix.screens.mydeals.upsell.product.dynamic.model.DynamicItemManager
import com.zalrolix.screens.mydeals.upsell.product.dynamic.page.view.ItemLayout
import com.zalrolix.screens.mydeals.upsell.product.dynamic.page.view.RoundBackgroundColorSpan
import com.zalrolix.screens.mydeals.upsell.product.dynamic.page.view.SizePickerDialogFragment
import com.zalrolix.screens.mydeals.upsell.product.dynamic.template.DynamicTemplate
import com.zalrolix.utils.DeviceMarketNameUtil

@StabilityInferred(parameters = 0)
class DeviceAndModelTypePickerFactory(
    properties: IDynamicControlLayoutViewFactory.Properties
) : IDynamicControlLayoutViewFactory(properties) {
    var selectedIndex = 0
    /**
     * Several overlays can share a name, one per type suffix. This keeps one sizeList entry per
     * name: the device models that the size picker lists.
     */
    val sizeValues: ArrayList<String> = ArrayList<String>()

    private lateinit var binding: MdSizePickerAndQtySquareBinding

    private lateinit var itemLayout: ItemLayout
    val sizeList = ArrayList<ItemInfo>()
    private val showDeviceName = true
    var dialogFragment: SizePickerDialogFragment? = null

    override fun createView(
        hostView: LinearLayout?
    ): View? {
        val context = fragment.requireContext()
        val parentLayout = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
        }

        // Fetch template and item
        val template =
            DynamicPCUManager.getInstance().getTemplate(fragment.templateId)
        val item =
            DynamicItemManager.getInstance().getOrCreateItem(fragment.templateId)

        // Init ItemLayout and hide the binding's quantity controls.
        itemLayout = ItemLayout(fragment.requireContext())
        binding = MdSizePickerAndQtySquareBinding
            .inflate(LayoutInflater.from(fragment.requireContext()), hostView, false)
            .apply {
                // Only the chooser row of this binding is used here. Its quantity controls stay
                // hidden.
                spaceSizeQty.visibility = View.GONE
                qty.visibility = View.GONE
            }

        // Store the original preSelectSize
        val originalPreSelectSize = DeviceMarketNameUtil.getInstance().marketName
        // Get preSelectSize
        val currentItem = fragment.getCurrentItem()
        // An item with no size yet starts from the persisted device name.
        val preSelectSize = when {
            currentItem.size.isNullOrEmpty() -> originalPreSelectSize
            else -> currentItem.size
        }
        // Check if preSelectSize is in the template's overlays to update preSelectSize
        val activeOverlays = template.overlays.values.filter {
            fragment.skuInfo.activeSizes.any { x -> x.size == it.alias }
        }
        // The order decides the picked name: keep preSelectSize if an active overlay has that
        // name, else "Galaxy S26" if active, else the first active overlay. The result is null
        // only when no overlay has an active size key.
        val updatedPreSelectSize = when {
            activeOverlays.isNotEmpty() && activeOverlays.any { it.name == preSelectSize } -> preSelectSize
            activeOverlays.isNotEmpty() && activeOverlays.any { it.name == "Galaxy S26" } -> "Galaxy S26"
            else -> activeOverlays.firstOrNull()?.name
        }

        // Initial setup of ItemLayout
        val items = when {
            fragment.saveMode || fragment.cartFlagD -> {
                val currentSizeKey = fragment.skuInfo.activeSizes.firstOrNull { it.sku == fragment.skuInfo.sku }
                val overlay = currentSizeKey?.let { template.findOverlay(it.size) }
                if (overlay != null) {
                    getItems(template, overlay.name)
                } else {
                    // getItems is used only when the current type has no active overlay under this
                    // name. Otherwise the per-suffix default list is used.
                    if (updatedPreSelectSize != null && !hasOverlayFor(template, updatedPreSelectSize)) {
                        getItems(template, updatedPreSelectSize)
                    } else {
                        getDefaultItems()
                    }
                }
            }
            else -> {
                if (updatedPreSelectSize != null && !hasOverlayFor(template, updatedPreSelectSize)) {
                    getItems(template, updatedPreSelectSize)
                } else {
                    getDefaultItems()
                }
            }
        }

        itemLayout.setData(items)

        // Update sizeValues and sizeList in initial setup
        sizeValues.clear()
        sizeList.clear()
        fragment.skuInfo.activeSizes.forEach { sizeInfo ->
            val overlay = template.findOverlay(sizeInfo.size)
            if (overlay != null) {
                if (!sizeValues.contains(overlay.name)) {
                    ItemInfo().apply {
                        title = overlay.name
                        label = overlay.name
                        // The "your phone" hint goes only on the overlay named like the persisted
                        // device name.
                        if (showDeviceName && overlay.name == originalPreSelectSize) {
                            visibility = View.VISIBLE
                            hint = R.string.TXT_Your_phone.resToString()
                        }
                    }.let {
                        sizeValues.add(overlay.name)
                        sizeList.add(it)
                    }
                }
            }
        }

        val currentSizeInfo = fragment.skuInfo.activeSizes.firstOrNull { it.sku == fragment.skuInfo.sku }
        val preOverlay = when {
            fragment.saveMode || fragment.cartFlagD -> {
                currentSizeInfo
            }
            else -> {
                // Size key suffix of the current SKU, "SL" by default
                val desiredSizeKeySuffix = currentSizeInfo?.size?.split("_")?.last() ?: "SL"

                // Prefer the device's own overlay, then "Galaxy S26", each first with the desired suffix
                val matchedOverlay = activeOverlays.firstOrNull { it.name == originalPreSelectSize && it.alias.endsWith(desiredSizeKeySuffix) }
                    ?: activeOverlays.firstOrNull { it.name == originalPreSelectSize }
                    ?: activeOverlays.firstOrNull { it.name == "Galaxy S26" && it.alias.endsWith(desiredSizeKeySuffix) }
                    ?: activeOverlays.firstOrNull { it.name == "Galaxy S26" }

                // activeOverlays only holds overlays with an active size key, so a match always
                // finds its sizeInfo. currentSizeInfo is used only when no overlay matched.
                matchedOverlay?.let { overlay ->
                    fragment.skuInfo.activeSizes.firstOrNull { it.size == overlay.alias }
                } ?: currentSizeInfo
            }
        }

        // Manage item type selection
        preOverlay?.let { sizeInfo ->
            if (fragment.cartFlagD || fragment.saveMode) {
                // The type is filled from the size key only when empty. A type already stored on
                // the item is kept.
                if (item.type.isNullOrEmpty()) {
                    // The type is the last part of the size key
                    item.type = sizeInfo.size.split("_").last()
                }
            }

            if (!item.type.isNullOrEmpty()) {
                items.forEachIndexed { index, itemInfo ->
                    if (item.type == itemInfo.type) {
                        itemLayout.setChecked(index)
                    }
                }
            }

            // Update UI based on overlay selection
            val overlay = template.findOverlay(sizeInfo.size)
            overlay?.let {
                if (showDeviceName && overlay.name == originalPreSelectSize) {
                    setSpannedText(overlay.name, R.string.TXT_Your_phone.resToString())
                } else {
                    binding.chooseSize.text = overlay.name
                }
                // Update Item Size and variants
                fragment.getCurrentItem().apply {
                    size = it.name
                }
                // Every layout gets the same overlay id, so all previews show the chosen device.
                template.layouts.forEach { layout ->
                    layout.setOverlay(overlay.alias)
                }
            }

            // Synchronize SKU based on selected item
            if (sizeInfo.sku != fragment.skuInfo.sku) {
                val matchedSku = MDUpsellManager.getInstance().currentProduct.skus?.firstOrNull { it.sku == sizeInfo.sku }
                matchedSku?.let { fragment.setSku(it.sku) }
            }
        }

        // Set listener to handle selection changes
        itemLayout.selectChangedListener = object : ItemLayout.OnSelectChangedListener {
            override fun onSelectChanged(
                selectedItem: ItemInfo
            ) {
                // The type is stored on the current item even when onSizeChanged finds no matching
                // overlay.
                fragment.getCurrentItem().type = selectedItem.type
                onSizeChanged(template, selectedItem)
            }
        }

        // Handle size selection via Dialog
        binding.chooseSize.setOnClickListener{
            DeviceMarketNameUtil.getInstance()

            val listener = object : SizePickerDialogFragment.ItemSelectedCallBack {
                // The picked device model becomes the item's size, with its overlay of the
                // current type.
                override fun onItemSelected(info: ItemInfo) {
                    onModelPicked(template, info)
                }
            }
            // The dialog lists the device models.
            var data = sizeList
            selectedIndex = sizeList.indexOfFirst { it.title == fragment.getCurrentItem().size }.coerceAtLeast(0)

            dialogFragment = SizePickerDialogFragment.newInstance(data, selectedIndex, R.string.TXT_Your_phone.resToString(), listener)
            (fragment.requireContext() as? FragmentActivity)?.supportFragmentManager?.let {
                dialogFragment?.show(it, "SizeSelect")
            }
        }

        // Now that binding is only an inflater, you can add its views to your own layout
        val itemLayoutHeight = DeviceUtil.dp2px(50f)
        // Rows are 50dp for the types, 12dp of space, then 42dp for the chooser. Each height is
        // converted to pixels.
        parentLayout.addView(itemLayout, LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            itemLayoutHeight
        ))
        val spaceHeight = DeviceUtil.dp2px(12f)
        val space = Space(fragment.requireContext())
        parentLayout.addView(
            space,
            LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, spaceHeight)
        )
        val rootLayoutHeight = DeviceUtil.dp2px(42f)
        parentLayout.addView(binding.rootView, LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            rootLayoutHeight
        ))

        return parentLayout
    }

    /**
     * Returns the entry of [items] whose type is the current item's type, or the type of the
     * current SKU's size key; falls back to the first entry.
     */
    private fun getCheckedType(items: List<ItemInfo>): ItemInfo {
        val item = DynamicItemManager.getInstance().getOrCreateItem(fragment.templateId)
        // An empty stored type counts as missing and falls back to the current SKU's size key
        // suffix.
        val type = item?.type?.takeIf { it.isNotEmpty() }
            ?: fragment.skuInfo.activeSizes.firstOrNull { it.sku == fragment.skuInfo.sku }
                ?.let { it.size.split("_").last() }
        if (type.isNullOrEmpty()) {
            // items must not be empty, or this index throws IndexOutOfBoundsException.
            return items[0]
        }
        return items.firstOrNull { it.type == type } ?: items[0]
    }

    /** A device model picked from the size picker: the item takes its name and that model's overlay of the current type. */
    fun onModelPicked(template: DynamicTemplate, info: ItemInfo) {
        selectedIndex = sizeList.indexOf(info)
        binding.chooseSize.text = info.title
        fragment.getCurrentItem().size = info.title
        onSizeChanged(template, ItemInfo().apply { type = fragment.getCurrentItem().type.orEmpty() })
    }

    private fun onSizeChanged(template: DynamicTemplate, selectedItem: ItemInfo) {
        // Find the overlay of the current size that ends with the selected type
        val matchedOverlay = template.overlays.values.firstOrNull {
            // Overlay ids end with the type suffix, so name plus suffix picks one variant. If
            // nothing matches, no layout, refresh or SKU change happens.
            it.name == fragment.getCurrentItem().size && it.alias.endsWith(selectedItem.type)
        }

        matchedOverlay?.let { overlay ->
            template.layouts.forEach { layout ->
                layout.setOverlay(overlay.alias)
            }
            // Layouts are switched to the new overlay before the refresh. The SKU is synced after
            // it.
            fragment.refreshAfterChange()

            // Get sizeInfo corresponding to overlay.id
            val sizeInfo = fragment.skuInfo.activeSizes.firstOrNull { it.size == overlay.alias }
            sizeInfo?.let {
                // Update SKU based on sizeKey
                val matchedSku = MDUpsellManager.getInstance().currentProduct.skus?.firstOrNull { sku -> sku.sku == it.sku }
                matchedSku?.let { sku ->
                    fragment.setSku(sku.sku)
                }
            }
        }
    }

    private fun getDefaultItems(): ArrayList<ItemInfo> {
        val items = ArrayList<ItemInfo>()
        // This holds one entry per size key suffix. The first size info with a given suffix
        // supplies the preview, rank and visibility.
        val angeles = ArrayList<String>()
        fragment.skuInfo.activeSizes.forEach { size ->
            val angele = size.size.split("_").last()
            if (!angeles.contains(angele)) {
                var labelName = angele
                viewParamJson?.let {
                    // label keeps the raw suffix. The title is looked up in viewParamJson by the
                    // lowercased suffix, e.g. "SL" looks up "sl".
                    labelName = it.optString(angele.lowercase(), angele)
                }
                ItemInfo().apply {
                    title = labelName
                    label = angele
                    previewUrl = size.previewUrl
                    rank = size.rank
                    // The entry is visible only when its size has a description.
                    visibility = if (size.description.isEmpty()) View.GONE else View.VISIBLE
                }.let {
                    items.add(it)
                }
                angeles.add(angele)
            }
        }
        return items
    }

    private fun getItems(template: DynamicTemplate, overlayName: String): ArrayList<ItemInfo> {
        val items = ArrayList<ItemInfo>()

        // Step 1: Identify overlays with the specified name
        val overlaysWithName = template.overlays.values.filter { it.name == overlayName }

        if (overlaysWithName.isEmpty()) {
            // If no overlays have the specified name, return default items
            return getDefaultItems()
        }

        // Step 2: Collect sizeKeys associated with these overlays
        val overlaySizeKeys = overlaysWithName.map { it.alias }

        // Step 3: Sort overlaySizeKeys based on their order in itemInfos (-1 when not found)
        val sortedOverlaySizeKeys = overlaySizeKeys.sortedWith(compareBy { sizeKey ->
            fragment.skuInfo.sizeList.indexOfFirst { it.size == sizeKey }
        })

        // Step 4: Iterate through the sorted sizeKeys to populate items
        sortedOverlaySizeKeys.forEach { sizeKey ->
            // Find the corresponding sizeInfo in the active sizes
            val sizeInfo = fragment.skuInfo.activeSizes.find { it.size == sizeKey }
            if (sizeInfo != null) {
                val angele = sizeInfo.size.split("_").last()
                val labelName = viewParamJson?.let { json -> json.optString(angele.lowercase(), angele) } ?: angele

                // Step 5: Ensure uniqueness by labelName
                if (items.none { it.label == labelName }) {
                    ItemInfo().apply {
                        title = labelName
                        label = angele
                        previewUrl = sizeInfo.previewUrl
                        rank = sizeInfo.rank
                        visibility = if (sizeInfo.description.isEmpty()) View.GONE else View.VISIBLE
                    }.let {
                        items.add(it)
                    }
                }
            } else {
                // The sizeKey is not active: add it as a hidden placeholder
                fragment.skuInfo.sizeList.find { it.size == sizeKey }?.let { item ->
                    val angele = item.size.split("_").last()
                    val labelName = viewParamJson?.let { json -> json.optString(angele.lowercase(), angele) } ?: angele

                    // Step 6: Ensure uniqueness by labelName
                    if (items.none { it.label == labelName }) {
                        ItemInfo().apply {
                            // An inactive size key still gets an entry, hidden and flagged as a
                            // placeholder, at its itemInfos position.
                            isPlaceholder = true
                            title = labelName
                            label = angele
                            previewUrl = item.previewUrl
                            rank = item.rank
                            visibility = View.GONE
                        }.let {
                            items.add(it)
                        }
                    }
                }
            }
        }

        return items
    }

    private fun hasOverlayFor(template: DynamicTemplate, overlayName: String): Boolean {
        // A null type means no match, so callers take the getItems path.
        val type = fragment.getCurrentItem().type ?: return false
        val overlay = template.overlays.values.firstOrNull { it.name == overlayName && it.alias.endsWith(type) }
            ?: return false
        // This is true only when the overlay matching both name and type suffix has an active
        // size.
        return fragment.skuInfo.activeSizes.any { it.size == overlay.alias }
    }

    private fun setSpannedText(text1: String, text2: String) {
        // The two-space gap is why spans start at text1.length + 2. E.g. a 10-character text1 puts
        // the spans on index 12 to the end, which covers text2 only.
        val combinedText = text1.plus("  ").plus(text2)
        val spannableString = SpannableString(combinedText)

        // Apply smaller text size to the second part (non-bold)
        val smallerTextSpan = RelativeSizeSpan(0.8f)
        spannableString.setSpan(smallerTextSpan, text1.length + 2, spannableString.length, Spanned.SPAN_INCLUSIVE_INCLUSIVE)

        // Apply non-bold style to the second part
        val nonBoldSpan = StyleSpan(Typeface.NORMAL)
        spannableString.setSpan(nonBoldSpan, text1.length + 2, spannableString.length, Spanned.SPAN_INCLUSIVE_INCLUSIVE)

        val backgroundColorSpan = RoundBackgroundColorSpan(
            fragment.resources.getColor(R.color.accent_colors_pink),
            fragment.resources.getColor(R.color.clrWhite))

        spannableString.setSpan(backgroundColorSpan, text1.length + 2, spannableString.length, Spanned.SPAN_INCLUSIVE_INCLUSIVE)

        binding.chooseSize.text = spannableString
    }
}
