/*
 * Hands the given text to OverlayDialog as its server URL.
 */
package com.alnoro.jallator.workflow.pages.shoppingcart

import androidx.fragment.app.FragmentActivity
import com.alnoro.jallator.tools.OverlayDialog

internal class TextOverlayDialog(activity: FragmentActivity?, val text: String) : OverlayDialog(activity) {
    override fun getServerUrl(): String = text
}
