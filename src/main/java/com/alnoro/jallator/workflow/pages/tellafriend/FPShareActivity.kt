/*
 * Hosts a transparent activity whose only visible content is a bottom-sheet share menu, shown on
 * resume whenever no sheet is open and rebuilt after configuration changes. Share outcomes reach
 * it as messages on a main-looper handler, and each message shows a toast or refreshes reward data
 * before the activity finishes. The companion starts the activity with a from-rewards extra and
 * builds invite texts from sweepstakes invite data and the account's invite code.
 */
package com.alnoro.jallator.workflow.pages.tellafriend

import android.app.Activity
import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.text.TextUtils
import android.widget.Toast
import com.facebook.CallbackManager
import com.flipboard.bottomsheet.BottomSheetLayout
import com.flipboard.bottomsheet.commons.MenuSheetView
import com.alnoro.jallator.info.Account
import com.alnoro.jallator.workflow.pages.rewards.RewardsManager
import com.alnoro.wrenda.commonlibrary.data.Localize
import com.alnoro.wrenda.commonlibrary.tools.LocalEventManager
import com.alnoro.wrenda.commonlibrary.tools.LoggerUtil
import com.alnoro.wrenda.commonlibrary.tools.device.DeviceUtil
import com.alnoro.wrenda.commonlibrary.view.SafeToast
import com.zalrolix.exp.overrideTransitionOpen
import com.zalrolix.fpie.R
import com.zalrolix.fplib.FBYActivity
import com.zalrolix.screens.sweepstakes.SweepstakesDataHelper

class FPShareActivity : FBYActivity() {
    /**
     * Read from the intent in onCreate. When true, the success toast for message 2 is skipped.
     */
    private var fromRewards = false

    private lateinit var facebookCallback: CallbackManager

    private lateinit var mBottomSheetLayout: BottomSheetLayout
    private val onSheetDismissedListener = ShareActivityDismissListener(this, 0)

    /**
     * Message codes: 1 toasts the "exception" string from the data bundle, 2 handles a successful
     * invite, and 3 toasts the account failure reason when it is not empty. Every message,
     * including unknown codes, ends by finishing the activity.
     */
    internal val mHandler: Handler = object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            when (msg.what) {
                1 -> {
                    val exception = msg.data.getString("exception")
                    SafeToast.makeText(this@FPShareActivity, exception, Toast.LENGTH_SHORT).show()
                }
                2 -> {
                    val earnedFreed = Account.getEarnedFreedCount()
                    if (!this@FPShareActivity.fromRewards) {
                        val showMsg = Localize.getString(R.string.DLG_TEXT_INVITE_SUCCESS).format(earnedFreed)
                        SafeToast.makeText(this@FPShareActivity, showMsg, Toast.LENGTH_LONG).show()
                    }

                    // Listeners of the "refresh_remain_count" local event receive the new earned
                    // count before rewards are fetched again.
                    val bundle = Bundle()
                    bundle.putInt("earned_free_count", earnedFreed)
                    LocalEventManager.sendEvent("refresh_remain_count", bundle)

                    RewardsManager.getInstance().fetchRewards(null)
                }
                3 -> {
                    val signIntoAccountFailTxt = Account.getFailReason()
                    if (!TextUtils.isEmpty(signIntoAccountFailTxt))
                        SafeToast.makeText(this@FPShareActivity, signIntoAccountFailTxt, Toast.LENGTH_LONG).show()
                }
            }
            this@FPShareActivity.finish()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_share_transparent)
        fromRewards = intent.getBooleanExtra("from_rewards", false)

        val view = findViewById<BottomSheetLayout>(R.id.bottomsheet)
        mBottomSheetLayout = view
        facebookCallback = CallbackManager.Factory.create()
    }


    /**
     * Request code 100 finishes the activity, but the result is still forwarded to the Facebook
     * callback manager afterwards.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if(requestCode == 100){
            finish()
        }
        facebookCallback.onActivityResult(requestCode, resultCode, data)
    }

    override fun onBackPressedV2() {
        super.onBackPressedV2()
        finish()
    }

    override fun onNavBarStateChanged(show: Boolean) {
        super.onNavBarStateChanged(show)
        try {
            mBottomSheetLayout.dismissSheet()
        } catch (e: Exception) {
            LoggerUtil.logException(e)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        DeviceUtil.hideSoftKeyboard(this)
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)

        // Close the current bottom sheet menu when the configuration changed and create it again.
        if (mBottomSheetLayout.isSheetShowing()) {
            // The dismiss listener is removed before the programmatic dismissal so it is not
            // notified of it. showShareMenu then adds it back, keeping a single registration.
            mBottomSheetLayout.removeOnSheetDismissedListener(onSheetDismissedListener)
            mBottomSheetLayout.dismissSheet(null)
            showShareMenu()
        }
    }

    override fun onResume() {
        super.onResume()
        // Because onResume follows onCreate, the menu appears on first start. Later it is only
        // rebuilt when no sheet is currently showing.
        if (!mBottomSheetLayout.isSheetShowing()) {
            showShareMenu()
        }
    }

    fun showShareMenu() {
        val menuSheetView = MenuSheetView(
            this,
            resources.getString(R.string.navigate_share),
            MenuSheetView.OnMenuItemClickListener { item ->
                mBottomSheetLayout.dismissSheet()
                true
            })
        menuSheetView.inflateMenu(R.menu.share_menu)
        menuSheetView.setMenuItemBackgroundColor(resources.getColor(R.color.primary_color))
        mBottomSheetLayout.setShouldDimContentView(false)
        mBottomSheetLayout.showWithSheetView(menuSheetView, null)

        mBottomSheetLayout.addOnSheetDismissedListener(onSheetDismissedListener)
    }

    override fun release() {}

    companion object {

        @JvmStatic
        fun startShareActivity(fromRewards: Boolean? = false, activity: Activity) {
            val intent = Intent(activity, FPShareActivity::class.java)
            intent.putExtra("from_rewards", fromRewards)
            activity.startActivity(intent)
            activity?.overrideTransitionOpen(R.anim.slide_in_right, R.anim.no_animation)
        }

        /**
         * With reward false the "invite_earn" entry is used, and with reward true the "reward"
         * entry. If the data is null or the key is missing, the result is empty. Every "%@" is
         * replaced by the invite code when the code is not empty, e.g. "Use %@" with code AB12
         * gives "Use AB12".
         */
        fun getInviteEarnText(reward: Boolean): String {
            val data = SweepstakesDataHelper.inviteData

            var inviteEarnText = ""
            if (data != null) {
                if (!reward && data.has("invite_earn")) {
                    inviteEarnText = data.optString("invite_earn")
                } else if (reward && data.has("reward"))
                    inviteEarnText = data.optString("reward")
            }
            if (inviteEarnText.contains("%@") && !TextUtils.isEmpty(Account.getInviteCode())) {
                inviteEarnText = inviteEarnText.replace("%@".toRegex(), Account.getInviteCode())
            }
            return inviteEarnText
        }

         fun getShareSmsEmailText(reward: Boolean): String {
            val text = Localize.getString(R.string.TXT_SHARE_SMS_EMAIL)

            val inviteEarnText = getInviteEarnText(reward)
            val inviteCode = Account.getInviteCode()
            val fillText: String
            // In the US, UK and Canada the template is filled with the invite code and then the
            // earn text. In other locales only the earn text is passed.
            fillText = when {
                Localize.isUS() || Localize.isUK() || Localize.isCA() -> {
                    text.format(inviteCode, inviteEarnText)
                }
                else -> text.format(inviteEarnText)
            }


            return fillText
        }
    }

}
