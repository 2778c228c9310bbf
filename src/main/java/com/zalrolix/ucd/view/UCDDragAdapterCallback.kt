/*
 * Forwards a swapped item to the adapter's onSwapCallback. It passes position minus one, the item
 * in either the text slot or the photo slot, and the top sub-template of the UCDCalendarView held
 * in ref. Index 0 sends a TextObject, while index 1 and every other index send a PhotoObject.
 */
package com.zalrolix.ucd.view

import com.zalrolix.ucd.model.PhotoObject
import com.zalrolix.ucd.model.TextObject
import kotlin.jvm.internal.Ref

class UCDDragAdapterCallback(
    val adapter: UCDDragAdapter,
    val position: Int,
    val ref: Ref.ObjectRef<*>,
    val caseIndex: Int
) : Function1<Any?, Unit> {
    override fun invoke(newItem: Any?) {
        when (caseIndex) {
            // Position 3 becomes index 2, and nothing is sent when onSwapCallback is null.
            0 -> adapter.onSwapCallback
                ?.invoke(
                    position - 1,
                    null,
                    (newItem as TextObject?),
                    (ref.element as UCDCalendarView).topSubTemplate
                )
            1 -> adapter.onSwapCallback
                ?.invoke(
                    position - 1,
                    (newItem as PhotoObject?),
                    null,
                    (ref.element as UCDCalendarView).topSubTemplate
                )
            else -> adapter.onSwapCallback
                ?.invoke(
                    position - 1,
                    (newItem as PhotoObject?),
                    null,
                    (ref.element as UCDCalendarView).topSubTemplate
                )
        }
    }
}
