/*
 * Filters the list categories down to the carousel frames and wraps them as carousel entities, and
 * sends analytics events for carousel clicks and views. createItems also publishes the item passed
 * as fixFirstItem through selectedItem, which ListPageCarouselImpl observes to decide whether to
 * jump back to the first page.
 */
package com.zalrolix.screens.mydeals.upsell.product.dynamic.page.list

import androidx.lifecycle.MutableLiveData

import com.alnoro.wrenda.commonlibrary.tools.AmplitudeEventHelper
import com.zalrolix.fpie.R
import com.zalrolix.mydeaslib.series.MTEntity
import com.zalrolix.screens.mydeals.upsell.product.dynamic.page.SeriesPcuCategoryItem

class CarouselVMImpl(
    viewModel: SeriesPcuListViewModel,
) : ViewModelImpl() {
    val selectedItem = MutableLiveData<Any?>()

    override fun createItems(categories: ArrayList<Any>, fixFirstItem: Any?): ArrayList<MTEntity> {
        // postValue delivers on the main thread later, so observers see the new value only after
        // this method has returned its list.
        selectedItem.postValue(fixFirstItem)
        val carouselCategories = ArrayList<MTEntity>()
        carouselCategories.clear()

        // Only categories whose index is 1 are kept, and each element is cast to
        // SeriesPcuCategoryItem, so another element type would throw.
        val filteredCategories = categories.filter { (it as SeriesPcuCategoryItem).index == 1 }
        carouselCategories.addAll(MTEntity.fromList(R.layout.md_adapter_series_carousel, filteredCategories))
        return carouselCategories
    }

    override fun trackItemClick() {
        super.trackItemClick()
        // The parent's tracking runs first, then the carousel-specific event with the shared
        // source parameters.
        AmplitudeEventHelper.sendAmplitudeEvent("Frame.Carousel.Click", buildSourceParams())
    }

    override fun trackItemView() {
        super.trackItemView()
        AmplitudeEventHelper.sendAmplitudeEvent("Frame.Carousel.View", buildSourceParams())
    }
}
