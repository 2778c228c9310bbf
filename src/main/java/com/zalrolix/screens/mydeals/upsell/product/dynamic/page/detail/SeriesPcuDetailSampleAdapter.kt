/*
 * A RecyclerView adapter for sample images. Each item wraps one URL, and bindItem loads that URL
 * into the row's image with the row's placeholder. The urls property lets callers read and write
 * plain strings instead of items, converting in both directions.
 */
package com.zalrolix.screens.mydeals.upsell.product.dynamic.page.detail

import android.view.LayoutInflater
import android.view.ViewGroup
import com.zalrolix.imagelib.imageloader.display
import com.zalrolix.mydeaslib.databinding.MdAdapterSeriesDetailSamplesBinding
import com.zalrolix.mydeaslib.series.BaseBindingAdapter
import com.zalrolix.mydeaslib.series.BindingViewHolder

class SeriesPcuDetailSampleAdapter :
    BaseBindingAdapter<MdAdapterSeriesDetailSamplesBinding, SeriesPcuDetailSampleItem>() {

    /** The sample image urls shown, in order; setting them replaces the items. */
    var urls: List<CharSequence>
        get() = items.map { (it as SeriesPcuDetailSampleItem).sampleUrl }
        set(value) = setItems(value.map { SeriesPcuDetailSampleItem(it.toString()) })

    override fun bindItem(
        holder: BindingViewHolder<MdAdapterSeriesDetailSamplesBinding>,
        position: Int,
        item: SeriesPcuDetailSampleItem
    ) {
        val b = holder.binding
        // Image loading is handled by the display extension, with b.placeholder passed alongside
        // the URL.
        b.ivSample.display(item.sampleUrl, b.placeholder)
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): BindingViewHolder<MdAdapterSeriesDetailSamplesBinding> {
        val binding =
            MdAdapterSeriesDetailSamplesBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return BindingViewHolder(binding)
    }
}
