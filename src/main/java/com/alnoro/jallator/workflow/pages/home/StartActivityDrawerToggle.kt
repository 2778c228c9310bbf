/*
 * A drawer toggle for StartActivity that also keeps the drawer's notice badges and tracking in
 * step with what the user has seen. On close it stores seen flags in PersistData, hides visible
 * badges and scrolls the drawer back to the top. On open it hides the keyboard, refreshes drawer
 * content, shows or hides the sweepstakes banner, and sends impression and analytics events for
 * visible entries. SweepstakesDrawerHelper.initialized is set true on open and false on close, and
 * both handlers start with invalidateOptionsMenu. drawerLayout is read with !! when the toggle is
 * built, so it must already be set on the activity.
 */
package com.alnoro.jallator.workflow.pages.home

import android.view.View

import androidx.legacy.app.ActionBarDrawerToggle

import com.amplitude.ampli.DrawerDisplayed
import com.amplitude.ampli.ampli
import com.alnoro.jallator.helper.AmplitudeEventManager
import com.alnoro.jallator.info.Account
import com.alnoro.jallator.info.Preference
import com.alnoro.jallator.info.Price
import com.alnoro.jallator.tools.PersistData
import com.alnoro.jallator.utilities.networking.JallaTorAPI
import com.alnoro.jallator.workflow.pages.rewards.RewardsManager
import com.alnoro.wrenda.commonlibrary.repository.TrackRepository
import com.alnoro.wrenda.commonlibrary.tools.AmplitudeEventHelper
import com.alnoro.wrenda.commonlibrary.tools.LoggerUtil
import com.alnoro.wrenda.commonlibrary.tools.device.DeviceUtil
import com.zalrolix.fp.commonbusiness.sweepstake.SweepstakesDrawerHelper
import com.zalrolix.fpie.R
import com.zalrolix.repository.FPABTestRepository
import com.zalrolix.screens.mydeals.upsell.mc.McActivityModel
import com.zalrolix.screens.mydeals.upsell.mc.McUtils

import java.util.HashMap

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * The activity is passed twice: once kept as a field, and once as the context for the base toggle,
 * which reads its drawerLayout at construction.
 */
@Suppress("DEPRECATION")
internal class StartActivityDrawerToggle(
    private val activity: StartActivity,
    context: StartActivity
) : ActionBarDrawerToggle(
    context, context.drawerLayout!!, com.alnoro.jallator.R.drawable.icon_menu, R.string.drawer_open, R.string.drawer_close
) {
    override fun onDrawerClosed(drawerView: View) {
        activity.invalidateOptionsMenu()

        val showAnnual = StartActivity.isShowAnnual
        activity.updateHolidayCardNotice()

        // Reset the sweepstakes drawer flag
        SweepstakesDrawerHelper.initialized = false
        // Both scroll views are read with !!, so navigationView and drawerScrollView must be set
        // before the drawer first closes.
        activity.navigationView!!.scrollTo(0, 0)
        activity.drawerScrollView!!.scrollTo(0, 0)

        // close My Deals drawer event.
        val layout = activity.myDealsLayout
        // The My Deals first-see flag is cleared only when its layout was visible, and its badge
        // is hidden only if it was showing.
        if (layout != null && layout.visibility == View.VISIBLE) {
            PersistData.instance().putBoolean("is_first_see_drawer_mydeals", false)
            val myDealsNotice = activity.myDealsNotice
            if (myDealsNotice != null && myDealsNotice.visibility == View.VISIBLE) {
                myDealsNotice.visibility = View.GONE
            }
        }
        // close frame drawer event.
        val frameLayout = activity.drawerFrameLayout
        // Same rule as My Deals, applied to the frame entry and its own first-see key.
        if (frameLayout != null && frameLayout.visibility == View.VISIBLE) {
            PersistData.instance().putBoolean("is_first_see_drawer_frame", false)
            val iconFrameNotice = activity.frameNotice
            if (iconFrameNotice != null && iconFrameNotice.visibility == View.VISIBLE) {
                iconFrameNotice.visibility = View.GONE
            }
        }

        // close My Account notice
        val hasSeenDrawerAccount = Account.hasSeenDrawerAccount()
        // The account badge is only hidden here; no seen flag is stored for it.
        val accountNotice = activity.accountNotice
        if (accountNotice != null && accountNotice.visibility == View.VISIBLE) {
            accountNotice.visibility = View.GONE
        }

        // Each notice view is paired with its own seen key. The holiday card key is the same one
        // onDrawerOpened sets to false.
        StartActivity.dismissNotice(activity, activity.photoBookNotice, "key_seen_in_drawer_pb")
        StartActivity.dismissNotice(activity, activity.photoTilesNotice, "key_seen_in_drawer_pt")
        StartActivity.dismissNotice(activity, activity.fpaNotice, "key_seen_in_drawer_fpa")
        StartActivity.dismissNotice(activity, activity.freePrintCardNotice, "key_seen_in_drawer_fc")
        StartActivity.dismissNotice(activity, activity.giftNotice, "key_seen_in_drawer_gift")
        StartActivity.dismissNotice(activity, activity.inkNotice, "key_seen_in_drawer_ink")
        StartActivity.dismissNotice(activity, activity.pcNotice, "key_seen_in_drawer_pc")
        StartActivity.dismissNotice(activity, activity.mcMenuNotice, "KEY_SEEN_DRAWER_MC_MCMENU")
        StartActivity.dismissNotice(activity, activity.holidayCardNotice, "is_first_open_drawer_holidaycard")
        //Dismiss reward notice
        val rewardLayout = activity.rewardNotice
        // Unlike the first-see keys above, the reward key is stored as true. Earned rewards are
        // marked seen only when the reward badge was visible.
        if (rewardLayout != null && rewardLayout.visibility == View.VISIBLE) {
            rewardLayout.visibility = View.GONE
            PersistData.instance().putBoolean("key_seen_in_drawer_reward", true)
            RewardsManager.getInstance().markEarnedRewardsSeen()
        }

    }

    override fun onDrawerOpened(drawerView: View) {
        activity.invalidateOptionsMenu()
        // A failure while hiding the keyboard is only logged, and the rest of the open handling
        // still runs.
        try {
            DeviceUtil.hideSoftKeyboard(activity, activity.currentFocus)
        } catch (ex: Exception) {
            LoggerUtil.logException("exception", ex)
        }

        val showAnnual = StartActivity.isShowAnnual
        activity.scheduleRefresh()
        activity.refreshHolidayCardStyle()
        try {
            // Show the sweepstakes banner for logged-in users
            SweepstakesDrawerHelper.initialized = true
            // This local drawerView hides the method parameter. If sweepstakesDrawerView is null,
            // the !! throws inside the try and the exception is only logged. With a null
            // sweepStake, the banner's visibility is left as it was.
            val drawerView = activity.sweepstakesDrawerView
            val isLogin = Account.hasLogin()
            val sweepStake = drawerView!!.sweepStake
            if (sweepStake != null) {
                // The banner shows only for logged-in users when the sweepstake says to show it;
                // otherwise it is hidden.
                if (isLogin && sweepStake.isShowSweepstakes()) {
                    drawerView!!.visibility = View.VISIBLE
                    drawerView!!.showBanner(sweepStake)
                } else {
                    drawerView!!.visibility = View.GONE
                }
            }
        }catch (ex: Exception) {
            LoggerUtil.logException("exception", ex)
        }

        // Mark 3rd party impression on menu to backend
        if (Account.hasLogin()) {
            // Partner impressions are sent only for logged-in users with a non-empty drawer list,
            // and only for items whose itemId starts with partner_app.
            if (!(activity.drawerItems == null || activity.drawerItems.isEmpty())) {
                // Find the menu items that matches partner app keys
                val partners = JSONArray()
                for (menuItem in activity.drawerItems) {
                    if (menuItem.itemId.startsWith("partner_app")) {
                        val singleData = JSONObject()
                        // A JSONException while filling one entry is logged, and the entry is
                        // still added, possibly without all of its fields.
                        try {
                            singleData.put("name", menuItem.itemId)
                            singleData.put("url", menuItem.targetUrl)
                        } catch (ex: JSONException) {
                            LoggerUtil.logException("exception", ex)
                        }
                        partners.put(singleData)
                    }
                }
                // Nothing is posted when no item matched. Otherwise the array goes as a JSON
                // string under "partners", for example [{"name":"partner_app_x","url":"..."}],
                // along with the session key when there is one.
                if (partners.length() > 0) {
                    val queryMap = JallaTorAPI.getMethodNameQueryMap(Preference.urlTrackDrawerPartnerImpression())
                    val argsMap = HashMap<String, String>()
                    JallaTorAPI.addSessionKeyIfHave(argsMap)
                    argsMap["partners"] = partners.toString()
                    JallaTorAPI.postRequest2(queryMap, argsMap, null)
                }
            }
        }

        // Track the home drawer click
        val currentFragment = activity.currentFragment
        // Home click tracking runs only while the current fragment is a HomeBaseFragment.
        if (currentFragment != null && currentFragment is HomeBaseFragment) {
            JallaTorAPI.trackMarketEvent(
                "click_drawer_of_home",
                null, null
            )
            // Here activity names the saved McActivityModel and shadows the StartActivity field
            // for the rest of this block. The market collect post is sent only when that model is
            // a drawer deal.
            val activity: McActivityModel? = McUtils.loadSavedModel()
            if (activity != null && activity.isDrawerDeals()) {
                val extra = HashMap<String, String>()
                extra["event"] = "click_drawer_of_home"
                extra["activity_name"] = activity.getActivityName()
                val methodName = JallaTorAPI.getMethodNameQueryMap(Preference.urlMarketCollect())
                JallaTorAPI.addSessionKeyIfHave(extra)
                JallaTorAPI.postRequest2(methodName, extra, null)
            }
        }

        // For logged-in users, reports whether A/B test results and prices were ready when the
        // drawer opened, as "1" or "0".
        if (Account.hasLogin()) {
            JallaTorAPI.trackMarketEvent(
                "is_ab_result_recieved", if (FPABTestRepository.isReady()) "1" else "0", null
            )

            JallaTorAPI.trackMarketEvent(
                "is_preference_recieved", if (Price.isReady()) "1" else "0", null
            )

        }

        // Set holiday card notice to false
        if (activity.holidayCardLayout != null
            && Account.shouldShowHolidayCard()
            && PersistData.instance().prefs.getBoolean("is_first_open_drawer_holidaycard", true)
        ) {
            // Clears the holiday card first-open flag only when the layout exists and the card
            // should show. The default true makes an absent key count as a first open.
            PersistData.instance().putBoolean("is_first_open_drawer_holidaycard", false)
        }

        val frameLayout = activity.drawerFrameLayout
        // The frame view events are sent on every open while the frame entry is visible, with
        // source drawer_list.
        if (frameLayout != null && frameLayout.visibility == View.VISIBLE) {

            val params = HashMap<String?, String?>()
            params.put("source", "drawer_list")
            TrackRepository.trackEnterScreenWithParams(
                "frame2_view", params, null
            )
            AmplitudeEventHelper.sendAmplitudeEvent("Frames.Drawer.View")
        }

        //amplitude drawer items view use one event TrackRepository.EVENT_NAME.ItemView
        val event = TrackRepository.EVENT_NAME.ItemView
        // With the activity API, the MC menu entry is tracked under the current activity name.
        // Otherwise the holiday card entry is tracked under the fixed name holiday_card. Both use
        // the same ItemView event.
        if (McUtils.getInstance().hasActivityApi()) {
            val mcMenu = activity.mcMenuLayout
            if (mcMenu != null && mcMenu.visibility == View.VISIBLE) {
                AmplitudeEventManager.trackMcProductDrawerDisplayed()
                StartActivity.trackDrawerDeeplinkEvent(event, McUtils.getInstance().getActivityName(), "")
            }
        } else {
            val holidayCard = activity.holidayCardLayout
            if (holidayCard != null && holidayCard.visibility == View.VISIBLE) {
                AmplitudeEventManager.trackMcProductDrawerDisplayed()
                StartActivity.trackDrawerDeeplinkEvent(event, "holiday_card", "")
            }
        }

        // DrawerDisplayed is sent to ampli only when sessionTimesCheckPass allows it for that
        // event type.
        if (AmplitudeEventHelper.sessionTimesCheckPass(DrawerDisplayed().eventType)) {
            ampli.track(DrawerDisplayed())
        }
    }

    /**
     * Empty, and the base implementation is not called.
     */
    override fun onDrawerSlide(drawerView: View, slideOffset: Float) {
    }
}
