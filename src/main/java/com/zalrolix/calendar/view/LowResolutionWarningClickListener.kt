package com.zalrolix.calendar.view

import android.app.AlertDialog
import android.view.View
import com.zalrolix.fpie.R

/** Tells why a slot's photo is marked low-resolution when its warning icon is tapped. */
internal class LowResolutionWarningClickListener(private val pageView: CALPageView) : View.OnClickListener {
    override fun onClick(v: View?) {
        val res = pageView.context.resources
        AlertDialog.Builder(pageView.context)
            .setTitle(res.getString(R.string.cal_low_resolution_title))
            .setMessage(res.getString(R.string.cal_low_resolution_message))
            .setPositiveButton(R.string.cal_TXT_OK, null)
            .show()
    }
}
