/*
 * Hosts UpgradesFragment, launched through the companion helper that stores an UpgradesPageConfig
 * in the extras under "bundle_params". Its onCreate, onStart and onResume overrides each time only
 * their superclass call, placed between a start and a stop trace call.
 */
package com.zalrolix.fpa.pages.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.alnoro.wrenda.commonlibrary.base.BaseFragment
import com.zalrolix.fpa.common.FPABaseActivity
import com.zalrolix.fpa.pages.fragment.UpgradesFragment

class UpgradesActivity : FPABaseActivity() {

    companion object {
        /**
         * Uses the caller activity as context and sets no flags, so repeated calls stack new
         * instances.
         */
        fun start(context: Activity, config: UpgradesPageConfig) {
            val intent = Intent(context, UpgradesActivity::class.java)
            val bundle = Bundle()
            bundle.putParcelable("bundle_params", config)
            intent.putExtras(bundle)
            context.startActivity(intent)
        }
    }

    override fun createFragment(): BaseFragment {
        // Returns a new fragment instance on each call.
        return UpgradesFragment()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Starting the trace before super.onCreate makes the span include the base class's setup.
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
