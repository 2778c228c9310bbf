/*
 * Dispatches single-argument events of a text edit view by kind. Kind 0 reacts to an open flag,
 * and kinds 1 to 3 prepare a header edit field for typing. Any other kind applies a picked color
 * to the current text object and schedules a debounced text change update through the view's
 * handler.
 */
package com.zalrolix.ucd.view

import com.alnoro.wrenda.commonlibrary.tools.device.DeviceUtil
import com.alnoro.wrenda.commonlibrary.view.PopListHeaderEditText

class UCDEditTextCallback(
    private val view: UCDEditTextView,
    private val kind: Int,
) : (Any?) -> Unit {
    override fun invoke(it: Any?) {
        when (kind) {
            0 -> {
                // Only a true flag acts: the opened callback runs if it is set, and the soft
                // keyboard is hidden from the main edit field.
                if (it as Boolean) {
                    view.onOpened?.invoke()
                    DeviceUtil.hideSoftKeyboard(view.context, view.binding.edtText)
                }
            }
            1 -> {
                (it as PopListHeaderEditText).apply {
                                    // Selecting all before focusing and showing the keyboard lets
                                    // typing replace the whole header text; the field is then
                                    // stored on the view as the active header editor.
                                    selectAll()
                                    requestFocus()
                                    DeviceUtil.showSoftKeyboard(context, this)
                                    view.headerEditText = this
                                }
            }
            2 -> {
                (it as PopListHeaderEditText).apply {
                                    // Same steps as kind 1.
                                    selectAll()
                                    requestFocus()
                                    DeviceUtil.showSoftKeyboard(context, this)
                                    view.headerEditText = this
                                }
            }
            3 -> {
                (it as PopListHeaderEditText).apply {
                                    // Same steps as kind 1.
                                    selectAll()
                                    requestFocus()
                                    DeviceUtil.showSoftKeyboard(context, this)
                                    view.headerEditText = this
                                }
            }
            else -> {
                (it as ColorItem).let { colorItem ->
                                    val currentTextObject = view.currentTextObject
                                    val textChangeRunnable = view.textChangeRunnable
                                    val handler = view.textUpdateHandler

                                    // Nothing happens when there is no current text object;
                                    // otherwise the copy's color, or an empty string when that
                                    // color is null, is applied as the foreground color.
                                    currentTextObject?.let { old ->
                                        old.copy(
                                            color = colorItem.color,
                                        )?.let {
                                            view.applyForegroundColor(
                                                it.color ?: "",
                                            )
                                            // *** update current text object ***
                                            view.currentTextObject = it

                                            // Removing the pending runnable before posting it
                                            // again with a 500 ms delay restarts the wait, so
                                            // three picks 200 ms apart lead to one text change
                                            // run, 500 ms after the last pick.
                                            handler.removeCallbacks(
                                                textChangeRunnable,
                                            )
                                            handler.postDelayed(
                                                textChangeRunnable,
                                                500,
                                            )
                                        }
                                    }
                                    // Ending with Unit makes the lambda yield Unit whatever the
                                    // inner chain returns.
                                    Unit
                                }
            }
        }
    }
}
