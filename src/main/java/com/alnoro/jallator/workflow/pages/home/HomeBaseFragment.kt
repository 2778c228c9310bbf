/*
 * Provides the shared base for home-screen fragments: it adds a touch-blocking banner to the
 * parent of the fragment's view and re-binds it from app config on each resume. The banner stays
 * hidden while animatorStatus is IS_PLAYING. It also offers helpers for the free-collections
 * dialog and for setting a button's bottom margin by screen ratio, device type and locale. Its
 * static entry point resets the cart, upsell, deals and gallery state before opening the photo
 * picker, so each selection starts fresh.
 */
package com.alnoro.jallator.workflow.pages.home

import android.app.Activity
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import com.amplitude.ampli.HomescreenPickupinfoTapped
import com.amplitude.ampli.ampli
import com.alnoro.jallator.FBYBaseFragment
import com.alnoro.jallator.PurpleRainApp
import com.alnoro.jallator.helper.SelectPhotoListenerHelper
import com.alnoro.jallator.workflow.pages.home.view.FreeCollectionsDialog
import com.alnoro.jallator.workflow.pages.upsell.UpsellManager
import com.alnoro.jallator.workflow.pages.upsell.mydeals.AIFilterHelper
import com.alnoro.wrenda.commonlibrary.data.AppInfo
import com.alnoro.wrenda.commonlibrary.data.Localize
import com.alnoro.wrenda.commonlibrary.tools.AmplitudeEventHelper
import com.alnoro.wrenda.commonlibrary.tools.LoggerUtil
import com.alnoro.wrenda.commonlibrary.tools.android.GestureUtil
import com.alnoro.wrenda.commonlibrary.tools.device.DeviceUtil
import com.alnoro.wrenda.commonlibrary.view.LiveText
import com.zalrolix.MyDealsSDKManager
import com.zalrolix.config.AppConfigManager
import com.zalrolix.fplib.workflow.selectphoto.SelectPhotoParams
import com.zalrolix.fplib.workflow.selectphoto.SelectPhotoPicker
import com.zalrolix.gallerylib.manager.GalleryDataManager
import org.json.JSONException
import org.json.JSONObject

open class HomeBaseFragment : FBYBaseFragment() {
    @JvmField
    var bannerView: LiveText? = null
    @JvmField
    var animatorStatus = AnimatorStatus.NO_NEED


    override fun onResume() {
        super.onResume()
        updateBanner()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The banner can only be inserted next to the fragment view, so a view without a parent
        // gets no banner.
        if (view.parent == null) {
            return
        }
        (view.parent as ViewGroup).apply {
            // Full width and content height; the touch listener returns true so taps on the banner
            // are consumed rather than passed to the views beneath it.
            bannerView = LiveText(activity, null).apply {
                layoutParams =
                    ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                setOnTouchListener { _, _ -> true }
            }
            // It is added after the fragment view, so it is drawn above it in the parent.
            addView(bannerView)
        }
    }

    override fun release() {}

    fun showFreeCollections() {
        // Does nothing when the fragment is not attached; the tap event is tracked only if the
        // session check passes.
        activity ?: return
        if (AmplitudeEventHelper.sessionTimesCheckPass(HomescreenPickupinfoTapped().eventType)) {
            ampli.track(HomescreenPickupinfoTapped())
        }
        val dialog = FreeCollectionsDialog(activity!!)
        dialog.show()
    }

    enum class AnimatorStatus {
        NO_NEED, IS_PLAYING, END
    }

    fun updateBanner() {
        if (bannerView == null) {
            return
        }
        val bannerStr = AppConfigManager.getInstance().bannerOnHome
        // The banner is shown only when the config string parses as JSON and no animation is
        // playing; otherwise it ends up GONE.
        if (bannerStr != null) {
            try {
                bannerView!!.bindBanner(JSONObject(bannerStr), "emergency_banner", false)
                if (animatorStatus === AnimatorStatus.IS_PLAYING) {
                    bannerView!!.visibility = View.GONE
                } else {
                    bannerView!!.visibility = View.VISIBLE
                }
                return
            } catch (e: JSONException) {
                LoggerUtil.logException("exception", e)
            }
        }
        bannerView!!.visibility = View.GONE
    }

    /**
     * Sets the button's bottom margin to the screen height minus that height times a fraction,
     * less 40dp; for example, with a screen height of 1920 and the 0.8958333 fraction, 1920 - 1720
     * = 200, and if dp2px(40f) gives 120 the margin is 80px. The margin is applied only when
     * positive and btn is non-null, and btn must use RelativeLayout.LayoutParams or the cast
     * throws.
     */
    fun adjustBottomMargin(btn: View?) {
        var button_height1_8 = 0.8958333f
        var button_height1_85 = 0.9041916f
        var button_height1_78 = 0.9140625f
        val screenSize = AppInfo.getApplication().tabletScreenSize
        val screen_height = DeviceUtil.getScreenHeight(context)
        val isTabletDeviceByRatio = PurpleRainApp.lastInstance!!.isPossibleTabletDevice
        // This first branch applies to possible tablets or screens of at least 6.0; an exact float
        // match on the 1.3333334 ratio picks the 0.9140625 fraction, any other ratio the 0.8958333
        // one, and both only for DE, AT or NL.
        if (isTabletDeviceByRatio || screenSize >= 6.0) {
            if ((DeviceUtil.getScreenRatio(AppInfo.getApplication()) == 1.3333334f)) {
                if ((Localize.isDE() || Localize.isAT()) || Localize.isNL()) {
                    var top_height =
                        (screen_height - screen_height * button_height1_78).toInt() - DeviceUtil.dp2px(40f)
                    if (top_height > 0 && btn != null) {
                        var btnLayoutParams: RelativeLayout.LayoutParams =
                            btn.getLayoutParams() as RelativeLayout.LayoutParams
                        btnLayoutParams.bottomMargin = top_height
                        btn.setLayoutParams(btnLayoutParams)
                    }
                }
            } else {
                if ((Localize.isDE() || Localize.isAT()) || Localize.isNL()) {
                    var top_height =
                        (screen_height - screen_height * button_height1_8).toInt() - DeviceUtil.dp2px(40f)
                    if (top_height > 0 && btn != null) {
                        var btnLayoutParams: RelativeLayout.LayoutParams =
                            btn.getLayoutParams() as RelativeLayout.LayoutParams
                        btnLayoutParams.bottomMargin = top_height
                        btn.setLayoutParams(btnLayoutParams)
                    }
                }
            }
        } else {
            // branches by the ordinal of the device type
            when (DeviceUtil.getDeviceType(AppInfo.getApplication()).ordinal) {
                // Ordinals 1 and 2 use the 0.8958333 fraction for DE, NL, PL or AT; any other
                // ordinal leaves the margin untouched.
                1, 2 -> if (Localize.isDE() || Localize.isNL()
                    || Localize.isPL() || Localize.isAT()
                ) {
                    var top_height =
                        (screen_height - screen_height * button_height1_8).toInt() - DeviceUtil.dp2px(40f)
                    if (top_height > 0 && btn != null) {
                        var btnLayoutParams: RelativeLayout.LayoutParams =
                            btn.getLayoutParams() as RelativeLayout.LayoutParams
                        btnLayoutParams.bottomMargin = top_height
                        btn.setLayoutParams(btnLayoutParams)
                    }
                }

                // Ordinal 3 uses the 0.9041916 fraction for DE or AT, while US or UK get a fixed
                // 8dp margin.
                3 -> if (Localize.isDE() || Localize.isAT()) {
                    var top_height =
                        (screen_height - screen_height * button_height1_85).toInt() - DeviceUtil.dp2px(40f)
                    if (top_height > 0 && btn != null) {
                        var btnLayoutParams: RelativeLayout.LayoutParams =
                            btn.getLayoutParams() as RelativeLayout.LayoutParams
                        btnLayoutParams.bottomMargin = top_height
                        btn.setLayoutParams(btnLayoutParams)
                    }
                } else if ((Localize.isUS() || Localize.isUK()) && btn != null) {
                    var btnLayoutParams: RelativeLayout.LayoutParams =
                        btn.getLayoutParams() as RelativeLayout.LayoutParams
                    btnLayoutParams.bottomMargin = DeviceUtil.dp2px(8f)
                    btn.setLayoutParams(btnLayoutParams)
                }
            }
        }
    }

    companion object {
        @JvmField
        val selectPhotoListener: SelectPhotoPicker.SelectPhotoPickerListener =
            SelectPhotoListenerHelper.getSelectPhotoPickerListener()

        @JvmStatic
        fun startSelectPhoto(activity: Activity) {
            // A repeat tap that GestureUtil.isFastDoubleClick(1000) reports as too quick is
            // ignored.
            if (GestureUtil.isFastDoubleClick(1000)) {
                return
            }
            // Marks a promo as pending, and when the caller is StartActivity also unregisters its
            // promo overlay receiver, before the picker opens.
            StartActivity.isPromoPending = true
            if (activity is StartActivity) {
                activity.unRegisterPromoOverlayReceiver()
            }

            // Clears AI filter cart items, upsell origin, deals, gallery data and any internal
            // photo updater, so nothing from an earlier flow carries into this picker session.
            AIFilterHelper.removeAiFilterItemsFromCart()
            UpsellManager.getInstance().resetToNormalFrom()
            MyDealsSDKManager.resetMyDeals(true)
            GalleryDataManager.clear()
            SelectPhotoPicker.setInternalSelectPhotoUpdater(null)
            val params = SelectPhotoParams()
            params.enableRecentPhoto = true
            SelectPhotoPicker.showForPrints(
                activity, params, SelectPhotoPicker.PickerMode.MODE_SELECTPHOTO,
                null, false, true, selectPhotoListener
            )
        }
    }
}
