/*
 * Adapter for single color swatches: each row loads its colorUrl image and shows a ring when its
 * position equals selectedPosition. Full binds are skipped when the view's tag already holds the
 * same URL. Any non-empty payload only recomputes the ring, so a selection change can be redrawn
 * by notifying the old and new positions with a payload, without reloading images.
 */
package com.zalrolix.screens.mydeals.upsell.product.dynamic.page.formview.widget

import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.zalrolix.common.MDResourceHelper
import com.zalrolix.mydeaslib.databinding.MdItemColorItemSelectorBinding
import com.zalrolix.mydeaslib.series.BaseBindingAdapter
import com.zalrolix.mydeaslib.series.BindingViewHolder
import com.zalrolix.mydeaslib.series.MyViewHolder

class CSColorAdapter :
    BaseBindingAdapter<MdItemColorItemSelectorBinding, ColorSelectorColorItem>() {
    /**
     * Any negative value clears every ring; the default 0 rings the first row.
     */
    var selectedPosition: Int = 0

    override fun onPartialBind(
        holder: BindingViewHolder<MdItemColorItemSelectorBinding>,
        position: Int,
        item: ColorSelectorColorItem,
        payloads: MutableList<Any>
    ) {
        val bindingHolder = holder
        if (payloads.isEmpty()) {
            bindItem(bindingHolder, position, items[position] as ColorSelectorColorItem)
        } else {
            // The payload's contents are never read; its presence alone limits the bind to the
            // ring.
            bindingHolder.binding.circleImageViewBackground.visibility =
                if (selectedPosition == position) View.VISIBLE else View.INVISIBLE
        }
    }

    override fun bindItem(holder: BindingViewHolder<MdItemColorItemSelectorBinding>, position: Int, item: ColorSelectorColorItem) {
        //如果是同一个,不处理
        if (holder.itemView.tag != null && TextUtils.equals(item.colorUrl, holder.itemView.tag.toString())
        ) {
            return
        }
        val binding = holder.binding

        MDResourceHelper.getInstance()
            .loadImageFullSize(
                item.colorUrl,
                binding.circleImageView, null
            )

        if (selectedPosition < 0) {
            binding.circleImageViewBackground.visibility = View.INVISIBLE
        } else {
            binding.circleImageViewBackground.visibility =
                if (selectedPosition == position) View.VISIBLE else View.INVISIBLE
        }
        holder.itemView.tag = item.colorUrl
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        return BindingViewHolder(
            MdItemColorItemSelectorBinding.inflate(
                LayoutInflater.from(parent.context),
                parent,
                false
            )
        )
    }
}
