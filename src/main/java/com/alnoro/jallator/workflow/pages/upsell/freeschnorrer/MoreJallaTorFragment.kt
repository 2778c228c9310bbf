/*
 * Shows an upsell page that places a preview photo onto a remote background image and fills the
 * banner, subtext and button labels from remote config. Whether a flagged cart item exists picks
 * the vertical or horizontal background, the matching preview item and the matching photo-position
 * key. Both bitmaps load in parallel on the IO dispatcher. The photo area, read per device type
 * from config, is then mapped from bitmap pixels into view pixels to size and place the distortion
 * layout that holds the photo. Text setup and click listeners run right away, before the images
 * arrive, and an analytics event is tracked when its session check passes.
 */
package com.alnoro.jallator.workflow.pages.upsell.freeschnorrer

import android.graphics.RectF
import android.os.Bundle
import android.text.Spanned
import android.text.SpannableStringBuilder
import android.text.SpannedString
import android.text.style.UnderlineSpan
import android.util.DisplayMetrics
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isVisible
import androidx.lifecycle.lifecycleScope
import com.amplitude.ampli.SchnorrersPcuDisplayed
import com.amplitude.ampli.ampli
import com.alnoro.jallator.info.Account
import com.alnoro.jallator.main.databinding.FragmentMoreJallaTorBinding
import com.alnoro.jallator.workflow.pages.upsell.FreeSchnorrersHelper
import com.alnoro.wrenda.commonlibrary.model.PhotoPositionBean
import com.alnoro.wrenda.commonlibrary.tools.AmplitudeEventHelper
import com.alnoro.wrenda.commonlibrary.tools.device.DeviceExtUtil
import com.alnoro.wrenda.commonlibrary.tools.device.ResourceUtil
import com.alnoro.wrenda.commonlibrary.tools.device.ScreenUtil
import com.alnoro.wrenda.commonlibrary.tools.network.GSONUtil
import com.zalrolix.fpie.R
import com.zalrolix.fplib.photoedit.PhotoEditHelperBase
import com.zalrolix.utils.BitmapUtil
import com.zalrolix.utils.ClarityUtil
import com.zalrolix.utils.RemoteUrlUtil
import kotlin.math.roundToInt
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.launch

class MoreJallaTorFragment : BaseSchnorrerFragment() {
    lateinit var binding: FragmentMoreJallaTorBinding
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Inflated without a parent container; the lateinit binding must be set here before
        // onViewCreated reads it.
        binding = FragmentMoreJallaTorBinding.inflate(inflater)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The same flagged-cart check is repeated below, so the background, preview item and
        // position key always agree on orientation.
        val freePostBG = if (FreeSchnorrersHelper.hasFlaggedCartItem()) {
            "dynamic_vertical_po_url"
        } else {
            "dynamic_horizontal_po_url"
        }
        // Placeholders are replaced before the emptiness check, and a null or empty URL skips the
        // whole image block, leaving only the layout's own background.
        FreeSchnorrersHelper.getFreePostUpsellText(freePostBG)?.let { remoteUrl -> RemoteUrlUtil.replacePlaceholders(remoteUrl) }
            ?.takeIf { it.isNotEmpty() }
            ?.let { bgUrl ->
                val items = FreeSchnorrersHelper.upsellItems
                // Items that match the orientation are preferred, with a fallback to the first
                // item of any orientation; an empty list gives an empty preview URL.
                val dataUrl =
                    if (FreeSchnorrersHelper.hasFlaggedCartItem()) items.filter { it.isPortrait() } else items.filter { it.isLandscape() }
                val dataItem = dataUrl.firstOrNull() ?: items.firstOrNull()
                val imgDataUrl = dataItem?.preview ?: ""
                // The coroutine is tied to the fragment's lifecycle, and both loads start before
                // either is awaited, so they run at the same time.
                lifecycleScope.launch {
                    val bgBitmapDeferred = async(Dispatchers.IO) {
                        BitmapUtil.getBitmap(
                            bgUrl, width = -1, height = -1
                        )
                    }
                    val imgBitmapDeferred = async(Dispatchers.IO) {
                        BitmapUtil.getBitmap(imgDataUrl)
                    }
                    // The background is shown before the photo is awaited, so a failed photo load
                    // still leaves the background visible.
                    val bgBitmap = bgBitmapDeferred.await() ?: return@launch
                    binding.ivBg.setImageBitmap(bgBitmap)
                    val imgBitmap = imgBitmapDeferred.await() ?: return@launch
                    val dynamicPhotoPositionKey = if (FreeSchnorrersHelper.hasFlaggedCartItem()) {
                        "dynamic_vertical_photo_positions"
                    } else {
                        "dynamic_horizontal_photo_positions"
                    }
                    // Positions are keyed by device type inside the orientation object; a missing
                    // object or key ends the coroutine with only the background drawn.
                    val jsonObject = FreeSchnorrersHelper.freePostUpsell.optJSONObject(dynamicPhotoPositionKey)
                    val bean = jsonObject?.run {
                        DeviceExtUtil.getDeviceType().let {
                            if (has(it)) {
                                GSONUtil.getGsonInstance()
                                    .fromJson(optString(it), PhotoPositionBean::class.java)
                            } else null
                        }
                    } ?: return@launch
                    val distortFrameLayout = binding.distortLayout
                    val ivBg = binding.ivBg
                    // The scale type is chosen from the photo bitmap itself, and the view is
                    // masked from Clarity recording.
                    val ivPh = AppCompatImageView(requireContext()).apply {
                        scaleType = if (PhotoEditHelperBase.shouldFitCenter(imgBitmap)) {
                            ImageView.ScaleType.FIT_CENTER
                        } else {
                            ImageView.ScaleType.CENTER_CROP
                        }
                        setImageBitmap(imgBitmap)
                        ClarityUtil.maskViewClarity(this)
                    }
                    distortFrameLayout.addView(ivPh)
                    distortFrameLayout.isVisible = true
                    // The view's current laid-out size is compared with the bitmap's size to see
                    // which axis overflows.
                    val vWidth = ivBg.width
                    val vHeight = ivBg.height
                    val bitmapWidth = bgBitmap.width
                    val bitmapHeight = bgBitmap.height
                    val vRatio = vWidth.toFloat() / vHeight
                    val bmRatio = bitmapWidth.toFloat() / bitmapHeight
                    val photoRect = bean.getRect()
                    val scale: Float
                    val top: Int
                    val left: Int
                    // Map the photo area from background-bitmap coordinates into the view,
                    // shifting by half of the side that overflows the view.
                    if (vRatio < bmRatio) {
                        // Height fits and the width overflows. For a 1080x1920 view and a
                        // 1000x1000 bitmap, scale is 1.92 and the overflow is 1920-1080=840, so
                        // 420 is subtracted; a photo left of 500 becomes 960-420=540.
                        scale = vHeight.toFloat() / bitmapHeight
                        top = (photoRect.top * scale).roundToInt()
                        left = (photoRect.left * scale - (vHeight * bmRatio - vWidth) / 2).roundToInt()
                    } else {
                        // Width fits and the height overflows. For a 1080x1920 view and a
                        // 1000x2000 bitmap, scale is 1.08, the scaled height is 2160, and half the
                        // overflow, 120, is subtracted from top.
                        scale = vWidth.toFloat() / bitmapWidth
                        left = (photoRect.left * scale).roundToInt()
                        top = (photoRect.top * scale - (vWidth * (bitmapHeight.toFloat() / bitmapWidth) - vHeight) / 2).roundToInt()
                    }
                    val width = (photoRect.width() * scale).roundToInt()
                    val height = (photoRect.height() * scale).roundToInt()
                    // The margin array is scaled in place, element by element, with the same
                    // factor as the rectangle.
                    val marginSizes = bean.getMargins().apply { forEachIndexed { index, _ -> this[index] *= scale } }
                    distortFrameLayout.dstMargins = marginSizes
                    // The source rect starts at the origin and has the scaled photo size, matching
                    // the layout's own bounds set below.
                    distortFrameLayout.srcRect = RectF(0f, 0f, width.toFloat(), height.toFloat())
                    (distortFrameLayout.layoutParams as ConstraintLayout.LayoutParams).run {
                        this.width = width
                        this.height = height
                        topMargin = top
                        marginStart = left
                        distortFrameLayout.layoutParams = this
                    }
                }
            }


        FreeSchnorrersHelper.getFreePostUpsellText("banner_text")?.run {
            if (isNotEmpty()) {
                // A "%" marks a format string. The count comes from customerInfo.freeNum when that
                // key exists, otherwise from Account.getFreeCount().
                if (contains("%")) {
                    val customerInfo = if (FreeSchnorrersHelper.upsellConfig.has("customerInfo")) {
                        FreeSchnorrersHelper.upsellConfig.optJSONObject("customerInfo")
                    } else null
                    val freeNum = if (customerInfo?.has("freeNum") == true) customerInfo.optInt("freeNum") else Account.getFreeCount()
                    format(freeNum)
                } else {
                    this
                }
            } else null
        }?.let {
            binding.tvBanner.text = it
            // The size is picked from the final text's length, so longer banners can get a
            // different size.
            binding.tvBanner.textSize = getTextSize(binding.tvBanner.text.length)
        }
        binding.apply {
            val tvBanner = binding.tvBanner
            val tvSubBanner = binding.tvSubBanner
            val noThanks = binding.noThanks
            val btnContinue = binding.btnContinue

            arrayOf(tvBanner, tvSubBanner)
                .apply { ScreenUtil.scaleTextSizes(*this) }
                .run {
                    // Densities above DENSITY_DEVICE_STABLE keep a factor of 1. Otherwise 520 dpi
                    // or more gives 1.06 and 440 or less gives 0.92, so a 420 dpi screen with a
                    // higher stable density shrinks its text by 8 percent.
                    val scale = tvBanner.context.resources.displayMetrics.densityDpi.let {
                        if (it > DisplayMetrics.DENSITY_DEVICE_STABLE) 1f
                        else {
                            if (it >= 520) 1.06f else if (it <= 440) 0.92f else 1f
                        }
                    }
                    // textSize returns pixels, so the new size is set in COMPLEX_UNIT_PX to avoid
                    // a second unit conversion.
                    if (scale != 1f) forEach { it.setTextSize(TypedValue.COMPLEX_UNIT_PX, it.textSize * scale) }
                }
            tvSubBanner.text = FreeSchnorrersHelper.getFreePostUpsellText("banner_subtext")
            btnContinue.text = FreeSchnorrersHelper.getFreePostUpsellText("button_name")
            // The string resource is used only when the config returns null, not when it returns
            // an empty string.
            val noThanksText = FreeSchnorrersHelper.getFreePostUpsellText("no_thanks_button")
                ?: ResourceUtil.getStringById(R.string.BTN_NO_THANKS)
            noThanks.text = SpannedString(
                SpannableStringBuilder().apply {
                    // The builder is empty, so the underline covers exactly the appended label.
                    val start = length
                    append(noThanksText)
                    setSpan(
                        UnderlineSpan(),
                        start,
                        length,
                        Spanned.SPAN_INCLUSIVE_EXCLUSIVE
                    )
                }
            )
            // The second argument tells the shared listener which button was tapped: 0 for
            // continue, 1 for no thanks.
            btnContinue.setOnClickListener(FreeSchnorrerClickListener(this@MoreJallaTorFragment, 0))
            noThanks.setOnClickListener(FreeSchnorrerClickListener(this@MoreJallaTorFragment, 1))
        }
        // The event is sent only when the session check passes for this event type.
        if (AmplitudeEventHelper.sessionTimesCheckPass(SchnorrersPcuDisplayed().eventType)) {
            ampli.track(SchnorrersPcuDisplayed())
        }
    }

    companion object
}
