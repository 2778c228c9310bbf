/*
 * Hosts the DesignerFragment and relays two framework callbacks to it. Results from launched
 * activities are forwarded after the base class handles them. A new intent clears the fragment's
 * two design view references. It also opts into IME insets, and start can add
 * FLAG_ACTIVITY_CLEAR_TOP and attach a DesignerPageConfig.
 */
package com.zalrolix.fpa.pages.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.alnoro.wrenda.commonlibrary.base.BaseFragment
import com.zalrolix.fpa.common.FPABaseActivity
import com.zalrolix.fpa.pages.fragment.DesignerFragment

class DesignerActivity: FPABaseActivity() {

    /**
     * 是否应该应用输入法窗口的insets。
     * @return 如果应该应用，则返回true；否则返回false。
     */
    override fun isApplyImeInsetsEnabled(): Boolean {
        return true
    }

    override fun createFragment(): BaseFragment {
        return DesignerFragment()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        (fragment as? DesignerFragment)?.onActivityResult(requestCode, resultCode, data)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        startOnCreateTrace(savedInstanceState)
        super.onCreate(savedInstanceState)
        stopOnCreateTrace()
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        (fragment as? DesignerFragment)?.let {
            it.mainDesignView = null
            it.aiDesignView = null
        }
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
        fun start(context: Activity, info: DesignerPageConfig? = null, clearTop: Boolean = true) {
            val intent = Intent(context, DesignerActivity::class.java)
            // clearTop defaults to true, so by default any activities above an existing
            // DesignerActivity in the task are finished.
            if (clearTop) {
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            }
            info?.let{
                val bundle = Bundle().apply {
                    putParcelable("bundle_params", info)
                }
                intent.putExtras(bundle)
            }
            context.startActivity(intent)
        }
    }
}
