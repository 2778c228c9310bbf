/*
 * An OverlayDialog whose getServerUrl override returns the text given to the constructor.
 */
package com.alnoro.jallator.workflow.pages.payment

import android.app.Activity
import com.alnoro.jallator.tools.OverlayDialog

internal class TextOverlayDialog(activity: Activity, private val text: String) : OverlayDialog(activity) {
    override fun getServerUrl(): String? {
        return text
    }
}
