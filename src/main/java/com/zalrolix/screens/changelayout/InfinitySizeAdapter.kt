/*
 * Adapter that makes a list look endless once it holds more than minLoopSize items, by reporting
 * Int.MAX_VALUE positions and binding each position modulo the real size, which getRealCount
 * reports. Setting items does not notify, so callers must refresh after it.
 */
package com.zalrolix.screens.changelayout

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.zalrolix.views.pageindicator.InfinityAdapter

class InfinitySizeAdapter<T, H : RecyclerView.ViewHolder>(
    private var listData: List<T>,
    private val viewHolderCreator: OnCreateViewHolder<H>,
    private val viewHolderBinder: OnBindViewHolder<H>
) : InfinityAdapter<H>() {

    val minLoopSize = 2

    var items: List<T>
        get() = listData
        set(value) {
            listData = value
        }

    override fun getRealCount(): Int {
        return items.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): H {
        return viewHolderCreator.createViewHolder(parent)
    }

    override fun onBindViewHolder(holder: H, position: Int) {
        // Guards the modulo below against a zero divisor.
        if (items.isEmpty()) return
        // With 3 items, virtual position 4999 binds index 1.
        val index = position % items.size
        viewHolderBinder.bindItem(holder, index, items.size > minLoopSize)
    }

    override fun getItemCount(): Int {
        // Two items or fewer are shown as they are, with no looping.
        return if (items.size > minLoopSize) Int.MAX_VALUE else items.size
    }
}
