/*
 * Wraps one of four callbacks in a single function object, selected by kind. Kind 0 sets a bitmap
 * on a PCUContentLayout and redraws it. Kind 1 tests a slot's name against a string. Kind 2 and
 * every other kind copy a map entry's image touch view into a dragger's map or a swapper's pending
 * map.
 */
package com.zalrolix.views.pcuview

import android.graphics.Bitmap
import android.text.TextUtils
import com.zalrolix.screens.mydeals.upsell.product.dynamic.template.DynamicPhotoSlot

/**
 * target and the argument are cast according to kind, so a mismatched pair throws
 * ClassCastException. Only kind 1 returns a Boolean. The other kinds return Unit or null and act
 * only through side effects.
 */
class PCUActionFunction(val target: Any?, val kind: Int) : (Any?) -> Any? {
    operator override fun invoke(value: Any?): Any? {
        return when (kind) {
            0 -> { val view = target as PCUContentLayout
                val bitmap = value as Bitmap
                view.bitmap = bitmap
                view.invalidate()
                Unit }
            1 -> {
                val slotId = target as String
                val slot = value as DynamicPhotoSlot
                TextUtils.equals(slot.slotName, slotId) }
            2 -> { val dragger = target as PhotoDragger
                val entry = value as Map.Entry<String, PCUPhotoView>
                dragger.photoSlotViews!!.put(entry.key, entry.value.getImageTouchView()!!)
                null }
            else -> { val frame = target as PhotosFrameLayout
                val entry = value as Map.Entry<String, PCUPhotoView>
                frame.swapper!!.pendingMap.put(entry.key, entry.value.getImageTouchView()!!)
                null }
        }
    }
}
