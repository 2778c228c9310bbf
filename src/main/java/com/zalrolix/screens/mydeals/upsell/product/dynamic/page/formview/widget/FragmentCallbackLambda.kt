/*
 * Dispatches on an integer code to one of several unrelated UI or background-task actions, each
 * run against the single target object the caller supplies. The text-view branches pass the
 * current text to a debounce listener; the image and preview branches adjust layout sizes or
 * margins; the four product-activity branches rebuild the product from its welcome JSON, carry the
 * old SKU's order data onto the new first SKU, then restyle the screen. The task branches either
 * pass a future's cancellation on to a job or run work and store its outcome in a future. The
 * caller must pair each code with a target of the matching class.
 */
package com.zalrolix.screens.mydeals.upsell.product.dynamic.page.formview.widget

import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView

import com.alnoro.wrenda.commonlibrary.data.AppInfo
import com.alnoro.wrenda.commonlibrary.model.SizeF
import com.alnoro.wrenda.commonlibrary.tools.Log
import com.alnoro.wrenda.commonlibrary.tools.device.DeviceUtil
import com.zalrolix.fpie.R
import com.zalrolix.gallerylib.instagram.activity.AuthActivity
import com.zalrolix.imagelib.imageloader.FPImageLoader
import com.zalrolix.mydeaslib.databinding.UcdPdpGridItemBinding
import com.zalrolix.screens.mydeals.upsell.MDProductFactory
import com.zalrolix.screens.mydeals.upsell.MDUpsellManager
import com.zalrolix.screens.mydeals.upsell.product.dynamic.page.view.ImageItemUnit
import com.zalrolix.screens.mydeals.upsell.product.dynamic.page.viewfactory.TopPreviewFactory
import com.zalrolix.screens.mydeals.upsell.product.multipcu.MultiPcuActivity
import com.zalrolix.screens.mydeals.upsell.product.pca.MDGiftPCAReactiveActivity
import com.zalrolix.screens.mydeals.upsell.product.pca.MDInkPCAActivity
import com.zalrolix.screens.mydeals.upsell.product.pca.MDPBEmailAndPOActivity
import com.zalrolix.screens.mydeals.upsell.product.pca.MDStaticPCAActivity
import com.zalrolix.taskmanager.CoroutineTasker
import com.zalrolix.taskmanager.Tasker

/**
 * Runnable that picks its action by type and casts target to the class that action expects. A
 * target of the wrong class throws ClassCastException. Any type not listed, including negative
 * values and values above 17, goes to the grid-item text branch.
 */
class ViewActionRunnable(
    val target: Any?,
    val type: Int
) : Runnable {

    override fun run() {
        when (type) {
            0 -> {
                val view = target as TextWithErrorTipsView
                // The listener receives the displayed content as a String together with the view
                // itself; when no listener is set, nothing happens.
                view.contentDebounceChangeListener?.invoke(view.binding.tvContent.text.toString(), view)
            }

            1 -> {
                val view = target as TextWithTipsView
                // Same as the previous branch, but the text comes from the editable contentEdit
                // field.
                view.contentDebounceChangeListener?.invoke(view.binding.contentEdit.text.toString(), view)
            }

            2 -> {
                val view = target as ImageItemUnit
                // Resizes only when either dimension is still zero, so a unit that already has a
                // nonzero size is left as it is.
                if (view.width == 0 || view.height == 0) {
                    view.layoutParams = view.layoutParams?.apply {
                        height = (view.parent as ViewGroup?)?.height ?: 0
                        // Width also takes the parent's height, so the unit becomes a square sized
                        // by the parent's height: a parent 300px tall and 500px wide gives
                        // 300x300. With no parent, both sides become 0.
                        width = (view.parent as ViewGroup?)?.height ?: 0
                    }
                }
            }

            3 -> {
                val topPreviewFactory = target as TopPreviewFactory
                topPreviewFactory.fragment?.apply {
                    // The cast on the next line requires the content view's layout params to be
                    // MarginLayoutParams; any other kind throws ClassCastException.
                    val layoutParams = rootView?.findViewById<View>(R.id.layout_content)?.layoutParams
                    if (layoutParams != null) {
                        val marginLayoutParams = layoutParams as ViewGroup.MarginLayoutParams
                        rootView?.findViewById<View>(R.id.layout_content)?.let { content ->
                            marginLayoutParams.topMargin = 0
                            content.layoutParams = layoutParams
                        }
                        // Runs whenever layout params were found, even if the second lookup of
                        // layout_content returns null.
                        refreshAfterChange()
                    }
                }
            }

            4 -> {
                val activity = target as MultiPcuActivity
                // When the app is in the background, this branch does nothing.
                if (!AppInfo.isAppBackground()) {
                    activity.onForeground()
                }
            }

            5 -> {
                val activity = target as MDGiftPCAReactiveActivity
                // The whole block runs only if skuInfo is non-null at the start. rawJson is read
                // from this old SKU before skuInfo is replaced, so the old selection's order data
                // is applied to the rebuilt product's first SKU.
                activity.skuInfo?.run {
                    val itemDetails = rawJson
                    if (activity.productInfo != null) {
                        // The product is rebuilt from its own welcome JSON. If the rebuild returns
                        // null, the check below logs and exits.
                        activity.productInfo = MDProductFactory
                            .createProductFromSkus(
                                activity.productInfo!!.welcomeJson,
                                true
                            )
                        if (activity.productInfo != null) {
                            activity.skuInfo = activity.productInfo!!.getFirstSku()
                            if (activity.skuInfo != null) {
                                MDUpsellManager.getInstance()
                                    .applyPcaOrderData(
                                        activity.intent,
                                        itemDetails,
                                        activity.skuInfo
                                    )
                            }
                            MDProductFactory.updateUiType(activity.productInfo!!)
                        }
                    }
                    // Also catches the case where productInfo was already null, which skips the
                    // rebuild. Because run is inline, the return leaves ViewActionRunnable.run()
                    // before any UI is touched.
                    if (activity.productInfo == null || activity.skuInfo == null) {
                        Log.e(
                            "MDActivity", "product info is null return, "
                                    + "productInfo = " + activity.productInfo
                                    + " skuInfo = " + activity.skuInfo
                        )
                        return
                    }
                    val deviceType = DeviceUtil.getDeviceType(AppInfo.getApplication())
                    // These are static fields, so every instance of the activity sees the values.
                    // For example, PHONE_1x2 gives 2960 and 52, while any type other than the two
                    // listed gives 1334 and 20. They are assigned before the banner and layout
                    // calls below.
                    if (deviceType == DeviceUtil.DeviceType.PAD_3x4) {
                        MDGiftPCAReactiveActivity.screenReferenceHeight = 2048.0f
                        MDGiftPCAReactiveActivity.topMarginReference = 0.0f
                    } else if (deviceType == DeviceUtil.DeviceType.PHONE_1x2) {
                        MDGiftPCAReactiveActivity.screenReferenceHeight = 2960.0f
                        MDGiftPCAReactiveActivity.topMarginReference = 52.0f
                    } else {
                        MDGiftPCAReactiveActivity.screenReferenceHeight = 1334.0f
                        MDGiftPCAReactiveActivity.topMarginReference = 20.0f
                    }
                    activity.loadBannerOrImage()
                    // The background URL comes from the newly selected first SKU, not the one
                    // present before the rebuild.
                    var imageUrl = activity.skuInfo!!.background
                    FPImageLoader.getInstance().displayImage(activity.fullScreenImage, imageUrl)
                    activity.layoutImageViews()
                    activity.styleButton(activity.skuInfo!!, activity.personalizeButton)
                }
            }

            6 -> {
                val activity = target as MDInkPCAActivity
                // Uses the same reload, order-data and null-check sequence as the gift branch,
                // followed by a static design-size update.
                activity.skuInfo?.run {
                    val itemDetails = rawJson
                    if (activity.productInfo != null) {
                        activity.productInfo = MDProductFactory
                            .createProductFromSkus(
                                activity.productInfo!!.welcomeJson,
                                true
                            )
                        if (activity.productInfo != null) {
                            activity.skuInfo = activity.productInfo!!.getFirstSku()
                            if (activity.skuInfo != null) {
                                MDUpsellManager.getInstance()
                                    .applyPcaOrderData(
                                        activity.intent,
                                        itemDetails,
                                        activity.skuInfo
                                    )
                            }
                            MDProductFactory.updateUiType(activity.productInfo!!)
                        }
                    }
                    if (activity.productInfo == null || activity.skuInfo == null) {
                        Log.e(
                            "MDActivity",
                            "product info is null return, " +
                                    "productInfo = ${activity.productInfo} skuInfo = ${activity.skuInfo}"
                        )
                        return
                    }

                    MDInkPCAActivity.updateDesignSize()
                    activity.loadBanner()
                    activity.loadFullScreenImage()
                    activity.setupPhotoViews()
                    activity.styleButton(
                        activity.skuInfo!!, activity.personalizeButton
                    )
                    activity.addAnotherDialog?.apply {
                        // The open dialog is re-laid out only while it is showing and the activity
                        // is not finishing.
                        if (isShowing && !activity.isFinishing) {
                            this.layoutViews()
                        }
                    }
                }
            }

            7 -> {
                val activity = target as MDPBEmailAndPOActivity
                // Uses the same reload sequence as the ink branch; the open dialog here is the
                // activity's dialog field.
                activity.skuInfo?.run {
                    val itemDetails = rawJson
                    if (activity.productInfo != null) {
                        activity.productInfo = MDProductFactory
                            .createProductFromSkus(
                                activity.productInfo!!.welcomeJson,
                                true
                            )
                        if (activity.productInfo != null) {
                            activity.skuInfo = activity.productInfo!!.getFirstSku()
                            if (activity.skuInfo != null) {
                                MDUpsellManager.getInstance()
                                    .applyPcaOrderData(
                                        activity.intent,
                                        itemDetails,
                                        activity.skuInfo
                                    )
                            }
                            MDProductFactory.updateUiType(activity.productInfo!!)
                        }
                    }
                    if (activity.productInfo == null || activity.skuInfo == null) {
                        Log.e(
                            "MDActivity",
                            "product info is null return, " +
                                    "productInfo = ${activity.productInfo} skuInfo = ${activity.skuInfo}"
                        )
                        return
                    }
                    MDPBEmailAndPOActivity.updateDesignSize()
                    activity.loadBanner()
                    activity.loadFullScreenImage()
                    activity.setupPhotoViews()
                    activity.styleButton(
                        activity.skuInfo!!, activity.personalizeButton
                    )
                    activity.dialog?.apply {
                        if (isShowing && !activity.isFinishing) {
                            this.layoutViews()
                        }
                    }
                }
            }

            8 -> {
                val activity = target as MDStaticPCAActivity
                // Uses the same reload sequence, but this branch has no log-and-return check, so
                // the steps below run even if the rebuild left productInfo or skuInfo null.
                activity.skuInfo?.run {
                    val itemDetails = rawJson
                    if (activity.productInfo != null) {
                        activity.productInfo = MDProductFactory
                            .createProductFromSkus(
                                activity.productInfo!!.welcomeJson,
                                true
                            )
                        if (activity.productInfo != null) {
                            activity.skuInfo = activity.productInfo!!.getFirstSku()
                            if (activity.skuInfo != null) {
                                MDUpsellManager.getInstance()
                                    .applyPcaOrderData(
                                        activity.intent,
                                        itemDetails,
                                        activity.skuInfo
                                    )
                            }
                            MDProductFactory.updateUiType(activity.productInfo!!)
                        }
                    }

                    MDStaticPCAActivity.setupDeviceAssets()
                    val screenSize = SizeF.fromAndroidSize(DeviceUtil.getScreenSizeF(activity))
                    // The banner is taken from the MDUpsellManager singleton's current product,
                    // not from activity.productInfo.
                    activity.loadBackgroundImage(
                        MDUpsellManager.getInstance().currentProduct.resolvedBanner, screenSize
                    )
                    activity.populateViews()
                    // The button and the no-thanks text are looked up by id on every run rather
                    // than read from activity fields.
                    val personalizeButton = activity.findViewById<Button>(R.id.button_personalize)
                    val txtNoThanks = activity.findViewById<TextView>(R.id.txt_nothanks)
                    // skuInfo is passed as it stands, with no non-null assertion.
                    activity.styleButton(activity.skuInfo, personalizeButton)
                    activity.styleStrikePrice(activity.skuInfo, txtNoThanks)
                }
            }

            10 -> {
                val coroutineTasker = target as CoroutineTasker
                // Passes cancellation from the future to the coroutine job. A future that has not
                // been cancelled leaves the job running.
                if (coroutineTasker.future.isCancelled) {
                    coroutineTasker.job.cancel()
                }
            }

            11 -> {
                // This branch casts to Tasker, not CoroutineTasker.
                val coroutineTasker = target as Tasker
                try {
                    // doWork runs synchronously on whichever thread executes this Runnable. Its
                    // result goes into the future, and any Throwable it raises, Errors included,
                    // is stored as the future's exception rather than propagated.
                    coroutineTasker.future.set(coroutineTasker.doWork())
                } catch (throwable: Throwable) {
                    coroutineTasker.future.setException(throwable)
                }
            }

            17 -> {
                val activity = target as AuthActivity
                activity.finish()
            }

            else -> {
                // This branch handles every code without its own branch, including 9 and 12
                // through 16.
                val binding = target as UcdPdpGridItemBinding
                // textSize is in pixels, so the subtitle and option price are set in
                // COMPLEX_UNIT_PX to 95% of the content text size: content text at 40px makes both
                // 38px.
                binding.subtitleText.setTextSize(
                    TypedValue.COMPLEX_UNIT_PX,
                    (binding.contentText.textSize * 0.95).toFloat()
                )
                binding.optionPriceText.setTextSize(
                    TypedValue.COMPLEX_UNIT_PX,
                    (binding.contentText.textSize * 0.95).toFloat()
                )
                // Requests a layout pass from contentText, whose own size this branch does not
                // change.
                binding.contentText.requestLayout()
            }
        }
    }
}
