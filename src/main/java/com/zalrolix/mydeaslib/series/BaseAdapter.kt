/*
 * Keeps an untyped item list for a RecyclerView. A full bind runs the optional bindCallback first,
 * then attaches a debounced click listener, then calls the subclass's bindItem. A payload bind
 * with an empty payload list falls back to the full bind; otherwise only onPartialBind runs.
 */
package com.zalrolix.mydeaslib.series

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.zalrolix.utils.NoDoubleClickListener

/**
 * 方便监听即将绑定了 MyViewHolder 的回调
 * 处理点击事件
 */
abstract class BaseAdapter<VH : MyViewHolder, DATA> : RecyclerView.Adapter<MyViewHolder>() {
  /**
   * Typed as Any? so mixed item types fit; setItems replaces the whole list and redraws every row.
   */
  protected val items: ArrayList<Any?> = ArrayList()
  protected lateinit var recyclerView: RecyclerView
  var bindCallback: ((holder: MyViewHolder, position: Int) -> Unit)? = null
  var itemClickListener: OnItemClick<DATA>? = null

  abstract fun bindItem(holder: MyViewHolder, position: Int, item: Any?)
  protected open fun onPartialBind(holder: MyViewHolder, position: Int, item: Any?, payloads: List<Any?>) {}

  open fun getItem(i: Int): Any? = items[i]

  fun setItems(newDatas: List<Any?>) {
    this.items.clear()
    this.items.addAll(newDatas)
    notifyDataSetChanged()
  }
  override fun getItemCount(): Int = items.size

  /**
   * Final, so the reference is always recorded; recyclerView is readable only after the adapter is
   * attached.
   */
  final override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
    this.recyclerView = recyclerView
  }

  override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
    bindCallback?.invoke(holder, position)

    // The listener captures position and item at bind time, and each rebind replaces it.
    itemClickListener?.let {
      val item = getItem(position)
      holder.itemView.apply {
        isClickable = true
        setOnClickListener(object : NoDoubleClickListener(500) {
          override fun onDebouncedClick(v: View) {
            @Suppress("UNCHECKED_CAST")
            it.onClick(v, position, item as DATA)
          }
        })
      }
    }

    bindItem(holder, position, getItem(position))
  }

  final override fun onBindViewHolder(holder: MyViewHolder, position: Int, payloads: MutableList<Any?>) {
    if (payloads.isEmpty()) {
      onBindViewHolder(holder, position)
    } else {
      onPartialBind(holder, position, getItem(position), payloads)
    }
  }
}
