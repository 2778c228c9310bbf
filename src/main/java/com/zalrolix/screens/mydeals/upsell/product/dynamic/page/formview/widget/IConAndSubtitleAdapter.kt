/*
 * Binds IconAndSubtitleItem entries into rows of the options layout. Each row gets the item's
 * subtitle as its title, a rounded stroke background whose checked color is the primary color, a
 * selected flag copied from the item, and an icon loaded from iconUrl. View holders are inflated
 * without attaching to the parent, leaving attachment to the RecyclerView.
 */
package com.zalrolix.screens.mydeals.upsell.product.dynamic.page.formview.widget

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.zalrolix.fpie.R
import com.zalrolix.imagelib.imageloader.display
import com.zalrolix.mydeaslib.databinding.MdAdapterOptionsWidthImageAutoSizeBinding
import com.zalrolix.mydeaslib.series.BaseBindingAdapter
import com.zalrolix.mydeaslib.series.BindingViewHolder
import com.zalrolix.mydeaslib.series.MyViewHolder
import com.zalrolix.utils.createRoundStrokeWithState
import com.zalrolix.utils.resourceToColor

class IConAndSubtitleAdapter : BaseBindingAdapter<MdAdapterOptionsWidthImageAutoSizeBinding, IconAndSubtitleItem>() {
    override fun bindItem(
        holder: BindingViewHolder<MdAdapterOptionsWidthImageAutoSizeBinding>,
        position: Int,
        item: IconAndSubtitleItem
    ) {
        holder as BindingViewHolder<MdAdapterOptionsWidthImageAutoSizeBinding>
        with(holder.binding) {
            title.text = item.subtitle
            root.apply {
                // A fresh background is created on every bind, and isSelected below sets the row's
                // selected state from the item.
                background =
                    createRoundStrokeWithState(
                        checkedColor = R.color.colorPrimary.resourceToColor()
                    )
                isSelected = item.selected
            }
            iv.display(item.iconUrl)
        }
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): MyViewHolder = BindingViewHolder(
        MdAdapterOptionsWidthImageAutoSizeBinding.inflate(
            LayoutInflater.from(parent.context),
            parent,
            false
        )
    )
}
