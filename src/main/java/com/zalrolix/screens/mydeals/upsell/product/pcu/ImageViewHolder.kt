package com.zalrolix.screens.mydeals.upsell.product.pcu

import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.zalrolix.screens.mydeals.upsell.product.dynamic.page.view.ISeeMeShadowImageView

/**
 * One page of the scrollable PCU preview: the background image, the I-See-Me photo with its
 * shadow, and the foreground overlay, stacked in the item's container.
 */
class ImageViewHolder(
    itemView: View,
    val backgroundView: ImageView,
    val imageViewISeeMe: ISeeMeShadowImageView,
    val foregroundView: ImageView
) : RecyclerView.ViewHolder(itemView)
