/*
 * Deferred actions on AIMessageFragment, chosen by mode and run through invoke. Mode 0 lets the
 * description view wrap its content, mode 1 sets the second description text and replays it with
 * the typewriter animation, and any other mode returns the input delete drawable. Mode 1 passes a
 * mode 0 instance as the completion callback, so the height reset happens only after the animation
 * ends.
 */
package com.zalrolix.screens.mydeals.upsell.product.custommessage.aimessage.views

import android.text.Html
import android.view.ViewGroup
import com.zalrolix.fpie.R
import com.zalrolix.screens.mydeals.upsell.product.custommessage.aimessage.chatgpt.util.ChatGPTConfigManager

internal class AIMessageFragmentAction(private val fragment: AIMessageFragment, private val mode: Int) :
    Function0<Any?> {
    override fun invoke(): Any? {
        when (mode) {
            // let the description view wrap its content
            0 -> {
                val descView = fragment.inputDescTextView
                val params = descView.layoutParams as ViewGroup.LayoutParams
                params.height = ViewGroup.LayoutParams.WRAP_CONTENT
                descView.layoutParams = params
                return Unit
            }
            1 -> {
                val descView = fragment.inputDescTextView
                descView.textView.setText(
                    ChatGPTConfigManager.chatGPTConfig?.inputDescriptionSecondHtml
                        ?: Html.fromHtml(
                            fragment.resources.getString(R.string.aimessage_input_desc_second),
                            Html.FROM_HTML_MODE_LEGACY
                        )
                )
                val animatedView = fragment.inputDescTextView
                // The text is read back before animating because animateText clears the field
                // first; it is whichever of the config HTML or the parsed string resource was just
                // set.
                val text = fragment.inputDescTextView.textView.text
                val chatGPTConfig = ChatGPTConfigManager.chatGPTConfig
                val interval = chatGPTConfig?.messageAnimationInterval ?: 100L
                // replay the description text with the typewriter animation
                animatedView.animateText(
                    text,
                    interval, AIMessageFragmentAction(
                        fragment, 0
                    )
                )

                return Unit
            }
            else -> {
                return fragment.resources.getDrawable(R.drawable.ic_aimessage_input_del, null)
            }
        }
    }
}
