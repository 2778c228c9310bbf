/*
 * Shows two horizontal lists: items parsed from the JSON "data" field, and the colors of the item
 * that is currently selected. Each item position keeps its own chosen color in selectedColors,
 * which starts as that item's first color. Clicks and a restored value copy the selection into the
 * adapters' selectedPosition and selectedImage, then report getFormValue to contentChangeListener
 * and contentDebounceChangeListener. The form value is the colorName of the chosen color, and it
 * stays empty until a color position has been set by a click or by a restored value.
 */
package com.zalrolix.screens.mydeals.upsell.product.dynamic.page.formview.widget

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.reflect.TypeToken
import com.alnoro.wrenda.commonlibrary.tools.network.GSONUtil
import com.zalrolix.mydeaslib.databinding.MdLayoutColorSelectorBinding
import com.zalrolix.mydeaslib.series.OnItemClick
import com.zalrolix.screens.mydeals.upsell.product.dynamic.template.DynamicUiCell

class ColorSelectorView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : BaseFormWidget(context, attrs, defStyleAttr) {
    private val binding: MdLayoutColorSelectorBinding

    /**
     * A value of -1 means no item is selected yet; the click handlers and getFormValue treat any
     * negative position as item 0.
     */
    private val itemAdapter = CSAdapter().apply {
        selectedPosition = -1
        selectedImage = ""
    }

    /**
     * A value of -1 means no color is chosen, so getFormValue returns empty and a required widget
     * stays invalid.
     */
    private val colorAdapter = CSColorAdapter().apply { selectedPosition = -1 }
    private var items: List<ColorSelectorItem> = emptyList()

    // Selected color per item position
    private val selectedColors: HashMap<Int, ColorSelectorColorItem> = HashMap()

    init {
        val inflater = LayoutInflater.from(context)
        binding = MdLayoutColorSelectorBinding.inflate(inflater, this, true)
    }

    val titleView: TextView
        get() = binding.csTitle
    val subTitleView: TextView
        get() = binding.csColorTitle
    val recyclerView: RecyclerView
        get() = binding.csRecycler
    val colorRecyclerView: RecyclerView
        get() = binding.csColorRecycler

    /**
     * Valid when the widget is not required, or when the selected color has a non-empty colorName.
     */
    override fun isValid(): Boolean {
        return !required || (getFormValue().isNotEmpty())
    }

    override fun setEnable(enable: Boolean) {}

    @SuppressLint("NotifyDataSetChanged")
    override fun setViewParams(params: DynamicUiCell.FormViewParams) {
        super.setViewParams(params)
        formKey = params.formKey
        titleView.text = params.title
        subTitleView.text = params.subTitle

        this.items = GSONUtil.getGsonInstance()
            .fromJson(params.json.optString("data"),
                object : TypeToken<List<ColorSelectorItem>>() {}.type
            )

        // Items with no colors get no entry, so later lookups for them return null and their
        // preview falls back to an empty string.
        items.forEachIndexed { index, colorSelectorItem ->
            if (!colorSelectorItem.colors.isNullOrEmpty()) {
                selectedColors[index] = colorSelectorItem.colors!![0]
            }
        }

        // When a stored value exists, the item list is filled later, after the selection has been
        // restored from that value.
        if (params.value == null) {
            itemAdapter.setItems(items)
        }

        itemAdapter.itemClickListener = object : OnItemClick<ColorSelectorItem>() {
            override fun onClick(
                view: View,
                position: Int,
                item: ColorSelectorItem
            ) {
                // On the first click the old position counts as 0, matching the colors already
                // shown for item 0. Example: clicking item 2 redraws item 0, selects item 2 and
                // swaps in item 2's colors, because 0 != 2.
                val oldPosition = if (itemAdapter.selectedPosition < 0) 0
                else itemAdapter.selectedPosition
                itemAdapter.notifyItemChanged(oldPosition, false)
                itemAdapter.selectedPosition = position
                val color = selectedColors[position]
                itemAdapter.selectedImage = color?.previewUrl ?: ""
                itemAdapter.notifyItemChanged(itemAdapter.selectedPosition, true)
                // The color list is pointed at the item's remembered color by equality. If nothing
                // matches, the previous color position is kept.
                item.colors?.forEachIndexed { cIndex, colorItem ->
                    if (selectedColors[itemAdapter.selectedPosition] == colorItem) {
                        colorAdapter.selectedPosition = cIndex
                    }
                }

                if (oldPosition != position) {
                    items[position].colors?.let { it1 -> colorAdapter.setItems(it1) }
                }

                colorAdapter.notifyItemChanged(colorAdapter.selectedPosition, true)
                contentChangeListener?.invoke(getFormValue(), this@ColorSelectorView)
                contentDebounceChangeListener?.invoke(getFormValue(), this@ColorSelectorView)
            }
        }
        recyclerView.adapter = itemAdapter
        recyclerView.layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)

        if (params.value == null) {
            items[0].colors?.let { colorAdapter.setItems(it) }
        }

        colorAdapter.itemClickListener = object : OnItemClick<ColorSelectorColorItem>() {
            override fun onClick(
                view: View,
                position: Int,
                item: ColorSelectorColorItem
            ) {
                // A color clicked before any item is selected is stored for item 0, whose colors
                // are the ones displayed at first.
                if (itemAdapter.selectedPosition < 0)
                    itemAdapter.selectedPosition = 0
                selectedColors[itemAdapter.selectedPosition] = item
                itemAdapter.selectedImage = item.previewUrl.toString()
                itemAdapter.notifyItemChanged(itemAdapter.selectedPosition, true)
                // The old color row is redrawn before the position moves, so it loses its
                // highlight, and the new row is redrawn afterwards.
                colorAdapter.notifyItemChanged(colorAdapter.selectedPosition, true)
                colorAdapter.selectedPosition = position
                colorAdapter.notifyItemChanged(colorAdapter.selectedPosition, true)
                contentChangeListener?.invoke(getFormValue(), this@ColorSelectorView)
                contentDebounceChangeListener?.invoke(getFormValue(), this@ColorSelectorView)
            }
        }
        colorRecyclerView.adapter = colorAdapter
        colorRecyclerView.layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)

        // Restore the selection from the stored value; its part before "-" is the item type
        params.value?.let {
            // The text before the first "-" is matched against item types, and the whole value
            // against colorName. Example: "A-1" selects the item of type "A" and, within it, the
            // color named "A-1".
            val selectedType = it.toString().split("-")[0]
            for (i in items.indices) {
                if (items[i].type == selectedType) {
                    itemAdapter.selectedPosition = i
                    items[i].colors?.let { colors ->
                        for ((cIndex, colorItem) in colors.withIndex()) {
                            if (colorItem.colorName == it.toString()) {
                                colorAdapter.selectedPosition = cIndex
                                itemAdapter.selectedImage = colorItem.previewUrl.toString()
                                selectedColors[itemAdapter.selectedPosition] = colorItem
                                break
                            }
                        }
                    }
                    // Only the first item with a matching type is used. If none matches, the item
                    // position stays -1, item 0's colors are shown and the value stays empty.
                    break
                }
            }
            itemAdapter.setItems(items)
            items[itemAdapter.selectedPosition.coerceAtLeast(0)].colors?.let { colors -> colorAdapter.setItems(colors) }
            contentChangeListener?.invoke(getFormValue(), this@ColorSelectorView)
            contentDebounceChangeListener?.invoke(getFormValue(), this@ColorSelectorView)
        }
    }

    override fun getFormValue(): String {
        if (colorAdapter.selectedPosition < 0) return ""
        // Example: with the item at -1 and the color at 1, this reads item 0's second color. A
        // color position beyond that list gives an empty string.
        val p = if (itemAdapter.selectedPosition < 0) 0 else itemAdapter.selectedPosition
        val dv = items[p].colors?.getOrNull(colorAdapter.selectedPosition)
        return dv?.colorName.orEmpty()
    }

}
