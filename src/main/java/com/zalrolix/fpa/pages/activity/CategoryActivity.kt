/*
 * Hosts a CategoryFragment through createFragment and wraps each lifecycle callback's super call
 * in start and stop trace calls. Its companion object is empty, so it offers no start helper.
 */
package com.zalrolix.fpa.pages.activity

import android.os.Bundle
import com.alnoro.wrenda.commonlibrary.base.BaseFragment
import com.zalrolix.fpa.common.FPABaseActivity
import com.zalrolix.fpa.pages.fragment.CategoryFragment

class CategoryActivity : FPABaseActivity() {

    override fun createFragment(): BaseFragment {
        return CategoryFragment()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Tracing starts before super.onCreate receives the saved state and stops after it
        // returns.
        startOnCreateTrace(savedInstanceState)
        super.onCreate(savedInstanceState)
        stopOnCreateTrace()
    }

    override fun onResume() {
        startOnResumeTrace()
        super.onResume()
        stopOnResumeTrace()
    }

    override fun onStart() {
        startOnStartTrace()
        super.onStart()
        stopOnStartTrace()
    }

    companion object

}
