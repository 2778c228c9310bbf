/*
 * Builds the carousel form of the series list page: a ViewPager2 of frames with a margin between
 * pages, an Add button, a "no thanks" link and tap handling on each page. Both the Add button and
 * a page tap set the chosen category on the fragment's view model, record a click through
 * CarouselVMImpl and open the detail screen. reload links the view model's list data to the
 * adapter, and uses selectedItem as a one-shot signal to return the pager to page 0 on the next
 * list update. getContentLayout must run before reload, since reload uses the adapter and binding
 * created there.
 */
package com.zalrolix.screens.mydeals.upsell.product.dynamic.page.list

import android.graphics.Paint
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.View

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewpager2.widget.CompositePageTransformer
import androidx.viewpager2.widget.MarginPageTransformer

import com.alnoro.wrenda.commonlibrary.tools.device.DeviceUtil
import com.zalrolix.fpie.R
import com.zalrolix.mydeaslib.databinding.MdSeriesPcuCarouselBinding
import com.zalrolix.mydeaslib.series.MTEntity
import com.zalrolix.mydeaslib.series.OnItemClick
import com.zalrolix.screens.mydeals.upsell.page.MDUpsellTemplateActivity
import com.zalrolix.utils.NoDoubleClickListener
import com.zalrolix.utils.clearObserve

class ListPageCarouselImpl(val fragment: SeriesPcuListFragment): SeriesPcuListFragment.Impl() {
    lateinit var adapter: SeriesPcuCarouselAdapter
    lateinit var binding: MdSeriesPcuCarouselBinding

    override fun getContentLayout(): ConstraintLayout {
        // The layout is inflated without attaching it to the container, and the caller receives
        // rootView to place it.
        binding = MdSeriesPcuCarouselBinding.inflate(
            LayoutInflater.from(fragment.requireActivity()),
            fragment.contentContainer, false
        )

        adapter = SeriesPcuCarouselAdapter()

        binding.viewPager.adapter = adapter
        val pageTransformer = CompositePageTransformer()
        // The page gap is 20dp, converted to pixels for the margin transformer inside the
        // composite.
        val marginPageTransformer = MarginPageTransformer(DeviceUtil.dp2px(20F))
        pageTransformer.addTransformer(marginPageTransformer)
        binding.viewPager.setPageTransformer(pageTransformer)

        binding.btAdd.setOnClickListener(object : NoDoubleClickListener(1000) {
            override fun onDebouncedClick(v: View) {
                val entity =
                    adapter.getItem(binding.viewPager.currentItem) as MTEntity
                // The category is set on the view model before the detail screen is shown.
                fragment.viewModel.showCategory(entity)
                (fragment.viewModel.impl as CarouselVMImpl).trackItemClick()
                (fragment.requireActivity() as MDUpsellTemplateActivity).showSerialPcuDetail()
            }
        })

        // Moves the carousel on to the next frame, wrapping around at the end
        binding.nothanks.setOnClickListener {
            // With 3 frames on index 2, nextIndex is 3, which is not below 3, so the pager returns
            // to 0.
            val nextIndex = binding.viewPager.currentItem + 1
            binding.viewPager.currentItem = if (nextIndex < adapter.itemCount) nextIndex else 0
        }

        // A page tap behaves like Add, but the click is tracked after the detail screen is opened.
        adapter.setOnItemClick(R.layout.md_adapter_series_carousel, object : OnItemClick<MTEntity>() {
            override fun onClick(view: View, position: Int, item: MTEntity) {
                fragment.viewModel.showCategory(item)
                (fragment.requireActivity() as MDUpsellTemplateActivity).showSerialPcuDetail()
                (fragment.viewModel.impl as CarouselVMImpl).trackItemClick()
            }
        })

        binding.nothanks.paint.flags = Paint.UNDERLINE_TEXT_FLAG
        return binding.rootView
    }

    override fun reload() {
        // These two locals are captured by both observers, so the selection observer can arm a
        // reset that the list observer then carries out once.
        var currentIndex = 0
        var reset = false

        val viewModelImpl = fragment.viewModel.impl as CarouselVMImpl
        fragment.viewModel.listData.clearObserve(fragment.viewLifecycleOwner) {
            adapter.setItems(it)
            // The reset is applied after setItems so the target page exists, without animation,
            // and is then cleared so later list updates keep the current page.
            if (reset) {
                binding.viewPager.setCurrentItem(currentIndex, false)
                reset = false
            }
        }
        // A non-null selection arms the reset and a null one clears it. The target index is always
        // 0.
        viewModelImpl.selectedItem.clearObserve(fragment) {
            reset = it != null
            currentIndex = 0
        }
    }

    override fun createMenu(menu: Menu, inflater: MenuInflater) {

    }

    override fun onShown() {
        (fragment.activity as MDUpsellTemplateActivity).apply {
            // The toolbar is tinted dark gray and given the frame-choice title while this page is
            // shown.
            applyToolbarTint(this, "#454545")
            setTitle(R.id.editor_bar_title, R.string.TXT_CHOOSE_YOUR_FRAME)
        }
    }
}
