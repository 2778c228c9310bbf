/*
 * Click handler that cancels the activity's current dialog and does nothing when no dialog is set.
 */
package com.zalrolix.screens.mydeals.list

import android.view.View

class MyDealsCancelClickListener(private val activity: MyDealsListActivity) : View.OnClickListener {
    override fun onClick(v: View) {
        activity.dialog?.cancel()
    }
}
