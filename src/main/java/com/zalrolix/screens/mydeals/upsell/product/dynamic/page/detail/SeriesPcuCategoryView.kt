/*
 * A horizontal row of category options. The view inflates its own layout and exposes the
 * RecyclerView. setRecyclerViewAdapter then gives it a caller-supplied adapter, spacing and a
 * horizontal layout manager. Whenever the adapter invokes its bindCallback, the view records that
 * index in selectedPosition and flags the item as selected.
 */
package com.zalrolix.screens.mydeals.upsell.product.dynamic.page.detail

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import com.alnoro.wrenda.commonlibrary.tools.device.DeviceUtil
import com.zalrolix.fplib.workflow.selectphoto.common.LinearItemDecoration
import com.zalrolix.mydeaslib.databinding.MdViewSeriesPcuOptionsBinding
import com.zalrolix.mydeaslib.series.BaseBindingAdapter
import com.zalrolix.screens.mydeals.upsell.product.dynamic.page.SeriesPcuCategoryItem

class SeriesPcuCategoryView(context: Context, attributeSet: AttributeSet? = null) :
    ConstraintLayout(context, attributeSet) {

    val binding: MdViewSeriesPcuOptionsBinding
    /**
     * Set only by setRecyclerViewAdapter, so reading it before that call throws.
     */
    lateinit var adapter: BaseBindingAdapter<out ViewBinding, SeriesPcuCategoryItem>
    val recyclerView: RecyclerView
    /**
     * Assigned from outside this class and must be set before anything reads it.
     */
    lateinit var data: SeriesPcuCategoryItem

    /**
     * Starts at -3, which matches no adapter position, until a callback stores a real index.
     */
    var selectedPosition: Int = -3

    init {
        binding =
            MdViewSeriesPcuOptionsBinding.inflate(LayoutInflater.from(context), this, true)
        recyclerView = binding.rvItems
    }

    fun setRecyclerViewAdapter(
        adapter: BaseBindingAdapter<out ViewBinding, SeriesPcuCategoryItem>
    ) {
        this.adapter = adapter
        // 16 dp is converted to pixels for the decoration. Each call to this method adds one more
        // decoration to the RecyclerView.
        val margin = DeviceUtil.dp2px(16f)
        val decoration = LinearItemDecoration(margin, 0, 1)
        recyclerView.addItemDecoration(decoration)
        // update layout manager
        val lm = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        recyclerView.layoutManager = lm
        recyclerView.adapter = adapter

        // The first argument is ignored. Earlier items flagged as selected are not cleared here.
        adapter.bindCallback = { _, index ->
            selectedPosition = index
            (adapter.getItem(index) as SeriesPcuCategoryItem).selected = true
        }
    }
}
