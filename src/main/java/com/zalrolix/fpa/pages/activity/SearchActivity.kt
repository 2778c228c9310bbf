/*
 * Hosts a SearchFragment and opts out of the base activity's root-view window-insets handling.
 */
package com.zalrolix.fpa.pages.activity

import com.alnoro.wrenda.commonlibrary.base.BaseFragment
import com.zalrolix.fpa.common.FPABaseActivity
import com.zalrolix.fpa.pages.fragment.SearchFragment

class SearchActivity : FPABaseActivity() {
    companion object {
        /**
         * Exposed to Java as a static field of SearchActivity, with no getter.
         */
        @JvmField
        val defaultValue = 0
    }

    override fun isRootViewApplyWindowInsetsEnabled(): Boolean {
        return false
    }

    override fun createFragment(): BaseFragment {
        return SearchFragment()
    }

}
