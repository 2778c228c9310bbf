/*
 * Adapter item click listener with an empty handler, so a click at any position triggers nothing.
 */
package com.zalrolix.calendar.workflow.pages.designphotobookv2.arrangepage

import android.view.View
import android.widget.AdapterView

private class ItemClickNoOpListener : AdapterView.OnItemClickListener {
    override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
    }
}
