/*
 * Shows an undo button in the bottom-start corner and a redo button in the bottom-end corner of a
 * frame, and hides the whole frame on its own after it is shown. The init block builds both
 * buttons. showAndScheduleHide and hide share one posted runnable, so the latest show restarts the
 * countdown and a hide cancels it. setButtonsVisible toggles each button without touching the
 * frame's own visibility.
 */
package com.zalrolix.calendar.view

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import androidx.appcompat.widget.AppCompatButton
import com.alnoro.wrenda.commonlibrary.tools.device.DeviceUtil
import com.zalrolix.fpie.R

class CALUndoRedoView(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {
    interface RedoUnoCallBack {
        fun onAction(action: Int)
    }

    /**
     * Not assigned in this class; reading it before a caller sets it throws
     * UninitializedPropertyAccessException.
     */
    lateinit var redoUnoCallBack: RedoUnoCallBack

    private val undoView = AppCompatButton(context)

    private val redoView = AppCompatButton(context)

    init {
        undoView.also {
            // The button is added first so FrameLayout supplies default FrameLayout.LayoutParams.
            // Before addView, layoutParams is null and the cast below would fail.
            this.addView(it)
            it.setBackgroundResource(R.drawable.cal_design_book_undo)
            (it.layoutParams as LayoutParams).apply {
                this.height =
                    DeviceUtil.dipToPixels(context, 45.0f)
                this.width =
                    DeviceUtil.dipToPixels(context, 45.0f)
                gravity = Gravity.START or Gravity.BOTTOM
            }
            // The listener gets this frame plus 0 for the undo button; the redo button passes 1.
            it.setOnClickListener(UndoRedoClickListener(this, 0))
        }
        redoView.also {
            this.addView(it)
            it.setBackgroundResource(R.drawable.cal_design_book_redo)
            (it.layoutParams as LayoutParams).apply {
                this.height =
                    DeviceUtil.dipToPixels(context, 45.0f)
                this.width =
                    DeviceUtil.dipToPixels(context, 45.0f)
                gravity = Gravity.END or Gravity.BOTTOM
            }
            it.setOnClickListener(UndoRedoClickListener(this, 1))
        }
    }

    @JvmField
    val hideDelayMs = 6000L
    @JvmField
    val hideRunnable = Runnable { hide() }
    fun hide(){
        removeCallbacks(hideRunnable)
        visibility = View.GONE
    }
    fun showAndScheduleHide(){
        visibility = View.VISIBLE
        // A pending hide is dropped first so only one timer is alive, and repeated calls push the
        // hide to 6000 ms after the last call.
        removeCallbacks(hideRunnable)
        postDelayed(hideRunnable, hideDelayMs)
    }
    fun setButtonsVisible(undo: Boolean, redo: Boolean) {
        undoView.visibility = if (undo) View.VISIBLE else View.GONE
        redoView.visibility = if (redo) View.VISIBLE else View.GONE
    }
    companion object
}
