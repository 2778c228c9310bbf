/*
 * Overlay dialog whose server URL is simply the title string passed in, which may be null.
 */
package com.zalrolix.screens.mydeals.list

import com.zalrolix.views.OverlayDialog

class MyDealsOverlayDialog(activity: MyDealsListActivity, private val title: String?) : OverlayDialog(activity, 0) {
    override fun getServerUrl() = title
}
