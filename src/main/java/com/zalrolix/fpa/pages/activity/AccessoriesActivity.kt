/*
 * Hosts an AccessoriesFragment inside the shared FPABaseActivity shell. The base class gets its
 * page content through createFragment. Each lifecycle override places matching start and stop
 * trace calls around its super call, so the measured span covers the base class's own work.
 */
package com.zalrolix.fpa.pages.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.alnoro.wrenda.commonlibrary.base.BaseFragment
import com.zalrolix.fpa.common.FPABaseActivity
import com.zalrolix.fpa.common.addBundle
import com.zalrolix.fpa.pages.fragment.AccessoriesFragment

class AccessoriesActivity: FPABaseActivity() {

    override fun createFragment(): BaseFragment {
        return AccessoriesFragment()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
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

    companion object {

        fun start(context: Activity, bundle: Bundle? = null) {
            val i = Intent(context, AccessoriesActivity::class.java)
            // addBundle is applied even when bundle is null, so any null handling lies in that
            // extension.
            context.startActivity(i.addBundle(bundle))
        }
    }

}
