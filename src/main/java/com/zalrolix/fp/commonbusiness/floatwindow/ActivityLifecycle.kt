package com.zalrolix.fp.commonbusiness.floatwindow

import android.app.Activity
import android.app.Application
import android.os.Bundle
import com.google.mlkit.vision.text.TwoArgDispatchingRunnable
import com.zalrolix.fp.commonbusiness.livechat.LiveChatWindow

/**
 * Only onActivityResumed does work: each resume re-attaches the float window to the activity now
 * in front.
 */
class ActivityLifecycle(private val floatWindow: IFloatWindow) : Application.ActivityLifecycleCallbacks {

    /**
     * Called when an activity is created.
     *
     * @param activity The activity that is being created.
     * @param savedInstanceState Contains the activity's previous saved state, if any.
     */
    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}

    /**
     * Called when an activity is started but not yet resumed.
     *
     * @param activity The activity that is being started.
     */
    override fun onActivityStarted(activity: Activity) {}

    /**
     * This is invoked when an activity is resumed.
     *
     * @param activity The activity that is being resumed.
     */
    override fun onActivityResumed(activity: Activity) {
        //当前界面回显开始attach
        floatWindow.attach(activity)
        //当界面显示 重新聊天连接
        val windowView = LiveChatWindow.getInstance().chatView
        // chatView may be null, in which case nothing is posted. Posting queues the work on the
        // view's message queue instead of running it inside this callback.
        windowView?.post(TwoArgDispatchingRunnable(18,windowView,"reConnect()"))
    }

    /**
     * Called when an activity is paused.
     *
     * @param activity The activity that is being paused.
     */
    override fun onActivityPaused(activity: Activity) {}

    /**
     * Called when an activity is stopped.
     *
     * @param activity The activity that is being stopped.
     */
    override fun onActivityStopped(activity: Activity) {}

    /**
     * Called when an activity saves its state.
     *
     * @param activity The activity whose state is being saved.
     * @param outState The bundle the state is saved into.
     */
    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}

    /**
     * Called when an activity is destroyed.
     *
     * @param activity The activity that is being destroyed.
     */
    override fun onActivityDestroyed(activity: Activity) {}
}
