/*
 * Shows text items in a RecyclerView with Cancel and Select buttons, and reports choices to an
 * optional SelectListener. Tapping a row records its position and calls onItemSelected at once.
 * Select then calls onItemChanged for the last recorded position, and Cancel calls onDismiss.
 * setData must supply the adapter's items before a row or Select is used, since both read
 * adapter.items by index and assert non-null.
 */
package com.zalrolix.screens.mydeals.upsell.product.dynamic.page.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import com.zalrolix.mydeaslib.databinding.MdViewBottomSheetTextPickerBinding

class BottomSheetTextPickerContent(context: Context, attrs: AttributeSet?) :
    ConstraintLayout(context, attrs) {

    var binding : MdViewBottomSheetTextPickerBinding
    lateinit var adapter : SheetTextAdapter
    var selectListener : SelectListener ?= null
    var selectPosition : Int ?= null

    init {
        binding = MdViewBottomSheetTextPickerBinding.inflate(LayoutInflater.from(context),this,true)
        adapter = SheetTextAdapter(context)
        val layoutManager = LinearLayoutManager(context)
        binding.rv.adapter = adapter
        binding.rv.layoutManager = layoutManager
        // The reported position is stored before the callback runs, so a later Select confirms the
        // same row even if the listener is replaced in between.
        adapter.listener = object : SheetTextAdapter.OnItemSelectChangeListener{
            override fun onItemSelected(position: Int, item: SheetTextItem?) {
                selectPosition = position
                selectListener?.run {
                    onItemSelected(selectPosition!!,adapter.items!![selectPosition!!]!!)
                }
            }
        }

        binding.btCancel.setOnClickListener {
            selectListener?.onDismiss?.invoke()
        }
        binding.btSelect.setOnClickListener {
            // Select does nothing until some row has been tapped.
            val position = selectPosition ?: return@setOnClickListener
            selectListener?.onItemChanged?.invoke(position, adapter.items!![position]!!)
        }
    }

    fun setData(datas: MutableList<SheetTextItem>) {
        adapter.items = datas
        adapter.notifyDataSetChanged()
    }

    class SelectListener(
        val onItemSelected: (Int, SheetTextItem) -> Any?,
        val onItemChanged: (Int, SheetTextItem) -> Any?,
        val onDismiss: () -> Any?
    )
}
