/*
 * Horizontal list of selectable options under a title, driven by whatever BaseBindingAdapter the
 * caller supplies. Callers must call setRecyclerViewAdapter first, then bindData, then selectItem
 * as choices change. selectItem keeps each item's selected flag in step with selectedPosition and
 * redraws the list.
 */
package com.zalrolix.screens.mydeals.upsell.product.dynamic.page.formview.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import com.alnoro.wrenda.commonlibrary.tools.device.DeviceUtil
import com.zalrolix.fplib.workflow.selectphoto.common.LinearItemDecoration
import com.zalrolix.mydeaslib.databinding.MdViewSeriesPcuOptionsBinding
import com.zalrolix.mydeaslib.series.BaseBindingAdapter

class ScrollableOptionView(context: Context, attributeSet: AttributeSet?) : ConstraintLayout(context, attributeSet) {
    val binding : MdViewSeriesPcuOptionsBinding
    val recyclerView : RecyclerView
    /**
     * Starts at -3 (0 - 3); any negative value means no selection, which callers test with >= 0.
     */
    var selectedPosition = DEFAULT_VALUE - 3;
    lateinit var data : ScrollableOptionsEntity;
    lateinit var adapter : BaseBindingAdapter<out ViewBinding, out ScrollableOptionsBaseItem>

    init {
        binding = MdViewSeriesPcuOptionsBinding.inflate(LayoutInflater.from(context), this, true)
        this.recyclerView = binding.rvItems
    }

    fun bindData(data : ScrollableOptionsEntity) {
        if (!this::adapter.isInitialized) {
            throw IllegalStateException("please call setRecyclerViewAdapter before call this method")
        }

        this.data = data
        binding.tvPersonalizationKey.text = data.title

        // The out-projected adapter type accepts only Nothing, so the list is cast; the items must
        // really be of the adapter's item type or binding rows can fail with a ClassCastException.
        this.adapter.setItems(data.datas as List<Nothing>);


    }

    fun selectItem(view : View, position : Int, item : ScrollableOptionsBaseItem) {
        selectedPosition = position
        // Exactly one item, the one at position, ends up selected; a position outside the list
        // clears every flag.
        this.data.datas.forEachIndexed{
            index, scrollableOptionsBaseItem ->

                scrollableOptionsBaseItem.selected = index == selectedPosition

        }
        this.adapter.notifyDataSetChanged()
    }


    fun setRecyclerViewAdapter(adapter: BaseBindingAdapter<out ViewBinding, out ScrollableOptionsBaseItem>) {
        this.adapter = adapter

        val margin = DeviceUtil.dp2px(8f)
        var itemDecoration = LinearItemDecoration(
            margin,
            0,
            1
        )
        recyclerView.addItemDecoration(itemDecoration);
        // Replaces any earlier layout manager and adapter, but each call adds another item
        // decoration.
        recyclerView.layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
        recyclerView.adapter = adapter
        adapter.bindCallback = { viewHolder, item -> }
    }

    companion object {
        const val DEFAULT_VALUE = 0
    }
}
