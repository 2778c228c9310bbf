/*
 * Reacts to the typewriter animation of an AI message starting and stopping. While the text is
 * typing, the input field and the option adapter are disabled. When typing stops, the stars are
 * hidden. If the adapter holds one message, the title and message are hidden, the input header is
 * shown and shaken, and the button changes to a write-another prompt.
 */
package com.zalrolix.ucd.view

import androidx.core.text.HtmlCompat
import androidx.core.view.isInvisible
import androidx.core.view.isVisible

import com.alnoro.wrenda.commonlibrary.tools.device.DeviceUtil
import com.zalrolix.fpie.R
import com.zalrolix.screens.mydeals.upsell.product.custommessage.aimessage.views.TypeWriterTextView

internal class MagicMessageAnimListener(
    private val textEditView: UCDEditTextView
) : TypeWriterTextView.IAnimeListener {
    
    override fun onAnimationChanged(animating: Boolean) {
        val binding = textEditView.binding
        
        if (!animating) {
            with(textEditView.animWrapper) {
                hideStars()
            }
            
            // The swap to the input header happens only when the adapter holds exactly one
            // message. With more messages, the layout stays as it is.
            if (textEditView.aiMessageTextOptionAdapter.messages.size == 1) {
                binding.ucdMagicMessage.apply {
                    tvTitle.isInvisible = true
                    tvMessage.isInvisible = true
                    tvMagic.apply {
                        inputTitleLayout.isVisible = true
                        // Re-parses the description's current plain text as legacy HTML, so any
                        // markup in it is rendered. Calling toString first drops existing spans.
                        inputDescTextView.text = HtmlCompat.fromHtml(
                            inputDescTextView.text.toString(),
                            HtmlCompat.FROM_HTML_MODE_LEGACY
                        )
                        DeviceUtil.shakeTheMessage(
                            textEditView.context,
                            inputTitleLayout,
                            20,
                            500
                        )
                        text = textEditView.resources.getString(R.string.ucd_write_me_another)
                        textEditView.resources.getDrawable(R.drawable.g_ic_refresh)
                            ?.apply {
                                // Compound drawables draw at their bounds as given, so the bounds
                                // are set to the intrinsic size before the drawable is attached on
                                // the left.
                                setBounds(0, 0, intrinsicWidth, intrinsicHeight)
                                setCompoundDrawables(this, null, null, null)
                            }
                    }
                }
            }
        }

        // This runs for both states, so the controls lock when typing starts and unlock when it
        // ends.
        textEditView.inputEditText.isEnabled = !animating
        textEditView.aiMessageTextOptionAdapter.enabled = !animating
    }
}
