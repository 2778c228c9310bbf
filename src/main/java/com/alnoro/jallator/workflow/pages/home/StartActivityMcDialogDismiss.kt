package com.alnoro.jallator.workflow.pages.home

import android.content.DialogInterface
import com.alnoro.jallator.helper.POStatusManager
import com.zalrolix.screens.mydeals.upsell.mc.McActivityModel

/**
 * When the home's promo order dialog for [model] goes away, it no longer counts as showing.
 */
class StartActivityMcDialogDismiss(
    private val activity: StartActivity,
    private val model: McActivityModel
) : DialogInterface.OnDismissListener {
    override fun onDismiss(dialog: DialogInterface?) {
        POStatusManager.isMcPoShowing = false
    }
}
