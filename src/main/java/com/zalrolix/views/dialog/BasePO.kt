/*
 * Base AppCompatDialog that sizes its content from the screen size and orientation. onCreate
 * computes contentWidth and contentHeight, then sets the subclass's content view at that size. It
 * then shows the low-res icon, applies the size to inner views and makes the dialog
 * non-cancelable. A ComponentCallbacks built in onCreate is registered in onStart and unregistered
 * in onStop. On each configuration change it recomputes the size and reapplies it to the view
 * returned by createContentView.
 */
package com.zalrolix.views.dialog

import android.content.ComponentCallbacks
import android.content.Context
import android.content.res.Configuration
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatDialog
import com.alnoro.wrenda.commonlibrary.tools.device.DeviceUtil
import com.zalrolix.fpie.R

abstract class BasePO : AppCompatDialog {
    var contentWidth: Int
    var contentHeight: Int
    lateinit var componentListener: ComponentCallbacks

    abstract fun createContentView(): View
    abstract fun showLowResIcon()

    constructor(context: Context) : super(
        context,
        R.style.WebViewDialog
    ) {
        contentWidth = 0
        contentHeight = 0
    }

    /**
     * Fits content of a fixed aspect ratio on screen and adds 12dp on every side. For example, in
     * landscape at density 2 with a 1000px-high screen, the height becomes 912, the width about
     * 1270, and the final size about 1318 by 960.
     */
    fun updateDialogSize() {
        val displayMetrics = context.resources.displayMetrics
        val screenWidth = DeviceUtil.getScreenWidth(context)
        val screenHeight = DeviceUtil.getScreenHeight(context)
        val isPortrait =
            context.resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT
        // Content aspect ratio (height / width)
        val contentRatio = if (isPortrait) 1.3928572f else 0.71794873f
        val screenRatio =
            if (isPortrait) screenHeight.toFloat() / screenWidth.toFloat() else screenWidth.toFloat() / screenHeight.toFloat()
        var contentW: Float
        var contentH: Float
        // Landscape screens, and portrait screens no taller than the content ratio, are limited by
        // height and keep a 44dp margin. Taller portrait screens are limited by width instead.
        if (!isPortrait || screenRatio <= contentRatio) {
            contentH = screenHeight - 44 * displayMetrics.density
            contentW = contentH / contentRatio
            // If fitting by height would leave less than 100dp of width, the content is refit by
            // width. That branch stores the padded sizes and returns early.
            if (contentW > screenWidth - DeviceUtil.dp2px(100f)) {
                contentW = (screenWidth - DeviceUtil.dp2px(100f)).toFloat()
                contentH = contentRatio * contentW
                contentWidth = (contentW + 12 * displayMetrics.density * 2).toInt()
                contentHeight = (contentH + 12 * displayMetrics.density * 2).toInt()
                return
            }
        } else {
            contentW = screenWidth - 44 * displayMetrics.density
            contentH = contentRatio * contentW
        }
        contentWidth = (contentW + 12 * displayMetrics.density * 2).toInt()
        contentHeight = (contentH + 12 * displayMetrics.density * 2).toInt()
    }

    protected open fun applyContentSize() {}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        updateDialogSize()
        val contentView = createContentView()
        setContentView(contentView, ViewGroup.LayoutParams(contentWidth, contentHeight))
        showLowResIcon()
        applyContentSize()
        setCanceledOnTouchOutside(false)
        setCancelable(false)
        componentListener = object : ComponentCallbacks {
            override fun onConfigurationChanged(newConfig: Configuration) {
                updateDialogSize()
                val contentV = createContentView()
                // This relies on the view already having layout params, set by setContentView in
                // onCreate.
                val layoutParams = contentV.layoutParams
                layoutParams.height = contentHeight
                layoutParams.width = contentWidth
                contentV.layoutParams = layoutParams
                applyContentSize()
            }

            override fun onLowMemory() {}
        }
    }

    override fun onStart() {
        super.onStart()
        // componentListener is assigned in onCreate, which must run before onStart or this access
        // throws.
        context.registerComponentCallbacks(componentListener)
    }

    override fun onStop() {
        super.onStop()
        // Pairs with the registration in onStart.
        context.unregisterComponentCallbacks(componentListener)
    }

    companion object
}
