/*
 * Lets the user drag a bottom sheet dialog's sheet down with a finger, then either dismisses the
 * dialog or animates the sheet back. The sheet view is looked up on first touch and cached in the
 * passed-in ref. The start Y is stored in the passed-in float ref so that DOWN, MOVE and UP
 * measure from the same origin.
 */
package com.zalrolix.gallerylib.local.fragment

import android.view.MotionEvent
import android.view.View
import com.google.android.material.R
import com.google.android.material.bottomsheet.BottomSheetDialog
import kotlin.jvm.internal.Ref

class BottomSheetSwipeListener(
    val sheetRef: Ref.ObjectRef<View?>,
    val dialog: BottomSheetDialog,
    val touchStartY: Ref.FloatRef,
    val dismissThreshold: Float
) : View.OnTouchListener {

    override fun onTouch(view: View, event: MotionEvent): Boolean {
        if (sheetRef.element == null) {
            sheetRef.element = dialog.findViewById(R.id.design_bottom_sheet)
        }
        // If the sheet view can't be found, the event is not consumed and nothing moves.
        val bottomSheet = sheetRef.element ?: return false

        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                touchStartY.element = event.rawY
                return true  // required: intercept all subsequent MOVE events
            }
            MotionEvent.ACTION_MOVE -> {
                // Upward drags clamp to 0, so the sheet never rises above its resting position.
                val dy = (event.rawY - touchStartY.element).coerceAtLeast(0f)
                bottomSheet.translationY = dy
                return true
            }
            MotionEvent.ACTION_UP -> {
                val totalDrag = event.rawY - touchStartY.element
                // With a threshold of 200, a 250 px drag dismisses, while a 120 px drag animates
                // back to 0 over 150 ms.
                if (totalDrag >= dismissThreshold) {
                    dialog.dismiss()
                } else {
                    bottomSheet.animate().translationY(0f).setDuration(150).start()
                }
                return true
            }
            MotionEvent.ACTION_CANCEL -> {
                bottomSheet.animate().translationY(0f).setDuration(150).start()
                return true
            }
        }
        // Other actions, such as extra pointers going down, are left unconsumed.
        return false
    }
}
