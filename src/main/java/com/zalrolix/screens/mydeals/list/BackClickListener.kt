/*
 * Forwards any click on its view to the adapter's activity through onNoThanks.
 */
package com.zalrolix.screens.mydeals.list

import android.view.View

class BackClickListener(
    val adapter: MyDealsListActivity.MyAdapter
) : View.OnClickListener {

    override fun onClick(v: View?) {
        adapter.activity.onNoThanks()
    }
}
