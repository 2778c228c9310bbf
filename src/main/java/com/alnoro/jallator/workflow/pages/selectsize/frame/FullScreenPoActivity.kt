package com.alnoro.jallator.workflow.pages.selectsize.frame

import android.content.res.ColorStateList
import android.graphics.Paint
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.Gravity
import android.view.View
import android.view.animation.AccelerateInterpolator
import android.widget.FrameLayout
import android.widget.Scroller
import androidx.viewpager.widget.ViewPager
import com.alnoro.jallator.FBYActivity
import com.alnoro.jallator.main.databinding.ActivityFullScreenPoBinding
import com.alnoro.wrenda.commonlibrary.data.AppInfo
import com.alnoro.wrenda.commonlibrary.repository.TrackRepository
import com.alnoro.wrenda.commonlibrary.tools.AmplitudeEventHelper
import com.alnoro.wrenda.commonlibrary.tools.FixedSpeedScroller
import com.alnoro.wrenda.commonlibrary.tools.LoggerUtil
import com.alnoro.wrenda.commonlibrary.tools.device.DeviceUtil
import com.alnoro.wrenda.commonlibrary.tools.graphics.ColorUtil
import com.zalrolix.fpie.R
import com.zalrolix.fplib.FPLocalize
import java.lang.reflect.Field

/**
 * Full-screen offer of the personalized black frame, opened from the select-size page. Its pictures
 * and button places come from SelectSizePersonalizedFrameHelper.framePo (ratios of the screen, per
 * device type); the quantity starts at the frame count already in the cart.
 */
class FullScreenPoActivity : FBYActivity() {
    companion object {
        /** Number of pictures the looping pager shows. */
        @JvmField
        var loopPageCount = 0
    }

    lateinit var binding: ActivityFullScreenPoBinding
    @JvmField
    val handler = Handler(Looper.getMainLooper())
    @JvmField
    var autoScrollIndex = 2
    var quantity = 1
    /** ViewPager's private scroller field and the pager's own scroller, put back when the user touches it. */
    @JvmField
    var scrollerField: Field? = null
    @JvmField
    var scroller: Scroller? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityFullScreenPoBinding.inflate(layoutInflater)
        setContentView(binding.root)
        supportActionBar?.hide()
        val framePo = SelectSizePersonalizedFrameHelper.framePo
        val layoutKey = when (DeviceUtil.getDeviceType(AppInfo.getApplication())) {
            DeviceUtil.DeviceType.iPad -> "ipad"
            DeviceUtil.DeviceType.iPhoneWidescreen2x -> "aspect_ratio_2"
            else -> "normal"
        }
        // "%@" in a picture address stands for the device type.
        val imageUrls = framePo?.poUrls?.map { it.trim() }?.filter { it.isNotEmpty() }
            ?.map { it.replace("%@", layoutKey) } ?: emptyList()
        loopPageCount = imageUrls.size
        val metrics = framePo?.deviceLayoutMetrics?.get(layoutKey) ?: FramePoLayoutMetrics()
        val frameCount = SelectSizePersonalizedFrameHelper.getFrameQuantity()
        if (frameCount > 0) quantity = frameCount

        val screenWidth = DeviceUtil.getScreenWidth(this)
        val screenHeight = DeviceUtil.getScreenHeight(this, false)
        val viewPager = binding.framePoViewpager
        val indicator = binding.framePoPagerIndicator
        viewPager.adapter = FramePoLoopPagerAdapter(imageUrls)
        // One picture or none: the indicator is hidden and the pager can't be swiped.
        indicator.visibility = if (imageUrls.size <= 1) View.INVISIBLE else View.VISIBLE
        viewPager.setForbiddenTouch(imageUrls.size <= 1)
        indicator.setViewPager(viewPager)
        try {
            scrollerField = ViewPager::class.java.getDeclaredField("mScroller").also { it.isAccessible = true }
            scroller = scrollerField?.get(viewPager) as? Scroller
            val fixedSpeedScroller = FixedSpeedScroller(viewPager.context, AccelerateInterpolator())
            fixedSpeedScroller.setDuration(500)
            scrollerField?.set(viewPager, fixedSpeedScroller)
        } catch (e: Exception) {
            LoggerUtil.logException("FullScreenPoActivity", e)
        }
        viewPager.setOnTouchListener(PagerTouchListener(this, viewPager))

        indicator.layoutParams = place(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT,
            ((metrics.qtyBtnTop ?: 0.0) * screenHeight).toInt() - DeviceUtil.dp2px(30f))
        binding.qtyLayout.layoutParams = place(((metrics.qtyBtnWidth ?: 0.0) * screenWidth).toInt(),
            ((metrics.qtyBtnHeight ?: 0.0) * screenHeight).toInt(), ((metrics.qtyBtnTop ?: 0.0) * screenHeight).toInt())
        binding.chooseQuantity.text = FPLocalize.getString(R.string.TXT_UPSELL_QUANTITY) + " " + quantity
        metrics.qtyBtnTextColor?.let { binding.chooseQuantity.setTextColor(ColorUtil.colorWithHexString(it)) }
        binding.qtyLayout.setOnClickListener(FullScreenPoClickListener(this, 0))

        val addButton = binding.buttonAddToOrder
        addButton.layoutParams = place(((metrics.addToOrderBtnWidth ?: 0.0) * screenWidth).toInt(),
            ((metrics.addToOrderBtnHeight ?: 0.0) * screenHeight).toInt(), ((metrics.addToOrderBtnTop ?: 0.0) * screenHeight).toInt())
        metrics.addToOrderBtnBgColor?.let { addButton.backgroundTintList = ColorStateList.valueOf(ColorUtil.colorWithHexString(it)) }
        metrics.addToOrderBtnTextColor?.let { addButton.setTextColor(ColorUtil.colorWithHexString(it)) }
        addButton.setOnClickListener(FullScreenPoClickListener(this, 1))

        val noThanks = binding.textNoThanks
        noThanks.layoutParams = place(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT,
            ((metrics.noThanksBtnTop ?: 0.0) * screenHeight).toInt())
        noThanks.paintFlags = noThanks.paintFlags or Paint.UNDERLINE_TEXT_FLAG
        metrics.noThanksBtnTextColors?.firstOrNull()?.let { noThanks.setTextColor(ColorUtil.colorWithHexString(it)) }
        noThanks.setOnClickListener(FullScreenPoClickListener(this, 2))

        TrackRepository.getInstance().trackEventWithScreen("enter", "frame_po")
        AmplitudeEventHelper.sendAmplitudeEvent("Black.Frame.PO.Displayed", "frame_po")
    }

    private fun place(width: Int, height: Int, top: Int) =
        FrameLayout.LayoutParams(width, height).apply {
            topMargin = top
            gravity = Gravity.TOP or Gravity.CENTER_HORIZONTAL
        }

    override fun onPause() {
        handler.removeCallbacksAndMessages(null)
        autoScrollIndex = 2
        super.onPause()
    }
}
