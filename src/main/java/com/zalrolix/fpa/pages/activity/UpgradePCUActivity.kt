/*
 * Chooses its fragment from the "target" string extra. "MakeItCanvas" gives MakeItCanvasFragment,
 * while "FloatingFrame", any other value or no extra gives FloatingFrameFragment. It also turns
 * off the base class's root-view window-insets handling and traces its three lifecycle superclass
 * calls.
 */
package com.zalrolix.fpa.pages.activity

import android.os.Bundle
import com.alnoro.wrenda.commonlibrary.base.BaseFragment
import com.zalrolix.fpa.common.FPABaseActivity
import com.zalrolix.fpa.pages.fragment.FloatingFrameFragment
import com.zalrolix.fpa.pages.fragment.MakeItCanvasFragment

class UpgradePCUActivity : FPABaseActivity() {

    companion object {}

    /**
     * Returning false opts this screen out of the base class's root-view inset handling.
     */
    override fun isRootViewApplyWindowInsetsEnabled(): Boolean {
        return false
    }

    override fun createFragment(): BaseFragment {
        // Matching is exact and case-sensitive; a missing extra is null and matches neither check.
        val target = intent.getStringExtra("target")
        if (target == "FloatingFrame") {
            return FloatingFrameFragment()
        }
        if (target == "MakeItCanvas") {
            return MakeItCanvasFragment()
        }
        // Fallback for any other value, so a fragment is always returned.
        return FloatingFrameFragment()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The trace start and stop calls bracket only the superclass call.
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
