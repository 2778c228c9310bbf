/*
 * Hosts a PDPFragment in an FPABaseActivity and maps a DesignerPageConfig to the PDPPageConfig the
 * page is started with.
 */
package com.zalrolix.fpa.pages.activity

import android.app.Activity
import com.alnoro.wrenda.commonlibrary.base.BaseFragment
import com.zalrolix.fpa.common.FPABaseActivity
import com.zalrolix.fpa.pages.fragment.PDPFragment

class PDPActivity : FPABaseActivity() {
    override fun createFragment(): BaseFragment {
        return PDPFragment()
    }

    companion object {
        /**
         * Spreads flags as varargs into FPABaseActivity.start; config defaults to null.
         */
        fun start(context: Activity, config: PDPPageConfig? = null, flags: IntArray = intArrayOf()) {
            FPABaseActivity.start(context, PDPActivity::class.java, config, *flags)
        }
    }
}

/**
 * Copies five fields while the rest keep PDPPageConfig defaults, and isEditFromCart is passed
 * explicitly rather than derived from itemId.
 */
fun DesignerPageConfig.toPDPPageConfig(): PDPPageConfig {
    return PDPPageConfig(
        isPetPortrait = this.isPetPortrait,
        itemId = this.itemId,
        sectionKey = this.sectionKey,
        isEditFromCart = this.isEditFromCart,
        isFromReorder = this.isFromReorder,
    )
}
