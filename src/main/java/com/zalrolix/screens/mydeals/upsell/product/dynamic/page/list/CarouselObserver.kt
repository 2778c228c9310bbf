/*
 * Feeds carousel data into a ListPageCarouselImpl, acting as one of two observers chosen by
 * constructor: mode 0 takes the item list and mode 1 takes a banner URL. Mode 0 loads the adapter,
 * records the size in lastSize and jumps to size*10 if the layout runnable has already set
 * autoScrolled. Mode 1 sizes the banner and hands updateBanner a mode 0 CarouselLayoutRunnable.
 * That runnable later pads the pager and performs the jump itself if the list came first.
 */
package com.zalrolix.screens.mydeals.upsell.product.dynamic.page.list

import android.util.Size
import androidx.lifecycle.Observer
import com.alnoro.wrenda.commonlibrary.data.AppInfo
import com.alnoro.wrenda.commonlibrary.tools.device.DeviceUtil
import com.zalrolix.mydeaslib.series.MTEntity
import kotlin.jvm.internal.Ref

class CarouselObserver : Observer<Any?> {
    private val mode: Int
    private val carouselImpl: ListPageCarouselImpl
    private val autoScrolled: Ref.BooleanRef
    private val lastSize: Ref.IntRef

    /**
     * This parameter order, with lastSize before autoScrolled, selects the list mode; the other
     * constructor differs only in order.
     */
    constructor(
        carouselImpl: ListPageCarouselImpl,
        lastSize: Ref.IntRef,
        autoScrolled: Ref.BooleanRef
    ) : super() {
        mode = 0
        this.carouselImpl = carouselImpl
        this.lastSize = lastSize
        this.autoScrolled = autoScrolled
    }

    constructor(
        carouselImpl: ListPageCarouselImpl,
        autoScrolled: Ref.BooleanRef,
        lastSize: Ref.IntRef
    ) : super() {
        mode = 1
        this.carouselImpl = carouselImpl
        this.autoScrolled = autoScrolled
        this.lastSize = lastSize
    }

    override fun onChanged(t: Any?) {
        when (mode) {
            0 -> {
                // The observed value must be a non-null list of MTEntity. With 4 items the pager
                // jumps to index 40.
                val list = t as MutableList<MTEntity>?
                carouselImpl.adapter.setItems(list!!)
                lastSize.element = list.size
                if (autoScrolled.element) {
                    carouselImpl.binding.viewPager.setCurrentItem(
                        list.size * 10,
                        false
                    )
                }
            }

            else -> {
                carouselImpl.binding.banner.setFitSize(
                    // Banner size chosen by device type ordinal
                    when (DeviceUtil.checkDeviceType(AppInfo.application).ordinal) {
                        0 -> Size(1536, 547)
                        1, 3 -> Size(750, 400)
                        2 -> Size(1440, 933)
                        else -> throw NoWhenBranchMatchedException()
                    }
                )
                // In this mode the observed value must be a String.
                carouselImpl.binding.banner.updateBanner(
                    t as String,
                    CarouselLayoutRunnable(
                        carouselImpl,
                    autoScrolled,
                    lastSize,
                    0
                    )
                )
            }
        }
    }
}
