/*
 * Fits a promotion image to the screen at a fixed height-to-width ratio and lays three plain
 * clickable views over it, placed by fractions of the image size. onCreate inflates the layout,
 * runs layoutButtons to size the image and place the touch views, then loads the item's url into
 * the image with Glide. Positions come from the PushOptInPOItem's ButtonCoordinates, so the touch
 * areas scale with the image.
 */
package com.zalrolix.views.dialog

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.appcompat.app.AppCompatDialog
import androidx.core.view.iterator
import app.clicks.ClickDispatcher
import com.bumptech.glide.Glide
import com.alnoro.jallator.workflow.pages.orderconfirm.DialogDismissClickListener
import com.alnoro.wrenda.commonlibrary.tools.device.DeviceUtil
import com.zalrolix.fpie.R
import com.zalrolix.views.dialog.entity.PushOptInPOItem
import app.dialog.OptInClickListener

/**
 * Shows the notification opt-in promotion image and lays invisible touch areas over its
 * enable, no-thanks and close buttons.
 */
class NotificationOptInPODialog(context: Context, @JvmField val optInItem: PushOptInPOItem) : AppCompatDialog(context, R.style.WebViewDialog) {
    @JvmField
    var optInHandler: ClickDispatcher? = null
    @JvmField
    var pendingRequest: DialogDismissClickListener? = null
    @JvmField
    var pendingOrder: DialogDismissClickListener? = null

    fun layoutButtons() {
        val metrics = context.resources.displayMetrics
        var dialogWidth: Float
        var dialogHeight: Float
        val screenWidth = DeviceUtil.getScreenWidth(context).toFloat()
        val screenHeight = DeviceUtil.getScreenHeight(context).toFloat()
        // Screen height over width; comparing it with the image ratio decides whether width or
        // height limits the image.
        val ratio = screenHeight / screenWidth
        // the image keeps a height-to-width ratio of 1.3928572
        if (ratio > 1.3928572f) {
            // The screen is taller than the image, so width sets the size, less 44dp of margin: at
            // 1080x2400 px and density 3, width is 1080-132=948 and height 948*1.3928572≈1320.
            dialogWidth =
                screenWidth - 44 * metrics.density
            dialogHeight =
                dialogWidth * 1.3928572f
        } else {
            // The screen is wider, so height sets the size, less 79dp: at 2400x1080 px and density
            // 3, height is 1080-237=843 and width 843/1.3928572≈605.
            dialogHeight = screenHeight - 79 * metrics.density
            dialogWidth = dialogHeight / 1.3928572f
        }

        findViewById<ImageView>(com.zalrolix.fpie.R.id.image)?.let { headerImage ->
            val layoutParams: FrameLayout.LayoutParams = (headerImage.layoutParams as FrameLayout.LayoutParams).also {
                it.width = dialogWidth.toInt()
                it.height = dialogHeight.toInt()
            }

            headerImage.layoutParams = layoutParams

            // The touch areas below read the image's width and height from the params just set, so
            // this must run after them.
            findViewById<FrameLayout>(R.id.root)?.let { rootFrame ->
                findViewById<ImageView>(com.zalrolix.fpie.R.id.image)?.let { imageView ->
                    // drop previously added touch areas, keep only the image
                    (rootFrame).let { frameLayout ->
                        frameLayout.iterator().let { iterator ->
                            while (iterator.hasNext()) {
                                // Every child that is not an ImageView goes, so a repeat call
                                // replaces the three touch views instead of stacking more.
                                if (iterator.next() !is ImageView)
                                    iterator.remove()
                            }
                        }
                    }

                    (imageView.layoutParams as FrameLayout.LayoutParams).let { layoutParams ->
                        View(context).let { enableView ->
                            rootFrame.addView(enableView, FrameLayout.LayoutParams(
                                (layoutParams.width * optInItem.enable.w).toInt(),
                                (layoutParams.height * optInItem.enable.h).toInt(),
                            )
                                .apply {
                                    // Fractions become pixels by truncation: with image width 948,
                                    // x 0.1 and w 0.8 give leftMargin 94 and width 758.
                                    leftMargin = (layoutParams.width * optInItem.enable.x).toInt()
                                    topMargin = (layoutParams.height * optInItem.enable.y).toInt()

                                })
                            // Each touch view gets a listener built from this dialog and its own
                            // index: 0 here for enable, 1 for no-thanks, 2 for close.
                            enableView.setOnClickListener(OptInClickListener(this@NotificationOptInPODialog,0))
                        }

                        View(context).let { noThanksView ->
                            rootFrame.addView(noThanksView, FrameLayout.LayoutParams(
                                (layoutParams.width * optInItem.noThanks.w).toInt(),
                                (layoutParams.height * optInItem.noThanks.h).toInt(),
                            )
                                .apply {
                                    leftMargin = (layoutParams.width * optInItem.noThanks.x).toInt()
                                    topMargin = (layoutParams.height * optInItem.noThanks.y).toInt()

                                })
                            noThanksView.setOnClickListener(OptInClickListener(this@NotificationOptInPODialog,1))
                        }

                        View(context).let { closeView ->
                            rootFrame.addView(closeView, FrameLayout.LayoutParams(
                                (layoutParams.width * optInItem.close.w).toInt(),
                                (layoutParams.height * optInItem.close.h).toInt(),
                            )
                                .apply {
                                    leftMargin = (layoutParams.width * optInItem.close.x).toInt()
                                    topMargin = (layoutParams.height * optInItem.close.y).toInt()

                                })
                            closeView.setOnClickListener(OptInClickListener(this@NotificationOptInPODialog,2))
                        }

                    }

                }
            }


        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Content must be set before layoutButtons; until then findViewById finds no views and
        // every step there is skipped.
        setContentView(R.layout.dialog_notification_optin_po)
        layoutButtons()

        // Without the image view there is nothing to load into, so the url is not fetched.
        val headerImage = findViewById<ImageView>(com.zalrolix.fpie.R.id.image) ?: return
        Glide.with(headerImage)
            .load(optInItem.url)
            .into(headerImage)
    }

    companion object
}
