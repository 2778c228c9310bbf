/*
 * Reopens the current upsell product's screen so another item can be added. It picks the target
 * activity by upsell type ordinal and resets that product's managers. It then clears all upsell
 * items and restores the last cart item's data. Finally it starts the screen and finishes this
 * activity.
 */
package com.alnoro.jallator.workflow.pages.upsell

import android.content.Intent
import android.text.TextUtils
import android.view.View
import com.alnoro.jallator.utilities.networking.JallaTorAPI
import com.zalrolix.MyDealsSDKManager
import com.zalrolix.common.MDProductJsonManager
import com.zalrolix.pay.PaymentMethod
import com.zalrolix.screens.mydeals.upsell.MDUpsellManager
import com.zalrolix.screens.mydeals.upsell.mc.McTrackingUtils
import com.zalrolix.screens.mydeals.upsell.page.MDUpsellActivity
import com.zalrolix.screens.mydeals.upsell.page.MDUpsellTemplateActivity
import com.zalrolix.screens.mydeals.upsell.product.dynamic.DynamicPCUManager
import com.zalrolix.screens.mydeals.upsell.product.dynamic.McDynamicDataHelperManager
import com.zalrolix.screens.mydeals.upsell.product.dynamic.model.DynamicItemManager
import com.zalrolix.screens.mydeals.upsell.product.mask.model.MaskItemManager
import com.zalrolix.screens.mydeals.upsell.product.popsocket.model.PopSocketItemManager

class UpsellAddAnotherClickListener(val activity: UpsellShoppingCartActivity) : View.OnClickListener {
    override fun onClick(v: View) {
        var intent: Intent? = null

        // ordinals of the current MD_UPSELL_TYPE: 22 mask, 23 pop socket, 26 dynamic
        val ordinal = MyDealsSDKManager.getCurrentUpsellType()!!.ordinal
        if (ordinal == 22) {
            intent = Intent(activity, MDUpsellTemplateActivity::class.java)
            MaskItemManager.getInstance().isLoaded = true
            MaskItemManager.getInstance().setCurrentMaskItem(null)
            MaskItemManager.getInstance().itemMap.clear()
            JallaTorAPI.trackScreenEvent("enter_screen", "click_add_another_mask", null, null)
        } else if (ordinal == 23) {
            intent = Intent(activity, MDUpsellActivity::class.java)
            PopSocketItemManager.getInstance().loaded = true
            PopSocketItemManager.getInstance().ready = true
            MDUpsellManager.getInstance().resetState()
            JallaTorAPI.trackScreenEvent("enter_screen", "click_add_another_popsocket", null, null)
        } else if (ordinal == 26) {
            intent = Intent(activity, MDUpsellTemplateActivity::class.java)
            DynamicItemManager.getInstance().loaded = true
            DynamicItemManager.getInstance().enabled = true
            // enabled was just set to true, so pcuEnabled and ready both become true.
            val pcuEnabled = DynamicItemManager.getInstance().enabled
            DynamicPCUManager.getInstance().pcuEnabled = pcuEnabled
            McDynamicDataHelperManager.getInstance().ready = pcuEnabled
            DynamicItemManager.getInstance().clearCaches()
            MDUpsellManager.getInstance().resetState()
            McTrackingUtils.trackMcMenuAddAnother("click_add_another_dynamic")
        }

        // Runs for every type, after the type-specific resets.
        MDUpsellManager.clearAllItems()
        val id = MDProductJsonManager.getLastCartItemId()
        // Restoring is skipped when there is no last cart item id.
        if (!TextUtils.isEmpty(id)) {
            MDProductJsonManager.pendingResult = "null_item"
            MDProductJsonManager.restoreDataState(id)
        }
        // Any ordinal other than 22, 23 or 26 leaves intent null, and the !! then throws after the
        // upsell items were already cleared.
        intent!!.putExtra("PayMethod", PaymentMethod.CREDIT_CARD)
        intent.putExtra("INTENT_PARAM_FROM_MYDEALS", true)
        intent.putExtra("INTENT_PARAM_PRODUCT", MyDealsSDKManager.getCurrentUpsellType())
        intent.addCategory(Intent.CATEGORY_DEFAULT)
        // With CLEAR_TOP, an instance of the target already in the task is brought forward and the
        // activities above it are finished.
        intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
        activity.startActivity(intent)
        // Finishing after the launch means back does not return to this cart screen.
        activity.finish()
    }
}
