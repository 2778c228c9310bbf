/*
 * Hosts the welcome screens. On creation it goes edge to edge with hidden navigation bars,
 * dispatches the welcome resources on a new thread pool when they have screen entries, and marks
 * welcome as done. It also reads the display_welcome extra and listens for deeplink jumps that
 * close it. Back and the deeplink receiver both clear StartActivity.needWelcome before finishing,
 * and onDestroy announces the end through a local event. For US locale the promo overlay receiver
 * is registered in onResume and unregistered in onPause.
 */
package com.alnoro.jallator.workflow.pages.welcome

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Bundle
import androidx.activity.enableEdgeToEdge
import androidx.lifecycle.Lifecycle
import com.alnoro.jallator.FBYActivity
import com.alnoro.jallator.tools.PersistData
import com.alnoro.jallator.utilities.networking.JallaTorAPI
import com.alnoro.jallator.utilities.networking.PromoOverlayController
import com.alnoro.jallator.workflow.pages.home.StartActivity
import com.alnoro.wrenda.commonlibrary.data.Localize
import com.alnoro.wrenda.commonlibrary.tools.LocalEventManager
import com.alnoro.wrenda.commonlibrary.tools.LoggerUtil
import com.alnoro.wrenda.commonlibrary.tools.device.DeviceUtil
import com.zalrolix.exp.hideNavigationBars
import com.zalrolix.exp.overrideTransitionOpen
import com.zalrolix.fpie.R
import com.zalrolix.screens.mydeals.upsell.product.pca.DispatchRunnable
import java.util.concurrent.Executors

class WelcomeActivity : FBYActivity() {
    /**
     * Filled from the display_welcome extra; while false, pressing back returns result 111 to the
     * caller.
     */
    var displayWelcome = false
    override fun onBackPressedV2() {
        super.onBackPressedV2()
        if (!displayWelcome) {
            setResult(111)
        }
        // Cleared on every back press, whatever displayWelcome is.
        StartActivity.needWelcome = false
        finish()
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        try {
            super.onConfigurationChanged(newConfig)
            // Portrait is forced again on each configuration change, and the dispatch below
            // repeats only when there are screen entries.
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
            val welcomeResourceA = WelcomeResourceFactory.WelcomeResourceA()
            if (welcomeResourceA.screenInfos.isEmpty()) {
                return
            }
            // A new cached pool is created on each call.
            val executorService = Executors.newCachedThreadPool()
            executorService.execute(DispatchRunnable(14, welcomeResourceA, this@WelcomeActivity))
        } catch (e: Exception) {
            LoggerUtil.logException(e)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        enableEdgeToEdge()
        super.onCreate(savedInstanceState)
        this.hideNavigationBars()
        setContentView(R.layout.activity_welcome_view)
        run {
            val welcomeResourceA = WelcomeResourceFactory.WelcomeResourceA()
            if (welcomeResourceA.screenInfos.size != 0) {
                val executorService = Executors.newCachedThreadPool()
                executorService.execute(DispatchRunnable(14, welcomeResourceA, this@WelcomeActivity))
            }
        }
        // Written on every creation, before the extras are read.
        PersistData.instance().putBoolean("welcome_done", true)
        try {
            // A missing bundle or key gives false.
            displayWelcome = intent.extras?.getBoolean("display_welcome") ?: false
        } catch (e: Exception) {
            LoggerUtil.logException("exception", e)
        }
        LocalEventManager.registerReceiver(this, Lifecycle.State.CREATED, deeplinkJumpReceiver)
        JallaTorAPI.trackScreenEvent("enter_screen", "welcome_view", null, null)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Sent after super.onDestroy on every destroy of this activity.
        LocalEventManager.sendEvent("action_welcome_finished")
    }

    override fun isRootViewApplyWindowInsetsEnabled(): Boolean {
        return false
    }

    val deeplinkJumpReceiver: LocalEventManager.EventReceiver =
        object : LocalEventManager.EventReceiver("deeplink_jump_action") {
            override fun onReceive(extras: Bundle?) {
                StartActivity.needWelcome = false
                finish()
            }
        }

    /**
     * The first pass reads only the bounds; the sample size is the image width divided by 80% of
     * the screen width, for example 2000 / (1000 * 0.8 = 800) = 2. The full decode then goes
     * through decodeResourceWithRetry using this activity's resources.
     */
    fun decodeScaledBitmap(cxt: Context, resId: Int): Bitmap? {
        return try {
            val screenWidth = DeviceUtil.getScreenWidth(cxt)
            val option = BitmapFactory.Options()
            option.inJustDecodeBounds = true

            // 先获取原始宽高, 此时 bitmap = null
            BitmapFactory.decodeResource(cxt.resources, resId, option)

            // 计算缩放比
            option.inSampleSize = option.outWidth / (screenWidth * 0.8).toInt()

            // 完整解码图像
            option.inJustDecodeBounds = false
            decodeResourceWithRetry(resId, option, false)
        } catch (t: Error) {
            LoggerUtil.logException("exception", t)
            null
        }
    }

    /**
     * On an Error such as OutOfMemoryError it retries once with the sample size doubled (2 becomes
     * 4) and returns null if that fails too. The options object is changed in place.
     */
    fun decodeResourceWithRetry(resId: Int, option: BitmapFactory.Options, retry: Boolean): Bitmap? {
        return try {
            val bmp: Bitmap
            if (retry) {
                option.inSampleSize = option.inSampleSize * 2
            } else {
                option.inSampleSize = option.inSampleSize * 1
            }
            bmp = BitmapFactory.decodeResource(resources, resId, option)
            bmp
        } catch (t: Error) {
            LoggerUtil.logException("exception", t)
            if (!retry) {
                return decodeResourceWithRetry(resId, option, true)
            }
            null
        }
    }

    override fun onPause() {
        super.onPause()
        unRegisterPromoOverlayReceiver()
    }

    override fun onResume() {
        super.onResume()
        // The overlay decision and receiver apply only to the US; onPause unregisters in every
        // case.
        if (Localize.isUS()) {
            PromoOverlayController.getInstance().postOverlayDecision(this)
            registerPromoOverlayReceiver()
        }
    }

    companion object {
        const val DEFAULT_VALUE = 0

        @JvmStatic
        fun showFirstPoOnTableGirl(): Boolean {
            return Localize.isUS()
        }

        @JvmStatic
        fun start(context: Activity) {
            val intent = Intent(context, WelcomeActivity::class.java)
            intent.addCategory(Intent.CATEGORY_DEFAULT)
            context.startActivity(intent)
            context.overrideTransitionOpen(R.anim.slide_in_left, R.anim.slide_out_right)
        }

        @JvmStatic
        fun start(context: Activity, showSkip: Boolean, requestCode: Int?) {
            val intent = Intent(context, WelcomeActivity::class.java)
            intent.putExtra("display_welcome", showSkip)
            intent.addCategory(Intent.CATEGORY_DEFAULT)
            if (requestCode != null) {
                context.startActivityForResult(intent, requestCode)
            } else {
                context.startActivity(intent)
            }
        }
    }
}
