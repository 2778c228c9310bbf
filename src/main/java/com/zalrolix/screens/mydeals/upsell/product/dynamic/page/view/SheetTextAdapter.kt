/*
 * RecyclerView adapter that lists SheetTextItem texts, tints selected rows light cyan and others
 * white, and reports taps to an optional listener. The selected flag lives in the items, and this
 * adapter never changes it.
 */
package com.zalrolix.screens.mydeals.upsell.product.dynamic.page.view

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.zalrolix.mydeaslib.databinding.MdAdapterSheetTextBinding

class SheetTextAdapter(val context: Context) : RecyclerView.Adapter<SheetTextAdapter.ShettTextViewHolder>() {
    var listener: OnItemSelectChangeListener? = null
    var items: List<SheetTextItem>? = null
    override fun getItemCount(): Int {
        // A null list shows no rows.
        return items?.size ?: 0
    }

    override fun onBindViewHolder(holder: ShettTextViewHolder, position: Int) {
        val viewHolder = (holder as ShettTextViewHolder)
        // Only called for positions below getItemCount, so items is non-null here.
        val item = items!![position]
        viewHolder.apply {
            // value
            val textView = binding.tv
            textView.text = item.text
            if (item.selected) {
                textView.setBackgroundColor(Color.parseColor("#d0f6f5"))
            } else {
                textView.setBackgroundColor(Color.WHITE)
            }
            // The position is captured at bind time, and the item is read again from items when
            // tapped.
            itemView.setOnClickListener {
                listener?.onItemSelected(position, items!![position])
            }
        }
    }

    class ShettTextViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        /**
         * Set by onCreateViewHolder right after construction; reading it before then throws.
         */
        lateinit var binding: MdAdapterSheetTextBinding

    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ShettTextViewHolder {
        val viewBinding = MdAdapterSheetTextBinding.inflate(LayoutInflater.from(context), parent, false)
        val viewHolder = ShettTextViewHolder(viewBinding.root)
        viewHolder.binding = viewBinding
        return viewHolder
    }

    interface OnItemSelectChangeListener {
        /**
         * item is declared nullable, but the adapter always passes a non-null element.
         */
        fun onItemSelected(position: Int, item: SheetTextItem?)
    }
}
