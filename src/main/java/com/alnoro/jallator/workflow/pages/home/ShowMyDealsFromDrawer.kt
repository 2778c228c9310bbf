package com.alnoro.jallator.workflow.pages.home

import android.view.View

/**
 * Gets whether My Deals is active for the drawer (showMyDealsFromDrawer's answer) and shows or
 * hides the drawer's My Deals row accordingly. [kind] tells the caller: 0 after login, 1 on a
 * drawer refresh.
 */
class ShowMyDealsFromDrawer(private val activity: StartActivity, private val kind: Int) : (Boolean) -> Unit {
    override fun invoke(active: Boolean) {
        activity.myDealsLayout?.visibility = if (active) View.VISIBLE else View.GONE
    }
}
