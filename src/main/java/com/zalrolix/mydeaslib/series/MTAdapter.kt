/*
 * Multi-type adapter in which every item must be an MTEntity. Its viewType selects both the row
 * type and the registered click listener, which is attached after bindItem runs.
 */
package com.zalrolix.mydeaslib.series

import android.view.View
import com.zalrolix.utils.NoDoubleClickListener

/**
 * 多类型 ItemViewType - MTEntity
 */
abstract class MTAdapter<VH : MyViewHolder> : BaseAdapter<VH, MTEntity>() {

  /**
   * Holds one listener per viewType; registering the same type again replaces the earlier one.
   */
  private val clickListeners = hashMapOf<Int, OnItemClick<out Any?>>()

  open fun setOnItemClick(viewType: Int, onItemClick: OnItemClick<out Any?>) {
    clickListeners[viewType] = onItemClick
  }

  final override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
    bindCallback?.invoke(holder, position)

    // Any item that is not an MTEntity throws ClassCastException here.
    val entity = getItem(position) as MTEntity
    bindItem(holder, position, getItem(position))

    val listener = clickListeners[entity.viewType]
    listener?.let {
      holder.itemView.setOnClickListener(object : NoDoubleClickListener(500) {
        override fun onDebouncedClick(v: View) {
          @Suppress("UNCHECKED_CAST")
          val lis = listener as OnItemClick<MTEntity>
          lis.onClick(v, position, entity)
        }
      })
    }
  }

  final override fun getItemViewType(position: Int): Int {
    val entity = getItem(position) as MTEntity
    return entity.viewType
  }
}
