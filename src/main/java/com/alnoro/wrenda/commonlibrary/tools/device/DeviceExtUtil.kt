package com.alnoro.wrenda.commonlibrary.tools.device

import android.app.ActivityManager
import android.content.Context
import android.os.Build
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import com.alnoro.wrenda.commonlibrary.data.AppInfo
import org.json.JSONObject

/**
 * The device's class (pad, normal phone, tall phone like the S8) and the content-width limit that
 * pages apply on large screens and unfolded foldables.
 */
object DeviceExtUtil {
    enum class Device { PAD, NORMAL, S8 }

    /** The key each device class is named by in the server's per-device settings. */
    @JvmField
    val deviceKeys: Map<Device, String> = mapOf(Device.PAD to "ipad", Device.NORMAL to "normal", Device.S8 to "aspect_ratio_2")

    private const val MAX_CONTENT_WIDTH_DP = 600f

    @JvmField
    var modelName: String? = null

    @JvmStatic
    fun getDevice(): Device =
        when (DeviceUtil.getDeviceType(AppInfo.getApplication())) {
            DeviceUtil.DeviceType.PAD_3x4 -> Device.PAD
            DeviceUtil.DeviceType.PHONE_1x2 -> Device.S8
            else -> Device.NORMAL
        }

    /** The key of getDevice(): "ipad", "normal" or "aspect_ratio_2". */
    @JvmStatic
    fun getDeviceType(): String = deviceKeys.getValue(getDevice())

    /** The phone type sent to the server with product requests. */
    @JvmStatic
    fun getPhoneType(): String = getDeviceType()

    /** A screen at least 600dp wide on its short side. */
    @JvmStatic
    fun isLargeScreen(context: Context?): Boolean =
        context != null && context.resources.configuration.smallestScreenWidthDp >= MAX_CONTENT_WIDTH_DP

    /** A foldable whose current layout is wide (unfolded, or wider than 600dp). */
    @JvmStatic
    fun isFoldedWideLayout(context: Context?): Boolean =
        context != null && FoldableDeviceHelper.isFoldableHardware(context) &&
            (DeviceUtil.isFoldedDevice(context) || context.resources.configuration.screenWidthDp >= MAX_CONTENT_WIDTH_DP)

    /** Whether pages keep their content narrower than the screen; withFoldable counts unfolded foldables too. */
    @JvmStatic
    @JvmOverloads
    fun needLimitContentWidth(context: Context?, withFoldable: Boolean = true): Boolean =
        isLargeScreen(context) || (withFoldable && isFoldedWideLayout(context))

    /** The widest that content may be: the screen width, capped at 600dp where the width is limited. */
    @JvmStatic
    @JvmOverloads
    fun getMaxContentWidth(context: Context?, maxWidthDp: Float = MAX_CONTENT_WIDTH_DP): Int {
        val screenWidth = DeviceUtil.getScreenWidth(context)
        if (context == null || !needLimitContentWidth(context)) return screenWidth
        return minOf(screenWidth, DeviceUtil.dipToPixels(context, maxWidthDp))
    }

    /**
     * Sets view's width to the max content width where the width is limited (with withFoldable,
     * unfolded foldables count too), and with center puts it in the middle of its parent.
     */
    @JvmStatic
    @JvmOverloads
    fun limitContentWidth(view: View?, context: Context?, center: Boolean = false, withFoldable: Boolean = false, maxWidthDp: Float = MAX_CONTENT_WIDTH_DP) {
        if (view == null || context == null || !needLimitContentWidth(context, withFoldable)) return
        val params = view.layoutParams ?: return
        params.width = minOf(DeviceUtil.getScreenWidth(context), DeviceUtil.dipToPixels(context, maxWidthDp))
        if (center) {
            when (params) {
                is FrameLayout.LayoutParams -> params.gravity = Gravity.CENTER_HORIZONTAL
                is LinearLayout.LayoutParams -> params.gravity = Gravity.CENTER_HORIZONTAL
            }
        }
        view.layoutParams = params
    }

    /** Sets view's height to its width times ratio, once it has been laid out. */
    @JvmStatic
    fun resizeViewWithRatio(view: View, ratio: Float) {
        if (view.width <= 0) {
            view.viewTreeObserver.addOnGlobalLayoutListener(DeviceExtUtilResizeViewWithRatioListener(view, ratio))
            return
        }
        val params: ViewGroup.LayoutParams = view.layoutParams ?: return
        params.height = (view.width * ratio).toInt()
        view.layoutParams = params
    }

    /** Total memory in whole GB, e.g. "8". */
    @JvmStatic
    fun getRamSize(): String {
        val info = ActivityManager.MemoryInfo()
        (AppInfo.getApplication().getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager).getMemoryInfo(info)
        return Math.round(info.totalMem / (1024.0 * 1024 * 1024)).toString()
    }

    @JvmStatic
    fun getSystemOnChip(): String =
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) "${Build.SOC_MANUFACTURER} ${Build.SOC_MODEL}" else Build.HARDWARE

    @JvmStatic
    fun getFormFactor(): String = if (isLargeScreen(AppInfo.getApplication())) "tablet" else "phone"

    /** Model, memory, chip and form factor, for logs. */
    @JvmStatic
    fun getDeviceInfo(): JSONObject? =
        JSONObject()
            .put("model_name", modelName ?: Build.MODEL)
            .put("ram_size", getRamSize())
            .put("system_on_chip", getSystemOnChip())
            .put("form_factor", getFormFactor())
}
