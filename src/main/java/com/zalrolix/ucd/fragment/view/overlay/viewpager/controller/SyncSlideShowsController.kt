/*
 * Auto-advances an InfiniteViewPager every five seconds through a Handler on the main looper that
 * reposts its own message. The loop only begins after the first touch, which sets loopStarted;
 * every touch also restarts the countdown, so the pager moves five seconds after the last
 * interaction. Detaching from the window cancels pending messages, and reattaching resumes the
 * loop only if it had already started.
 */
package com.zalrolix.ucd.fragment.view.overlay.viewpager.controller

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.view.MotionEvent
import android.view.View
import com.zalrolix.ucd.fragment.view.overlay.viewpager.InfiniteViewPager

class SyncSlideShowsController(context: Context, private val viewPager: InfiniteViewPager){

    val scrollHandler = AutoScrollHandler(context.mainLooper)

    /**
     * Stays false until the first touch, so attaching alone never starts auto-scrolling.
     */
    private var loopStarted = false

    init {
        viewPager.setOnTouchListener(ViewPagerTouchListener())
        viewPager.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
            override fun onViewAttachedToWindow(v: View) {
                if (loopStarted) {
                    scrollHandler.removeMessages(AUTO_SCROLL)
                    scrollHandler.sendEmptyMessageDelayed(AUTO_SCROLL, AUTO_SCROLL_INTERVAL)
                }
            }

            override fun onViewDetachedFromWindow(v: View) {
                scrollHandler.removeMessages(AUTO_SCROLL)
            }
        })
    }

    inner class ViewPagerTouchListener: View.OnTouchListener {
        override fun onTouch(v: View, event: MotionEvent): Boolean {
            loopStarted = true
            // Removing before sending keeps at most one pending advance, restarting the full
            // interval.
            scrollHandler.removeMessages(AUTO_SCROLL)
            scrollHandler.sendEmptyMessageDelayed(AUTO_SCROLL, AUTO_SCROLL_INTERVAL)
            // Any exception thrown by the pager's touch handling is caught here and the event is
            // reported as consumed.
            return try {
                viewPager.onTouchEvent(event)
                false
            } catch (e: Exception) {
                true
            }
        }
    }

    inner class AutoScrollHandler internal constructor(looper: Looper): Handler(looper){
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            if (msg.what == AUTO_SCROLL){
                viewPager.let {
                    val currentIndex = it.currentItem
                    if (currentIndex >= 0){
                        val nextItem = currentIndex + 1
                        if (it.enableInfinite){
                            // Index above realCount means the trailing placeholder, e.g. with 3
                            // items page 4, so go straight to page 1; otherwise step forward and
                            // let InfiniteViewPager wrap from the placeholder.
                            if (currentIndex > it.getRealCount()){
                                it.setCurrentItem(1, true)
                            } else {
                                it.setCurrentItem(nextItem, true)
                            }
                        } else {
                            // Without the placeholders, wraps from the last item to the first,
                            // e.g. with 3 items 2 goes to 0.
                            if (nextItem >= it.getRealCount()) {
                                it.setCurrentItem(0, true)
                            } else {
                                it.setCurrentItem(nextItem, true)
                            }
                        }
                    }
                }
                // Reposting from inside the handler keeps the loop going until a detach removes
                // the message.
                scrollHandler.sendEmptyMessageDelayed(AUTO_SCROLL, AUTO_SCROLL_INTERVAL)
            }
        }
    }

    companion object {
        private const val AUTO_SCROLL = 1
        private const val AUTO_SCROLL_INTERVAL: Long = 5000
    }
}
