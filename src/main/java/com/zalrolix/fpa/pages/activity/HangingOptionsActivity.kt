/*
 * Hosts a HangingOptionsFragment via createFragment and wraps lifecycle super calls in trace start
 * and stop. start launches the screen with the caller's bundle added to the intent extras.
 */
package com.zalrolix.fpa.pages.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.alnoro.wrenda.commonlibrary.base.BaseFragment
import com.zalrolix.fpa.common.FPABaseActivity
import com.zalrolix.fpa.pages.fragment.HangingOptionsFragment

class HangingOptionsActivity : FPABaseActivity() {

    override fun createFragment(): BaseFragment {
        return HangingOptionsFragment()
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
        const val defaultValue = 0
        /**
         * bundle has no default value, so callers must pass null explicitly when they have nothing
         * to send.
         */
        fun start(context: Activity, bundle: Bundle?) {
            val ir = Intent(context, HangingOptionsActivity::class.java)
            // A null bundle leaves the intent without extras.
            bundle?.let { ir.putExtras(it) }
            context.startActivity(ir)
        }
    }

}
