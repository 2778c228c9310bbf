/*
 * Handles touches in one of three ways chosen by mode, with primary and secondary cast to
 * different types in each mode. Modes 0 and 1 clear an EditText when its right-hand drawable is
 * tapped. Any other mode stops a pager's automatic scrolling when the user touches it. Every
 * branch returns false, so the touched view still receives the event.
 */
package com.alnoro.jallator.workflow.pages.account

import android.text.InputType
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import com.alnoro.wrenda.commonlibrary.tools.LoggerUtil
import com.alnoro.wrenda.commonlibrary.tools.LoopViewPager
import com.zalrolix.screens.mydeals.upsell.page.MDFullScreenPoActivity

/**
 * Touch listener for the email field of both ForgetPasswordActivity screens
 * and for the pager of MDFullScreenPoActivity.
 */
class FieldTouchHandler(
    val primary: KeyEvent.Callback,
    val secondary: KeyEvent.Callback,
    val mode: Int,
) : View.OnTouchListener {
    @Suppress("MagicNumber")
    override fun onTouch(
        v: View?,
        event: MotionEvent,
    ): Boolean =
        when (mode) {
            // A cast throws ClassCastException if primary and secondary are not the types this
            // mode expects.
            0 -> {
                val field = primary as EditText
                val activity = secondary as ForgetPasswordActivity
                // The input type is set again on every touch event, not only on ACTION_UP.
                field.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_FILTER
                // compoundDrawables is ordered left, top, right, bottom, so index 2 is the
                // right-hand drawable.
                val drawableRight = 2
                if (field.compoundDrawables[drawableRight] != null) {
                    // The drawable's hit area is the strip left of the right padding. For example,
                    // width 600, paddingRight 20 and intrinsicWidth 40 give a threshold of 540, so
                    // a tap at x = 560 clears the field.
                    if (event.action == MotionEvent.ACTION_UP) {
                        // a tap on the right drawable clears the field
                        if (event.x > field.width - field.paddingRight - field.compoundDrawables[drawableRight].intrinsicWidth) {
                            field.setText("")
                            // This removes all four drawables. Later taps then find index 2 null
                            // and skip the clear check until a drawable is set again.
                            field.setCompoundDrawables(null, null, null, null)
                        }
                    }
                }
                // Returning false lets the EditText handle the touch as usual, such as taking
                // focus and placing the cursor.
                false
            }

            // Same steps as mode 0, but secondary must be the other ForgetPasswordActivity class.
            1 -> {
                val field = primary as EditText
                val activity = secondary as com.zalrolix.account.ForgetPasswordActivity
                field.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_FILTER
                val drawableRight = 2
                if (field.compoundDrawables[drawableRight] != null) {
                    if (event.action == MotionEvent.ACTION_UP) {
                        // a tap on the right drawable clears the field
                        if (event.x > field.width - field.paddingRight - field.compoundDrawables[drawableRight].intrinsicWidth) {
                            field.setText("")
                            field.setCompoundDrawables(null, null, null, null)
                        }
                    }
                }
                false
            }

            else -> {
                // Any mode other than 0 or 1 expects an activity and a pager, in the reverse order
                // of the field modes.
                val activity = primary as MDFullScreenPoActivity
                val pager = secondary as LoopViewPager
                // Only the first finger-down of a gesture does this work; move and up events pass
                // straight through.
                if (event.action == MotionEvent.ACTION_DOWN) {
                    try {
                        // on touch, hand the activity's scroller to the pager and stop auto scrolling
                        val field =
                            activity.scrollerField
                        if (field != null) {
                            // Writes the activity's viewPagerScroller into the pager through
                            // scrollerField. If scrollerField is null, this step is skipped.
                            field.set(pager, activity.viewPagerScroller)
                        }
                    } catch (e: Exception) {
                        // A failure here is only logged, and the handler cleanup below still runs.
                        LoggerUtil.logException("MDFullScreenPoActivity", e)
                    }
                    // A null token removes every pending callback and message on mainHandler,
                    // which cancels any queued auto-scroll step.
                    activity.mainHandler.removeCallbacksAndMessages(null)
                    activity.autoScrollIndex = 2
                }
                false
            }
        }
}
