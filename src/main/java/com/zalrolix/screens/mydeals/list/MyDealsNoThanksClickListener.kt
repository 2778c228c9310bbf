/*
 * Click handler that passes every click to the activity's onNoThanks.
 */
package com.zalrolix.screens.mydeals.list

import android.view.View

class MyDealsNoThanksClickListener(private val activity: MyDealsListActivity) : View.OnClickListener {
    override fun onClick(v: View) {
        activity.onNoThanks()
    }
}
