package com.alnoro.jallator.workflow.pages.selectsize.frame

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.animation.AccelerateInterpolator
import android.widget.Scroller
import androidx.viewpager.widget.ViewPager
import com.alnoro.jallator.FBYActivity
import com.alnoro.jallator.main.databinding.ActivityFullScreenPoBinding
import com.alnoro.wrenda.commonlibrary.tools.FixedSpeedScroller
import com.alnoro.wrenda.commonlibrary.tools.LoggerUtil
import com.alnoro.wrenda.commonlibrary.tools.LoopViewPager
import com.zalrolix.fpie.R
import com.zalrolix.fplib.FPLocalize
import java.lang.reflect.Field

/**
 * The personalized frame offer shown full screen before checkout: the frame's pictures in a
 * looping pager that turns by itself, the quantity button, add to order and no thanks.
 */
class FullScreenPoActivity : FBYActivity() {
    lateinit var binding: ActivityFullScreenPoBinding
    /** The frames to add; the picker and add to order write it to the selected cart item. */
    var quantity = 1
    /** ViewPager's private scroller field, and the pager's own scroller that a touch puts back. */
    @JvmField var scrollerField: Field? = null
    @JvmField var scroller: Scroller? = null
    @JvmField val handler = Handler(Looper.getMainLooper())
    /** The next page the auto scroll shows; a touch or pause sets it back to 2. */
    @JvmField var autoScrollIndex = 2
    private var pageCount = 0

    private val autoScroll = object : Runnable {
        override fun run() {
            binding.framePoViewpager.setCurrentItem(LoopViewPager.toRealPosition(autoScrollIndex++, pageCount), true)
            handler.postDelayed(this, 4000)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityFullScreenPoBinding.inflate(layoutInflater)
        setContentView(binding.root)
        val urls = SelectSizePersonalizedFrameHelper.framePo?.poUrls.orEmpty()
        pageCount = urls.size
        val pager = binding.framePoViewpager
        pager.adapter = FramePoLoopPagerAdapter(urls)
        binding.framePoPagerIndicator.visibility = if (pageCount > 1) View.VISIBLE else View.INVISIBLE
        pager.setForbiddenTouch(pageCount <= 1)
        binding.framePoPagerIndicator.setViewPager(pager)
        try {
            scrollerField = ViewPager::class.java.getDeclaredField("mScroller")
            scrollerField?.isAccessible = true
            scroller = scrollerField?.get(pager) as? Scroller
            scrollerField?.set(pager, FixedSpeedScroller(pager.context, AccelerateInterpolator()).apply { duration = 500 })
        } catch (e: Exception) {
            LoggerUtil.logException("FullScreenPoActivity", e)
        }
        pager.setOnTouchListener(PagerTouchListener(this, pager))
        quantity = maxOf(1, SelectSizePersonalizedFrameHelper.getFrameQuantity())
        binding.chooseQuantity.text = "${FPLocalize.getString(R.string.TXT_UPSELL_QUANTITY)} $quantity"
        binding.qtyLayout.setOnClickListener(FullScreenPoClickListener(this, 0))
        binding.buttonAddToOrder.setOnClickListener(FullScreenPoClickListener(this, 1))
        binding.textNoThanks.setOnClickListener(FullScreenPoClickListener(this, 2))
    }

    override fun onResume() {
        super.onResume()
        if (pageCount > 1) handler.postDelayed(autoScroll, 4000)
    }

    override fun onPause() {
        super.onPause()
        handler.removeCallbacksAndMessages(null)
        autoScrollIndex = 2
    }
}
