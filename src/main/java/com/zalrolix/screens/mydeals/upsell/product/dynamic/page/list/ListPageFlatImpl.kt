/*
 * Shows the series list as a two-column grid in which banner rows span the full width. Tapping a
 * list item sets its category on the fragment's view model and opens the detail screen. reload
 * replaces the adapter's items on each list update and keeps the scroll position, and onShown
 * restores the default toolbar with the list title.
 */
package com.zalrolix.screens.mydeals.upsell.product.dynamic.page.list

import android.view.LayoutInflater
import android.view.View

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.GridLayoutManager

import com.alnoro.wrenda.commonlibrary.tools.device.DeviceUtil
import com.zalrolix.fpie.R
import com.zalrolix.fplib.workflow.selectphoto.common.GridItemDecoration
import com.zalrolix.mydeaslib.databinding.MdFragmentSeriesPcuRvListBinding
import com.zalrolix.mydeaslib.series.MTEntity
import com.zalrolix.mydeaslib.series.OnItemClick
import com.zalrolix.screens.mydeals.upsell.page.MDUpsellTemplateActivity
import com.zalrolix.utils.clearObserve

class ListPageFlatImpl(val fragment: SeriesPcuListFragment): SeriesPcuListFragment.Impl() {
    lateinit var adapter: SeriesPcuAdapter
    lateinit var binding: MdFragmentSeriesPcuRvListBinding
    /**
     * Sets the number of grid columns and also the span a banner takes.
     */
    private val spanCount = 2

    override fun getContentLayout(): ConstraintLayout {
        binding = MdFragmentSeriesPcuRvListBinding.inflate(
            LayoutInflater.from(fragment.requireActivity()),
            fragment.contentContainer, false
        )

        adapter = SeriesPcuAdapter()

        binding.recyclerView.apply {
            val gridLayoutManager = GridLayoutManager(fragment.context, spanCount)
            layoutManager = gridLayoutManager
            // With 2 columns, a banner returns 2 and fills its row, and other items return 1, so
            // two fit side by side.
            gridLayoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                override fun getSpanSize(position: Int): Int {
                    // Banners take the full row
                    return when ((this@ListPageFlatImpl.adapter.getItem(position) as MTEntity).viewType) {
                        R.layout.md_adapter_series_pcu_list_banner -> spanCount
                        else -> 1
                    }
                }
            }

            // The spacing is 16dp, converted to pixels.
            val spacing = DeviceUtil.dp2px(16F)
            addItemDecoration(GridItemDecoration(spacing, 0, false, 1))

            // The qualifier is needed because inside apply a plain adapter would mean the
            // RecyclerView's own property.
            adapter = this@ListPageFlatImpl.adapter
        }

        // The handler is registered only for the list-item view type, so taps on banners do
        // nothing here.
        adapter.setOnItemClick(R.layout.md_adapter_series_pcu_list, object : OnItemClick<MTEntity>() {
            override fun onClick(view: View, position: Int, data: MTEntity) {
                // The item is read back from the adapter by its position.
                val particularEntities = adapter.getItem(position) as MTEntity
                fragment.viewModel.showCategory(particularEntities)
                (fragment.requireActivity() as MDUpsellTemplateActivity).showSerialPcuDetail()
            }
        })
        return binding.root
    }

    override fun reload() {
        // Each emission replaces the whole item list.
        fragment.viewModel.listData.clearObserve(fragment.viewLifecycleOwner) {
            adapter.setItems(it)
        }
    }

    override fun onShown() {
        (fragment.activity as MDUpsellTemplateActivity).apply {
            // The default toolbar style undoes any tint applied by the carousel page.
            applyDefaultToolbarStyle(this)
            setTitle(R.id.editor_bar_title, R.string.text_frame_list_title)
        }
    }
}
