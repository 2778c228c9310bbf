/*
 * Runs one home-screen or drawer action on a StartActivity, chosen by the integer actionId fixed
 * when the runnable is built. All the work happens in run(), which reads and writes StartActivity
 * state such as pendingDeeplink, settingsFragment, showImprint and pendingItems, and calls
 * singletons for deals, tracking and navigation. Several branches only close the drawer and then
 * post another ActivityActionRunnable or a HomeLaunchRunnable on drawerLayout with a 300 ms delay,
 * so that action runs later. ACTION_LOAD_DEBUG_PW stores fetched content in Price and then hands
 * SECRET_LAB_DECISION to runOnUiThread. Every id that no branch names falls through to the
 * settings action.
 */
package com.alnoro.jallator.workflow.pages.home

import android.content.Intent
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import com.jallator.shippingaddress.entity.ShippingAddress
import com.kopfgeldjaeger.ratememaybe.InitFeedbackFragment
import com.kopfgeldjaeger.ratememaybe.RateMeMaybe
import com.alnoro.jallator.Cart
import com.alnoro.jallator.CommonOperationManager
import com.alnoro.jallator.DeepLinkController
import com.alnoro.jallator.info.Account
import com.alnoro.jallator.info.AddressBookHelper
import com.alnoro.jallator.info.Preference
import com.alnoro.jallator.info.Price
import com.alnoro.jallator.tools.IntentUtils
import com.alnoro.jallator.tools.PersistData
import com.alnoro.jallator.workflow.pages.home.combine.HomeEventManager
import com.alnoro.jallator.workflow.pages.home.drawer.FPDrawerSpringBoard
import com.alnoro.jallator.workflow.pages.rewards.RewardsManager
import com.alnoro.jallator.workflow.pages.upsell.LoadingActivity
import com.alnoro.jallator.workflow.pages.upsell.UpsellManager
import com.alnoro.jallator.workflow.pages.upsell.mydeals.MyDealsHelper
import com.alnoro.jallator.workflow.pages.upsell.mydeals.MyDealsHelperListener10
import com.alnoro.jallator.workflow.pages.welcome.WelcomeActivity
import com.alnoro.wrenda.commonlibrary.data.Localize
import com.alnoro.wrenda.commonlibrary.model.LiveChatParams
import com.alnoro.wrenda.commonlibrary.repository.TrackRepository
import com.alnoro.wrenda.commonlibrary.tools.AmplitudeEventHelper
import com.alnoro.wrenda.commonlibrary.tools.LoggerUtil
import com.alnoro.wrenda.commonlibrary.tools.PermissionUtil
import com.alnoro.wrenda.commonlibrary.tools.deeplink.DEEPLINK_FROM
import com.alnoro.wrenda.commonlibrary.tools.device.DeviceUtil
import com.alnoro.wrenda.commonlibrary.tools.network.HttpHelper
import com.zalrolix.MyDealStatusManager
import com.zalrolix.MyDealsSDKManager
import com.zalrolix.exp.overrideTransitionOpen
import com.zalrolix.fp.commonbusiness.livechat.FeedbackHelpActivity
import com.zalrolix.fpie.R
import com.zalrolix.repository.MyDealsRepository
import com.zalrolix.repository.PreferencesRepository
import com.zalrolix.screens.MDLoadingActivity
import com.zalrolix.screens.mydeals.upsell.MDUpsellFrom
import com.zalrolix.screens.mydeals.upsell.MDUpsellManager
import com.zalrolix.screens.mydeals.upsell.MDUpsellTrackingSource
import com.zalrolix.screens.mydeals.upsell.mc.McTrackingUtils
import com.zalrolix.screens.mydeals.upsell.mc.McUtils
import com.zalrolix.screens.mydeals.upsell.deeplinkEntrance
import org.json.JSONException
import org.json.JSONObject
import java.io.Serializable

/**
 * Both properties are set once in the constructor. Each call to run() performs the action again
 * with no guard, so posting the same instance twice runs it twice.
 */
class ActivityActionRunnable(val activity: StartActivity, val actionId: Int) : Runnable {
    override fun run() {
        // The cases mix named constants from the companion with the bare ids 13, 14, 16, 17, 21,
        // 22, 23, 25 and 28. Any other value, negative ones included, reaches the else branch.
        when (actionId) {
            ACTION_HOLIDAY_CARD -> {
                MyDealsHelper.getInstance()
                MyDealsHelper.startPcuFromDrawer(activity, null, MyDealsHelperListener10())

                StartActivity.trackDrawerDeeplinkEvent(TrackRepository.EVENT_NAME.ItemClick, "holiday_card", "")
                // Wrapping the map in a new HashMap copies it, so adding upsell_type and
                // event_type does not change the map that getMyDealsSDKTrackingParams returned.
                val params = HashMap(MDUpsellTrackingSource.getMyDealsSDKTrackingParams())
                params["upsell_type"] = "[1]"
                params["event_type"] = "item_click"
                TrackRepository.getInstance()
                TrackRepository.trackUpsell(params)
                activity.hasResumed = true
            }
            ACTION_MY_DEALS -> {
                // The `!!` makes a non-null drawerLayout a precondition of this branch; a null
                // drawer throws before any deals state is reset.
                activity.drawerLayout!!.closeDrawers()

                MyDealsHelper.getInstance()
                val statusListener = MyDealsHelperListener10()

                // Normal deals workflow, it's not MDPcuMode
                UpsellManager.removePCUDeeplinkFromNormalWorkflow()

                // Cancel any pending upsell items.
                MyDealsHelper.getInstance()
                // A full reset with true happens only when a PCU flow is pending. The
                // product-state reset below runs in every case.
                if (MyDealsHelper.isPcuPending()) {
                    MyDealsSDKManager.getInstance()
                    MyDealsSDKManager.resetMyDeals(true)
                }

                MyDealsSDKManager.getInstance()
                MyDealsSDKManager.resetProductState()

                // Tell MDUpsellManager the current Address
                if (Account.hasLogin()) {
                    Account.getAddressBook()
                    val shippingAddressToUpSell: ShippingAddress? = AddressBookHelper.getCurrentAddress()
                    shippingAddressToUpSell?.let {
                        MDUpsellManager.getInstance().setShippingAddress(it)
                    }
                }
                // Both the cart address and the persisted "last_shipping_address" entry are
                // cleared, but only when the cart still holds an address. If the cart address is
                // already null, the persisted entry is not removed here.
                if (Cart.getInstance().shippingAddress != null) {
                    Cart.getInstance().shippingAddress = null
                    PersistData.instance().remove("last_shipping_address")
                }
                // The same upsellFrom value goes to UpsellManager and to the PARAM_FROM extra
                // below, so both paths report the same source.
                val upsellFrom = MDUpsellFrom.DEALS_FROM_DRAWER
                UpsellManager.getInstance().setUpsellFrom(upsellFrom)

                // Draw from Home screen, DO NOT have deeplink entrance
                MyDealsSDKManager.getInstance()
                MyDealsSDKManager.setUpsellKey(null)

                MyDealsSDKManager.getInstance()
                // The fast path needs a ready SKU map and then either active deals or non-null
                // drawer info. Because `||` short-circuits, loadMyDealsFromDrawerInfo runs only
                // when isMyDealsActive() is false. The `!!` throws if the repository instance is
                // null.
                if (PreferencesRepository.getInstance().isSKuMapReady) {
                    MyDealsSDKManager.getInstance()
                    if (MyDealsSDKManager.isMyDealsActive() || MyDealsRepository.getInstance()!!.loadMyDealsFromDrawerInfo() != null) {
                        MyDealStatusManager.setMyDealsStatusListener(statusListener)
                        MyDealsSDKManager.getInstance()
                        // The return skips the loading-screen launch, so at most one of
                        // backToMyDeals and MDLoadingActivity runs per call.
                        MyDealsSDKManager.backToMyDeals(activity, null)
                        return
                    }
                }

                // No deals available yet: open the loading screen
                MyDealsSDKManager.getInstance()
                // The listener is registered before the activity starts, so it is in place when
                // MDLoadingActivity opens.
                MDLoadingActivity.setMyDealsStatusListener(statusListener)
                val intent = Intent(activity, MDLoadingActivity::class.java)
                intent.putExtra("PARAM_FROM", upsellFrom)
                // Casting null to String? or Serializable? picks one putExtra overload; a bare
                // null would be ambiguous. The extra is still stored, with a null value.
                intent.putExtra("PARAM_NORMAL_CART_ID", null as String?)
                intent.putExtra("PARAM_TARGET_UPSELL_TYPE", null as Serializable?)
                intent.putExtra("PARAM_CALENDAR_SKUS", null as Serializable?)
                activity.startActivity(intent)
            }
            ACTION_RATE -> {
                // RateMeMaybe is only configured here. Nothing shows it directly; it reaches the
                // user only through the InitFeedbackFragment below.
                val rateMeMaybe = RateMeMaybe(activity, true)
                rateMeMaybe.dialogMessage = Localize.getString(R.string.DLG_TEXT_GOOD_FEEDBACK)
                rateMeMaybe.dialogTitle = Localize.getString(R.string.DLG_TITLE_RATE_ASK)
                rateMeMaybe.positiveBtn = Localize.getString(R.string.BTN_RATE)
                rateMeMaybe.negativeBtn = Localize.getString(R.string.BTN_NO_THANKS)
                rateMeMaybe.neutralBtn = Localize.getString(R.string.BTN_LATER)
                rateMeMaybe.userChoiceListener = RateMeChoiceListener(activity)
                // The "ifFragment" tag lookup stops a second dialog from stacking on repeated
                // runs. Nothing is shown while the activity is finishing.
                if (activity.supportFragmentManager.findFragmentByTag("ifFragment") == null && !activity.isFinishing) {
                    val fragment = InitFeedbackFragment()
                    fragment.title = Localize.getString(R.string.DLG_TITLE_RATE_ASK)
                    fragment.message = Localize.getString(R.string.DLG_TEXT_RATE_ASK)
                    fragment.rateMeMaybe = rateMeMaybe
                    fragment.show(activity.supportFragmentManager, "ifFragment")
                }
            }
            ACTION_NETWORK -> {
                activity.openNetworkPage()
            }
            ACTION_INVITE_MY_REWARDS -> {
                activity.showMyRewards()
            }
            ACTION_FAQS -> {
                activity.showFragment(PrivacyTermsFragment.newInstacne(activity, 0))
                activity.title = activity.getLocalizedString(R.string.FAQs)
            }
            ACTION_IMPRINT -> {
                // The fragment gets -1, the imprint URL and two false flags. Title and visibility
                // are set only after showFragment, except showImprint.
                val fragment = WebViewFragment.newInstacne(activity, -1, Preference.urlImprint(), false, false)
                // showImprint is set before the fragment is shown.
                activity.showImprint = true
                activity.showFragment(fragment)
                activity.title = Localize.getString(R.string.TXT_IMPRINT)
            }
            ACTION_WELCOME -> {
                WelcomeActivity.start(activity, true, null)
                activity.overrideTransitionOpen(R.anim.fade_in, R.anim.no_animation)
            }
            ACTION_CONTACT_US -> {
                FeedbackHelpActivity.showFeedbackHelpActivity(activity, LiveChatParams("Help", ""))
            }
            ACTION_INVITE_AND_EARN -> {
                // The click is tracked before the login check, so logged-in and logged-out taps
                // are both counted.
                HomeFragment.trackHomeInviteScreen("click_invite_and_earn", "drawer")
                if (Account.hasLogin()) {
                    activity.showRewardsFragmentForInvite("drawer")
                } else {
                    activity.showInviteEarnDialog()
                }
            }
            ACTION_FREE_PRINTS -> {
                CommonOperationManager.SignWithEmail(activity, activity)
            }
            ACTION_SETTINGS -> {
                // The settings fragment is created lazily and kept on the activity, so later runs
                // show the same instance and its state.
                if (activity.settingsFragment == null) {
                    activity.settingsFragment = SettingsFragment()
                }
                activity.showFragment(activity.settingsFragment)
                activity.title = activity.getLocalizedString(R.string.TXT_SETTINGS)
                // The safe call makes this a no-op when the activity has no action bar.
                activity.supportActionBar?.show()
            }
            ACTION_MC_MENU -> {
                // The click is tracked before resolveModel, so it is recorded even when no model
                // resolves and nothing else happens.
                McTrackingUtils.trackMcMenuDrawerClick(HomeEventManager.getMcType(), null)

                val model = McUtils.getInstance().resolveModel()
                if (model != null) {
                    // The resolved model is cached on McUtils before any navigation starts.
                    McUtils.getInstance().cachedModel = model

                    val deepLinkUrl = model.deepLinkUrl
                    // A null or empty deepLinkUrl skips navigation, but the two tracking calls
                    // below still run. A URL beginning with "http", which also matches "https",
                    // opens in the external browser. Anything else goes to DeepLinkController.
                    if (!TextUtils.isEmpty(deepLinkUrl)) {
                        if (deepLinkUrl.startsWith("http")) {
                            IntentUtils.openOutBrowser(activity, deepLinkUrl)
                        } else {
                            MyDealsSDKManager.getInstance()
                            // deeplinkEntrance is set before openDeepLink, so the value is already
                            // in place while the link is opened.
                            deeplinkEntrance = "deeplink_drawer"
                            DeepLinkController.sharedController().openDeepLink(activity, deepLinkUrl, DEEPLINK_FROM.OTHERS, false)
                        }
                    }

                    McTrackingUtils.ampTrackMcMenuDrawerClick()
                    StartActivity.trackDrawerDeeplinkEvent(TrackRepository.EVENT_NAME.ItemClick, model.activityName, null)
                }
            }
            13 -> {
                activity.showFeedbackHelp()
            }
            14 -> {
                // The safe call does nothing when beginButton is null.
                activity.beginButton?.visibility = View.VISIBLE
            }
            ACTION_UPDATE_MENU -> {
                // The home row gets its listener only when homeLayout and drawerLayout are both
                // non-null.
                if (activity.homeLayout != null && activity.drawerLayout != null) {
                    activity.homeLayout!!.setOnClickListener(MenuClickListener(activity, 1))
                }

                // pendingItems is cleared before the new items are added, so repeated menu updates
                // replace the list rather than duplicate it.
                with(activity.pendingItems) {
                    clear()
                    addAll(FPDrawerSpringBoard.getSpringBoardItems(activity))
                }
                activity.updateDrawerNotices()
                // Each optional view gets a new MenuClickListener only when it exists. The number
                // passed to each listener tells the rows apart.
                if (activity.shoppingCartButton != null) {
                    activity.shoppingCartButton?.setOnClickListener(MenuClickListener(activity, 12))
                }
                if (activity.mcMenuLayout != null) {
                    activity.mcMenuLayout?.setOnClickListener(MenuClickListener(activity, 15))
                }
                if (activity.productInfoLayout != null) {
                    activity.productInfoLayout?.setOnClickListener(MenuClickListener(activity, 16))
                }
                if (activity.myDealsLayout != null) {
                    activity.myDealsLayout?.setOnClickListener(MenuClickListener(activity, 17))
                }

                // Holiday card, rewards, orders, frame, account and verify-email rows get
                // listeners only for a logged-in user. When logged out, only
                // updateDrawerForLogin(false) runs and those rows get no new listener.
                if (Account.hasLogin()) {
                    activity.updateDrawerForLogin(true)
                    if (activity.holidayCardLayout != null) {
                        activity.holidayCardLayout!!.setOnClickListener(MenuClickListener(activity, 18))
                    }
                    activity.updateRemainingCount()
                    if (activity.rewardsLayout != null) {
                        activity.rewardsLayout?.setOnClickListener(MenuClickListener(activity, 19))
                    }
                    RewardsManager.getInstance()
                    // The rewards row's visibility follows the feature flag, but only in the
                    // logged-in branch. When logged out, this code does not change it.
                    if (RewardsManager.isRewardsFeatureEnabled()) {
                        activity.rewardsLayout?.visibility = View.VISIBLE
                    } else {
                        activity.rewardsLayout?.visibility = View.GONE
                    }
                    if (activity.myOrdersLayout != null) {
                        activity.myOrdersLayout?.setOnClickListener(MenuClickListener(activity, 20))
                    }
                    if (activity.drawerFrameLayout != null) {
                        activity.drawerFrameLayout!!.setOnClickListener(MenuClickListener(activity, 21))
                    }
                    if (activity.accountLayout != null) {
                        activity.accountLayout?.setOnClickListener(MenuClickListener(activity, 22))
                    }

                    if (activity.verifyEmailLayout != null) {
                        activity.verifyEmailLayout?.setOnClickListener(MenuClickListener(activity, 2))
                    }
                } else {
                    activity.updateDrawerForLogin(false)
                }

                // One listener instance is shared by the sign-in and sign-out rows.
                val clickListener = MenuClickListener(activity, 3)
                if (activity.inviteEarnLayout != null) {
                    activity.inviteEarnLayout?.setOnClickListener(MenuClickListener(activity, 4))
                }
                if (activity.loginLayout != null) {
                    activity.loginLayout?.setOnClickListener(clickListener)
                }
                if (activity.signOutLayout != null) {
                    activity.signOutLayout?.setOnClickListener(clickListener)
                }
                if (activity.welcomeLayout != null) {
                    activity.welcomeLayout?.setOnClickListener(MenuClickListener(activity, 5))
                }
                if (activity.faqsLayout != null) {
                    activity.faqsLayout?.setOnClickListener(MenuClickListener(activity, 6))
                }
                if (activity.contactUsLayout != null) {
                    activity.contactUsLayout?.setOnClickListener(MenuClickListener(activity, 7))
                }
                if (activity.writeReviewLayout != null) {
                    activity.writeReviewLayout?.setOnClickListener(MenuClickListener(activity, 8))
                }
                if (activity.photoAffectionButton != null) {
                    activity.photoAffectionButton?.setOnClickListener(MenuClickListener(activity, 9))
                }
                if (activity.jallaTorButton != null) {
                    activity.jallaTorButton?.setOnClickListener(MenuClickListener(activity, 10))
                }
                if (activity.stiButton != null) {
                    activity.stiButton?.setOnClickListener(MenuClickListener(activity, 11))
                }

                if (activity.settingsLayout != null) {
                    activity.settingsLayout?.setOnClickListener(MenuClickListener(activity, 13))
                }
                if (activity.imprintLayout != null) {
                    activity.imprintLayout?.setOnClickListener(MenuClickListener(activity, 14))
                }
                if (activity.homeLayout != null) {
                    // The home row's top margin equals the status bar height in portrait and 0 in
                    // landscape. For example, a 72 px status bar gives a topMargin of 72 in
                    // portrait and 0 in landscape. The cast needs MarginLayoutParams, and
                    // setLayoutParams applies the changed margin.
                    val statusHeight = DeviceUtil.getStatusHeight(activity)
                    val titleLayoutParams = activity.homeLayout!!.getLayoutParams() as ViewGroup.MarginLayoutParams
                    if (!DeviceUtil.isScreenLandscape(activity)) {
                        titleLayoutParams.topMargin = statusHeight
                    } else {
                        titleLayoutParams.topMargin = 0
                    }
                    activity.homeLayout!!.setLayoutParams(titleLayoutParams)
                }
            }
            16 -> {
                activity.showVerifyEmail()
            }
            17 -> {
                activity.openChatBot()
            }
            ACTION_REQUEST_NOTIFICATION_PERMISSION -> {
                // The activity's permissionLauncher is passed along with a null third argument.
                PermissionUtil.requestNotificationPermission(activity, activity.permissionLauncher, null)
            }
            ACTION_MC_DECISION -> {
                activity.showMcPoSafely("launch_decision_already_completed")
            }
            SECRET_LAB_DECISION -> {
                // pendingDeeplink is consumed and then cleared, so a second run of this action
                // passes null.
                activity.handleSecretLabLink(activity.pendingDeeplink)
                activity.pendingDeeplink = null
            }
            21 -> {
                activity.showAccountSettings()
            }
            22 -> {
                activity.openHomeTabLink()
            }
            23 -> {
                // Unlike ids 25 and 28, this case does not close the drawer first. The safe call
                // silently skips the post when drawerLayout is null.
                activity.drawerLayout?.postDelayed(HomeLaunchRunnable(activity, 2), 300L)
            }
            ACTION_LOAD_DEBUG_PW -> {
                // The content fetched from the debug URL is stored in Price.reservedString.
                // SECRET_LAB_DECISION follows only when a non-empty pendingDeeplink is waiting,
                // and it is handed to runOnUiThread.
                Price.reservedString = HttpHelper.getContent(Preference.getDebugPWUrl())
                if (!TextUtils.isEmpty(activity.pendingDeeplink)) {
                    activity.runOnUiThread(ActivityActionRunnable(activity, SECRET_LAB_DECISION))
                }
            }
            25 -> {
                // The drawer closes first and the imprint action runs 300 ms later. The `!!` on
                // the previous line throws before the post if the drawer is null.
                activity.drawerLayout!!.closeDrawers()
                activity.drawerLayout?.postDelayed(ActivityActionRunnable(activity, ACTION_IMPRINT), 300L)
            }
            ACTION_CHANGE_PASSWORD -> {
                activity.drawerLayout!!.closeDrawers()
                val drawer = activity.drawerLayout
                // The posted lambda calls showChangePassword(true) once the 300 ms delay has
                // passed.
                drawer?.postDelayed({ activity.showChangePassword(true) }, 300L)
            }
            ACTION_FRAMES -> {
                activity.drawerLayout!!.closeDrawers()
                val params = HashMap<String, String>()
                params["source"] = "drawer_list"
                TrackRepository.getInstance()
                TrackRepository.trackEnterScreenWithParams("frame2_click", params, null)
                AmplitudeEventHelper.sendAmplitudeEvent("Frames.Drawer.Click")
                // This is the same PCU-deeplink removal as in the My Deals branch, done here
                // before the loading screen starts.
                UpsellManager.removePCUDeeplinkFromNormalWorkflow()

                // we find corresponding pcu name in the drawer list items with the selected item which used "itemId as its tag"
                val eventParams = JSONObject()
                // The loop stops at the first drawer item whose itemId equals the frame row's tag
                // as a string, so drawerFrameLayout and its tag must be non-null. With no match,
                // PARAM_UPSELL_OBJ is "{}". With a match whose pcuName is X, it is
                // {"pcu_name":"X"}.
                for (item in activity.drawerItems) {
                    if (TextUtils.equals(item.itemId, activity.drawerFrameLayout!!.tag.toString())) {
                        try {
                            eventParams.put("pcu_name", item.pcuName)
                        } catch (e: JSONException) {
                            LoggerUtil.logException("exception", e)
                        }
                        break
                    }
                }
                val intent = Intent(activity, LoadingActivity::class.java)
                // The JSON travels as a string, not as an object, so the receiver has to parse it.
                intent.putExtra("PARAM_UPSELL_OBJ", eventParams.toString())
                intent.putExtra("PARAM_FROM", MDUpsellFrom.PCU_FROM_DRAWER_LIST)
                activity.startActivity(intent)
                activity.overrideTransitionOpen(R.anim.no_animation, R.anim.no_animation)
            }
            28 -> {
                activity.drawerLayout!!.closeDrawers()
                // As with id 25, the drawer closes first and HomeLaunchRunnable(activity, 18) runs
                // 300 ms later.
                activity.drawerLayout?.postDelayed(HomeLaunchRunnable(activity, 18), 300L)
            }
            else -> {
                // Any unnamed id closes the drawer and re-posts this class with ACTION_SETTINGS
                // after 300 ms, so the settings action runs on the next pass.
                activity.drawerLayout!!.closeDrawers()
                activity.drawerLayout?.postDelayed(ActivityActionRunnable(activity, ACTION_SETTINGS), 300L)
            }
        }
    }

    /**
     * The named ids are 0 to 12, 15, 18 to 20, 24, 26 and 27; run() handles the gaps as bare
     * numbers. Several of these, such as SECRET_LAB_DECISION, ACTION_IMPRINT and ACTION_SETTINGS,
     * are also posted by run() itself to chain actions.
     */
    companion object {
        const val ACTION_HOLIDAY_CARD = 0
        const val ACTION_MY_DEALS = 1
        const val ACTION_RATE = 2
        const val ACTION_NETWORK = 3
        const val ACTION_INVITE_MY_REWARDS = 4
        const val ACTION_FAQS = 5
        const val ACTION_IMPRINT = 6
        const val ACTION_WELCOME = 7
        const val ACTION_CONTACT_US = 8
        const val ACTION_INVITE_AND_EARN = 9
        const val ACTION_FREE_PRINTS = 10
        const val ACTION_SETTINGS = 11
        const val ACTION_MC_MENU = 12
        const val ACTION_UPDATE_MENU = 15
        const val ACTION_REQUEST_NOTIFICATION_PERMISSION = 18
        const val ACTION_MC_DECISION = 19
        const val SECRET_LAB_DECISION = 20
        const val ACTION_LOAD_DEBUG_PW = 24
        const val ACTION_CHANGE_PASSWORD = 26
        const val ACTION_FRAMES = 27
    }
}
