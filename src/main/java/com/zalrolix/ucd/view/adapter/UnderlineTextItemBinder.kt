/*
 * Renders a list of text options for a RecyclerView, drawing the one at selectedIndex with a solid
 * gray background in bold and the others outlined in normal weight. Tapping an option calls select
 * with the holder's bound position, which updates selectedIndex, redraws through notifyDataChanged
 * and reports the option's optionId to configChangeListener. options and selectedIndex are public,
 * so callers set the data and an initial selection, with -1 meaning none.
 */
package com.zalrolix.ucd.view.adapter

import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.alnoro.wrenda.commonlibrary.data.AppInfo
import com.zalrolix.fpie.R
import com.zalrolix.mydeaslib.databinding.UcdPdpUnderlineTextItemBinding
import com.zalrolix.screens.mydeals.upsell.product.giftscorner.binder.DataBinder

internal class UnderlineTextItemBinder(
    private val configChangeListener: OnSelectedConfigChangeListener,
    ucdPdpUnderLineOptionAdapter: UcdPdpUnderLineOptionAdapter
) : DataBinder<UnderlineTextItemBinder.ViewHolder>(ucdPdpUnderLineOptionAdapter) {

    /**
     * Null yields an item count of zero, so nothing is bound.
     */
    var options: List<PdpUnderLineOptionInfo>? = null
    var selectedIndex = -1

    override fun bindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        holder as ViewHolder
        val binding = holder.binding
        options?.let { opts ->
            opts[position]?.let { info ->
                binding.apply {
                    val optionView: TextView = optionTextView
                    optionView.text = info.content
                    if (selectedIndex == position) {
                        optionView.setBackgroundResource(R.drawable.rect_bg_gray_solid)
                        optionView.setTypeface(null, Typeface.BOLD)
                    } else {
                        optionView.setBackgroundResource(R.drawable.rect_bg_gray_stroke)
                        optionView.setTypeface(null, Typeface.NORMAL)
                    }
                }
            }
        }
        holder.boundPosition = position
    }

    override fun getItemCount(): Int {
        return options?.size ?: 0
    }

    override fun createViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        // Inflated from the application context with no parent, so the item root carries no parent
        // layout params.
        val binding = UcdPdpUnderlineTextItemBinding.inflate(LayoutInflater.from(AppInfo.getApplication()))
        val holder = ViewHolder(binding)
        // Reads boundPosition at tap time, so a recycled holder selects whatever position it
        // currently shows; -1 before any bind falls outside the range select accepts.
        binding.optionTextView.setOnClickListener {
            select(holder.boundPosition)
        }
        return holder
    }

    fun select(position: Int) {
        // Out-of-range or already-selected positions are ignored, so the listener fires once per
        // actual change. With 3 options, select(3) and a repeat of select(1) after selecting 1
        // both do nothing.
        if (position >= 0 && position < getItemCount() && selectedIndex != position) {
            selectedIndex = position
            notifyDataChanged()
            val optionId = options?.get(position)?.optionId ?: ""
            configChangeListener.onSelectedConfigChange(optionId)
        }
    }

    /**
     * optionId is what the listener receives; content is the displayed text.
     */
    internal class PdpUnderLineOptionInfo(val content: String, val optionId: String)

    internal class ViewHolder(val binding: UcdPdpUnderlineTextItemBinding) :
        RecyclerView.ViewHolder(binding.root) {
        var boundPosition = -1
    }
}
