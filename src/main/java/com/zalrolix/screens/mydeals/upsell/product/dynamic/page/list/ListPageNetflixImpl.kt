/*
 * Builds the content view of a list page: it inflates a vertical RecyclerView, gives it a
 * SeriesPcuCategoryAdapter, and fills that adapter from the fragment view model's listData. A tap
 * on a row sends the tapped entity to the view model, asks the host activity to open the detail
 * screen, and then records the click. getContentLayout must run before reload or onItemClick,
 * because both use the lateinit binding and adapter that it creates.
 */
package com.zalrolix.screens.mydeals.upsell.product.dynamic.page.list

import android.view.LayoutInflater
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import com.alnoro.wrenda.commonlibrary.tools.device.DeviceUtil
import com.zalrolix.fpie.R
import com.zalrolix.fplib.workflow.selectphoto.common.LinearItemDecoration
import com.zalrolix.mydeaslib.databinding.MdFragmentSeriesPcuRvListBinding
import com.zalrolix.mydeaslib.series.MTEntity
import com.zalrolix.mydeaslib.series.NestedRVOnItemClick
import com.zalrolix.screens.mydeals.upsell.page.MDUpsellTemplateActivity
import com.zalrolix.utils.clearObserve

class ListPageNetflixImpl(val fragment: SeriesPcuListFragment) : SeriesPcuListFragment.Impl() {
    lateinit var binding: MdFragmentSeriesPcuRvListBinding
    lateinit var adapter: SeriesPcuCategoryAdapter

    override fun getContentLayout(): ConstraintLayout {
        binding = MdFragmentSeriesPcuRvListBinding.inflate(
            LayoutInflater.from(fragment.requireActivity()),
            fragment.contentContainer,
            false
        )
        // setup adapter
        adapter = SeriesPcuCategoryAdapter()
        binding.recyclerView.layoutManager = LinearLayoutManager(fragment.context, LinearLayoutManager.VERTICAL, false)
        binding.recyclerView.addItemDecoration(LinearItemDecoration(0, DeviceUtil.dp2px(0f), LinearLayoutManager.VERTICAL))
        binding.recyclerView.adapter = adapter

        // The view model is given the chosen category before the detail screen is shown, and the
        // click is tracked last.
        adapter.itemClickListener2 = object : NestedRVOnItemClick {
            override fun onItemClick(cData: Any?) {
                // Click data must be an MTEntity; anything else throws ClassCastException here.
                val entity = cData as MTEntity
                fragment.viewModel.showCategory(entity)
                (fragment.requireActivity() as MDUpsellTemplateActivity).showSerialPcuDetail()
                fragment.viewModel.impl.trackItemClick()
            }
        }
        return binding.root
    }

    override fun reload() {
        // This uses viewLifecycleOwner, so it may only be called once the fragment's view exists.
        fragment.viewModel.listData.clearObserve(fragment.viewLifecycleOwner, Observer {
            adapter.setItems(it)
        })
    }

    override fun onShown() {
        fragment.activity.let {
            // The host activity must be an MDUpsellTemplateActivity; the cast also lets the next
            // two lines call its methods on it.
            it as MDUpsellTemplateActivity
            it.applyDefaultToolbarStyle(it)
            it.setTitle(R.id.editor_bar_title, R.string.text_frame_list_title)
        }
    }
}
