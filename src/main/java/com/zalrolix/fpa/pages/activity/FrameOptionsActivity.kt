/*
 * Hosts a FrameOptionsFragment via createFragment. Each lifecycle override places trace calls
 * around its super call, and the empty companion object provides no launch helper.
 */
package com.zalrolix.fpa.pages.activity

import android.os.Bundle
import com.alnoro.wrenda.commonlibrary.base.BaseFragment
import com.zalrolix.fpa.common.FPABaseActivity
import com.zalrolix.fpa.pages.fragment.FrameOptionsFragment

class FrameOptionsActivity : FPABaseActivity() {
    override fun createFragment(): BaseFragment {
        return FrameOptionsFragment()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Trace start comes before super.onCreate and stop comes after it, so the span covers the
        // whole base class call.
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

    companion object {}
}
