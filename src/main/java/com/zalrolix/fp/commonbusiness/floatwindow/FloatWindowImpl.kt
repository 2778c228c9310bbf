/*
 * Shows the builder's content view as a separate attached-dialog window over the current activity,
 * with the shared live-chat view placed inside it. attach detaches any earlier activity, records
 * the new one, queues a MyHandler message, and registers lifecycle and global-layout listeners.
 * The handler waits for the window token, moves the chat view into the content view and adds the
 * content view through the WindowManager. postUpdate reapplies the position on the main thread,
 * and detach reverses attach.
 */
package com.zalrolix.fp.commonbusiness.floatwindow

import android.app.Activity
import android.content.Context
import android.graphics.PixelFormat
import android.graphics.Rect
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.ImageView
import com.alnoro.wrenda.commonlibrary.data.AppInfo
import com.alnoro.wrenda.commonlibrary.tools.LoggerUtil
import com.alnoro.wrenda.commonlibrary.tools.device.DeviceUtil
import com.zalrolix.fp.commonbusiness.livechat.LiveChatWindow
import com.zalrolix.fpie.R
import java.lang.ref.WeakReference

/**
 * 悬浮window具体实现类
 */
class FloatWindowImpl(private val builder: FloatBuilder) : IFloatWindow,
    ViewTreeObserver.OnGlobalLayoutListener {

    /** 当前显示的 Activity  */
    private var activity: Activity? = null

    /** 窗口管理器  */
    private var windowManager: WindowManager? = null

    /** 布局参数  */
    private val layoutParams = lazy {
        WindowManager.LayoutParams()
    }

    /** 是否已显示  */
    var showing = false
        private set

    /** Activity 生命周期监听，resume 时重新 attach */
    private val lifecycleCallbacks = lazy { ActivityLifecycle(this) }

    init {
        // This window type needs the host activity's window token, which MyHandler fills in once
        // the token exists.
        layoutParams.value.type = WindowManager.LayoutParams.TYPE_APPLICATION_ATTACHED_DIALOG
        //透明
        layoutParams.value.height = WindowManager.LayoutParams.WRAP_CONTENT
        layoutParams.value.width = WindowManager.LayoutParams.WRAP_CONTENT
        layoutParams.value.format = PixelFormat.TRANSLUCENT
    }

    @JvmField
    val handler = MyHandler(WeakReference(this))

    /**
     * Holds the window only weakly, so queued delayed messages do not keep it reachable; once it
     * is collected, a message does nothing.
     */
    class MyHandler(private val owner: WeakReference<FloatWindowImpl>) : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            val wrapper = owner.get()
            if (wrapper != null) {
                //应用当前的activity需要token
                val windowToken = wrapper.activity?.window?.decorView?.windowToken
                // The decor view has no token until the activity's window is attached, so the
                // handler retries every 100 ms until one appears or the activity finishes.
                if (windowToken == null) {
                    // A null activity also makes this comparison false, so retries stop once
                    // detach has cleared the activity.
                    if (wrapper.activity?.isFinishing == false) {
                        wrapper.handler.sendMessageDelayed(wrapper.handler.obtainMessage(), 100)
                    }
                } else {
                    wrapper.windowManager = wrapper.activity?.getSystemService(Context.WINDOW_SERVICE) as WindowManager?
                    wrapper.layoutParams.value.token = windowToken
                    try {
                        wrapper.showing = true
                        val contentView = wrapper.builder.contentView
                        // A content view that already has a parent is in a window, so a repeated
                        // message does not add it a second time.
                        if (contentView?.parent == null) {
                            //需要获取当前展示的数据
                            var flChat: ViewGroup? = null
                            if (contentView != null) {
                                // This is the chat view's container inside the content view; with
                                // no content view it stays null and the chat view is not moved.
                                flChat = contentView.findViewById<FrameLayout>(R.id.webview_content)
                            }
                            val chatView = LiveChatWindow.getInstance().chatView
                            // removeAllViews empties the chat view's whole previous container, not
                            // only the chat view.
                            if(chatView.parent!=null){
                                val parent = chatView.parent
                                (parent as ViewGroup).removeAllViews()
                            }
                            //add之前先要解除parent 不然报错
                            flChat?.addView(chatView)
                            wrapper.applyLayoutParams()
                            wrapper.windowManager?.addView(contentView,wrapper.layoutParams.value)
                        }
                    } catch (e: Exception) {
                        LoggerUtil.logException("exception:",e)
                    }
                }
            }
        }
    }


    /**
     * 绑定 Activity
     *
     * @param activity 需要绑定的 Activity
     */
    override fun attach(activity: Activity) {
        try {
            // The whole body is in one try, so a missing content view is only logged and attach
            // returns without changing state.
            if (builder.contentView == null) {
                throw  NullPointerException("contentView is must not be null")
            }
            //在attach之前先detach 防止连续弹出悬浮button
            detach()
            // Resuming any activity runs attach again through the registered lifecycle callbacks,
            // so the window follows the activity in front.
            this.activity = activity
            // This local hides the constructor builder. It is the global FloatWindow builder,
            // which is the same object only when this window came from FloatWindow.getWindowImpl.
            val builder = FloatWindow.getBuilder()
            builder.activity = activity
            // The first attempt to show runs 100 ms later on the main looper, and MyHandler
            // retries until a window token exists.
            handler.sendMessageDelayed(handler.obtainMessage(), 100L)
            //注册activity生命周期监听回调
            activity.application?.registerActivityLifecycleCallbacks(lifecycleCallbacks.value)
            //添加键盘监听，防止遮挡键盘
            activity.window.decorView.rootView.viewTreeObserver.addOnGlobalLayoutListener(this)
        } catch (e: Exception) {
            LoggerUtil.logException("exception:",e)
        }
    }

    /**
     * 解绑 Activity
     */
    fun detach() {
        try {
            // With no attached activity nothing happens, so a second detach, or one before any
            // attach, has no effect.
            if (null != activity) {
                // Dropping queued show attempts keeps a pending retry from adding the view after
                // detaching.
                handler.removeCallbacksAndMessages(null)
                //注销activity生命周期监听回调
                activity?.application?.unregisterActivityLifecycleCallbacks(lifecycleCallbacks.value)
                showing = false
                //判断是否添加到activity,添加才进行移除
                if (builder.contentView?.parent != null) {
                    windowManager?.removeView(builder.contentView)
                }
                //移除键盘监听
                activity?.window?.decorView?.rootView?.viewTreeObserver?.
                removeOnGlobalLayoutListener(this)
                activity = null
                windowManager = null
                FloatWindow.getBuilder().activity = null

            }
        } catch (e: Exception) {
            LoggerUtil.logException("exception:",e)
        }
    }

    /**
     * 更新布局
     */
    fun postUpdate() {
        try {
            // Posting to the main looper lets callers on any thread ask for an update. The block
            // reads the builder's position when it runs, so the newest value is used.
            Handler(Looper.getMainLooper()).post {
                applyLayoutParams()
                // 判断是否已经添加到Window的情况下才需要手动更新
                if (builder.contentView?.parent != null) {
                    //判断悬浮view是否存在
                    windowManager?.updateViewLayout(builder.contentView, layoutParams.value)
                }
            }
        } catch (e: Exception) {
            LoggerUtil.logException("exception:",e)
        }
    }

    /**
     * 将LayoutParams设置进view
     **/
    private fun applyLayoutParams() {
        //设置左上角定位
        layoutParams.value.gravity = Gravity.TOP or Gravity.START
        //设置透明背景
        layoutParams.value.dimAmount = 0.0F
        //设置坐标位置
        layoutParams.value.x = builder.position!!.first
        // position must not be null here; FloatWindow.getBuilder starts it at (0, 0). The status
        // bar height is taken off y: a stored y of 300 with a 75 px bar gives 225.
        layoutParams.value.y = builder.position!!.second - DeviceUtil.getStatusHeight(AppInfo.getApplication())
        // 不获取焦点，窗口外的触摸事件交给后面的窗口处理
        layoutParams.value.flags = layoutParams.value.flags or WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE or WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
        //设置添加上 touch 属性的监听器
        builder.draggable?.let {
            // With this back-reference the draggable can call postUpdate or detach from its touch
            // handling.
            it.floatWindow = this
            // The listener goes on the global builder's content view and is set again on every
            // apply, replacing the earlier one.
            val motionContent = it.lazyBuilder.value.contentView
            motionContent?.setOnTouchListener(it)
        }
        val viewUnRead = builder.contentView?.findViewById<ImageView>(R.id.view_unRead)
        viewUnRead?.visibility = if (builder.hasUnread) View.VISIBLE else View.INVISIBLE
    }




    override fun onGlobalLayout() {
        //防遮挡键盘
        activity?.let {
            val r = Rect()
            val rootView = it.window.decorView.rootView
            rootView.getWindowVisibleDisplayFrame(r)
            val screenHeight = rootView.rootView.height
            // heightDiff is the part of the root view below the visible frame. With height 2400
            // and visible bottom 1400 it is 1000, more than 800, so the window is hidden.
            val heightDiff = screenHeight - r.bottom
            //键盘高度判断
            if(heightDiff>screenHeight/3){
                builder.contentView?.visibility = View.GONE
            }else{
                builder.contentView?.visibility = View.VISIBLE
            }
        }
    }
}
