/*
 * Shows shipping options in a RecyclerView, giving every row the layout chosen by the
 * constructor's type and filling title, price and arrival text from each item as HTML. All mapped
 * layouts go through one binding class, so each must contain the views it expects.
 */
package com.alnoro.jallator.workflow.pages.shoppingcart

import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.alnoro.jallator.main.databinding.LayoutItemAdditionalShippingBinding
import com.zalrolix.fpie.R
import com.zalrolix.utils.toVisibility

class ShippingListAdapter(
    dataList: List<ShippingListItem>,
    @param:ShippingListLayoutItemType private val viewType: Int
) :
    RecyclerView.Adapter<ShippingListAdapter.ShippingViewHolder>() {
    /**
     * Replacing this list does not refresh the view by itself; it is read only when counting and
     * binding rows.
     */
    var items: List<ShippingListItem> = dataList

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): ShippingViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        // Unknown layout types fall back to the default shipping layout
        val layoutId = layoutIdsByType[this.viewType]
        val binding = LayoutItemAdditionalShippingBinding.bind(
            inflater.inflate(if (layoutId != null) layoutId else R.layout.layout_item_additional_shipping, parent, false)
        )
        return ShippingViewHolder(binding.root, binding)
    }

    override fun onBindViewHolder(holder: ShippingViewHolder, position: Int) {
        val itemHolder = holder
        val item = items[position]
        itemHolder.binding.tvShippingTitle.text = Html.fromHtml(item.title)
        itemHolder.binding.tvShippingPrice.text = Html.fromHtml(item.amount)
        itemHolder.binding.tvArriveTime.text = Html.fromHtml(item.shippingText)
        // An empty arrival text hides the whole arrival row; any non-empty text shows it.
        itemHolder.binding.llArriveTime.visibility = (item.shippingText.length > 0).toVisibility()
    }

    data class ShippingViewHolder(val itemView: View, val binding: LayoutItemAdditionalShippingBinding) : RecyclerView.ViewHolder(itemView)

    companion object {
        /**
         * For example, type 1 inflates the order summary row, and 1000 maps to the same layout as
         * the fallback.
         */
        private val layoutIdsByType = mapOf(
            0 to R.layout.layout_item_additional_shipping_mc,
            1 to R.layout.layout_item_additional_shipping_order_summary,
            2 to R.layout.layout_item_additional_shipping_order_confirm,
            1000 to R.layout.layout_item_additional_shipping
        )
    }
}
