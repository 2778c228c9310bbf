/*
 * Shows or hides a fragment's empty and loading placeholder views by switching them between
 * VISIBLE and GONE; if the fragment has no view or the layout lacks the id, nothing changes.
 */
package com.zalrolix.gallerylib.exp

import android.view.View
import com.zalrolix.fpie.R
import com.zalrolix.gallerylib.fragment.BaseFragment

fun BaseFragment.showEmpty(empty: Boolean) {
    view?.findViewById<View>(R.id.v_empty)?.visibility = if (empty) View.VISIBLE else View.GONE
}

fun BaseFragment.showLoading(show: Boolean) {
    view?.findViewById<View>(R.id.v_loading)?.visibility = if (show) View.VISIBLE else View.GONE
}
