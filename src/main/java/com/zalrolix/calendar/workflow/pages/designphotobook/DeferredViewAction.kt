/*
 * Runs a deferred UI step in one of two modes. Mode 0 places the page view in the dialog's frame,
 * with margins taken from its layout data, then lays out the items again; mode 1 focuses a text
 * field and applies a clamped selection.
 */
package com.zalrolix.calendar.workflow.pages.designphotobook

import android.view.KeyEvent
import android.widget.EditText
import android.widget.FrameLayout
import com.zalrolix.calendar.view.CALPageView
import com.zalrolix.ucd.view.UCDUniversalTextListView

/**
 * Either places a page view inside a [CalAddAnotherDialog] (mode 0)
 * or focuses an [EditText] and restores its selection (mode 1).
 */
class DeferredViewAction : Runnable {
  /**
   * Each constructor sets this together with matching target and container types, so the casts in
   * run hold.
   */
  private val mode: Int
  private val target: KeyEvent.Callback
  private val container: FrameLayout
  /**
   * Mode 0: page view width and height; mode 1: selection start and end.
   */
  private val arg0: Int
  private val arg1: Int

  constructor(
    dialog: CalAddAnotherDialog,
    left: Int,
    right: Int,
    pageView: CALPageView,
  ) {
    this.mode = 0
    this.target = dialog
    this.arg0 = left
    this.arg1 = right
    this.container = pageView
  }

  constructor(
    editText: EditText,
    dialog: UCDUniversalTextListView,
    start: Int,
    end: Int,
  ) {
    this.mode = 1
    this.target = editText
    this.arg0 = start
    this.arg1 = end
    this.container = dialog
  }

  override fun run() {
    when (this.mode) {
      0 -> {
        val host = this.target as CalAddAnotherDialog
        val view = this.container as CALPageView
        val params =
          FrameLayout.LayoutParams(this.arg0, this.arg1)
        val data = host.layoutData
        val offset = data.offset
        // A negative offset centres the view: widthRatio 0.8 and dialogWidth 1000 give 100;
        // otherwise an offset of 0.25 gives 250.
        if (offset < 0.0) {
          params.leftMargin = (((1.0 - data.widthRatio) / 2.0) * host.dialogWidth).toInt()
        } else {
          params.leftMargin = (offset * host.dialogWidth).toInt()
        }
        params.topMargin = (data.scale * host.dialogHeight).toInt()
        val container = host.binding.frame
        container.addView(view, params)
        // Keeps ivContent drawn above the newly added page view.
        host.binding.ivContent.bringToFront()
        host.layoutItems()
      }
      else -> {
        val editText = this.target as EditText
        editText.requestFocus()

        val textLength = editText.text.length
        // With text length 5, start 8 and end 2 both clamp to 5.
        val start = arg0.coerceIn(0, textLength)
        val end = arg1.coerceIn(start, textLength)
        editText.setSelection(start, end)
      }
    }
  }
}
