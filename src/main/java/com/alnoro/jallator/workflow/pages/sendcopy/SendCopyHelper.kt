/*
 * Binds the copy-order banner to a ComposeView for Java callers and forwards tracking events with
 * no callback.
 */
package com.alnoro.jallator.workflow.pages.sendcopy

import androidx.compose.ui.platform.ComposeView
import com.alnoro.wrenda.commonlibrary.repository.TrackRepository
import com.zalrolix.utils.gone
import kotlin.jvm.JvmStatic

object SendCopyHelper {
    @JvmStatic
    fun initSendCopy(composeView: ComposeView?, copyOrderTitle: String?, doSendCopy: () -> Unit) {
        composeView?.let {
            // Visibility is taken from whether the title is missing, through gone(). Content is
            // set only for a non-empty title, so an empty title leaves any earlier content in
            // place.
            it.visibility = copyOrderTitle.isNullOrEmpty().gone()
            if (!copyOrderTitle.isNullOrEmpty()) {
                it.setContent {
                    SendCopyCompose(copyOrderTitle, doSendCopy)
                }
            }
        }

    }
    @JvmStatic
    fun track(event:String){
        TrackRepository.trackEventWithCallback(event,null)
    }
}
