/*
 * Displays one bitmap scaled to fill the root layout, then sizes and places buttons from the
 * measured layout. onCreateView inflates the layout and, when the image view, root layout and
 * bitmap all exist, registers a one-shot global-layout listener. When the listener fires it
 * measures the root, sets the image matrix, writes screenWidth, screenHeight and cropped, and only
 * then calls the button setters, which read those fields. So bitmap must be assigned before
 * onCreateView runs, and release recycles it once the screen is done.
 */
package com.alnoro.jallator.workflow.pages.welcome

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Matrix
import android.os.Bundle
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout

import com.alnoro.jallator.FBYBaseFragment
import com.alnoro.jallator.FPLocaleManager
import com.alnoro.jallator.PurpleRainApp
import com.alnoro.jallator.ada.ADAManager
import com.alnoro.wrenda.commonlibrary.data.Localize
import com.alnoro.wrenda.commonlibrary.tools.AmplitudeEventHelper
import com.alnoro.wrenda.commonlibrary.tools.device.DeviceUtil
import com.zalrolix.fpie.R

import listeners.WelcomeButtonClickListener

/**
 * Welcome screen showing a full-screen image together with its buttons.
 */
class WelcomeFragment  : FBYBaseFragment() {
    /**
     * Only whether this is null is read here: non-null leads to the started and product-info
     * buttons.
     */
    var screenInfo: WelcomeResource.ScreenInfo? = null

    var mContext: Context? = null
    /**
     * Must be set before onCreateView; if it is null, the view is returned with no image and no
     * buttons.
     */
    var bitmap: Bitmap? = null
    /**
     * Set to true in the layout listener when the image is scaled to the layout width and ends up
     * taller than the layout. Nothing here resets it to false.
     */
    var cropped = false
    /**
     * Stays 0 until the layout listener records the root layout size, so the setters must only run
     * after that point.
     */
    var screenWidth = 0
    var screenHeight = 0

    /**
     * Height is 10% of screenHeight and the bottom margin is 13% of it. When cropped, the negative
     * overflow is added. Example: a screenHeight of 1800 gives a height of 180 and a margin of
     * 234, and with a bottomMargin of -120 the margin becomes 114.
     */
    private fun setProductInfoButton(view: View, bottomMargin: Float, whale: Float) {
        // Returns quietly if this layout has no product-info button.
        val btn = view.findViewById<Button?>(R.id.welcome_product_info) ?: return
        val descLayoutParams = btn!!.layoutParams as RelativeLayout.LayoutParams
        descLayoutParams.height = (screenHeight * 0.1f).toInt()
        var marginbottom = screenHeight * 0.13f
        if (cropped) {
            marginbottom += bottomMargin
        }
        descLayoutParams.bottomMargin = marginbottom.toInt()
        btn!!.layoutParams = descLayoutParams
        btn.visibility = View.VISIBLE

        btn.contentDescription = ADAManager.getLabel(R.id.welcome_product_info)
        // The three setters pass 2, 0 and 1 to the listener, so each button gets its own index.
        btn.setOnClickListener(WelcomeButtonClickListener((this), 2))

    }

    /**
     * When cropped, the margin is 4.6% of screenHeight plus half the current layout height plus
     * half the (negative) overflow.
     */
    private fun setContinueButton(view: View, bottomMargin: Float) {
        val websiteLayout = view.findViewById<LinearLayout?>(R.id.website_layout) ?: return
        val websiteLayoutParams = websiteLayout!!.layoutParams as RelativeLayout.LayoutParams
        var marginbottom = screenHeight * 0.046f
        if (cropped) {
            // This reads the height before the next lines overwrite it, so the offset uses the
            // inflated height, not the 8% value.
            marginbottom += websiteLayoutParams.height / 2f + bottomMargin / 2f
        }
        websiteLayoutParams.height = (screenHeight * 0.08f).toInt()
        websiteLayoutParams.width = (screenWidth * 0.7f).toInt()
        websiteLayoutParams.bottomMargin = marginbottom.toInt()
        websiteLayout.layoutParams = websiteLayoutParams
        websiteLayout.visibility = View.VISIBLE
        // Any layout that contains website_layout must also contain sti_button, because of the !!
        // below.
        val stiButton = view.findViewById<Button?>(R.id.sti_button)
        stiButton!!.setOnClickListener(WelcomeButtonClickListener((this), 0))

    }

    /**
     * Width is 80% of screenWidth. Height is screenHeight/11 plus 2dp, capped at 56dp. The bottom
     * margin is 4%, plus, when cropped, a fifth of the capped height and half the overflow.
     * Example at density 3: a screenHeight of 2200 gives a height of 206, capped to 168, and a
     * margin of 88. With an overflow of -120 the margin becomes 88 + (33.6 - 60).toInt() = 62.
     */
    private fun setStartedButton(view: View, bottomMargin: Float, whale: Float) {
        val button = view.findViewById<Button?>(R.id.welcome_continue_button) ?: return
        val descLayoutParams = button!!.layoutParams as RelativeLayout.LayoutParams
        descLayoutParams.bottomMargin = (screenHeight * 0.04f).toInt()
        descLayoutParams.height = (screenHeight / 11.0f + DeviceUtil.dp2px(2f)).toInt()
        descLayoutParams.width = (screenWidth * 0.8f).toInt()

        // Big screen situation. Just set maximum height
        val maxButtonHeight = DeviceUtil.dp2px(56f)
        if (descLayoutParams.height > maxButtonHeight) {
            descLayoutParams.height = maxButtonHeight
        }
        if (cropped) {
            // Runs after the cap, so the offset uses the capped height.
            descLayoutParams.bottomMargin += (descLayoutParams.height / 5f + bottomMargin / 2f).toInt()
        }

        // Special adjustment for languages
        val device = DeviceUtil.checkDeviceType(PurpleRainApp.lastInstance!!)
        // The listed locales shrink the button to 80% and halve the margin, except on PHONE_1x2
        // and PAD_3x4. Spain is only checked when that first condition fails, and it applies on
        // every device type.
        if ((Localize.isNL() || Localize.isPL() || Localize.isSE() || (Localize.isBE() && Localize.isLaunguageNL())) &&
            device != DeviceUtil.DeviceType.PHONE_1x2 && device != DeviceUtil.DeviceType.PAD_3x4
        ) {
            // Lots of countries.
            descLayoutParams.height = (descLayoutParams.height * 0.8f).toInt()
            descLayoutParams.bottomMargin = (descLayoutParams.bottomMargin * 0.5f).toInt()
        } else if (Localize.isES()) {
            // Spain
            descLayoutParams.height = (descLayoutParams.height * 0.8f).toInt()
            descLayoutParams.bottomMargin = (descLayoutParams.bottomMargin * 0.7f).toInt()
        }

        // A large negative overflow can push the margin below zero; when it does, a fixed 30dp is
        // used instead.
        if (descLayoutParams.bottomMargin < 0) {
            descLayoutParams.bottomMargin = DeviceUtil.dp2px(30f)
        }

        button!!.layoutParams = descLayoutParams
        // Text size is 30% of the final height in pixels, truncated to a whole pixel.
        button!!.setTextSize(
            TypedValue.COMPLEX_UNIT_PX,
            (descLayoutParams.height * 0.3).toInt().toFloat()
        )
        button!!.visibility = View.VISIBLE

        button!!.setOnClickListener(WelcomeButtonClickListener((this), 1))
    }


    /**
     * Each lifecycle override brackets the super call between a matching start and stop trace
     * call.
     */
    public override fun onCreate(savedInstanceState: Bundle?) {
        startOnCreateTrace()
        super.onCreate(savedInstanceState)
        stopOnCreateTrace()
    }

    public override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        startOnCreateViewTrace(savedInstanceState)

        // Inflate the layout for this fragment
        var view = inflater.inflate(R.layout.fragment_welcome_imageview, container, false)
        FPLocaleManager.sharedManager().applyLocale()


        // Find the related views
        val detail = view.findViewById<ImageView?>(R.id.welcome_view_detail)
        val rl = view.findViewById<RelativeLayout?>(R.id.root_layout)

        // Every early return calls stopOnCreateViewTrace first, so each start is matched by a
        // stop.
        if (detail == null || rl == null) {
            stopOnCreateViewTrace()
            return view
        }
        if (bitmap == null) {
            stopOnCreateViewTrace()
            return view
        }
        val wide = bitmap!!.width.toFloat()
        val high = bitmap!!.height.toFloat()
        // Captured so that the listener can read screenInfo.
        val fragment = this

        try {
            // Set image matrix when layout drawing finishes, so we can get real screen width and height
            val vto = rl.viewTreeObserver
            // Everything inside runs later, after a layout pass has given the root layout its real
            // size. The event at the end of this method is sent before that.
            vto.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    val t = rl.viewTreeObserver
                    // Removed on the first call. Without this, the layout-param changes below
                    // would request new layout passes and re-run the code on each pass.
                    t.removeOnGlobalLayoutListener(this)
                    // Now we have the real width and height of the root layout
                    val rlWidth = rl.width.toFloat()
                    val rlHeight = rl.height.toFloat()

                    var actualWidth = rlWidth
                    var actualheight = rlHeight
                    // If the layout is not wider than the image, fit the image to the layout height
                    if (rlWidth / rlHeight <= wide / high) {
                        actualWidth = rlHeight * wide / high
                        actualheight = rlHeight
                    }
                    // Image needs to be cropped from top
                    else {
                        actualWidth = rlWidth

                        // Calculate image height to fit parent layout and keep image wide-high ratio
                        actualheight = high * actualWidth / wide
                        cropped = true
                    }

                    // Space left between the image and the layout height
                    val marginBottom = rlHeight - actualheight

                    // Record screen (layout) height and width for future reference. For example, button layout and margin setting.
                    screenWidth = rlWidth.toInt()
                    screenHeight = rlHeight.toInt()

                    // Resize image view
                    val scale = actualWidth / wide
                    val m = Matrix()
                    m.reset()
                    m.postScale(scale, scale)

                    // If the image is top cropped then don`t need to worry about top margin
                    if (cropped) {
                        // actualWidth equals rlWidth here, so the x offset is 0. The image is
                        // pinned to the top, and the overflow hangs past the bottom edge.
                        m.postTranslate((rlWidth - actualWidth) / 2f, 0f)
                    } else {
                        // The x offset is negative, which centres the wider image. marginBottom is
                        // 0 in this branch.
                        m.postTranslate((rlWidth - actualWidth) / 2f, marginBottom)
                    }
                    detail!!.imageMatrix = m

                    val detailParams = detail!!.layoutParams as RelativeLayout.LayoutParams
                    detailParams.width = screenWidth
                    detailParams.height = screenHeight
                    detail!!.layoutParams = detailParams

                    // Set image background
                    detail!!.setImageBitmap(bitmap)

                    // Any non-null screenInfo makes this condition true.
                    if ((if (fragment.screenInfo != null) WelcomeResource.ButtonFlag.BEGIN_PRODUCTINFO else null) == WelcomeResource.ButtonFlag.BEGIN_PRODUCTINFO) {
                        setStartedButton(view, marginBottom, actualheight)
                        setProductInfoButton(view, marginBottom, actualheight)
                    } else if ((if (fragment.screenInfo != null) WelcomeResource.ButtonFlag.BEGIN_PRODUCTINFO else null) == WelcomeResource.ButtonFlag.BEGIN) {
                        setContinueButton(view, marginBottom)
                    }
                }
            })
        } catch (e: Throwable) {
        }


        // Sent on each onCreateView call that gets this far, including when the try block fails.
        AmplitudeEventHelper.sendAmplitudeEvent("Welcome.Displayed")

        stopOnCreateViewTrace()
        return view
    }

    public override fun onResume() {
        startOnResumeTrace()
        super.onResume()
        stopOnResumeTrace()
    }

    public override fun onStart() {
        startOnStartTrace()
        super.onStart()
        stopOnStartTrace()
    }

    public override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        startOnViewCreatedTrace(savedInstanceState)
        super.onViewCreated(view, savedInstanceState)
        stopOnViewCreatedTrace()
    }

    /**
     * The field still holds the recycled bitmap afterwards, so the fragment must not build its
     * view again. Any exception from recycle is swallowed.
     */
    override fun release() {
        try {
            if (bitmap != null) {
                bitmap!!.recycle()
            }
        } catch (e: Throwable) {
        }
    }

    companion object


}
