/*
 * Shows filter pills as single-select chips. Each bind colours a pill white on bg_pills_selected
 * when its id matches selectedPill, and grey on a bordered background otherwise. A click records
 * the tapped pill, forwards the click to the base adapter, then rebinds every row so only the new
 * choice looks selected.
 */
package com.zalrolix.ucd.fragment.adapter

import android.content.Context
import android.graphics.Color
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.chad.library.adapter4.BaseQuickAdapter
import com.chad.library.adapter4.viewholder.QuickViewHolder
import com.zalrolix.fpie.R
import com.zalrolix.screens.mydeals.upsell.product.giftscorner.helper.ResHelper
import com.zalrolix.ucd.model.categorys.Pill

/**
 * adapter for the filter pills of a carousel
 */
class MDCarouselFilterAdapter: BaseQuickAdapter<Pill, QuickViewHolder>() {

    /**
     * Matched to items by id, not by reference; null means nothing is chosen yet.
     */
    var selectedPill: Pill? = null

    override fun onBindViewHolder(
        holder: QuickViewHolder,
        position: Int,
        data: Pill?
    ) {
        if(data != null) {
            val textView = holder.getView<TextView>(R.id.tv_text);
            textView.text = data.name
            // TextUtils.equals treats two nulls as equal, so with no selection a pill whose id is
            // null is drawn as selected.
            if(TextUtils.equals(selectedPill?.id, data.id)) {
                textView.setTextColor(Color.WHITE)
                textView.setBackgroundResource(R.drawable.bg_pills_selected)
            } else {
                textView.setTextColor(ResHelper.getColor(R.color.grey_d2))
                textView.setBackgroundResource(R.drawable.bg_pills_border)
            }
        }

    }

    override fun onCreateViewHolder(
        context: Context,
        parent: ViewGroup,
        viewType: Int
    ): QuickViewHolder {
        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.md_carousel_filter_item, parent, false)
        return QuickViewHolder(view)
    }

    override fun onItemClick(v: View, position: Int) {
        // Out-of-range positions are ignored. selectedPill is set before super so click listeners
        // already see the new pill.
        if(items.isNotEmpty() && position < items.size) {
            selectedPill = items[position]
            super.onItemClick(v, position)
            // A full refresh, so the previously selected pill also loses its highlight.
            notifyDataSetChanged()
        }
    }
}
