/*
 * Touch listener whose behaviour depends on mode. Mode 0 opens, on finger release, an
 * AddAnotherDialog showing the configured how-it-works image with a close button, and skips it
 * when the config or image URL is absent; any exception while building or showing the dialog is
 * only logged. Any other mode makes the input field's end drawable act as a clear button. Mode 0
 * never consumes the event.
 */
package com.zalrolix.screens.mydeals.upsell.product.custommessage.aimessage.views

import android.view.MotionEvent
import android.view.View
import com.alnoro.wrenda.commonlibrary.tools.LoggerUtil
import com.zalrolix.fp.commonbusiness.blockstore.SwitchingCallback
import com.zalrolix.gallerylib.fragment.ClickDispatchListener
import com.zalrolix.screens.mydeals.upsell.product.custommessage.aimessage.chatgpt.util.ChatGPTConfigManager
import com.zalrolix.views.AddAnotherDialog

internal class AIMessageTouchListener(private val fragment: AIMessageFragment, private val mode: Int) :
    View.OnTouchListener {
    override fun onTouch(v: View, event: MotionEvent): Boolean {
        when (mode) {
            // info dialog
            0 -> {
                if (event.action == MotionEvent.ACTION_UP) {
                    ChatGPTConfigManager.chatGPTConfig?.let { config ->
                        config.howItWorks?.let { imgUrl ->
                            try {
                                val dialog = AddAnotherDialog(fragment.requireActivity(), null, null)
                                dialog.setCancelable(true)
                                dialog.imageUrl = imgUrl
                                dialog.clickCallBack = SwitchingCallback(dialog, 18)
                                dialog.hasCloseButton = true
                                dialog.showCloseIcon = false
                                dialog.useMargins = false
                                dialog.closeClickListener = ClickDispatchListener(dialog, 13)
                                dialog.show()
                            } catch (e: Exception) {
                                LoggerUtil.logException("exception:", e)
                            }
                        }
                    }
                }
            }
            // a touch on the end drawable clears the input
            else -> {
                val action: Int = event.action
                if (action == MotionEvent.ACTION_UP) {
                    val drawables = fragment.inputEditText.compoundDrawables
                    // Index 2 of compoundDrawables is the right-hand drawable; without one,
                    // touches are left to the field.
                    val endDrawable = drawables.getOrNull(2)
                    if (endDrawable != null) {
                        // Subtracting the field's screen x turns rawX into a view-relative x. For
                        // example, with the field at screen x 40, width 600 and an icon 48 wide, a
                        // release at raw 610 gives 570 ≥ 552 and clears the text, while one at raw
                        // 500 gives 460 and does not.
                        val rawX = event.rawX - IntArray(2).also { fragment.inputEditText.getLocationOnScreen(it) }[0]
                        if (rawX >= fragment.inputEditText.width - endDrawable.bounds.width()) {
                            fragment.inputEditText.setText("")
                            return true
                        }
                    }
                }
                // Action 0 is ACTION_DOWN; consuming the press on the icon keeps the EditText's
                // own onTouchEvent from handling it.
                if (event.action == 0) {
                    val drawables = fragment.inputEditText.compoundDrawables
                    val endDrawable = drawables.getOrNull(2)
                    if (endDrawable != null) {
                        val rawX = event.rawX - IntArray(2).also { fragment.inputEditText.getLocationOnScreen(it) }[0]
                        if (rawX >= fragment.inputEditText.width - endDrawable.bounds.width()) {
                            return true
                        }
                    }
                }
            }
        }

        return false
    }
}
