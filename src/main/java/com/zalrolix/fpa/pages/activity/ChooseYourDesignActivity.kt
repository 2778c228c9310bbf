/*
 * Hosts a ChooseYourDesignFragment and offers start, which launches the screen with an optional
 * CYDPageConfig stored as a Parcelable extra. Its lifecycle callbacks wrap their super calls in
 * trace start and stop.
 */
package com.zalrolix.fpa.pages.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.alnoro.wrenda.commonlibrary.base.BaseFragment
import com.zalrolix.fpa.common.FPABaseActivity
import com.zalrolix.fpa.pages.fragment.ChooseYourDesignFragment

class ChooseYourDesignActivity : FPABaseActivity() {

    override fun createFragment(): BaseFragment {
        return ChooseYourDesignFragment()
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
        fun start(context: Activity, itemInfo: CYDPageConfig? = null) {
            val intent = Intent(context, ChooseYourDesignActivity::class.java)
            // With a null itemInfo the intent carries no extras at all, so the receiving side gets
            // no config.
            itemInfo?.let {
                val bundle = Bundle().apply {
                    // This is the same "bundle_params" key that DesignerActivity.start uses for
                    // its own config.
                    putParcelable("bundle_params", itemInfo)
                }
                intent.putExtras(bundle)
            }
            context.startActivity(intent)
        }
    }
}
