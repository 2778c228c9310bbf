/*
 * Sends touches on the floating chat icon to a GestureDetector. Vertical scrolling moves the icon
 * up or down and keeps its x. A fast fling to the right records a swipe event, resets the chat
 * session, reloads chat data and detaches the window. A confirmed single tap records a tap and
 * passes the content view to the builder's click listener.
 */
package com.zalrolix.fp.commonbusiness.floatwindow

import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import com.google.mlkit.vision.text.TwoArgDispatchingRunnable
import com.alnoro.wrenda.commonlibrary.tools.Log
import com.zalrolix.fp.commonbusiness.livechat.LiveChatManager
import com.zalrolix.fp.commonbusiness.livechat.LiveChatWindow
import com.zalrolix.tracklib.ChatIconSwipedEvent
import com.zalrolix.tracklib.ChatIconTappedEvent
import com.zalrolix.tracklib.TrackEventManager

/**
 * 手指滑动移除控件，点击打开聊天
 */
class SwipeHideDraggable : BaseDraggable() {

    /**
     * Built without a Context or Handler, so it uses the Looper of the creating thread, which must
     * have one, such as the main thread.
     */
    private val gestureDetector = GestureDetector(object : GestureDetector.SimpleOnGestureListener() {

        override fun onScroll(e1: MotionEvent?, e2: MotionEvent, distanceX: Float, distanceY: Float): Boolean {
            if (null != e1) {
                // Uses e1.y, the first touch's offset inside the view, so the icon's top follows
                // the finger: grabbing 30 px down and moving to raw y 500 gives y 470.
                val positionY = (e2.rawY - e1.y).toInt()
                //使用位置发生变化
                lazyBuilder.let {
                    it.value.position = Pair(it.value.position!!.first,positionY)
                }
                floatWindow?.postUpdate()
                return true
            }
            return super.onScroll(e1, e2, distanceX, distanceY)
        }

        override fun onFling(e1: MotionEvent?, e2: MotionEvent, velocityX: Float, velocityY: Float): Boolean {
            //判断滑动是不是向右滑动
            if (null != e1) {
                val disX = e2.rawX - e1.rawX
                // Both limits must hold: more than 50 px to the right and over 200 px/s to the
                // right. A leftward or slow fling falls through to the default.
                if (disX > 50 && velocityX > 200) {
                    Log.i("SwipHideDraggable", "swip right !!!!!!!!!!!!!!!!")
                    //触发track埋点
                    TrackEventManager.dispatch(ChatIconSwipedEvent())
                    val liveChatWindowInstance = LiveChatWindow.getInstance()
                    //用户滑动悬浮按钮,代表退出上一个会话，开启新的会话 需要重置UUID创建新的聊天对话
                    val windowView = liveChatWindowInstance.chatView
                    windowView!!.post(TwoArgDispatchingRunnable(18,windowView,"reSetUUID(1)"))
                    //重新更新LiveChat聊天界面的数据
                    val dataRequestCallback = LiveChatManager.dataRequestCallback
                    dataRequestCallback?.let {
                        val chatData = dataRequestCallback.getChatData()
                        liveChatWindowInstance.configure(chatData)
                    }
                    //移除悬浮按钮
                    floatWindow?.detach()
                    // detach also unregisters the lifecycle callbacks, so the icon stays hidden
                    // until attach is called again.
                    return true
                }
            }
            return super.onFling(e1, e2, velocityX, velocityY)
        }

        override fun onSingleTapConfirmed(e: MotionEvent): Boolean {
            Log.i("SwipHideDraggable", "click !!!!!!!!!!!!!!!!")
            //触发track埋点
            TrackEventManager.dispatch(ChatIconTappedEvent())
            //单击事件打开webview聊天界面
            lazyBuilder.let {
                // Passes the global builder's content view, not the view that was touched.
                it.value.clickListener?.onClick(it.value.contentView)
            }
            return super.onSingleTapConfirmed(e)
        }

    })


    override fun onTouch(view: View?, event: MotionEvent?): Boolean {
        return gestureDetector.onTouchEvent(event!!)
    }
}
