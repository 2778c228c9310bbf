/*
 * Shows a price table as an optional title above a vertical list. Both constructors run
 * setupViews, which inflates the layout and gives the list an adapter with exactly one
 * PriceListDetailBinder. setData later finds that binder at index 0, hands it the table's prices
 * and refreshes it, so it depends on the binder setupViews registered. Only the view binding is
 * kept as a field; the adapter is read back from the RecyclerView.
 */
package com.zalrolix.ucd.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.zalrolix.mydeaslib.databinding.PriceListDetailBinding
import com.zalrolix.ucd.model.Price
import com.zalrolix.ucd.model.PriceTable
import com.zalrolix.ucd.view.adapter.PriceListDetailAdapter
import com.zalrolix.ucd.view.adapter.PriceListDetailBinder

class PriceDetailListView: FrameLayout {

    constructor(context: Context, attrs: AttributeSet): super(context, attrs) {
        setupViews(context)
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int): super(
        context,
        attrs,
        defStyleAttr
    ) {
        setupViews(context)
    }

    lateinit var viewBinding: PriceListDetailBinding
    fun setupViews(context: Context) {
        // Inflated without attaching and then added by hand, so the root becomes a direct child of
        // this FrameLayout.
        viewBinding = PriceListDetailBinding.inflate(LayoutInflater.from(context), this, false)
        this.addView(viewBinding.root)

        val pricesListRV = viewBinding.priceListRecyclerView
        val priceListAdapter = PriceListDetailAdapter()
        priceListAdapter.addBinder(PriceListDetailBinder(priceListAdapter))
        pricesListRV.adapter = priceListAdapter

        viewBinding.priceListRecyclerView.layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)

    }

    /**
     * A null table changes nothing, and the previous title and rows stay shown.
     */
    fun setData(priceTable: PriceTable?) {
        priceTable?.apply {
            // A null or empty title hides the title view instead of showing a blank line.
            if (title.isNullOrEmpty()) {
                viewBinding.priceListTitle.visibility = View.GONE
            } else {
                viewBinding.priceListTitle.text = priceTable.title
                viewBinding.priceListTitle.visibility = View.VISIBLE
            }

            val rv = viewBinding.priceListRecyclerView
            val adapter = (rv.adapter as PriceListDetailAdapter)
            // Prices are copied into a new list; null prices yields an empty list, which clears
            // the rows after refresh.
            val pricesList = arrayListOf<Price>()
            prices?.forEach { price ->
                pricesList.add(price)
            }

            (adapter.getDataBinder(0) as PriceListDetailBinder?)?.prices = pricesList
            (adapter.getDataBinder(0) as PriceListDetailBinder?)?.refresh()
        }
    }


}
