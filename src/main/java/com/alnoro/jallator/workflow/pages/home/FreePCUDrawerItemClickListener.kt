/*
 * Opens a drawer item on click. When NetworkHelper.checkNetworkAvailableAndAlert returns true, it
 * posts a DrawerItemRunnable for the item to run 200 ms later on the drawer layout. If the layout
 * is null, nothing is posted.
 */
package com.alnoro.jallator.workflow.pages.home

import android.view.View
import com.alnoro.jallator.helper.NetworkHelper
import com.alnoro.jallator.workflow.pages.home.drawer.DrawerItem

class FreePCUDrawerItemClickListener(
    @JvmField val activity: StartActivity,
    private val drawerItem: DrawerItem
) : View.OnClickListener {
    override fun onClick(view: View?) {
        if (NetworkHelper.checkNetworkAvailableAndAlert(activity)) {
            val drawerLayout = activity.drawerLayout
            drawerLayout?.postDelayed(DrawerItemRunnable(0, this, drawerItem), 200L)
        }
    }
}
