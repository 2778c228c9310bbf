/*
 * Extends ViewPager with timed automatic paging and with touch handling at the first and last
 * pages. Construction uses reflection to swap ViewPager's internal scroller for a
 * CustomDurationScroller, so scroll durations can be stretched. startAutoScroll posts a delayed
 * message to MyHandler, which moves one page in the configured direction, wraps around when cycle
 * is on, and reposts itself; stopAutoScroll removes the pending message. dispatchTouchEvent pauses
 * the timer while a finger is down, can resume it afterwards, and decides whether the parent may
 * intercept the gesture.
 */
package com.zalrolix.calendar.workflow.pages.selectsize

import android.content.Context
import android.os.Handler
import android.os.Message
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.animation.Interpolator
import android.widget.Scroller
import androidx.viewpager.widget.ViewPager
import com.alnoro.wrenda.commonlibrary.tools.LoggerUtil
import java.lang.ref.WeakReference

class CALScrollViewPager(
    paramContext: Context,
    paramAttributeSet: AttributeSet?
) : ViewPager(paramContext, paramAttributeSet) {
    // 是否自定停止自定滚动
    private var touching = false
    private var lastX = 0f
    /**
     * downX holds the x of the latest ACTION_DOWN. A border drag's direction is found by comparing
     * it with the current x.
     */
    private var downX = 0f
    // 是否消耗touch事件

    private var consumeTouch = false

    /**
     * Delay in milliseconds between automatic page changes, added to the time of the scroll
     * itself.
     */
    var interval: Long = 7000

    /**
     * Only LEFT moves backwards; any other value moves forwards.
     */
    private var direction = RIGHT // 默认为向右滚动
    private var cycle = true // 是否循环

    /**
     * stopWhenTouch pauses auto scroll on touch down. When stopAfterTouch is false, the scroll
     * restarts on touch up or cancel.
     */
    private var stopWhenTouch = true
    private var stopAfterTouch = true
    var slideBorderMode = SLIDE_BORDER_MODE_TO_PARENT
    private var borderAnimation = true

    /**
     * autoScrollDurationFactor scales timer-driven scrolls, and swipeScrollDurationFactor scales
     * every other scroll, such as user swipes. Each multiplies the duration given to the scroller.
     */
    private var autoScrollDurationFactor = 2.5
    private var swipeScrollDurationFactor = 2.5

    private lateinit var scroller: CustomDurationScroller

    /**
     * Starts true, so the first touch down also calls stopAutoScroll even if startAutoScroll was
     * never called.
     */
    private var autoScrolling = true

    /**
     * 自定义Scroller
     */
    class CustomDurationScroller : Scroller {
        /**
         * Multiplies every scroll duration. Left at 0.0, scrolls would finish instantly, so init
         * sets it to 1.0.
         */
        var durationScale = 0.0

        constructor(context: Context, interpolator: Interpolator?) : super(context, interpolator) {}

        override fun startScroll(startX: Int, startY: Int, dx: Int, dy: Int, duration: Int) {
            super.startScroll(
                startX, startY, dx, dy, (duration * durationScale).toInt()
            )
        }
    }

    class MyHandler(autoScrollViewPager: CALScrollViewPager) : Handler() {
        /**
         * Held weakly so pending messages do not keep the pager alive. Once the pager is collected
         * the message is ignored and nothing is reposted.
         */
        private val autoScrollViewPager: WeakReference<CALScrollViewPager>
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            when (msg.what) {
                MSG_INTERVAL -> {
                    val viewPager = autoScrollViewPager.get()
                    if (viewPager != null) {
                        // The auto factor applies only around this page change and the swipe
                        // factor is restored afterwards, so user swipes keep their own speed.
                        viewPager.scroller.durationScale = viewPager.autoScrollDurationFactor
                        var page = viewPager.currentItem
                        val adapter = viewPager.adapter
                        if (adapter != null) {
                            val count = adapter.getCount()
                            if (count > 1) {
                                if (viewPager.direction
                                    == LEFT
                                ) {
                                    page = page - 1
                                } else {
                                    page = page + 1
                                }
                                // Past either end the pager jumps to the opposite end only when
                                // cycle is on. Otherwise it stays put, but the timer still
                                // reposts.
                                if (page < 0) {
                                    if (viewPager.cycle) {
                                        viewPager.setCurrentItem(count - 1, viewPager.borderAnimation)
                                    }
                                } else if (page == count) {
                                    if (viewPager.cycle) {
                                        viewPager.setCurrentItem(0, viewPager.borderAnimation)
                                    }
                                } else {
                                    viewPager.setCurrentItem(page, true)
                                }
                            }
                        }
                        viewPager.scroller.durationScale = viewPager.swipeScrollDurationFactor
                        // The next tick waits the interval plus the scroller's last scaled
                        // duration; with interval 7000 and a 600 ms scroll it fires after 7600 ms.
                        viewPager.sendScrollMessage(viewPager.interval + viewPager.scroller.duration)
                    }
                }
            }
        }

        init {
            this.autoScrollViewPager = WeakReference(autoScrollViewPager)
        }
    }

    override fun dispatchTouchEvent(event: MotionEvent): Boolean {
        val action = event.actionMasked
        when (action) {
            // A finger down stops the timer and marks touching, but only while auto scroll is
            // running.
            MotionEvent.ACTION_DOWN -> if (stopWhenTouch) {
                if (autoScrolling) {
                    touching = true
                    stopAutoScroll()
                }
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> if (stopWhenTouch) {
                if (touching) {
                    if (!stopAfterTouch) {
                        startAutoScroll()
                    }
                    touching = false
                }
            }
        }
        val nowX = event.x
        if (slideBorderMode == SLIDE_BORDER_MODE_TO_PARENT || slideBorderMode == SLIDE_BORDER_MODE_CYCLE
        ) {
            lastX = event.x
            // On ACTION_DOWN downX equals the current x, so at the first or last page the border
            // branch below also runs for the down event.
            if (event.action == MotionEvent.ACTION_DOWN) {
                downX = lastX
            }
            val currentItem = currentItem
            val adapter = adapter
            val count = adapter?.count ?: 0
            // Swiping past the first or the last page
            if (currentItem == 0 && downX <= nowX || currentItem == count - 1 && downX >= nowX) {
                // TO_PARENT hands the drag to the parent. CYCLE jumps to the mirrored page (page 0
                // of 5 goes to page 4) and keeps the parent out. Either way the event is
                // dispatched here and the consumeTouch logic below is skipped.
                if (slideBorderMode == SLIDE_BORDER_MODE_TO_PARENT) {
                    parent.requestDisallowInterceptTouchEvent(false)
                } else {
                    if (count > 1) {
                        setCurrentItem(count - currentItem - 1, borderAnimation)
                    }
                    parent.requestDisallowInterceptTouchEvent(true)
                }
                return try {
                    super.dispatchTouchEvent(event)
                } catch (e: IllegalArgumentException) {
                    LoggerUtil.logException("exception:", e)
                    false
                }
            }
        }
        // When consumeTouch is true the parent is kept from intercepting. Otherwise the parent may
        // intercept, and with stopAfterTouch off the timer restarts on each such event unless a
        // finger-down pause is active.
        if (consumeTouch) {
            parent.requestDisallowInterceptTouchEvent(true)
        } else {
            parent.requestDisallowInterceptTouchEvent(false)
            if (stopWhenTouch) {
                if (!stopAfterTouch && !touching) {
                    startAutoScroll()
                }
            }
        }
        // Exceptions from ViewPager's own dispatch are logged, and the event is reported as
        // unhandled.
        return try {
            super.dispatchTouchEvent(event)
        } catch (e: Exception) {
            LoggerUtil.logException("exception:", e)
            false
        }
    }

    fun getDirection(): Int {
        // Normalizes any value other than LEFT to RIGHT.
        return if (direction == LEFT) LEFT else RIGHT
    }

    fun startAutoScroll() {
        autoScrolling = true
        var delayTime = interval.toDouble()
        val viewPager = this
        // Adds the last scroll's duration, rescaled from the auto factor to the swipe factor; with
        // both at 2.5 this is just the interval plus that duration.
        delayTime += (viewPager.scroller.duration / autoScrollDurationFactor * swipeScrollDurationFactor)
        // Removing first keeps a single pending tick, so repeated calls do not stack timers.
        myHandler.removeMessages(MSG_INTERVAL)
        myHandler.sendEmptyMessageDelayed(MSG_INTERVAL, delayTime.toLong())
    }

    fun stopAutoScroll() {
        autoScrolling = false
        myHandler.removeMessages(MSG_INTERVAL)
    }

    private fun sendScrollMessage(delayTime: Long) {
        myHandler.removeMessages(MSG_INTERVAL)
        myHandler.sendEmptyMessageDelayed(MSG_INTERVAL, delayTime)
    }

    fun setAutoScrollDurationFactor(scrollFactor: Double) {
        autoScrollDurationFactor = scrollFactor
    }

    fun setBorderAnimation(borderAnimation: Boolean) {
        this.borderAnimation = borderAnimation
    }

    fun setConsumeTouch(consumeTouch: Boolean) {
        this.consumeTouch = consumeTouch
    }

    fun setCycle(cycle: Boolean) {
        this.cycle = cycle
    }

    fun setDirection(direction: Int) {
        this.direction = direction
    }

    fun setStopScrollAfterTouch(stopAfterTouch: Boolean) {
        this.stopAfterTouch = stopAfterTouch
    }

    fun setStopScrollWhenTouch(stopWhenTouch: Boolean) {
        this.stopWhenTouch = stopWhenTouch
    }

    fun setSwipeScrollDurationFactor(scrollFactor: Double) {
        swipeScrollDurationFactor = scrollFactor
    }

    /**
     * The no-argument Handler constructor binds it to the looper of the thread that constructs the
     * pager.
     */
    private val myHandler = MyHandler (this)

    companion object {
        // 滑动方向
        private const val LEFT = 0
        private const val RIGHT = 1
        private const val MSG_INTERVAL = 0
        private const val SLIDE_BORDER_MODE_CYCLE = 1
        private const val SLIDE_BORDER_MODE_TO_PARENT = 2
    }

    init {
        try {
            // Reflection replaces ViewPager's private scroller and reuses its static interpolator.
            // Failures are only logged.
            val mScroller =
                ViewPager::class.java.getDeclaredField("mScroller")
            mScroller.isAccessible = true
            val sInterpolator =
                ViewPager::class.java.getDeclaredField("sInterpolator")
            sInterpolator.isAccessible = true
            scroller =
                CustomDurationScroller(context, sInterpolator[null] as Interpolator)
            scroller.durationScale = 1.0
            mScroller[this] = scroller
        } catch (e: Exception) {
            LoggerUtil.logException("exception:", e)
        }
    }
}
