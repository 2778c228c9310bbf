/*
 * Positions the carousel's ViewPager2 pages in two steps. Mode 0 only reposts a mode 1 copy of
 * itself onto the pager, so the sizing work runs in a later message. Mode 1 pads the pager's inner
 * RecyclerView so neighbouring pages show at the sides, sets autoScrolled and jumps to a start
 * position. The autoScrolled and lastSize refs are shared with CarouselObserver, so whichever of
 * the list and this layout step arrives second performs the jump.
 */
package com.zalrolix.screens.mydeals.upsell.product.dynamic.page.list

import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.MarginPageTransformer
import com.alnoro.wrenda.commonlibrary.tools.device.DeviceUtil
import kotlin.jvm.internal.Ref
import kotlin.math.abs
import kotlin.math.max

class CarouselLayoutRunnable(
    private val carouselImpl: ListPageCarouselImpl,
    private val autoScrolled: Ref.BooleanRef,
    private val lastSize: Ref.IntRef,
    private val mode: Int
) : Runnable {
    override fun run() {
        when (mode) {
            0 -> {
                carouselImpl.binding.viewPager.post(
                    CarouselLayoutRunnable(
                        carouselImpl,
                        autoScrolled,
                        lastSize,
                        1
                    )
                )
            }

            else -> {
                (carouselImpl.binding.viewPager.getChildAt(0) as RecyclerView?)?.let {
                    val step = DeviceUtil.dp2px(60f)
                    // Padding is the height-width gap divided by 1.8, with 60dp as the floor. A
                    // 900x600 px pager gives 166 px, which loses to a 60dp step of 180 px on a 3x
                    // screen, so the margin transformer below is applied.
                    val itemPaddingH = max(
                        (abs(carouselImpl.binding.viewPager.height - carouselImpl.binding.viewPager.width) / 1.8f).toInt(),
                        step
                    )
                    it.setPadding(
                        itemPaddingH, 0, itemPaddingH, 0
                    )
                    it.clipToPadding = false
                    if (itemPaddingH == step) {
                        carouselImpl.binding.viewPager.setPageTransformer(
                            MarginPageTransformer(
                                DeviceUtil.dp2px(15f)
                            )
                        )
                    }
                    autoScrolled.element = true
                    // Zero means no list has arrived yet. With 5 items the pager jumps to index
                    // 50.
                    if (lastSize.element != 0) {
                        carouselImpl.binding.viewPager.setCurrentItem(
                            lastSize.element * 10,
                            false
                        )
                    }
                }
            }
        }
    }
}
