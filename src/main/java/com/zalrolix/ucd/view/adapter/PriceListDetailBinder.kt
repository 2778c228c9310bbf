/*
 * Renders a price table whose first row is a header and whose later rows each show one Price
 * entry's minimum quantity, retail price and sale price. getItemCount adds one for the header, so
 * a null or empty prices list still shows the header alone.
 */
package com.zalrolix.ucd.view.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.alnoro.wrenda.commonlibrary.data.AppInfo
import com.zalrolix.fpie.R
import com.zalrolix.mydeaslib.databinding.ItemPriceListDettailBinding
import com.zalrolix.screens.mydeals.upsell.product.giftscorner.adapter.DataBindAdapter
import com.zalrolix.screens.mydeals.upsell.product.giftscorner.binder.DataBinder
import com.zalrolix.screens.mydeals.upsell.product.giftscorner.helper.ResHelper
import com.zalrolix.ucd.model.Price

class PriceListDetailBinder(
    adapter: DataBindAdapter
) : DataBinder<PriceListDetailBinder.ViewHolder>(adapter) {
    var prices: ArrayList<Price>? = null

    override fun getItemCount(): Int = 1 + (prices?.size ?: 0)

    override fun createViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        val viewBinding =
            ItemPriceListDettailBinding.inflate(LayoutInflater.from(AppInfo.application), parent, false)
        return ViewHolder(viewBinding)
    }

    override fun bindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val viewHolder = holder as ViewHolder
        val viewBinder = viewHolder.binding
        //绑定数据
        if (position == 0) {
            viewBinder.rootView.setBackgroundColor(ResHelper.getColor(R.color.price_detail_tab_bg))
            viewBinder.qtyText.text = ResHelper.getString(R.string.qty)
            viewBinder.regularPriceText.text = ResHelper.getString(R.string.regular_price)
            viewBinder.salePriceText.text = ResHelper.getString(R.string.sale_price)
            // Returning here keeps the header row from falling through to the price branch below.
            return
        }
        // Row n shows prices[n - 1], so position 1 maps to the first price; a null list or null
        // field leaves that cell's text empty.
        val price = prices?.get(position - 1)
        // The transparent background resets holders last bound as the header row.
        viewBinder.rootView.setBackgroundColor(ResHelper.getColor(R.color.transparent))
        viewBinder.qtyText.text = price?.minQty?.toString() ?: ""
        viewBinder.regularPriceText.text = price?.retailPrice ?: ""
        viewBinder.salePriceText.text = price?.salePrice ?: ""
    }

    class ViewHolder(viewBinding: ItemPriceListDettailBinding): RecyclerView.ViewHolder(viewBinding.rootView) {
        val binding = viewBinding
    }
}
