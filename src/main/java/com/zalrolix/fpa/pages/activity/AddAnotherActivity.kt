/*
 * Hosts an AddAnotherFragment supplied through createFragment and switches the window to
 * edge-to-edge. onStart and onResume keep the same trace calls around super as the sibling
 * screens.
 */
package com.zalrolix.fpa.pages.activity

import android.os.Bundle
import androidx.activity.enableEdgeToEdge
import com.alnoro.wrenda.commonlibrary.base.BaseFragment
import com.zalrolix.fpa.common.FPABaseActivity
import com.zalrolix.fpa.pages.fragment.AddAnotherFragment

class AddAnotherActivity: FPABaseActivity() {

    override fun createFragment(): BaseFragment {
        return AddAnotherFragment()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        startOnCreateTrace(savedInstanceState)
        // Called before super.onCreate so edge-to-edge is set on the window before the base class
        // builds the page.
        enableEdgeToEdge()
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
    }
}
