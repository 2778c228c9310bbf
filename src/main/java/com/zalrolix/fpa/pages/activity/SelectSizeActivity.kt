/*
 * Hosts the SelectSizeFragment returned by createFragment. The companion's start helper launches
 * it with a SelectSizePageConfig stored in the intent extras under "bundle_params". Each lifecycle
 * override wraps its superclass call between a start and a stop trace call, so every traced span
 * covers just that step.
 */
package com.zalrolix.fpa.pages.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.alnoro.wrenda.commonlibrary.base.BaseFragment
import com.zalrolix.fpa.common.FPABaseActivity
import com.zalrolix.fpa.pages.fragment.SelectSizeFragment

class SelectSizeActivity : FPABaseActivity() {

    companion object {
        /**
         * Starts from the calling activity with no intent flags, so each call adds a new instance.
         */
        fun start(context: Activity, config: SelectSizePageConfig) {
            val intent = Intent(context, SelectSizeActivity::class.java)
            val bundle = Bundle()
            bundle.putParcelable("bundle_params", config)
            intent.putExtras(bundle)
            context.startActivity(intent)
        }
    }

    override fun createFragment(): BaseFragment {
        // A new fragment instance is created on each call.
        return SelectSizeFragment()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Tracing begins before super.onCreate so the span includes the base class's setup.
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
