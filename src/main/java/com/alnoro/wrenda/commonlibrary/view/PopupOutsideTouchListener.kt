/*
 * Decides whether a touch seen by a popup window's touch listener should be consumed. A touch
 * inside the popup content's on-screen rectangle is passed on. Any other touch is tested against
 * the arrow icon from the list view's binding, and only a hit on that icon is consumed.
 */
package com.alnoro.wrenda.commonlibrary.view

import android.view.MotionEvent
import android.view.View
import android.widget.PopupWindow

import com.alnoro.wrenda.commonlibrary.databinding.ViewCustomPopListBinding
import com.alnoro.wrenda.commonlibrary.tools.Log

import kotlin.math.roundToInt

class PopupOutsideTouchListener(
        val popList: CustomPopListView,
        val popupWindow: PopupWindow
    ) : View.OnTouchListener {
        /**
         * Both tests compare raw screen coordinates, so view positions come from
         * getLocationOnScreen rather than parent-relative offsets.
         */
        override fun onTouch(view: View?, event: MotionEvent): Boolean {
            val myBinding: ViewCustomPopListBinding = popList.binding
            val contentView = popupWindow.contentView
            var isTouchOutsidePopup = false
            // With no content view the inside test is skipped and the touch goes straight to the
            // arrow test.
            if (contentView != null) {
                val viewLocation = IntArray(2)
                contentView.getLocationOnScreen(viewLocation)
                val x = event.rawX.toInt()
                val y = event.rawY.toInt()
                //in area
                if (x in viewLocation[0]..viewLocation[0] + contentView.width &&
                    y in viewLocation[1]..viewLocation[1] + contentView.height
                ) {
                    isTouchOutsidePopup = false
                    Log.d("CustomPopListView", "isTouchOutsidePopup = $isTouchOutsidePopup")
                    return false
                }
            }
            val arrowIcon: View = myBinding.arrowIcon
            Log.d("CustomPopListView", " arrow x = ${arrowIcon.x} y = ${arrowIcon.y}")
            //is within the area where the triangle can be clicked
            val arrowViewLocation = IntArray(2)
            myBinding.textView.getLocationOnScreen(arrowViewLocation)
            // The arrow's x and y are offsets within its parent, added to the text view's screen
            // position; a text view at (50, 60) with arrow x 10.4 gives a left edge of 60.
            arrowViewLocation[0] += arrowIcon.x.roundToInt()
            arrowViewLocation[1] += arrowIcon.y.roundToInt()
            val arrowX = event.rawX.toInt()
            val arrowY = event.rawY.toInt()
            // Unlike the content test these bounds are strict, so a touch exactly on the arrow's
            // edge does not count as a hit.
            val isTouchOnArrow = arrowX > arrowViewLocation[0] && arrowX < arrowViewLocation[0] + arrowIcon.width &&
                    arrowY > arrowViewLocation[1] && arrowY < arrowViewLocation[1] + arrowIcon.height
            isTouchOutsidePopup = true
            Log.d("CustomPopListView", "isTouchOutsidePopup = $isTouchOutsidePopup isTouchOnArrow = $isTouchOnArrow action = ${event.actionMasked}")
            // Returning true consumes the touch only for the arrow; false lets every other touch
            // continue to other handling.
            return if (isTouchOnArrow) {
                true
            } else {
                // click other
                false
            }
        }
    }
