/*
 * Shows the invite-and-earn screen, where a user shares an invite code to earn bonus prints.
 * onCreateView reads the launch arguments, sizes the layout from screen dimensions and device
 * type, fills texts from the account's invite JSON and wires the share button. onResume and the
 * clipboard listener keep the invite code current. A local "refresh_remain_count" event,
 * registered in onCreate and unregistered in onDestroy, reacts to earned bonus counts. The source
 * getter turns the launch context into one analytics label, and every tracked event uses that
 * label.
 */
package com.alnoro.jallator.workflow.pages.tellafriend

import android.app.Activity
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.FragmentActivity
import com.facebook.CallbackManager
import com.facebook.FacebookCallback
import com.facebook.FacebookException
import com.facebook.share.Sharer
import com.facebook.share.widget.ShareDialog
import com.alnoro.jallator.Cart
import com.alnoro.jallator.FBYActivity
import com.alnoro.jallator.FBYBaseFragment
import com.alnoro.jallator.PurpleRainApp
import com.alnoro.jallator.helper.NetworkHelper
import com.alnoro.jallator.info.Account
import com.alnoro.jallator.tools.MarketCollectTracker
import com.alnoro.jallator.workflow.pages.home.HomeFragment
import com.alnoro.jallator.workflow.pages.home.StartActivity
import com.alnoro.jallator.workflow.pages.login.SignInActivity
import com.alnoro.jallator.workflow.pages.rewards.RewardsManager
import com.alnoro.wrenda.commonlibrary.base.BaseActivity
import com.alnoro.wrenda.commonlibrary.data.AppInfo
import com.alnoro.wrenda.commonlibrary.data.Localize
import com.alnoro.wrenda.commonlibrary.model.LiveChatParams
import com.alnoro.wrenda.commonlibrary.tools.AmplitudeEventHelper
import com.alnoro.wrenda.commonlibrary.tools.LocalEventManager
import com.alnoro.wrenda.commonlibrary.tools.LoggerUtil
import com.alnoro.wrenda.commonlibrary.tools.device.DeviceUtil
import com.alnoro.wrenda.commonlibrary.view.SafeToast
import com.zalrolix.exp.overrideTransitionOpen
import com.zalrolix.fpie.R
import com.zalrolix.utils.ChatUtils
import com.zalrolix.views.TextCapWordsButton
import com.zalrolix.wrenda.tools.addButtonForContentDescription
import org.json.JSONObject
import java.util.Locale

/**
 * Also acts as a dialog cancel listener that just dismisses whichever dialog it is attached to.
 */
class FPInviteAndEarnFragment : FBYBaseFragment(), DialogInterface.OnCancelListener {
    /**
     * Set in onCreateView and used by the click handlers, the menu and the share callback; it
     * stays null until onCreateView has run.
     */
    var mActivity: FragmentActivity? = null
    var callbackManager: CallbackManager? = null
    /**
     * Read from the "from" argument; it picks the History or Home menu item and is the fallback
     * for source.
     */
    var whereFrom: RewardsManager.WhereFrom? = null
    /**
     * Filled by updateInviteCode, and read when the code text is copied to the clipboard.
     */
    var inviteCode: String? = null
    /**
     * Read from the "fromPage" argument, which newInstance never sets, so for instances built
     * there it stays null and source falls back to whereFrom.
     */
    var fromPage: String? = null
    /**
     * Must be bound in onCreateView before updateInviteCode runs, or the lateinit access throws.
     */
    private lateinit var tvInviteCode: TextView

    override fun onCancel(di: DialogInterface?) {
        di?.dismiss()
    }

    companion object {
        @JvmStatic
        fun newInstance(from: RewardsManager.WhereFrom?): FPInviteAndEarnFragment {
            // Only the "from" key is stored here; onCreateView reads it back with the same key.
            return FPInviteAndEarnFragment().apply {
                arguments = Bundle().apply {
                    putSerializable("from", from)
                }
            }
        }
    }
    override fun getChatParams(): LiveChatParams =
        LiveChatParams("EarnBonusPrints", getString(R.string.TXT_TITLE_INVITE_AND_EARN))
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // When request 100 returns RESULT_OK, the soft keyboard is hidden. Every result is then
        // still passed to the Facebook callback manager.
        if (requestCode == 100 && resultCode == Activity.RESULT_OK) {
            DeviceUtil.hideSoftKeyboard(mActivity)
        }
        // Without this forwarding, results from the Facebook share dialog would never reach
        // shareCallback.
        callbackManager?.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * Only errors get a response here: the localized message, if any, is shown as a toast. Success
     * and cancel are ignored.
     */
    private val shareCallback: FacebookCallback<Sharer.Result> = object : FacebookCallback<Sharer.Result> {
        override fun onSuccess(result: Sharer.Result) {}
        override fun onCancel() {}
        override fun onError(exception: FacebookException) {
            try {
                exception.localizedMessage?.let {
                    SafeToast.makeText(mActivity, it, Toast.LENGTH_SHORT).show()
                }
            } catch (ignored: Exception) {
                LoggerUtil.logException("exception", ignored)
            }
        }
    }

    /**
     * Whenever the configuration changes, the hosting activity is pinned back to portrait, so this
     * screen keeps a portrait layout.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        try {
            if (mActivity != null) {
                mActivity!!.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
            }
        } catch (e: Exception) {
            LoggerUtil.logException(e)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        startOnCreateTrace()
        super.onCreate(savedInstanceState)
        // Paired with the unregister call in onDestroy, so the receiver lives for the whole
        // fragment lifetime and not just its view.
        LocalEventManager.registerReceiver(receiver = refreshRemainCountReceiver)
        stopOnCreateTrace()
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        ChatUtils.addLiveChatToMenu(menu)
        // The menu item ids reuse the string resource ids, and onOptionsItemSelected matches on
        // those same ids.
        if (whereFrom == RewardsManager.WhereFrom.DRAWER) {
            menu.add(0, R.string.history, 0, R.string.history)
                .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS)
        } else {
            menu.add(0, R.string.navigate_home, 0, R.string.navigate_home)
                .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS)
        }
        // The accessibility description is set only when exactly one item is in the menu after the
        // live chat and History/Home additions.
        if (menu.size() == 1) menu.getItem(0).contentDescription =
            addButtonForContentDescription(
                menu.getItem(0).title.toString()
            )
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        startOnCreateViewTrace(savedInstanceState)
        val bundle = arguments
        // A missing argument gives a null whereFrom, which later selects the Home menu item and
        // the "homescreen" source.
        whereFrom = bundle?.getSerializable("from") as RewardsManager.WhereFrom?
        fromPage = bundle?.getString("fromPage")
        //create the FacebookSdk callbackManager
        callbackManager = CallbackManager.Factory.create()
        // The dialog is bound to callbackManager, which is why onActivityResult forwards results
        // to it.
        val shareDialog = ShareDialog(this)
        shareDialog.registerCallback(callbackManager!!, shareCallback)
        mActivity = getActivity()
        setHasOptionsMenu(true)

        val screenWidth = DeviceUtil.getScreenWidth(mActivity)
        val screenHeight = DeviceUtil.getScreenHeight(mActivity)
        // Throws if PurpleRainApp.lastInstance is null.
        var deviceType = DeviceUtil.checkDeviceType(PurpleRainApp.lastInstance!!)
        val view = inflater.inflate(R.layout.fragment_invite_and_earn, container, false);
        val imageNavigation = view.findViewById<ImageView>(R.id.image_navigation)
        val dynamicVerticalMargin: Float
        val dynamicHorizontalMargin: Float

        // The device type chooses both the banner image and two width ratios used for the margins
        // below. PHONE_1x2, DEFAULT and any other type share the same ratios and differ only in
        // the banner. When the banner view is absent, the shared ratios are used.
        if (imageNavigation != null) {
            when(deviceType) {
                DeviceUtil.DeviceType.PAD_3x4 -> {
                    imageNavigation.setImageResource(R.drawable.banner_invite_and_earn_pad)
                    dynamicHorizontalMargin = 0.095703125f
                    dynamicVerticalMargin = 0.04296875f
                }
                DeviceUtil.DeviceType.PHONE_1x2 -> {
                    imageNavigation.setImageResource(R.drawable.banner_invite_and_earn_spect_ratio_2)
                    dynamicHorizontalMargin = 0.06933333f
                    dynamicVerticalMargin = 0.04f
                }
                DeviceUtil.DeviceType.DEFAULT -> {
                    imageNavigation.setImageResource(R.drawable.banner_invite_and_earn)
                    dynamicHorizontalMargin = 0.06933333f
                    dynamicVerticalMargin = 0.04f
                }
                else -> {
                    imageNavigation.setImageResource(R.drawable.banner_invite_and_earn)
                    dynamicHorizontalMargin = 0.06933333f
                    dynamicVerticalMargin = 0.04f
                }
            }
        } else {
            dynamicHorizontalMargin = 0.06933333f
            dynamicVerticalMargin = 0.04f
        }

        //earn bonus prints
        val earnBonusPrints = view.findViewById<TextView>(R.id.text_earn_bonus)
        earnBonusPrints?.let {
            // Both side margins are 0.06933333 of the screen width, and the bottom margin is half
            // the top one. For example, on 1080x2400: sides 74, top 54 (2400*0.022653721=54.37),
            // bottom 27.
            var dynamicLayoutParams = earnBonusPrints.layoutParams as LinearLayout.LayoutParams

            dynamicLayoutParams.setMargins(
                (screenWidth * 0.06933333f).toInt(),
                (screenHeight * 0.022653721f).toInt(),
                (screenWidth * 0.06933333f).toInt(),
                ((screenHeight * 0.022653721f) / 2).toInt()
            )
            earnBonusPrints.layoutParams = dynamicLayoutParams
        }

        val contentContainer = view.findViewById<LinearLayout>(R.id.share_friends_container)
        contentContainer?.let {
            val dynamicLayoutParams = contentContainer.layoutParams as LinearLayout.LayoutParams
            // For example, PAD_3x4 at width 1536 gives 147 pixels on each side (1536*0.095703125),
            // with a fixed 5dp bottom margin.
            dynamicLayoutParams.setMargins((screenWidth * dynamicHorizontalMargin).toInt(), 0, (screenWidth * dynamicHorizontalMargin).toInt(), DeviceUtil.dp2px(5f))
            contentContainer.layoutParams = dynamicLayoutParams
        }

        //share friends detail
        val shareFriendsDetail = view.findViewById<TextView>(R.id.text_share_friends_detail)
        shareFriendsDetail?.let {
            var dynamicLayoutParams = shareFriendsDetail.layoutParams as LinearLayout.LayoutParams

            // dynamicVerticalMargin is scaled by the screen width here. The bottom margin is the
            // same height ratio minus 10 pixels, so on a 2400-pixel-tall screen it is 44.
            dynamicLayoutParams.setMargins(
                (screenWidth * dynamicVerticalMargin).toInt(),
                0,
                (screenWidth * dynamicVerticalMargin).toInt(),
                ((screenHeight * 0.022653721f) - 10).toInt()
            )
            shareFriendsDetail.layoutParams = dynamicLayoutParams
        }

        //earn share friends attention
        val earnFriendsAttention = view.findViewById<TextView>(R.id.text_share_friends_maximum)
        earnFriendsAttention?.let {
            var dynamicLayoutParams = earnFriendsAttention.layoutParams as LinearLayout.LayoutParams

            dynamicLayoutParams.setMargins(
                (screenWidth * dynamicVerticalMargin).toInt(),
                0,
                (screenWidth * dynamicVerticalMargin).toInt(),
                DeviceUtil.dp2px(10f)
            )
            earnFriendsAttention.layoutParams = dynamicLayoutParams

            // The text size shrinks with the device type: 12 on PAD_3x4, 10 on PHONE_1x2 and 8 on
            // all others.
            when(deviceType) {
                DeviceUtil.DeviceType.PAD_3x4 -> {
                    earnFriendsAttention.textSize = 12f
                }
                DeviceUtil.DeviceType.PHONE_1x2 -> {
                    earnFriendsAttention.textSize = 10f
                }
                DeviceUtil.DeviceType.DEFAULT -> {
                    earnFriendsAttention.textSize = 8f
                }
                else -> {
                    earnFriendsAttention.textSize = 8f
                }
            }

            // The server-provided "max_bonus_msg" wins. An empty or missing value falls back to
            // the localized default.
            var max_bonus_msg = Account.getInviteJson().optString("max_bonus_msg")
            if (TextUtils.isEmpty(max_bonus_msg)) max_bonus_msg = Localize.getString(R.string.TXT_SHARE_MAXIMUM_DETAIL)
            earnFriendsAttention.text = max_bonus_msg
        }

        // invite code
        tvInviteCode = view.findViewById(R.id.tv_inviteCode);
        // This fills the code right away. onResume runs it again each time the screen returns, for
        // example after signing in.
        updateInviteCode();

        //Button share
        val shareBT = view.findViewById<Button>(R.id.btnShare)
        // Unlike the views above, the button is assumed to exist; a missing btnShare throws here.
        val dynamicLayoutParams = shareBT.layoutParams as LinearLayout.LayoutParams

        // For example, PAD_3x4 at width 1536 gives 66-10=56 pixels on each side.
        dynamicLayoutParams.setMargins(
            (screenWidth * dynamicVerticalMargin - 10).toInt(),
            0,
            (screenWidth * dynamicVerticalMargin - 10).toInt(),
            DeviceUtil.dp2px(10f)
        )
        shareBT.layoutParams = dynamicLayoutParams
        if (shareBT is TextCapWordsButton) shareBT!!.setTextCapWords(false)
        shareBT!!.text = Localize.getString(R.string.TXT_TITLE_INVITE_AND_EARN)
        shareBT!!.setOnClickListener {
            // Guests are sent to sign-in with a flag that marks the invite-and-earn entry. Only
            // the generic click event is tracked for them, and sharing is not started.
            if (!Account.hasLogin()) {
                val intent = Intent(mActivity, SignInActivity::class.java)
                intent.putExtra("NeedLoginForInviteAndEarn", true)
                startActivity(intent)
                mActivity!!.overrideTransitionOpen(R.anim.fade_in, R.anim.fade_out)
                trackEvent("EarnBonusPrints.Share.Click")
            } else {
                // A failure while building the JSON is logged. The event is still sent with
                // whatever fields were added.
                val trackPageParamsJson = JSONObject()
                try {
                    trackPageParamsJson.put("Source", source)
                    trackPageParamsJson.put("Share Method", "Share with Friends")
                } catch (e: Exception) {
                    LoggerUtil.logException("exception", e)
                }
                AmplitudeEventHelper.sendAmplitudeEvent(
                    "Invite and Earn.Share.Click",
                    trackPageParamsJson
                )

                trackEvent("EarnBonusPrints.Share.Click")

                FPShareActivity.startShareActivity(activity = mActivity!!)
                AmplitudeEventHelper.sendAmplitudeEvent("invitefriend_share")
                RewardsManager.requestInviteAndEarn()
            }
        }
        // The view report and the server's "invite_bonus_msg" text apply only to signed-in users.
        // For guests the detail text keeps the layout's text.
        if (Account.hasLogin()) RewardsManager.reportInviteAndEarnViewed()
        if (Account.hasLogin()) {
            if (shareFriendsDetail != null) {
                var maxBonusMsg = Account.getInviteJson().optString("invite_bonus_msg")
                if (TextUtils.isEmpty(maxBonusMsg)) maxBonusMsg =
                    Localize.getString(R.string.TXT_SHARE_FRIENDS_DETAIL)
                shareFriendsDetail.text = maxBonusMsg
            }
        }

        //tracking
        HomeFragment.trackHomeInviteScreen("enter_screen", "invite_and_earn")
        //Amplitude
        trackEvent("EarnBonusPrints.Screen.Displayed")

        stopOnCreateViewTrace()
        return view
    }

    override fun onDestroy() {
        super.onDestroy()
        LocalEventManager.unregisterReceiver(refreshRemainCountReceiver)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            // Up navigation finishes the host activity. If there is no activity, control falls to
            // the final return true.
            val activity = activity

            if (activity != null) {
                activity.finish()
                return true
            }
        } else {
            when (item.itemId) {
                R.string.history -> {
                    // History opens only when the activity exists and the network check passes.
                    // The item counts as handled either way.
                    if (mActivity != null && NetworkHelper.checkNetworkAvailableAndAlert(
                            getActivity()
                        )
                    ) {
                        val activity = mActivity!!
                        val intent = Intent(activity, FPBonusHistoryActivity::class.java)
                        intent.addCategory(Intent.CATEGORY_DEFAULT)
                        activity.startActivity(intent)
                        activity?.overrideTransitionOpen(R.anim.slide_in_down,
                            R.anim.no_animation
                        )
                    }
                    return true
                }

                R.string.navigate_home -> {
                    // The cart-change reason is recorded and the cart is cleared before the
                    // activity check. So both happen even when mActivity is null and false is
                    // returned.
                    MarketCollectTracker.saveCartChangeReason(
                        Cart.getInstance().cartGuid,
                        MarketCollectTracker.MARKETCOLLECT_CARTCAHNGE_REASON.REASON_FP_INVITEEARN_BACK_TO_HOME
                    )
                    val app = AppInfo.getApplication() as PurpleRainApp
                    app.clearCart(PurpleRainApp.CLEARCARTTYPE.BacktoHome_ResetUpsell)
                    mActivity?.let {
                        val intent = Intent(activity, StartActivity::class.java)
                        intent.addCategory(Intent.CATEGORY_DEFAULT)
                        // CLEAR_TOP with these extras brings StartActivity back to the front on
                        // page 0. This activity then finishes, so Back does not return here.
                        intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
                        intent.putExtra("BACKTOHOME", true)
                        intent.putExtra("JUMP_TO_PAGE", 0)
                        it.startActivity(intent)
                        it.overrideTransitionOpen(R.anim.fade_in, R.anim.fade_out)
                        it.finish()
                        return true
                    }
                    return false
                }

                // live chat menu item
                10001 -> {
                    val activity = mActivity

                    // Only an FBYActivity host can open live chat. In every case control then
                    // falls through to the superclass handler.
                    if (activity != null && activity is FBYActivity) {
                        activity.startLiveChatActivity(activity as BaseActivity, getChatParams())
                    }
                }
            }
            return super.onOptionsItemSelected(item)
        }

        return true
    }

    override fun onResume() {
        startOnResumeTrace()
        super.onResume()
        DeviceUtil.hideSoftKeyboard(activity)
        updateInviteCode()
        stopOnResumeTrace()
    }

    override fun onStart() {
        startOnStartTrace()
        super.onStart()
        stopOnStartTrace()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        startOnViewCreatedTrace(savedInstanceState)
        super.onViewCreated(view, savedInstanceState)
        stopOnViewCreatedTrace()
    }

    override fun release() {
    }

    /**
     * Listens for "refresh_remain_count" events. A missing bundle or key counts as 0, so nothing
     * happens.
     */
    private val refreshRemainCountReceiver: LocalEventManager.EventReceiver =
        object : LocalEventManager.EventReceiver("refresh_remain_count") {
            override fun onReceive(extra: Bundle?) {
                val earnCount = extra?.getInt("earned_free_count", 0) ?: 0
                if (earnCount > 0) {
                    // BonusCountObserver is attached to the view-lifecycle LiveData with the
                    // fragment as owner. Each event with a positive count registers one more
                    // observer.
                    viewLifecycleOwnerLiveData.observe(this@FPInviteAndEarnFragment, BonusCountObserver(earnCount, this@FPInviteAndEarnFragment))
                }
            }
        }

    val source: String
        get() {
            // fromPage is filled lazily from the arguments the first time it is empty. The match
            // ignores case, and any unrecognized value falls back to whereFrom. For example,
            // "Order_Summary" gives "order_summary", and "home" gives "homescreen". A null
            // fromPage with whereFrom DRAWER gives "drawer", and with a null whereFrom it gives
            // "homescreen".
            if (TextUtils.isEmpty(fromPage)) fromPage = arguments?.getString("fromPage")
            return when (fromPage?.lowercase(Locale.ROOT)) {
                "drawer" -> "drawer"
                "order_summary" -> "order_summary"
                "home", "homescreen" -> "homescreen"
                else -> when (whereFrom) {
                    RewardsManager.WhereFrom.DRAWER -> "drawer"
                    RewardsManager.WhereFrom.ORDER_SUMMARY -> "order_summary"
                    else -> "homescreen"
                }
            }
        }

    /**
     * The code is reread from the account on each call and the click listener is replaced. A tap
     * copies whatever inviteCode holds at that moment.
     */
    fun updateInviteCode() {
        inviteCode = Account.getInviteCode()
        tvInviteCode.text = inviteCode
        tvInviteCode.setOnClickListener {
            //ClipboardManager-Creates a new text clip to put on the clipboard
            val iclip = mActivity!!.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            val iclipData = ClipData.newPlainText("simple text", inviteCode)
            iclip.setPrimaryClip(iclipData)
            SafeToast.makeText(mActivity, "Copied", Toast.LENGTH_SHORT).show()

            AmplitudeEventHelper.sendAmplitudeEvent("invitefriend_copylink")
            RewardsManager.requestInviteAndEarn()
            //Rush Checkout for InviteAndEarn
            AmplitudeEventHelper.sendAmplitudeEvent("CheckoutPage.CopyLink")
        }
    }

    /**
     * Every event sent through here carries the single "Source" property from source. A JSON
     * failure is logged, and the event is still sent.
     */
    fun trackEvent(eventName: String) {
        val trackPageParamsJson = JSONObject()
        try {
            trackPageParamsJson.put("Source", source)
        } catch (e: Exception) {
            LoggerUtil.logException("exception", e)
        }
        AmplitudeEventHelper.sendAmplitudeEvent(
            eventName,
            trackPageParamsJson
        )
    }
}
