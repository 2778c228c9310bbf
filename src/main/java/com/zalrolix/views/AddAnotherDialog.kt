/*
 * Shows a full-screen upsell dialog whose artwork is laid out on a 1120 by 1560 design grid, with
 * tap areas placed over that artwork. onCreate finds the views, sets up the close button and loads
 * the artwork, either from a resource id or from a URL taken from imageUrl, skuInfo or the current
 * upsell product. A URL load, once finished, posts a runnable that either calls the registered
 * LoadingCallBacks or runs layoutViews again. layoutViews fits the content to the screen while
 * keeping the artwork's ratio, then places the buttons and tap areas as fractions of that size.
 * Taps reach ClickCallBack, and dismiss clears pending posts, subscriptions and callbacks.
 */
package com.zalrolix.views

import android.app.Activity
import android.app.Dialog
import android.graphics.Bitmap
import android.graphics.drawable.Animatable
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.text.TextUtils
import android.util.Size
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.DecodeFormat
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.alnoro.wrenda.commonlibrary.data.AppInfo
import com.alnoro.wrenda.commonlibrary.tools.AmplitudePlanEventHelper
import com.alnoro.wrenda.commonlibrary.tools.LoggerUtil
import com.alnoro.wrenda.commonlibrary.tools.device.DeviceUtil
import com.alnoro.wrenda.commonlibrary.tools.lang.CollectionUtil
import com.zalrolix.fpie.R
import com.zalrolix.imagelib.imageloader.FPDisplayImageOptions
import com.zalrolix.imagelib.imageloader.FPFailReason
import com.zalrolix.imagelib.imageloader.FPImageLoader
import com.zalrolix.imagelib.imageloader.FPImageLoadingListener
import com.zalrolix.imagelib.imageloader.FPImageScaleType
import com.zalrolix.imagelib.imageloader.FPImageSize
import com.zalrolix.screens.mydeals.upsell.MDProductFactory
import com.zalrolix.screens.mydeals.upsell.MDUpsellManager
import com.zalrolix.screens.mydeals.upsell.MD_UPSELL_TYPE
import com.zalrolix.screens.mydeals.upsell.mc.McTrackingUtils
import com.zalrolix.screens.mydeals.upsell.product.dynamic.template.DynamicUiCell
import com.zalrolix.ucd.event.MDAddAnotherTrackEvent
import com.zalrolix.utils.ClarityUtil
import com.zalrolix.utils.MDAmplitudeEventHelper

import io.reactivex.rxjava3.disposables.CompositeDisposable

import java.util.Locale

import org.greenrobot.eventbus.EventBus
import org.json.JSONObject

class AddAnotherDialog : Dialog {
    /**
     * Holds the names for the displayed event; show reads only trackName.
     */
    class AddAnotherTrackingParam(@JvmField val trackName: String?, @JvmField val trackTitle: String?)

    /**
     * Cleared in dismiss, so subscriptions added to it end with the dialog.
     */
    val disposables = CompositeDisposable()

    val activity: Activity
    /**
     * Set by applyViewConfig; its nonzero fractions replace the grid-based button and close-area
     * placement in layoutViews.
     */
    @JvmField var viewParam: DynamicUiCell.ViewParam? = null
    /**
     * Kept so layoutViews can read the info_btn_* keys straight from the JSON.
     */
    var configJson: JSONObject? = null

    /**
     * A positive value makes onCreate show this resource at once instead of loading a URL.
     */
    var imageResId = -1
    val closeIconResId = -1

    /**
     * Read in onCreate, so it must be set before the dialog is created. It shows the close button
     * and, together with useMargins, adds 12 dp margins and makes layoutViews size bgImage and
     * photoLayout instead of contentLayout.
     */
    var hasCloseButton = false
    var useMargins = true
    /**
     * When false, the close button keeps its click handling but shows a transparent drawable.
     */
    var showCloseIcon = true

    /**
     * Called in order once the artwork is ready; while any are registered, the posted load
     * runnable skips layoutViews.
     */
    @JvmField val loadingCallBacks: MutableList<LoadingCallBack?> =
        ArrayList()

    @JvmField var trackingSent = false

    /** A promo shows its artwork with the close button only, without the add-more tap areas. */
    var showAsPromo = false

    @JvmField var skuLoaded = false
    var skuInfo: MDProductFactory.MDSKUInfo? = null

    /**
     * Decides in bringViewsToFront whether photoLayout or bgImage is raised.
     */
    var overlayOnTop = false

    @JvmField var clickCallBack: ClickCallBack?
    @JvmField val trackingParam: AddAnotherTrackingParam?

    var bgImage: ImageView? = null
    var closeButton: ImageView? = null
    var primaryButton: TextView? = null
    var secondaryButton: TextView? = null
    @JvmField var contentLayout: FrameLayout? = null
    var imageUrl: String? = null
    /**
     * Replaces the internal close handler in onCreate, but only when hasCloseButton is set.
     */
    var closeClickListener: View.OnClickListener? = null

    /**
     * Created lazily by layoutViews and reused afterwards, so repeated layouts don't add duplicate
     * views.
     */
    private var closeTapArea: TextView? = null
    private var infoTapArea: View? = null

    @JvmField var photoLayout: FrameLayout? = null
    @JvmField var photoView: ImageTouchView? = null
    var loadingView: ProgressBar? = null

    constructor(activity: Activity, param: AddAnotherTrackingParam?, back: ClickCallBack?) : super(
        activity, R.style.WebViewDialog
    ) {
        clickCallBack = back
        this.activity = activity
        trackingParam = param
        FPDisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true)
            .considerExifParams(true)
            .resetViewBeforeLoading(true).imageScaleType(FPImageScaleType.NONE)
            .bitmapConfig(Bitmap.Config.ARGB_8888).build()
    }

    /**
     * A callback already in the list, compared with equals, is ignored. A null entry can be added
     * once and is skipped when notifying.
     */
    fun addLoadingCallBack(back: LoadingCallBack?) {
        if (!loadingCallBacks.contains(back)) {
            loadingCallBacks.add(back)
        }
    }

    /**
     * The runnable runs later on the UI thread, after the current listener returns, so a drawable
     * the loader sets on return is in place. Nothing is posted while bgImage is still null.
     */
    fun notifyImageReady() {
        bgImage?.post(AddAnotherLoadRunnable())
    }

    /**
     * A null config keeps the current viewParam and configJson. Present personalize_* keys
     * overwrite the add-more fields of the freshly built ViewParam. Call this before layoutViews
     * runs for the values to apply.
     */
    fun applyViewConfig(config: JSONObject?) {
        if (config != null) {
            configJson = config
            viewParam = DynamicUiCell.ViewParam(config)

            if (config.has("personalize_btn_top")) {
                viewParam!!.addMoreBtnTop = config.optDouble("personalize_btn_top", 0.0).toFloat()
            }
            if (config.has("personalize_btn_height")) {
                viewParam!!.addMoreBtnHeight = config.optDouble("personalize_btn_height", 0.0).toFloat()
            }
            if (config.has("personalize_btn_width")) {
                viewParam!!.addMoreBtnWidth = config.optDouble("personalize_btn_width", 0.0).toFloat()
            }
        }
    }

    /**
     * Registered callbacks take over from the default relayout: the runnable runs layoutViews only
     * when the list is empty.
     */
    private inner class AddAnotherLoadRunnable : Runnable {
        override fun run() {
            if (!loadingCallBacks.isEmpty()) {
                loadingCallBacks.forEach { back ->
                    back?.onLoaded()
                }
            } else {
                layoutViews()
            }
        }
    }

    /**
     * Starts the animation on a later post and logs any exception, so a failing drawable doesn't
     * end the dialog.
     */
    private inner class AnimatedDrawableStarter(private val animatable: Animatable) : Runnable {
        override fun run() {
            try {
                animatable.start()
            } catch (exception: Exception) {
                LoggerUtil.logException(exception)
            }
        }
    }

    interface LoadingCallBack {
        fun onLoaded()
    }

    /**
     * Sizes the artwork to the screen, adjusts for the loaded bitmap's own ratio, then positions
     * the buttons and tap areas relative to that size. It can be called repeatedly, because views
     * created here are kept and reused.
     */
    fun layoutViews() {
        var lp = contentLayout!!.layoutParams

        // PAD_3x4 devices get a wider total side margin of 140 dp instead of 34 dp.
        val defaultMargin: Int =
            if (DeviceUtil.checkDeviceType(com.alnoro.wrenda.commonlibrary.data.AppInfo.getApplication()) == DeviceUtil.DeviceType.PAD_3x4) DeviceUtil.dp2px(
                140F
            ) else DeviceUtil.dp2px(34F)

        val screenWidth: Int = DeviceUtil.getScreenWidth(context)
        // Leaves 80 dp of vertical room; the artwork height is capped to this.
        var maxHeight = DeviceUtil.getScreenHeight(context) - DeviceUtil.dp2px(80f)

        // the background artwork is laid out on a 1120 x 1560 grid
        if (hasCloseButton && useMargins) {
            // With a close button and margins, the size goes to bgImage and photoLayout while
            // contentLayout wraps them. The extra 24 dp covers the 12 dp margin on each side.
            lp = bgImage!!.layoutParams
            var width = screenWidth - defaultMargin - DeviceUtil.dp2px(24f)
            // Height follows the 1560/1120 ratio, so a width of 978 gives 1362. When that exceeds
            // maxHeight, height is capped and width is recomputed from the same ratio.
            var height = (width / 1120.0f * 1560.0f).toInt()
            if (height > maxHeight) {
                height = maxHeight
                width = (height / 1560.0f * 1120.0f).toInt()
            }
            lp.width = width
            lp.height = height
            bgImage!!.layoutParams = lp

            val lp2 = photoLayout!!.layoutParams as FrameLayout.LayoutParams
            lp2.width = lp.width
            lp2.height = lp.height
            photoLayout!!.layoutParams = lp2

            val contentLp = contentLayout!!.layoutParams
            contentLp.width = ViewGroup.LayoutParams.WRAP_CONTENT
            contentLp.height = ViewGroup.LayoutParams.WRAP_CONTENT

            contentLayout!!.layoutParams = contentLp
        } else {
            // Without close margins, the size goes to contentLayout itself.
            var width = screenWidth - defaultMargin
            var height = (width / 1120.0f * 1560.0f).toInt()

            if (height > maxHeight) {
                height = maxHeight
                width = (height / 1560.0f * 1120.0f).toInt()
            }

            lp.width = width
            lp.height = height
            contentLayout!!.layoutParams = lp
        }

        val drawable = bgImage!!.drawable
        if (drawable is BitmapDrawable) {
            val bitmap = drawable.bitmap
            // A bitmap that isn't 1120 by 1560 has the height rederived from its own ratio at the
            // current width. For example, width 978 with a 1000x2000 bitmap gives 1956; if that
            // passes maxHeight, height becomes maxHeight and width shrinks to keep the ratio. lp
            // is the params object already assigned above, so these writes change it in place.
            if (bitmap != null && ((bitmap.width > 0 && bitmap.width != 1120) || (bitmap.height > 0 && bitmap.height != 1560))) {
                val calHeight = (lp.width / bitmap.width.toFloat() * bitmap.height).toInt()
                if (calHeight > maxHeight) {
                    lp.width = (maxHeight / bitmap.height.toFloat() * bitmap.width).toInt()
                } else {
                    maxHeight = calHeight
                }
                lp.height = maxHeight
            }
        }

        // Offset equal to the 12 dp margin around bgImage, so positions measured on the artwork
        // stay inside it.
        val btnTop: Int = if (hasCloseButton && useMargins) DeviceUtil.dp2px(12f) else 0
        // Promos get no add-more or no-thanks buttons, only the close handling below.
        if (!showAsPromo) {
            var btn = primaryButton
            if (btn == null) {
                btn = TextView(activity)
                primaryButton = btn

                contentLayout!!.addView(btn)
            }
            // The cast holds because addView on a FrameLayout without params gives
            // FrameLayout.LayoutParams.
            val btnLp = btn.layoutParams as FrameLayout.LayoutParams
            btnLp.width = DeviceUtil.getScreenWidth(activity) - DeviceUtil.dipToPixels(activity, 120f)
            // Height and bottom margin are 178 and 145 units of the 1560 grid; lp.height 1362
            // gives a 155 px button raised 126 px from the bottom.
            btnLp.height = (lp.height / 1560.0f * 178f).toInt()
            btnLp.gravity = Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL
            btnLp.bottomMargin = (lp.height / 1560.0f * 145f).toInt() + btnTop

            btn = secondaryButton
            if (btn == null) {
                btn = TextView(activity)
                secondaryButton = btn
                contentLayout!!.addView(btn)
            }
            val secondBtnLp = btn.layoutParams as FrameLayout.LayoutParams

            secondBtnLp.width = DeviceUtil.getScreenWidth(activity) - DeviceUtil.dipToPixels(activity, 200f)

            // The grid uses 96 and 32 units here, which gives 83 px and 27 px at height 1362.
            secondBtnLp.height = (lp.height / 1560.0f * 96f).toInt()
            secondBtnLp.gravity = Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL

            secondBtnLp.bottomMargin = (lp.height / 1560.0f * 32f).toInt() + btnTop

            // Each button gets the outer click listener with this dialog and an index, 0 for
            // primary and 1 for secondary.
            primaryButton!!.setOnClickListener(com.zalrolix.views.AddAnotherClickListener(this, 0))
            secondaryButton!!.setOnClickListener(com.zalrolix.views.AddAnotherClickListener(this, 1))

            // Nonzero ViewParam values are fractions of the artwork size and replace the grid
            // defaults; zero means unset. A top fraction becomes a bottom margin: top 0.8 at
            // height 1362 gives 272 - 155 = 117 px, so the button's top edge sits 80% down.
            viewParam?.let {
                if (it.addMoreBtnWidth != 0f) {
                    btnLp.width = (it.addMoreBtnWidth * lp.width).toInt()
                }
                if (it.addMoreBtnHeight != 0f) {
                    btnLp.height = (it.addMoreBtnHeight * lp.height).toInt()
                }
                if (it.addMoreBtnTop != 0f) {
                    btnLp.bottomMargin =
                        (((1.0f - it.addMoreBtnTop) * lp.height).toInt() - btnLp.height) + btnTop
                }

                if (it.noThanksBtnWidth != 0f) {
                    secondBtnLp.width = (it.noThanksBtnWidth * lp.width).toInt()
                }
                if (it.noThanksBtnHeight != 0f) {
                    secondBtnLp.height = (it.noThanksBtnHeight * lp.height).toInt()
                }
                if (it.noThanksBtnTop != 0f) {
                    secondBtnLp.bottomMargin =
                        (((1.0f - it.noThanksBtnTop) * lp.height).toInt() - secondBtnLp.height) + btnTop
                }
            }
        }

        // The close tap area is built only when viewParam gives a positive width and height. Left
        // falls back to 1002/1120 of the width and top to 12/1560 of the height, which is near the
        // top-right corner.
        if (viewParam != null && viewParam!!.closeBtnWidth > 0 && viewParam!!.closeBtnHeight > 0) {
            var btn = closeTapArea
            if (btn == null) {
                btn = TextView(activity)
                closeTapArea = btn
                contentLayout!!.addView(btn)
            }

            val btnLP = btn.layoutParams as FrameLayout.LayoutParams
            // Clicks here go to onStateChanged(false), because this view is not closeButton.
            btn.setOnClickListener(AddAnotherClickListener())

            if (viewParam!!.closeBtnWidth != 0f) {
                btnLP.width = (viewParam!!.closeBtnWidth * lp.width).toInt()
            } else {
                btnLP.width = (lp.width / 1120.0f * 108f).toInt()
            }
            if (viewParam!!.closeBtnHeight != 0f) {
                btnLP.height = (viewParam!!.closeBtnHeight * lp.height).toInt()
            } else {
                btnLP.height = (lp.height / 1560.0f * 108f).toInt()
            }

            if (viewParam!!.closeBtnLeft != 0f) {
                btnLP.leftMargin = (viewParam!!.closeBtnLeft * lp.width).toInt()
            } else {
                btnLP.leftMargin = (lp.width / 1120.0f * 1002f).toInt()
            }

            if (viewParam!!.closeBtnTop != 0f) {
                btnLP.topMargin = (viewParam!!.closeBtnTop * lp.height).toInt()
            } else {
                btnLP.topMargin = (lp.height / 1560.0f * 12f).toInt()
            }
        }

        if (configJson != null) {
            val configObj = configJson

            // Both size keys must be present. Left and top default to 0, the top-left corner. All
            // four values are fractions of the artwork size, and btnTop is added to both margins.
            if (configObj!!.has("info_btn_height") && configObj.has("info_btn_width")) {
                val infoBtnW = configObj.optDouble("info_btn_width", 0.0).toFloat()
                val infoBtnH = configObj.optDouble("info_btn_height", 0.0).toFloat()
                val infoBtnLeft = configObj.optDouble("info_btn_left", 0.0).toFloat()
                val infoBtnTop = configObj.optDouble("info_btn_top", 0.0).toFloat()

                var btn = infoTapArea
                if (btn == null) {
                    btn = View(activity)
                    infoTapArea = btn
                    contentLayout!!.addView(btn)
                }

                val btnLP = btn.layoutParams as FrameLayout.LayoutParams
                btn.setOnClickListener(AddAnotherClickListener())

                btnLP.width = (infoBtnW * lp.width).toInt()

                btnLP.height = (infoBtnH * lp.height).toInt()
                btnLP.leftMargin = (infoBtnLeft * lp.width + btnTop).toInt()
                btnLP.topMargin = (infoBtnTop * lp.height + btnTop).toInt()
            }
        }
    }

    /**
     * Restores the country locale, drops queued posts, then releases subscriptions and loading
     * callbacks after the window is gone.
     */
    override fun dismiss() {
        if (com.alnoro.wrenda.commonlibrary.data.AppInfo.getLocaleManager() != null) {
            com.alnoro.wrenda.commonlibrary.data.AppInfo.getLocaleManager().enforceCountryLocale(context)
        }
        // Removes every pending callback and message on that handler, including the delayed
        // animation start and any queued load runnable.
        if (bgImage != null && bgImage!!.handler != null) {
            bgImage!!.handler.removeCallbacksAndMessages(null)
        }

        super.dismiss()

        disposables.clear()

        // With the list empty, a load that finishes after this falls back to layoutViews.
        loadingCallBacks.clear()
    }

    /**
     * Raises either the photo overlay or the artwork above its siblings, then the close button
     * last so it stays above whichever was raised.
     */
    fun bringViewsToFront() {
        if (contentLayout != null && photoLayout != null && bgImage != null) {
            if (overlayOnTop) {
                photoLayout!!.bringToFront()
            } else {
                bgImage!!.bringToFront()
            }
            if (closeButton != null) {
                closeButton!!.bringToFront()
            }
        }
    }

    /**
     * Order matters: flags such as hasCloseButton, imageResId, imageUrl and skuInfo must be set
     * before this runs, because they are read only here.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.md_dialog_add_mask)

        contentLayout = findViewById(R.id.rlContentLayout)

        bgImage = findViewById(R.id.ivDialogBg)

        photoLayout = findViewById(R.id.photo_layout)

        photoView = findViewById(R.id.iv_photo)
        ClarityUtil.maskViewClarity(photoView)
        ClarityUtil.maskViewClarity(photoLayout)

        loadingView = findViewById(R.id.loading)

        closeButton = findViewById(R.id.image_close)

        // Hidden by default but still given the internal listener, which reports a tap through
        // onDismiss.
        closeButton!!.visibility = View.GONE
        closeButton!!.setOnClickListener(AddAnotherClickListener())
        if (hasCloseButton) {
            closeButton!!.visibility = View.VISIBLE
            if (closeClickListener != null) {
                closeButton!!.setOnClickListener(closeClickListener)
            }

            if (useMargins) {
                val margins = (bgImage!!.layoutParams as ViewGroup.MarginLayoutParams)
                val marginPixel = DeviceUtil.dp2px(12f)
                margins.setMargins(marginPixel, marginPixel, marginPixel, marginPixel)

                (photoLayout!!.layoutParams as FrameLayout.LayoutParams).setMargins(
                    marginPixel,
                    marginPixel,
                    marginPixel,
                    marginPixel
                )
            }

            if (showCloseIcon) {
                if (closeIconResId != -1) {
                    closeButton!!.setImageResource(closeIconResId)
                }
            } else {
                closeButton!!.setImageResource(R.drawable.transparent_drawable)
            }
        }

        // A resource image is set synchronously, so layout and callbacks run right away.
        // layoutViews runs once more at the end of onCreate.
        if (imageResId > 0) {
            bgImage!!.setImageResource(imageResId)

            layoutViews()

            if (!loadingCallBacks.isEmpty()) {
                loadingCallBacks.forEach { back ->
                    if (back != null) {
                        back.onLoaded()
                    }
                }
            }
        } else {
            // Source order is imageUrl, then skuInfo, then the first SKU of the current upsell
            // product.
            var addAnotherPo: String? = ""
            if (!TextUtils.isEmpty(imageUrl)) {
                addAnotherPo = imageUrl!!
            } else if (skuInfo != null) {
                addAnotherPo = skuInfo!!.addAnotherPo
            } else if (MDUpsellManager.getInstance().currentProduct != null && !CollectionUtil.isEmpty(
                    MDUpsellManager.getInstance().currentProduct.skus
                )
            ) {
                addAnotherPo =
                    (MDUpsellManager.getInstance().currentProduct.skus[0] as MDProductFactory.MDSKUInfo).addAnotherPo
            }

            // The menu show events are sent only when trackingSent is false and the FP app is
            // running.
            if (!trackingSent && AppInfo.isFPApp()) {
                McTrackingUtils.trackMcMenuBuyMorePOShow("")
                McTrackingUtils.ampTrackMcMenuBuyMorePODisplayed()
            }

            // WebP sources go through Glide and everything else through FPImageLoader. Both decode
            // at 1.1 times the grid, 1232 by 1716.
            if (!addAnotherPo.isNullOrEmpty() && addAnotherPo.lowercase(Locale.getDefault()).endsWith(".webp")) {
                val defaultSize = Size(1120, 1560)

                val heightPixel = (defaultSize.height * 1.1f).toInt()
                val widthPixel = (defaultSize.width * 1.1f).toInt()
                Glide.with(bgImage!!).load(addAnotherPo)
                    .override(widthPixel, heightPixel).format(DecodeFormat.PREFER_ARGB_8888)
                    .diskCacheStrategy(
                        DiskCacheStrategy.RESOURCE
                    ).listener(object : RequestListener<Drawable> {
                        override fun onResourceReady(
                            resource: Drawable,
                            model: Any,
                            target: Target<Drawable>?,
                            dataSource: DataSource,
                            isFirstResource: Boolean
                        ): Boolean {
                            // Animated drawables are stopped, set by hand and restarted 100 ms
                            // later; returning true keeps Glide from setting the resource itself.
                            // A static drawable returns false so Glide sets it, and the posted
                            // notifyImageReady runs after that.
                            if (resource is Animatable) {
                                val anim = resource as Animatable
                                try {
                                    anim.stop()
                                    bgImage!!.setImageDrawable(resource)
                                    bgImage!!.postDelayed(
                                        AnimatedDrawableStarter(anim),
                                        100
                                    )

                                    notifyImageReady()
                                } catch (e: Exception) {
                                    LoggerUtil.logException(e)
                                }

                                return true
                            }

                            notifyImageReady()

                            return false
                        }

                        // A failed load doesn't call notifyImageReady, leaving the layout made at
                        // the end of onCreate.
                        override fun onLoadFailed(
                            e: GlideException?,
                            model: Any?,
                            target: Target<Drawable>,
                            isFirstResource: Boolean
                        ): Boolean {
                            return false
                        }
                    }).into(bgImage!!)
            } else {
                val defaultSize = Size(1120, 1560)

                val heightPixel = (defaultSize.height * 1.1f).toInt()
                val widthPixel = (defaultSize.width * 1.1f).toInt()

                FPImageLoader.getInstance().displayImageFull(
                    addAnotherPo,
                    bgImage,
                    FPImageSize(
                        widthPixel,
                        heightPixel
                    ),
                    null,
                    null,
                    object : FPImageLoadingListener {
                        override fun onLoadingStarted(imageUri: String?, view: View?) {
                        }

                        override fun onLoadingFailed(
                            imageUri: String?,
                            view: View?,
                            failReason: FPFailReason?
                        ) {
                        }

                        override fun onLoadingComplete(
                            imageUri: String?,
                            view: View?,
                            loadedImage: Bitmap?
                        ) {
                            // Posts the same ready runnable as the Glide path.
                            notifyImageReady()
                        }
                    })
            }
        }

        // Runs for every source, before any async image arrives, so buttons are first placed
        // against the grid size. Once the real bitmap is known, the posted runnable repeats this,
        // unless callbacks are registered.
        bringViewsToFront()

        layoutViews()

        // The displayed events go out on every creation, whichever image source is used.
        MDAmplitudeEventHelper.sendEvent("MyDeals.BuyMore.PO.Displayed", MDAmplitudeEventHelper.baseEventProperties())
        val bus = EventBus.getDefault()
        bus.post(MDAddAnotherTrackEvent())
    }

    /**
     * Reports a tap on closeButton as onDismiss; a tap on any other view using this listener is
     * reported as onStateChanged(false).
     */
    private inner class AddAnotherClickListener : View.OnClickListener {
        override fun onClick(v: View) {
            if (closeButton === v) {
                if (clickCallBack != null) {
                    (clickCallBack as ClickCallBack).onDismiss()
                }
            } else {
                if (clickCallBack != null) {
                    (clickCallBack as ClickCallBack).onStateChanged(false)
                }
            }
        }
    }

    /**
     * onDismiss has an empty default, so implementers need only onStateChanged.
     */
    interface ClickCallBack {
        fun onDismiss() {
            // do nothing
        }

        fun onStateChanged(isExpand: Boolean)
    }

    override fun show() {
        super.show()

        // The event is sent after super.show, and only when tracking names were given; a null name
        // is sent as an empty string.
        if (trackingParam != null) {
            AmplitudePlanEventHelper.poDisplayed(trackingParam.trackName ?: "")
        }
    }

    companion object {
        const val FIRST_INDEX = 0

        @JvmStatic
        fun generateTrackParam(addAnotherSku: MDProductFactory.MDSKUInfo?): AddAnotherTrackingParam {
            var trackingTitle: String? = "Add Another"
            var trackingName: String? = "mydeals_add_another"
            if (addAnotherSku != null && addAnotherSku.upsellType != null) {
                val type: MD_UPSELL_TYPE? = addAnotherSku.upsellType
                trackingName = if (type == MD_UPSELL_TYPE.DYNAMIC) {
                    ("${addAnotherSku.configuration}_add_another")
                } else {
                    ("${type!!.name}_add_another")
                }
            }
            return AddAnotherTrackingParam(trackingName, trackingTitle)

        }
    }
}
