/*
 * Hosts ShoppingCartFragment and traces the superclass work of onCreate, onStart and onResume. It
 * is launched through the base class's start helper with CLEAR_TOP and SINGLE_TOP.
 */
package com.zalrolix.fpa.pages.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.alnoro.wrenda.commonlibrary.base.BaseFragment
import com.zalrolix.fpa.common.FPABaseActivity
import com.zalrolix.fpa.pages.fragment.ShoppingCartFragment

class ShoppingCartActivity : FPABaseActivity() {
    companion object {
        /**
         * config may be null and is passed on unchanged; the two flags are passed as the varargs
         * of the base start helper.
         */
        fun start(context: Activity, config: ShoppingCartPageConfig? = null) {
            FPABaseActivity.start(
                context,
                ShoppingCartActivity::class.java,
                config,
                *intArrayOf(Intent.FLAG_ACTIVITY_CLEAR_TOP, Intent.FLAG_ACTIVITY_SINGLE_TOP)
            )
        }
    }

    override fun createFragment(): BaseFragment {
        // Each call returns a fresh cart fragment.
        return ShoppingCartFragment()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The trace brackets only super.onCreate, so work done after it is not timed.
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
}
