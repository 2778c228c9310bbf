package com.zalrolix.screens.mydeals.upsell.product.dynamic.page.formview.widget

import com.alnoro.wrenda.commonlibrary.model.SizeF
import com.alnoro.wrenda.commonlibrary.tools.device.DeviceUtil
import com.zalrolix.gallerylib.instagram.activity.AuthActivity
import com.zalrolix.screens.mydeals.upsell.MDUpsellManager
import com.zalrolix.screens.mydeals.upsell.product.pca.MDGiftPCAReactiveActivity
import com.zalrolix.screens.mydeals.upsell.product.pca.MDInkPCAActivity
import com.zalrolix.screens.mydeals.upsell.product.pca.MDPBEmailAndPOActivity
import com.zalrolix.screens.mydeals.upsell.product.pca.MDStaticPCAActivity

/**
 * A deferred action on a screen; [mode] selects it: 5 to 8 fit a PCA screen's full-screen image to
 * the screen again after a configuration change, 17 closes the Instagram login screen that the user
 * came back to without a result.
 */
class ViewActionRunnable(val target: Any, val mode: Int) : Runnable {
    override fun run() {
        when (mode) {
            5 -> (target as MDGiftPCAReactiveActivity).layoutImageViews()
            6 -> (target as MDInkPCAActivity).loadFullScreenImage()
            7 -> (target as MDPBEmailAndPOActivity).loadFullScreenImage()
            8 -> (target as MDStaticPCAActivity).run {
                loadBackgroundImage(
                    MDUpsellManager.getInstance().currentProduct.resolvedBanner,
                    SizeF.fromAndroidSize(DeviceUtil.getScreenSizeF(this))
                )
            }
            17 -> (target as AuthActivity).finish()
        }
    }
}
