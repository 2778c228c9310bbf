/*
 * Builds the rows of the business price list from two binders on a ListBindAdapter.
 * FirstLineBinder gives one row that shows itemId as its message, and ContentBinder gives one row
 * for each TierDiscountRange. ListBindAdapter counts rows across its binders in the order they
 * were added and uses each binder's index as its view type, so each binder inflates and binds only
 * its own layout. Neither binder keeps state beyond the values it was built with.
 */
package com.zalrolix.screens.mydeals.upsell.product.giftscorner.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.pelvobex.lib.network.responses.product.TierDiscountRange
import com.zalrolix.fpie.R
import com.zalrolix.screens.mydeals.upsell.product.giftscorner.binder.DataBinder
import com.zalrolix.screens.mydeals.upsell.product.dynamic.page.viewfactory.ActionClickListener
import com.zalrolix.ucd.view.UucdQuantityLayout

/**
 * The business price list: a first line with the tier tooltip, then one row a quantity tier.
 */
class B2bUucdPriceListAdapter : ListBindAdapter() {

    /** The first line shows the tooltip message; tapping its compare-value icon hands it to listener. */
    class FirstLineBinder(
        adapter: B2bUucdPriceListAdapter,
        val itemId: String?,
        val listener: (String) -> Unit
    ) : DataBinder<FirstLineBinder.ViewHolder>(adapter) {
        class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
            val compValueIcon: ImageView = view.findViewById(R.id.comp_value_icon)
            val discount: AppCompatTextView = view.findViewById(R.id.tv_discount)
        }

        override fun createViewHolder(parent: ViewGroup): RecyclerView.ViewHolder =
            ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.b2b_uucd_price_fisrst_line, parent, false))

        /**
         * The text and the click handler are set on every bind because RecyclerView reuses
         * holders; with a single row, position is never read.
         */
        override fun bindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            holder as ViewHolder
            holder.discount.text = itemId
            holder.compValueIcon.setOnClickListener(ActionClickListener(this, 6))
            holder.discount.viewTreeObserver.addOnGlobalLayoutListener(FirstLineLayoutListener(holder.discount, holder))
        }

        /**
         * This binder always gives exactly one row. If it is added first, adapter position 0 is
         * the tooltip line and every tier row moves down by one.
         */
        override fun getItemCount(): Int = 1
    }

    /** One row a tier: its quantity range, sale price, retail price and compare value; isCent reads prices as cents. */
    class ContentBinder(
        adapter: B2bUucdPriceListAdapter,
        val ranges: List<TierDiscountRange>,
        val isLast: Boolean,
        val isPca: Boolean,
        val isCent: Boolean
    ) : DataBinder<ContentBinder.ViewHolder>(adapter) {
        class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
            val compValue: TextView = view.findViewById(R.id.comp_value)
            val discountPrice: TextView = view.findViewById(R.id.discount_price)
            val quantity: TextView = view.findViewById(R.id.quantity)
            val realPrice: TextView = view.findViewById(R.id.real_price)
        }

        override fun createViewHolder(parent: ViewGroup): RecyclerView.ViewHolder =
            ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.b2b_uucd_price_list_item, parent, false))

        override fun bindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            holder as ViewHolder
            // position indexes ranges directly, so it must be the row's place within this binder,
            // from 0 to ranges.size - 1. With the first line added first, getBinderType maps
            // adapter position 3 to 3 - 1 = 2, the third tier.
            val range = ranges[position]
            holder.quantity.text = range.range
            // A null currency adds no prefix because of orEmpty; both prices are formatted the
            // same way with isCent.
            holder.discountPrice.text = range.currency.orEmpty() + UucdQuantityLayout.formatPriceCents(range.salePrice, isCent)
            holder.realPrice.text = range.currency.orEmpty() + UucdQuantityLayout.formatPriceCents(range.retailPrice, isCent)
            holder.compValue.text = range.compValue
        }

        /**
         * An empty ranges list adds no rows to the adapter.
         */
        override fun getItemCount(): Int = ranges.size
    }
}
