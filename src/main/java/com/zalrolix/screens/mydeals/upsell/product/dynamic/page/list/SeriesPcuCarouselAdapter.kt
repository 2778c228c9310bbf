/*
 * Makes a carousel that appears endless. With at least one entity, the adapter reports
 * Int.MAX_VALUE rows and maps each position back onto the real list by remainder. Each row shows
 * the entity's overlay image and its optional more-options caption.
 */
package com.zalrolix.screens.mydeals.upsell.product.dynamic.page.list

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.zalrolix.imagelib.imageloader.display
import com.zalrolix.mydeaslib.databinding.MdAdapterSeriesCarouselBinding
import com.zalrolix.mydeaslib.series.MTAdapter
import com.zalrolix.mydeaslib.series.MTBindingViewHolder
import com.zalrolix.mydeaslib.series.MTEntity
import com.zalrolix.mydeaslib.series.MyViewHolder
import com.zalrolix.screens.mydeals.upsell.product.dynamic.page.SeriesPcuCategoryItem

class SeriesPcuCarouselAdapter: MTAdapter<MTBindingViewHolder>() {

    override fun getItemCount(): Int {
        if (items.size == 0) return 0
        // Lets scrolling go on far past the real list; with no items the count stays 0.
        return Int.MAX_VALUE
    }

    override fun getItem(position: Int): Any? {
        // Wraps the position: with 3 items, position 7 reads items[1].
        return items[if (items.size != 0) position % items.size else position] as MTEntity
    }

    override fun bindItem(holder: MyViewHolder, position: Int, item: Any?) {
        holder as MTBindingViewHolder
        item as MTEntity
        (holder.binding as MdAdapterSeriesCarouselBinding).run {
            val item = (item as MTEntity).data as SeriesPcuCategoryItem
            val ivOverlay = ivOverlay
            val tvMore = tvMore
            ivOverlay.display(item.extraChildren.firstOrNull()?.imageUrl, progress)
            if (item.json.optInt("is_more_options") == 1) {
                tvMore.text = item.json.optString("more_options_caption")
                tvMore.visibility = View.VISIBLE
            } else {
                // Reset in both branches, because recycled holders keep their last visibility.
                tvMore.visibility = View.INVISIBLE
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        val binding = MdAdapterSeriesCarouselBinding.inflate(
                LayoutInflater.from(parent.context), parent, false)
        return MTBindingViewHolder(binding)
    }
}
