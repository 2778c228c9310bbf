/*
 * Forwards any click to the fragment's view model as a CTA click for the tab string given at
 * construction.
 */
package com.alnoro.jallator.workflow.pages.home.tabs

import android.view.View

class HomeTabClickListener(
    private val fragment: HomeTabFragment,
    private val tab: String
) : View.OnClickListener {

    override fun onClick(v: View?) {
        fragment.viewModel.onCtaClicked(tab, fragment)
    }
}
