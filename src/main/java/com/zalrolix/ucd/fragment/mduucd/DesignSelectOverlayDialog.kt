/*
 * An overlay dialog whose getServerUrl returns the title given at construction, with 0 passed to
 * the base class.
 */
package com.zalrolix.ucd.fragment.mduucd

import androidx.fragment.app.FragmentActivity
import com.zalrolix.views.OverlayDialog

class DesignSelectOverlayDialog(activity: FragmentActivity, private val title: String) :
    OverlayDialog(activity, 0) {
    override fun getServerUrl(): String {
        return title
    }
}
