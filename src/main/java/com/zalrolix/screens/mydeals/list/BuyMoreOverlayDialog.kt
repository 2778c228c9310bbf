package com.zalrolix.screens.mydeals.list

import android.app.Activity
import com.zalrolix.views.OverlayDialog

/** The buy-more page that My Deals shows over its list when the server names one. */
class BuyMoreOverlayDialog(activity: Activity, private val url: String?) : OverlayDialog(activity, 0) {
    override fun getServerUrl(): String? = url
}
