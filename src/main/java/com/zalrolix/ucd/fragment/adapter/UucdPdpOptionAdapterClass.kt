/*
 * Shows one attribute's values as option cells through a single ItemBinder, kept at binder index
 * 0, which the adapter's scroll hint and selection check reach into. The binder narrows allValues
 * to displayedValues in refreshItems. It binds each value as a caption, a colour swatch or sample
 * image, a selected mark and a sold-out mark. Selection is selectedValue, matched by valueId.
 * After changing displayedValues, call refreshItems before the list is notified.
 */
package com.zalrolix.ucd.fragment.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.clicks.MultiActionClickListener
import com.bumptech.glide.Glide
import com.pelvobex.lib.network.responses.product.AttributeValue
import com.zalrolix.mydeaslib.databinding.PdpOptionTitleLayoutBinding
import com.zalrolix.mydeaslib.databinding.UucdPdpOptionItemBinding
import com.zalrolix.screens.mydeals.upsell.product.giftscorner.binder.DataBinder
import com.zalrolix.ucd.fragment.OptionChangeListener
import com.zalrolix.ucd.view.adapter.EnumListBindAdapter

/**
 * The option row of one product attribute on the PDP: a single [ItemBinder] lists the attribute's
 * values, marks the selected one and the sold out ones, and hands taps to [MultiActionClickListener].
 */
class UucdPdpOptionAdapter : EnumListBindAdapter<UucdPdpOptionAdapter.OrderType>() {
    enum class OrderType {
        OPTION_ITEM
    }

    interface OnSelectedConfigChangeListener {
        fun isValueSelected(optionValue: String?): Boolean
    }

    private var isScrollable = false

    /** The swipe hint of the title shows only while the row is wider than its list. */
    fun setScrollable(scrollable: Boolean) {
        // An unchanged flag returns before the title view is touched.
        if (isScrollable == scrollable) return
        isScrollable = scrollable
        (getDataBinder(0) as? ItemBinder)?.titleBinding?.textOptionSwipeHint?.visibility =
            if (scrollable) View.VISIBLE else View.GONE
    }

    /**
     * False when binder 0 is not an ItemBinder or nothing is selected.
     */
    fun hasSelection(): Boolean = (getDataBinder(0) as? ItemBinder)?.selectedValue != null

    class ItemBinder(
        adapter: UucdPdpOptionAdapter,
        val titleBinding: PdpOptionTitleLayoutBinding,
        val optionChangeListener: OptionChangeListener,
        private val allValues: List<AttributeValue>,
    ) : DataBinder<ItemBinder.ViewHolder>(adapter) {
        class ViewHolder(val binding: UucdPdpOptionItemBinding) : RecyclerView.ViewHolder(binding.root)

        /** Value ids to show; null shows every value of the attribute. */
        var displayedValues: List<String>? = null
        var soldOutValues: List<String> = emptyList()
        val soldOutValueIds: List<String>
            get() = soldOutValues
        var values: List<AttributeValue> = allValues
        /**
         * Starts on the first value the server flags as selected; null when none is flagged.
         */
        var selectedValue: AttributeValue? = allValues.firstOrNull { it.selected }
        /** Width of each option in px; 0 keeps the layout's own width. */
        var optionWidth = 0

        /** Applies [displayedValues] to the listed values, keeping the attribute's order. */
        fun refreshItems() {
            val shown = displayedValues
            // Example: allValues ids [a, b, c] with displayedValues [c, a] gives [a, c], in the
            // attribute's order. An empty list shows nothing.
            values = if (shown == null) allValues else allValues.filter { it.valueId in shown }
        }

        fun selectValue(value: AttributeValue) {
            selectedValue = value
        }

        fun bindOption(value: AttributeValue) {
            selectValue(value)
        }

        fun refreshOptions() {
            notifyDataChanged()
        }

        fun notifyDataSetChanged() {
            adapter.notifyDataSetChanged()
        }

        override fun createViewHolder(parent: ViewGroup): ViewHolder {
            val binding = UucdPdpOptionItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
            val holder = ViewHolder(binding)
            // One listener per holder, made at creation, carrying this binder, the holder and its
            // binding.
            binding.root.setOnClickListener(MultiActionClickListener(this, 14, holder, binding))
            return holder
        }

        override fun bindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val binding = (holder as ViewHolder).binding
            // A position past the current values leaves the cell as it was.
            val value = values.getOrNull(position) ?: return
            // Only a positive width replaces the layout's width.
            if (optionWidth > 0) binding.root.layoutParams = binding.root.layoutParams.apply { width = optionWidth }
            binding.itemTv.text = value.caption
            // Each comma-separated piece is trimmed and parsed, and pieces that fail to parse are
            // dropped. Example: "#FF0000, xyz" yields one colour.
            val colors = value.typeValue?.split(",")?.mapNotNull {
                runCatching { android.graphics.Color.parseColor(it.trim()) }.getOrNull()
            }.orEmpty()
            // Colours win over a sample image; with neither, the icon is hidden.
            when {
                colors.isNotEmpty() -> {
                    binding.itemIcon.visibility = View.VISIBLE
                    binding.itemIcon.setImageDrawable(createCircleHardSegmentDrawable(colors))
                }
                !value.sampleImageUrl.isNullOrEmpty() -> {
                    binding.itemIcon.visibility = View.VISIBLE
                    Glide.with(binding.itemIcon).load(value.sampleImageUrl).into(binding.itemIcon)
                }
                else -> binding.itemIcon.visibility = View.GONE
            }
            // A value without an id is never shown as selected, even when selectedValue also has
            // no id.
            val selected = value.valueId != null && value.valueId == selectedValue?.valueId
            binding.itemBg.isSelected = selected
            // The check mark appears only on swatch cells.
            binding.ivColorSelected.visibility = if (selected && colors.isNotEmpty()) View.VISIBLE else View.GONE
            binding.soldOutIv.visibility = if (value.valueId in soldOutValues) View.VISIBLE else View.GONE
        }

        /**
         * The count follows values, so it changes only after refreshItems.
         */
        override fun getItemCount(): Int = values.size
    }
}
