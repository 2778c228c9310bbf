/*
 * Connects the photo library's select-photo flow to StartActivity. It sends shared data straight
 * to size selection and sends users who are not logged in to sign-in. It also copies style and tip
 * flags onto the intent passed to handleIntent. Those flags come from the current
 * DynamicPCUManager configuration and from extras on StartActivity's own intent.
 */
package com.alnoro.jallator.workflow.pages.home

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import com.google.android.gms.internal.mlkit_vision_text_common.UpsellInlineHelper
import com.alnoro.jallator.helper.SelectSizeHelper
import com.alnoro.jallator.info.Account
import com.alnoro.jallator.workflow.pages.login.SignInActivity
import com.alnoro.wrenda.commonlibrary.tools.LoggerUtil
import com.zalrolix.exp.overrideTransitionOpen
import com.zalrolix.fpie.R
import com.zalrolix.fplib.FPLibInterface
import com.zalrolix.screens.mydeals.upsell.product.dynamic.DynamicPCUManager
import com.zalrolix.screens.mydeals.upsell.product.dynamic.template.DynamicUiCell

internal class SelectPhotoInterface(private val startActivity: StartActivity) : FPLibInterface.ISelectPhotoCommonInterface {
    /**
     * This check has a side effect. When StartActivity was started with INTENT_PARAM_SHARE_DATA,
     * it opens size selection and returns true; otherwise it returns false without navigating.
     */
    override fun isEnabled(): Boolean {
        val activity: Activity = startActivity
        if (activity.getIntent().getBooleanExtra("INTENT_PARAM_SHARE_DATA", false)) {
            SelectSizeHelper.gotoSelectSize(activity)
            return true
        }
        return false
    }

    override fun isLoading(): Boolean {
        return UpsellInlineHelper.h().upsellMode
    }

    override fun attachActivity(activity: Activity?) {
        // Only a logged-out user is sent to SignInActivity, which is started for a result with
        // request code 101 and SelectPage 1. A null activity throws inside the try, and that
        // exception, like any failed start, is only logged.
        if (!Account.hasLogin()) {
            try {
                val bundle = Bundle()
                bundle.putInt("SelectPage", 1)
                val intent = Intent(activity, SignInActivity::class.java)
                intent.putExtras(bundle)
                intent.addCategory("android.intent.category.DEFAULT")
                activity!!.startActivityForResult(intent, 101)
                activity.overrideTransitionOpen(R.anim.slide_in_right, R.anim.no_animation)
            } catch (e: Exception) {
                LoggerUtil.logException("exception", e)
            }
        }
    }

    override fun handleIntent(intent: Intent?) {
        val upsellConfig = DynamicPCUManager.getInstance().getCurrentPcu()
        // intent may be null only when no flag applies, because each putExtra dereferences it with
        // !!.
        if (upsellConfig != null && upsellConfig.isFGStyle) {
            intent!!.putExtra("isFGStyle", true)
        }

        // switch the design to PT style when the designer cell uses the pt_preview page style
        val cellNodePTTemplate = DynamicPCUManager.getInstance().uiCellMap["designer"]
        if (cellNodePTTemplate != null) {
            val map = cellNodePTTemplate.params
            if (map["page_style"] != null) {
                val param = map["page_style"]
                if (TextUtils.equals(param!!.type, "pt_preview")) {
                    intent!!.putExtra("isPTStyle", true)
                }
            }
        }
        // The retro tip extra is removed from StartActivity's intent after it is forwarded, so it
        // passes on only once. The share data extra is not removed, so it is forwarded on every
        // call.
        if (startActivity.getIntent().getBooleanExtra("INTENT_PARAM_RETRO_TIP", false)) {
            intent!!.putExtra("INTENT_PARAM_RETRO_TIP", true)
            startActivity.getIntent().removeExtra("INTENT_PARAM_RETRO_TIP")
        }
        if (startActivity.getIntent().getBooleanExtra("INTENT_PARAM_SHARE_DATA", false)) {
            intent!!.putExtra("INTENT_PARAM_SHARE_DATA", true)
        }
    }
}
