package com.zalrolix.screens.mydeals.upsell.product.aifilter

import android.app.Activity
import android.content.Intent
import com.alnoro.wrenda.commonlibrary.base.BaseActivity
import com.zalrolix.fplib.workflow.selectphoto.common.Photo
import com.zalrolix.screens.mydeals.upsell.MDUpsellFrom
import com.zalrolix.screens.mydeals.upsell.MDUpsellManager

object AIFilterManager {

    interface OnAIPhotoAddListener {
        fun shouldInterceptAdd(): Boolean

        fun onPhotoAddStart(photoSelectActivity: Activity)

        fun onPhotoAdded(
            photoSelectActivity: Activity,
            sourcePhoto: Photo,
            aiStyleId: String,
            uuid: String,
            cookie: String
        )
    }

    val aiProductCodes = listOf("print_8x10ai-drawer", "print_8x10ai")
    var aiPhotoAddListener: OnAIPhotoAddListener? = null
    /**
     * The held hint (the last result's, AIFilterViewModel; the config loader reads it): volatile, so a
     * hint written on one thread is seen by reads on other threads.
     */
    @Volatile
    var pendingUrl: String = ""
    @JvmField var mdUpsellFrom: MDUpsellFrom = MDUpsellFrom.NORMAL

    fun launch(context: BaseActivity) {
        // Reads the upsell source before resetting the shared manager to NORMAL. This launch keeps
        // the original value, and later callers start from NORMAL.
        mdUpsellFrom = MDUpsellManager.getInstance().getMdUpsellFrom()
        MDUpsellManager.getInstance().setMdUpsellFrom(MDUpsellFrom.NORMAL)
        context.startActivity(
            Intent(context, AIFilterActivity::class.java)
        )
    }
}
