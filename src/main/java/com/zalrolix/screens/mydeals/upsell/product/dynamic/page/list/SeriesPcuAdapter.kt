/*
 * Binds two kinds of series-list row, chosen by each MTEntity's viewType, which is a layout
 * resource id. A banner row shows the entity's data. A category row shows the name, the price, an
 * overlay image, an optional more-options caption and, for unavailable items, a disabled overlay.
 * onCreateViewHolder inflates the view binding for a view type, and bindItem casts the holder's
 * binding back to that same type, so the two when blocks must stay in step.
 */
package com.zalrolix.screens.mydeals.upsell.product.dynamic.page.list

import android.os.Build
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.widget.TextViewCompat
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import com.zalrolix.fpie.R
import com.zalrolix.imagelib.imageloader.display
import com.zalrolix.mydeaslib.databinding.MdAdapterSeriesPcuListBannerBinding
import com.zalrolix.mydeaslib.databinding.MdAdapterSeriesPcuListBinding
import com.zalrolix.mydeaslib.series.MTAdapter
import com.zalrolix.mydeaslib.series.MTBindingViewHolder
import com.zalrolix.mydeaslib.series.MTEntity
import com.zalrolix.mydeaslib.series.MyViewHolder
import com.zalrolix.screens.mydeals.upsell.product.dynamic.page.SeriesPcuCategoryItem
import com.zalrolix.screens.mydeals.upsell.product.dynamic.page.imageBannerSize

class SeriesPcuAdapter: MTAdapter<MTBindingViewHolder>() {
    override fun bindItem(holder: MyViewHolder, position: Int, item: Any?) {
        holder as MTBindingViewHolder
        item as MTEntity
        val vt = (items.get(position) as MTEntity).viewType
        // A view type with no branch here is left unbound, even though onCreateViewHolder gives
        // such types the category-row binding.
        when (vt) {
            R.layout.md_adapter_series_pcu_list_banner -> {
                val data = (items.get(position) as MTEntity).data
                (holder.binding as MdAdapterSeriesPcuListBannerBinding).banner.apply {
                    setFitSize(imageBannerSize())
                    updateBanner(data)
                }
            }
            R.layout.md_adapter_series_pcu_list -> {
                val item = (items[position] as MTEntity).data as SeriesPcuCategoryItem
                (holder.binding as MdAdapterSeriesPcuListBinding).run {
                    // auto-sizing of the name is left off on Samsung devices
                    if (Build.MANUFACTURER?.lowercase() != "samsung") {
                        // Uniform auto-size lets the name shrink from 14 down to 10, in steps of
                        // 1, to fit its box.
                        TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(tvName, 10, 14, 1, 1)
                    }
                    tvName.text = item.categoryName
                    // A null key hides the price; any other key is shown as the price text.
                    item.key.let {
                        when (it) {
                            null -> tvPrice.visibility = View.GONE
                            else -> {
                                tvPrice.visibility = View.VISIBLE
                                tvPrice.text = it
                            }
                        }
                    }
                    ivOverlay.display(item.extraChildren.firstOrNull()?.imageUrl, progress)
                    // Both branches set tvMore's visibility, because recycled holders still carry
                    // the previous row's state.
                    if (item.json.optInt("is_more_options") == 1) {
                        tvMore.text = item.json.optString("more_options_caption")
                        tvMore.visibility = View.VISIBLE
                    } else {
                        tvMore.visibility = View.INVISIBLE
                    }
                    // Only index 1 leaves the row enabled. Any other index disables the row and
                    // overrides what was set above: the price text becomes sale_out_text and the
                    // caption is hidden. For example, a row with a key, is_more_options 1 and
                    // index 2 shows sale_out_text in tvPrice and no caption. With a null key,
                    // tvPrice gets the text but stays GONE.
                    if (item.index == 1) {
                        disableOverlay.visibility = View.GONE
                        root.isEnabled = true
                    } else {
                        disableOverlay.visibility = View.VISIBLE
                        // Raised above its siblings so that it covers the row content.
                        disableOverlay.bringToFront()
                        root.isEnabled = false
                        tvPrice.text = item.json.optString("sale_out_text")
                        tvMore.visibility = View.INVISIBLE
                    }
                    root.requestLayout()
                }
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        val binding:ViewBinding = when(viewType) {
            R.layout.md_adapter_series_pcu_list_banner -> {
                MdAdapterSeriesPcuListBannerBinding.inflate(LayoutInflater.from(parent.context), parent, false)
            }
            R.layout.md_adapter_series_pcu_list -> {
                MdAdapterSeriesPcuListBinding.inflate(LayoutInflater.from(parent.context), parent, false)
            }
            else -> {
                // Any other view type also gets the category-row binding.
                MdAdapterSeriesPcuListBinding.inflate(LayoutInflater.from(parent.context), parent, false)
            }
        }

        return MTBindingViewHolder(binding)
    }
}
