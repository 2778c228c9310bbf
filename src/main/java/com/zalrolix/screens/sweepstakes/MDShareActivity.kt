/*
 * Sweepstakes share screen: a transparent activity that pops a bottom-sheet share menu on each
 * resume when no sheet is visible, and whose companion builds the share texts from
 * SweepstakesDataHelper invite data. onCreate must run first, since it sets the lateinit bottom
 * sheet and the Facebook CallbackManager that later callbacks read. A single dismiss listener
 * instance is added each time the menu is shown and removed before a configuration-change rebuild.
 * Results for request code 100 close the activity, and every result is also handed to the
 * CallbackManager.
 */
package com.zalrolix.screens.sweepstakes

import android.app.Activity
import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import android.view.View
import com.facebook.CallbackManager
import com.flipboard.bottomsheet.BottomSheetLayout
import com.flipboard.bottomsheet.commons.MenuSheetView
import com.alnoro.jallator.workflow.pages.tellafriend.ShareActivityDismissListener
import com.alnoro.wrenda.commonlibrary.data.Localize
import com.alnoro.wrenda.commonlibrary.tools.LoggerUtil
import com.alnoro.wrenda.commonlibrary.tools.device.DeviceUtil
import com.zalrolix.exp.overrideTransitionOpen
import com.zalrolix.fpie.R
import com.zalrolix.fplib.FBYActivity
import app.listeners2.MultiListener

class MDShareActivity : FBYActivity() {

    lateinit var mBottomSheetLayout: BottomSheetLayout
    /**
     * Built once per activity, so the remove in onConfigurationChanged and the add in
     * showShareMenu act on the same instance.
     */
    val sheetDismissedListener = ShareActivityDismissListener(this, 1)
    lateinit var facebookCallback : CallbackManager

    companion object {
        @JvmStatic
        fun startShareActivity(activity: Activity) {
            activity.startActivity(Intent(activity, MDShareActivity::class.java))
            // Called straight after startActivity on the calling activity, passing slide_in_right
            // and no_animation for this launch.
            activity.overrideTransitionOpen(R.anim.slide_in_right, R.anim.no_animation)
        }

        /**
         * "%@" placeholders are replaced with the invite code. With no
         * inviteData, the result is "". The invite code falls back to lastInviteData's
         * "sw_invite_code", then to "". Example: "Join with %@" and code "AB12" give "Join with
         * AB12".
         */
        fun getSweepstakesShareText() : String {
            val sweepStakesShareMessage  = SweepstakesDataHelper.inviteData?.optString("sweepstakes") ?: ""
            val inviteCode: String = SweepstakesDataHelper.inviteCode ?: SweepstakesDataHelper.lastInviteData?.optString("sw_invite_code")  ?: ""

            return sweepStakesShareMessage.replace("%@", inviteCode)
        }

        //return msg to be shared
        fun getShareMessage(): String {
            val swInviteEarnMessage  = SweepstakesDataHelper.inviteData?.optString("sweepstakes_message") ?: ""
            // Same fallback chain as getSweepstakesShareText: the current invite code, then the
            // last invite data's sw_invite_code, then an empty string.
            val inviteCode: String = SweepstakesDataHelper.inviteCode ?: SweepstakesDataHelper.lastInviteData?.optString("sw_invite_code") ?: ""

            if (swInviteEarnMessage.isNotEmpty()) {
                // Example: "Earn with %@ now" and code "AB12" give "Earn with AB12 now"; a
                // non-empty message without %@ is returned unchanged.
                if (swInviteEarnMessage.contains("%@")) {
                    // Neither % nor @ is a regex metacharacter, so every literal %@ is replaced.
                    return Regex("%@").replace(swInviteEarnMessage, inviteCode)
                }
                return swInviteEarnMessage
            }

            // Using default Share message
            val messageTemplate = Localize.getString(R.string.TXT_SHARE_SMS_EMAIL)

            // With no server message, the localized template is filled; US, UK and CA pass an
            // empty string as a second format argument, other locales pass only the invite code.
            if (Localize.isUS() || Localize.isUK() || Localize.isCA()) {
                return String.format(messageTemplate, inviteCode, "") // Second placeholder left empty
            }
            return String.format(messageTemplate, inviteCode)
        }
    }


    override fun release() {
    }

    override fun onNavBarStateChanged(navBarVisible: Boolean) {
        super.onNavBarStateChanged(navBarVisible)
        try {
            // A failure here, including reading the lateinit layout before onCreate set it, is
            // logged instead of crashing the activity.
            mBottomSheetLayout.dismissSheet()
        } catch (e: Exception) {
            LoggerUtil.logException(e)
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        // The start and stop trace calls bracket all of onCreate, including super.onCreate.
        startOnCreateTrace(savedInstanceState)


        super.onCreate(savedInstanceState)
        setContentView(R.layout.md_activity_share_transparent)
        // The cast requires the bottomsheet view to be a BottomSheetLayout; later methods read
        // this lateinit field without checks.
        mBottomSheetLayout = findViewById<View>(R.id.bottomsheet) as BottomSheetLayout
        facebookCallback = CallbackManager.Factory.create()

        stopOnCreateTrace()
    }


    override fun onResume() {
        startOnResumeTrace()

        super.onResume()
        // Showing only when no sheet is up keeps a resume from stacking a second menu on one
        // already visible.
        if(!mBottomSheetLayout.isSheetShowing()) {
            //Show the bottom sheet.
            showShareMenu()
        }

        stopOnResumeTrace()
    }

    override fun onDestroy() {
        super.onDestroy()
        DeviceUtil.hideSoftKeyboard(this)
    }


    fun showShareMenu() {
        // A new MenuSheetView is built on each call, titled with navigate_share and filled from
        // md_share_menu.
        val msv = MenuSheetView(this, resources.getString(R.string.navigate_share),
                MultiListener(this, 3))
        msv.inflateMenu(R.menu.md_share_menu)
        msv.setMenuItemBackgroundColor(resources.getColor(R.color.primary_color))
        mBottomSheetLayout.setShouldDimContentView(false)
        mBottomSheetLayout.showWithSheetView(msv, null)
        // The dismiss listener is added on every call, so any caller that re-shows the menu
        // removes it first, as onConfigurationChanged does.
        mBottomSheetLayout.addOnSheetDismissedListener(sheetDismissedListener)

    }


    override fun onConfigurationChanged(newConfig: Configuration) {

        super.onConfigurationChanged(newConfig)

        if(mBottomSheetLayout.isSheetShowing()) {
            // Removing the listener before the programmatic dismiss keeps this dismissal from
            // reaching it; showShareMenu then rebuilds the sheet for the new configuration and
            // adds the listener back.
            mBottomSheetLayout.removeOnSheetDismissedListener(sheetDismissedListener)
            mBottomSheetLayout.dismissSheet(null)
            showShareMenu()
        }
    }

    override fun onStart() {
        startOnStartTrace()

        super.onStart()

        stopOnStartTrace()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Request code 100 finishes the screen whatever the result code; the result is still
        // forwarded below.
        if (requestCode == 100) {
            finish() // MDShareActivity
        }

        // Forwarding lets the Facebook SDK route results it started to callbacks registered on
        // this manager.
        facebookCallback.onActivityResult(requestCode, resultCode, data)
    }

    override fun onBackPressedV2() {
        super.onBackPressedV2()
        // finish runs after the base handling, so back always closes the share screen.
        finish() // MDShareActivity
    }

}
