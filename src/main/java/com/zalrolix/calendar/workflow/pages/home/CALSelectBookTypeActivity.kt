/*
 * Shows a screen offering two book styles, standard and designer, each as an image wired to a
 * SelectStyleClickListener with type 0 or 1. setupViews sorts the device into a class from its
 * type and screen size, then asks CALSelectBookTypeResourceManager for each style's image by class
 * and orientation. The layout is inflated in onCreate and again in onConfigurationChanged, and
 * setupViews runs after each inflation so the listeners and images match the new views. onResume
 * dispatches a display event and, for the calendar app only, shows the promo and registers the
 * overlay receiver, which onPause unregisters.
 */
package com.zalrolix.calendar.workflow.pages.home

import android.content.res.Configuration
import android.os.Bundle
import android.view.MenuItem
import com.alnoro.wrenda.commonlibrary.data.AppInfo
import com.alnoro.wrenda.commonlibrary.model.APP_NAME
import com.alnoro.wrenda.commonlibrary.model.LiveChatParams
import com.alnoro.wrenda.commonlibrary.tools.LoggerUtil
import com.alnoro.wrenda.commonlibrary.tools.device.DeviceUtil
import com.zalrolix.calendar.CALActivity
import com.zalrolix.calendar.CALCommonOperationManager
import com.zalrolix.calendar.databinding.CalActivitySelectBookTypeBinding
import com.zalrolix.calendar.libcallback.CALStatusManager
import com.zalrolix.common.CommonListeners
import com.zalrolix.fpie.R
import com.zalrolix.tracklib.SelectStyleDisplayedEvent
import com.zalrolix.tracklib.TrackEventManager

class CALSelectBookTypeActivity : CALActivity() {
    
    /**
     * Replaced with a fresh binding on each configuration change, and set before setupViews reads
     * it; while it is null, setupViews only sets the title and the up button.
     */
    var binding: CalActivitySelectBookTypeBinding? = null
    
    override fun onCreate(savedInstanceState: Bundle?) {
        startOnCreateTrace(savedInstanceState)
        super.onCreate(savedInstanceState)
        binding = CalActivitySelectBookTypeBinding.inflate(layoutInflater)
        setContentView(binding!!.root)
        setupViews()
        stopOnCreateTrace()
    }

    fun setupViews() {
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        title = resources.getString(R.string.cal_TXT_SELECT_BOOK)
        binding?.let { safeBinding ->
            val designerBookImage = safeBinding.ivDesignerBook
            val standardBookImage = safeBinding.ivStandardBook
            // Type 0 opens the standard flow and type 1 the designer flow; any other type takes
            // the listener's view-toggle branch, which casts to CALChooseBookThemeActivity, so
            // only 0 and 1 fit this screen.
            standardBookImage.setOnClickListener(SelectStyleClickListener(this, 0))
            designerBookImage.setOnClickListener(SelectStyleClickListener(this, 1))

            val isLandscape = DeviceUtil.isScreenLandscape(this)
            val deviceType = DeviceUtil.checkDeviceType(AppInfo.getApplication())
            // PAD needs all three checks to pass: for example, a PAD_3x4 device whose tablet size
            // is 8.0 falls through to Normal. PHONE_1x2 maps to S8, and every other device type
            // maps to Normal.
            val currentDeviceType =
                if (deviceType == DeviceUtil.DeviceType.PAD_3x4 &&
                    DeviceUtil.getTabletScreenSize(AppInfo.getApplication()) > 9.0 &&
                    DeviceUtil.isPossibleTabletDevice(AppInfo.getApplication())) {
                        CALSelectBookTypeResourceManager.DeviceType.PAD
                } else if (deviceType == DeviceUtil.DeviceType.PHONE_1x2) {
                        CALSelectBookTypeResourceManager.DeviceType.S8
                } else {
                        CALSelectBookTypeResourceManager.DeviceType.Normal
                }

            // The image depends on device class, book type and orientation together, so both
            // images are looked up again each time setupViews runs.
            standardBookImage.setImageResource(CALSelectBookTypeResourceManager.getBookImage(
                currentDeviceType,
                CALSelectBookTypeResourceManager.BookType.StandardBook,
                isLandscape)
            )
            designerBookImage.setImageResource(CALSelectBookTypeResourceManager.getBookImage(
                currentDeviceType,
                CALSelectBookTypeResourceManager.BookType.DesignerBook,
                isLandscape)
            )
        }
    }

    override fun getChatParams(): LiveChatParams {
        val title = getString(R.string.cal_TXT_SELECT_BOOK)
        return LiveChatParams("SelectStyle", title)
    }

    /**
     * Item 10001 goes to the base handler; any other item first hides the soft keyboard, logging
     * and swallowing any error so the menu operation still runs. Both paths return true, whatever
     * the base handler returns.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val itemId = item.itemId
        if (itemId == 10001) {
            super.onOptionsItemSelected(item)
        } else {
            try {
                DeviceUtil.hideSoftKeyboard(this, currentFocus)
            } catch (e: Exception) {
                LoggerUtil.logException("exception:", e)
            }
            CALCommonOperationManager.CommangMenuOperation(this, this, 0, item)
        }
        return true
    }

    override fun onBackPressedV2() {
        super.onBackPressedV2()
        // Runs after the base back handling has finished.
        CALStatusManager.onPDPBack()
    }

    public override fun onPause() {
        super.onPause()
        // Pairs with the registration in onResume, so the receiver is only registered while the
        // screen is resumed.
        unRegisterPromoOverlayReceiver()
    }

    override fun onPromoOverlayReceive() {
        // Uses the same calendar-app check as onResume, so other apps never show the promo from
        // here.
        if (AppInfo.getAppName() == APP_NAME.CalendarApp) {
            CommonListeners.promoShowListener?.showPromoInActivity(this)
        }
    }

    public override fun onResume() {
        startOnResumeTrace()
        super.onResume()
        // Dispatched on every resume, not only the first display.
        TrackEventManager.dispatch(SelectStyleDisplayedEvent())
        if (AppInfo.getAppName() == APP_NAME.CalendarApp) {
            CommonListeners.promoShowListener?.showPromoInActivity(this)
            registerPromoOverlayReceiver()
        }
        stopOnResumeTrace()
    }

    override fun onStart() {
        startOnStartTrace()
        super.onStart()
        stopOnStartTrace()
    }

    public override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Rebuilds the whole view hierarchy in place; setupViews then re-wires both listeners and
        // picks the images again with the new orientation.
        binding = CalActivitySelectBookTypeBinding.inflate(layoutInflater)
        setContentView(binding!!.root)
        setupViews()
    }

    companion object {
        /**
         * Read by SelectStyleClickListener for both book-style clicks.
         */
        const val defaultTypeIndex = 0
    }
}
