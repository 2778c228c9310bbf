/*
 * Returns false in the SA app. Otherwise it needs the upsell source to be BC, and when an upsell
 * workflow exists, showMyDealBCLoop must also not be false; a null model counts as showing.
 */
package com.zalrolix.common

import com.alnoro.wrenda.commonlibrary.data.AppInfo
import com.zalrolix.screens.mydeals.upsell.MDUpsellFrom
import com.zalrolix.screens.mydeals.upsell.MDUpsellManager
import com.zalrolix.screens.mydeals.upsell.mc.McUtils

object MDRealCartExperiment {
    @JvmStatic fun isEnabled(): Boolean {
        if (!AppInfo.isSAApp()) {
            if (!MDProductJsonManager.hasUpsellWorkflow()) {
                return MDUpsellFrom.isFromBC(MDUpsellManager.getInstance().upsellFromInternal)
            }
            val showBCLoop = McUtils.getInstance().resolveModel()?.showMyDealBCLoop != false
            if (MDUpsellFrom.isFromBC(MDUpsellManager.getInstance().upsellFromInternal) && showBCLoop) {
                return true
            }
        }
        return false
    }
}
