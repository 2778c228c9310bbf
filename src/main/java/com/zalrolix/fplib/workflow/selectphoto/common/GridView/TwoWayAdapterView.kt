package com.zalrolix.fplib.workflow.selectphoto.common.GridView

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.Adapter

/**
 * A view group that shows the items of an adapter and tells a listener which item was tapped.
 */
abstract class TwoWayAdapterView<T : Adapter> @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyle: Int = 0
) : ViewGroup(context, attrs, defStyle) {

    fun interface OnItemClickListener {
        fun onItemClick(parent: TwoWayAdapterView<*>, view: View, position: Int, id: Long)
    }

    private var itemClickListener: OnItemClickListener? = null

    abstract var adapter: T?

    fun setOnItemClickListener(listener: OnItemClickListener?) {
        itemClickListener = listener
    }

    /** Tells the listener that the item at position (shown by view) was tapped; false when none listens. */
    fun performItemClick(view: View, position: Int, id: Long): Boolean {
        val listener = itemClickListener ?: return false
        playSoundEffect(android.view.SoundEffectConstants.CLICK)
        listener.onItemClick(this, view, position, id)
        return true
    }
}
