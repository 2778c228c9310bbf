/*
 * Runs deferred order-confirmation work chosen by an action code. For code 0, new users and deep
 * links containing "teresa=1" go to the email-token login check. Otherwise the ad area is filled
 * with a sweepstakes banner or model ad loaded through Glide, or else with a bundled socks or
 * canvas drawable scaled to the screen width, or else it is hidden. The activity's
 * initAppDiscoveryZoneView is called directly on the non-Glide paths and is handed to the Glide
 * listener's callbacks on the Glide path. Any other code shows the push opt-in dialog once, while
 * the activity is not paused and notifications are off.
 */
package com.alnoro.jallator.workflow.pages.orderconfirm

import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.core.app.NotificationManagerCompat
import callbacks.DialogCallback
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DecodeFormat
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.alnoro.jallator.tools.PersistData
import com.alnoro.wrenda.commonlibrary.data.AppInfo
import com.alnoro.wrenda.commonlibrary.tools.device.DeviceUtil
import com.alnoro.wrenda.commonlibrary.tools.network.NetworkUtil
import com.alnoro.wrenda.commonlibrary.tools.zalrolix.DeeplinkUtil
import com.zalrolix.fp.commonbusiness.sweepstake.SweepStake
import com.zalrolix.fpie.R
import com.zalrolix.screens.mydeals.upsell.mc.McUtils
import com.zalrolix.screens.mydeals.upsell.product.McRibDeluxe.McRibDeluxeDataHelper
import com.zalrolix.screens.mydeals.upsell.product.multipcu.SimpleGlideRequestListener
import com.zalrolix.screens.mydeals.upsell.sku.SkuHelper
import com.zalrolix.views.dialog.NotificationOptInPODialog
import unnamed.IndexedCallback

class OrderConfirmDelayedTask(val activity: OrderConfirmActivity, val action: Int) : Runnable {
    companion object {
        const val TYPE_SETUP_AD_LAYOUT = 0
    }

    override fun run() {
        when (action) {
            TYPE_SETUP_AD_LAYOUT -> {
                val callback = activity::initAppDiscoveryZoneView
                val deepLinkUrl = McUtils.getInstance().resolveModel()?.deepLinkUrl
                val currentModel = McUtils.getInstance().resolveModel()
                // Because && binds tighter than ||, this means "new user, or the link contains
                // teresa=1", so a null model with a matching link still takes the login path.
                if (currentModel != null && currentModel.isNewUser || (!deepLinkUrl.isNullOrEmpty() && deepLinkUrl.contains("teresa=1"))) {
                    activity.checkEmailTokenLogin()
                } else {
                    var poDeepLink: String? = activity.viewModel.poUrl
                    // An empty PO url is turned into null, so the pending deep link from McUtils
                    // is used in its place.
                    if (poDeepLink.isNullOrEmpty()) {
                        poDeepLink = null
                    }
                    if (poDeepLink == null) {
                        poDeepLink = McUtils.getInstance().pendingDeepLink
                    }
                    // For a sock activity with a PO deep link, in neither mask nor calendar mode,
                    // the ad layout is left untouched and only the discovery zone is set up.
                    if (McUtils.getInstance().isMcSockActivity && !poDeepLink.isNullOrEmpty() && !activity.viewModel.isMcMask && !activity.viewModel.isMcCalendar) {
                        callback.invoke()
                        return
                    }
                    val adLayout: View = activity.findViewById(R.id.ad_layout)
                    adLayout.visibility = View.VISIBLE
                    val imageView = activity.findViewById<ImageView>(R.id.ad_image_view)
                    val sweepstakesConfig: SweepStake? = OrderConfirmActivity.findSweepStake()
                    val adModel = McUtils.getInstance().resolveModel()
                    var imageUrl: String? = sweepstakesConfig?.sweepstakesConfirmBanner
                    // isSweepstakes is set before the fallback, so it is true only for a banner
                    // from the sweepstake config. It later stops the info button from being added.
                    val isSweepstakes = !imageUrl.isNullOrEmpty()

                    if (imageUrl.isNullOrEmpty()) {
                        imageUrl = adModel?.orderConfirmAds
                    }

                    if (!imageUrl.isNullOrEmpty()) {
                        // The request listener gets both an IndexedCallback and an
                        // OrderConfirmAdImageCallback, each holding the discovery-zone callback.
                        // The latter sizes the view from the drawable.
                        Glide.with(imageView)
                                .load(imageUrl)
                                .format(DecodeFormat.PREFER_ARGB_8888)
                                .diskCacheStrategy(DiskCacheStrategy.c)
                                .F(SimpleGlideRequestListener(IndexedCallback(16, imageView, callback), OrderConfirmAdImageCallback(activity, imageView, isSweepstakes, adModel, callback)))
                                .into(imageView)
                    } else {
                        val modelZoneDeepLink = McUtils.getInstance().resolveModel()?.deepLinkUrl
                        var isSockItem = false
                        // An item counts as socks only when the SKU map is loaded and the first
                        // entry of the deep link's products parameter has the configuration
                        // "socks".
                        if (SkuHelper.isSkuMapReady) { // socks item
                            if (!TextUtils.isEmpty(modelZoneDeepLink)) {
                                val wholeSiteParams = NetworkUtil.urlGetParameters(modelZoneDeepLink)
                                if (wholeSiteParams != null && wholeSiteParams.size > 0) {
                                    val products = DeeplinkUtil.parseProducts(wholeSiteParams["products"])
                                    if (products != null && products.size > 0) {
                                        val skuId = products[0]
                                        val sockItem = SkuHelper.getSkuSync(skuId)
                                        if (sockItem != null) {
                                            isSockItem = TextUtils.equals(sockItem.configuration, "socks")
                                        }
                                    }
                                }
                            }
                        }

                        // The free flag is read only for a sock item while McUtils has an activity
                        // name. A null model gives false.
                        val isHasFree = if (isSockItem && !TextUtils.isEmpty(McUtils.getInstance().activityName)) McUtils.getInstance().resolveModel()?.isHasFree ?: false else false

                        val resId = if (isSockItem && isHasFree) {
                            R.drawable.mc_socks_order_confirm_ad
                        } else if (McUtils.isMcRibDeluxe() && !McRibDeluxeDataHelper.getInstance().dynamicEnabled) {
                            R.drawable.mc_canvas_order_confirm_ad
                        } else {
                            // Int.MIN_VALUE marks that no bundled drawable applies, and the check
                            // below then hides the ad layout.
                            Int.MIN_VALUE
                        }
                        if (resId == Int.MIN_VALUE) {
                            adLayout.visibility = View.GONE
                        } else {
                            val bitmap = BitmapFactory.decodeResource(activity.resources, resId)
                            val matrix = Matrix()
                            val width = DeviceUtil.getScreenWidth(activity)
                            // A 720-wide bitmap on a 1080 screen gives a scale of 1.5, so a
                            // 400-high bitmap becomes 600, which is set as the view height.
                            val scale = 1.0f * width / bitmap.width
                            val height = (bitmap.height * scale).toInt()
                            matrix.postScale(scale, scale)
                            val imageView1 = activity.findViewById<ImageView>(R.id.ad_image_view)
                            val params = imageView1.layoutParams as ViewGroup.MarginLayoutParams
                            params.leftMargin = 0
                            params.rightMargin = 0
                            params.height = height
                            imageView1.layoutParams = params
                            imageView1.scaleType = ImageView.ScaleType.MATRIX
                            imageView1.setImageBitmap(bitmap)
                            imageView1.imageMatrix = matrix
                            activity.setupInfoButton(null, imageView1, width, height, true)
                        }
                        callback.invoke()
                    }
                }
            }
            else -> {
                var optInDialog: NotificationOptInPODialog? = null
                // A paused activity gets no dialog, and its optInDialog field is left unchanged.
                if (!activity.paused) {
                    val optInItem = activity.viewModel.pushOptInItem
                    // The dialog is shown only when notifications are off, the persisted shown
                    // flag is unset and an opt-in item exists. The flag is then saved, so the
                    // dialog appears once.
                    if (!NotificationManagerCompat.from(AppInfo.getApplication()).areNotificationsEnabled()
                            && !PersistData.instance().prefs.getBoolean(
                                    "notification_optin_po_shown", false) && optInItem != null) {
                        optInDialog = NotificationOptInPODialog(activity, optInItem)
                        optInDialog.setCanceledOnTouchOutside(false)
                        optInDialog.pendingOrder = OptInDialogCallback(optInDialog, 0)
                        optInDialog.pendingRequest = OptInDialogCallback(optInDialog, 1)
                        optInDialog.optInHandler = DialogCallback(10, optInDialog, activity)
                        optInDialog.show()
                        PersistData.instance().putBoolean("notification_optin_po_shown", true)
                    }
                    activity.optInDialog = optInDialog
                }
            }
        }
    }
}
