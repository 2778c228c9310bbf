/*
 * Binds each category option as a text-only tile with two labels on a rounded stroke background
 * that follows the selected state. Each label's visibility comes from notNullOrEmpty on its text
 * through toVisibility. As in the image variant, only options with index 1 are enabled and all
 * others get the overlay on top.
 */
package com.zalrolix.screens.mydeals.upsell.product.dynamic.page.detail

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.view.isVisible
import com.alnoro.wrenda.commonlibrary.tools.lang.notNullOrEmpty
import com.zalrolix.fpie.R
import com.zalrolix.mydeaslib.databinding.MdAdapterSeriesDetailItemsBinding
import com.zalrolix.mydeaslib.series.BaseBindingAdapter
import com.zalrolix.mydeaslib.series.BindingViewHolder
import com.zalrolix.screens.mydeals.upsell.product.dynamic.page.SeriesPcuCategoryItem
import com.zalrolix.utils.createRoundStrokeWithState
import com.zalrolix.utils.resourceToColor
import com.zalrolix.utils.toVisibility

class SeriesPcuOptionsItemAdapter :
    BaseBindingAdapter<MdAdapterSeriesDetailItemsBinding, SeriesPcuCategoryItem>() {

    override fun bindItem(
        holder: BindingViewHolder<MdAdapterSeriesDetailItemsBinding>,
        position: Int,
        entity: SeriesPcuCategoryItem
    ) {
        val b = holder.binding
        b.apply {
            // tvName is filled from thumbnailUrl. Its visibility is derived from that same string.
            tvName.text = entity.thumbnailUrl
            tvName.visibility = entity.thumbnailUrl.notNullOrEmpty().toVisibility()
            tvKey.text = entity.key
            tvKey.visibility = entity.key.notNullOrEmpty().toVisibility()
            // The background drawable is rebuilt on every bind, with black as the normal colour.
            // Its drawn state follows root.isSelected.
            root.setBackgroundDrawable(
                createRoundStrokeWithState(normalColor = R.color.clrBlack.resourceToColor())
            )
            root.isSelected = entity.selected
            // Only index == 1 enables the tile. For example, index 3 disables it and shows the
            // overlay.
            val visibility = entity.index == 1
            root.isEnabled = visibility
            overlay.isVisible = !visibility
            if (!visibility) {
                // Raised above the other children so it covers both labels.
                overlay.bringToFront()
            }
        }
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): BindingViewHolder<MdAdapterSeriesDetailItemsBinding> {
        val binding =
            MdAdapterSeriesDetailItemsBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return BindingViewHolder(binding)
    }
}
