/*
 * Hosts an EditPhotoFragment via createFragment. onCreate, onStart and onResume each place trace
 * start and stop calls around their super call.
 */
package com.zalrolix.fpa.pages.activity

import android.os.Bundle
import com.alnoro.wrenda.commonlibrary.base.BaseFragment
import com.zalrolix.fpa.common.FPABaseActivity
import com.zalrolix.fpa.pages.fragment.EditPhotoFragment

class EditPhotoActivity: FPABaseActivity() {

    override fun createFragment(): BaseFragment {
        return EditPhotoFragment()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The saved state is handed to the trace start as well as to super.onCreate.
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
    }
}
