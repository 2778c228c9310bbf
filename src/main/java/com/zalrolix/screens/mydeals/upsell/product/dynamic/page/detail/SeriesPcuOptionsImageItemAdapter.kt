/*
 * Binds each category option as a tile with a title, an image and a rounded stroke background
 * whose look follows the selected state. Options whose index is not 1 are disabled and covered by
 * an overlay.
 */
package com.zalrolix.screens.mydeals.upsell.product.dynamic.page.detail

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.view.isVisible
import com.zalrolix.fpie.R
import com.zalrolix.imagelib.imageloader.display
import com.zalrolix.mydeaslib.databinding.MdAdapterOptionsWithImageBinding
import com.zalrolix.mydeaslib.series.BaseBindingAdapter
import com.zalrolix.mydeaslib.series.BindingViewHolder
import com.zalrolix.screens.mydeals.upsell.product.dynamic.page.SeriesPcuCategoryItem
import com.zalrolix.utils.createRoundStrokeWithState
import com.zalrolix.utils.resourceToColor

class SeriesPcuOptionsImageItemAdapter :
    BaseBindingAdapter<MdAdapterOptionsWithImageBinding, SeriesPcuCategoryItem>() {

    override fun bindItem(
        holder: BindingViewHolder<MdAdapterOptionsWithImageBinding>,
        position: Int,
        entity: SeriesPcuCategoryItem
    ) {
        val b = holder.binding

        b.apply {
            tvTitle.text = entity.key
            // A new drawable is built on every bind, with black as the normal colour.
            // root.isSelected then picks which state is drawn.
            root.setBackgroundDrawable(
                createRoundStrokeWithState(normalColor = R.color.clrBlack.resourceToColor())
            )
            root.isSelected = entity.selected

            iv.display(entity.imageUrl)

            // Only index == 1 enables the tile. For example, index 0 or 2 disables it and shows
            // the overlay.
            val visibility = entity.index == 1
            root.isEnabled = visibility
            overlay.isVisible = !visibility
            if (!visibility) {
                // bringToFront draws the overlay above the other children, so it covers both the
                // image and the title.
                overlay.bringToFront()
            }
        }
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): BindingViewHolder<MdAdapterOptionsWithImageBinding> {
        val binding =
            MdAdapterOptionsWithImageBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return BindingViewHolder(binding)
    }
}
