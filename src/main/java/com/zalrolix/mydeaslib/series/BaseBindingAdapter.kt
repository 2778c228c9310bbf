package com.zalrolix.mydeaslib.series

import androidx.viewbinding.ViewBinding

/**
 * Fixes the holder type to a BindingViewHolder of VB and the item type to T: subclasses bind typed
 * holders and items.
 */
abstract class BaseBindingAdapter<VB : ViewBinding, T> : BaseAdapter<BindingViewHolder<VB>, T>() {

    abstract fun bindItem(holder: BindingViewHolder<VB>, position: Int, item: T)

    protected open fun onPartialBind(holder: BindingViewHolder<VB>, position: Int, item: T, payloads: MutableList<Any>) {}

    @Suppress("UNCHECKED_CAST")
    final override fun bindItem(holder: MyViewHolder, position: Int, item: Any?) =
        bindItem(holder as BindingViewHolder<VB>, position, item as T)

    @Suppress("UNCHECKED_CAST")
    final override fun onPartialBind(holder: MyViewHolder, position: Int, item: Any?, payloads: List<Any?>) =
        onPartialBind(holder as BindingViewHolder<VB>, position, item as T, payloads as MutableList<Any>)
}
