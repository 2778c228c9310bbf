/*
 * Builds the home screen from welcome_home_fragment and keeps its banners, region text, TrustPilot
 * bar and free-print-your-world icon in step with local events, A/B variations and configuration
 * changes. onCreate registers two LocalEventManager receivers without lifecycle binding, so
 * release() must unregister them and also clear uiHandler's queue. Layout work goes through
 * HomeLayoutRunnable with a mode number, posted either to backgroundView or, after a delay, to
 * uiHandler. Sizes are also handled by the HomeLayoutChangeListener added in onViewCreated.
 * refreshHomeViews is the shared place that reapplies visibility rules, and both the invite event
 * and configuration changes call it.
 */
package com.alnoro.jallator.workflow.pages.home

import android.app.Activity
import android.content.Context
import android.content.res.Configuration
import android.os.Bundle
import android.os.Handler
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.FragmentActivity
import com.amplitude.ampli.HomeScreenHidden
import com.amplitude.ampli.ampli
import com.alnoro.jallator.PurpleRainApp
import com.alnoro.jallator.ada.ADAManager
import com.alnoro.jallator.info.Account
import com.alnoro.jallator.tools.TrustPilotHelper
import com.alnoro.jallator.utilities.networking.JallaTorAPI
import com.alnoro.jallator.utilities.networking.PromoOverlayController
import com.alnoro.jallator.workflow.pages.home.view.HomeBgImageView
import com.alnoro.wrenda.commonlibrary.data.Localize
import com.alnoro.wrenda.commonlibrary.tools.AmplitudeEventHelper
import com.alnoro.wrenda.commonlibrary.tools.LocalEventManager
import com.alnoro.wrenda.commonlibrary.tools.Log
import com.alnoro.wrenda.commonlibrary.tools.LoggerUtil
import com.alnoro.wrenda.commonlibrary.tools.device.DeviceUtil
import com.zalrolix.account.BaseSignInActivity
import com.zalrolix.fpie.R
import com.zalrolix.repository.FPABTestRepository
import org.json.JSONObject

class HomeFragment : HomeBaseFragment() {
    /**
     * Assigned in onCreateView; reading it before then throws
     * UninitializedPropertyAccessException, which the invite receiver would hit if its event
     * arrived before the view was inflated.
     */
    lateinit var rootView: View
    @JvmField var rootLayout: RelativeLayout? = null
    lateinit var backgroundView: HomeBgImageView

    var debugLogLayout: RelativeLayout? = null
    var debugLogView: TextView? = null
    lateinit var earnBonusLayout: LinearLayout
    lateinit var freeCollectionsText: AppCompatTextView
    lateinit var fpywIcon: ImageView
    @JvmField var ctaView: View? = null
    var ctaTapCount = 0
    var bonusTapCount = 0
    /**
     * Both retry counters are reset to zero by invitePanelReceiver just before it calls
     * refreshHomeViews.
     */
    var retryCount = 0
    var layoutRetryCount = 0

    /** The background and CTA sizes of the last layout pass; HomeLayoutRunnable skips unchanged ones. */
    @JvmField var lastBackgroundWidth = 0
    @JvmField var lastBackgroundHeight = 0
    @JvmField var lastCtaWidth = 0
    @JvmField var lastCtaHeight = 0
    /**
     * The no-argument Handler uses the looper of the thread that constructs the fragment;
     * onCreateView queues the delayed mode 1 layout task here, and release() drops whatever is
     * still queued.
     */
    val uiHandler = Handler()
    lateinit var freePrintReceiver: ShowFreePrintYourWorldIconReceiver
    /**
     * Keeps the TrustPilot display event to one send per fragment instance, however often
     * refreshHomeViews runs.
     */
    var trustPilotTracked = false

    /**
     * A single listener instance is shared by onCreateView and the invite receiver, so both attach
     * the same handler to the earn bonus layout.
     */
    val bonusClickListener = HomeClickListener(this, 1)

    /**
     * On the "action_show_invite_earn" event, re-finds the earn bonus layout, makes it visible and
     * clickable with an accessibility label and margin, then refreshes the background and resets
     * the retry counters before reapplying the home view rules.
     */
    val invitePanelReceiver: LocalEventManager.EventReceiver = object : LocalEventManager.EventReceiver("action_show_invite_earn") {
        override fun onReceive(intent: Bundle?) {
            val layout: LinearLayout? = rootView!!.findViewById(R.id.earn_bonus_layout)
            if (layout != null) {
                earnBonusLayout = layout
                layout.visibility = View.VISIBLE
                layout.setOnClickListener(bonusClickListener)
                //Accessibility
                ADAManager.getInstance()
                layout.contentDescription = ADAManager.getLabel(R.id.earn_bonus_layout)
                adjustBottomMargin(layout)
            }
            backgroundView?.refreshBackground()
            retryCount = 0
            layoutRetryCount = 0
            refreshHomeViews()
        }
    }

    /**
     * Reapplies the region and experiment visibility rules. The outer catch logs any failure,
     * so a failure part way leaves the later views unchanged.
     */
    fun refreshHomeViews() {
        try {
            // Show free collections text for UK
            if (Localize.isUK()) {
                freeCollectionsText.visibility = View.VISIBLE
                // Posting to the view puts the mode 0 layout task on the view's queue, so it runs
                // after the visibility change rather than inside this call.
                backgroundView.post(HomeLayoutRunnable(this, 0))
            } else {
                freeCollectionsText.visibility = View.GONE
            }

            // Show TrustPilot bar
            val trustPilotBar: ImageView? = view?.findViewById(R.id.trust_pilot_bar)
            if (trustPilotBar != null) {
                // The baseline variation of the TrustPilot experiment hides the bar; every other
                // variation shows it, loads its image and sends the display event once.
                if (FPABTestRepository.isVariationBaseline("241213_display_trustpilot_score")) {
                    trustPilotBar.visibility = View.GONE
                } else {
                    trustPilotBar.visibility = View.VISIBLE
                    TrustPilotHelper.loadHomeImage(trustPilotBar)
                    if (!trustPilotTracked) {
                        JallaTorAPI.getsInstance()
                        JallaTorAPI.trackScreenEvent("display_trustpilot_score_home_view", null, null, null)
                        trustPilotTracked = true
                    }
                }
            }
            try {
                if (ctaView != null) {
                    backgroundView.post(HomeLayoutRunnable(this, 2))
                }
            } catch (e: Exception) {
                LoggerUtil.logException("HomeFragment", e)
            }
        } catch (e: Exception) {
            LoggerUtil.logException("HomeFragment", e)
        }
    }

    /**
     * If the view has not been created yet, reading the lateinit backgroundView throws and the
     * catch logs it, so none of the later steps run.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        try {
            if (backgroundView != null) {
                backgroundView.refreshBackground()
                adjustBottomMargin(earnBonusLayout)
            }
            rootLayout?.requestLayout()
            refreshHomeViews()
        } catch (e: Exception) {
            LoggerUtil.logException("exception", e)
        }
    }

    /**
     * The receivers are not tied to the fragment lifecycle, so they stay registered until
     * release() unregisters them.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        startOnCreateTrace()
        super.onCreate(savedInstanceState)
        freePrintReceiver = ShowFreePrintYourWorldIconReceiver()
        LocalEventManager.registerReceiverWithoutLifecycle(freePrintReceiver)
        LocalEventManager.registerReceiverWithoutLifecycle(invitePanelReceiver)
        stopOnCreateTrace()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        startOnCreateViewTrace(savedInstanceState)
        rootView = inflater.inflate(R.layout.welcome_home_fragment, container, false)
        debugLogLayout = rootView!!.findViewById(R.id.debuglogLayout)
        fpywIcon = rootView!!.findViewById(R.id.img_fpyw)

        // The debug log panel is optional in the layout; its clear button empties the screen log
        // and then shows whatever the log holds afterwards.
        if (debugLogLayout != null) {
            debugLogView = rootView!!.findViewById(R.id.debuglogView)
            rootView!!.findViewById<Button>(R.id.debuglogClearBtn).setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    Log.clearScreenLog()
                    debugLogView?.text = Log.getScreenLog()
                }
            })
        }
        // The panel is hidden here, and onResume hides it again whenever the fragment comes back.
        debugLogLayout?.visibility = View.GONE

        backgroundView = rootView!!.findViewById(R.id.homeBackgroundView)
        earnBonusLayout = rootView!!.findViewById(R.id.earn_bonus_layout)
        ctaView = rootView!!.findViewById(R.id.view_home_cta)
        freeCollectionsText = rootView!!.findViewById(R.id.tvFreeCollections)

        if (DeviceUtil.checkDeviceType(PurpleRainApp.lastInstance!!) == DeviceUtil.DeviceType.PAD_3x4) {
            // Only on PAD_3x4 devices in the US, UK, Ireland or France is the earn bonus row fixed
            // at 65dp, converted to pixels by dp2px.
            if (Localize.isUS() || Localize.isUK() || Localize.isIE() || Localize.isFR()) {
                (earnBonusLayout.getLayoutParams() as ViewGroup.LayoutParams).height = DeviceUtil.dp2px(65f)
            }
        }

        // Only the UK shows the free collections text (see refreshHomeViews), so only there does
        // it get a click listener.
        if (Localize.isUK()) {
            freeCollectionsText?.setOnClickListener(HomeClickListener(this, 2))
        }

        adjustBottomMargin(earnBonusLayout)
        rootLayout = rootView!!.findViewById<RelativeLayout>(R.id.root_layout)
        val task: Runnable = HomeLayoutRunnable(this, 1)
        // The mode 1 layout task runs 800 ms after inflation; if release() runs first, it is
        // removed before it fires.
        uiHandler.postDelayed(task, 800)

        earnBonusLayout.setOnClickListener(bonusClickListener)

        stopOnCreateViewTrace()
        return rootView!!
    }

    /**
     * HomeScreenHidden is tracked only when AmplitudeEventHelper's session check passes for that
     * event type.
     */
    override fun onPause() {
        super.onPause()
        if (AmplitudeEventHelper.sessionTimesCheckPass(HomeScreenHidden().eventType)) {
            ampli.track(HomeScreenHidden())
        }
    }

    override fun onResume() {
        startOnResumeTrace()
        super.onResume()
        debugLogLayout?.visibility = View.GONE
        try {
            // The activity may be null here; any failure in the overlay decision is logged and
            // does not stop the rest of onResume.
            val controller = PromoOverlayController.getInstance()
            controller.postOverlayDecision(activity)
        } catch (e: Exception) {
            LoggerUtil.logException("exception", e)
        }

        // Hide the keyboard
        try {
            // requireActivity and requireView throw IllegalStateException when there is no
            // activity or view; the catch logs it and skips hiding the keyboard.
            val manager: InputMethodManager = (requireActivity().getSystemService(Context.INPUT_METHOD_SERVICE)) as InputMethodManager
            manager.hideSoftInputFromWindow(requireView().windowToken, 0)
        } catch (e: Exception) {
            LoggerUtil.logException("exception", e)
        }
        try {
            // The static flag is consumed by resetting it before the drawer opens, so one setting
            // opens the drawer once. A host that is not a StartActivity fails the cast, and the
            // outer catch logs it.
            if (BaseSignInActivity.BACK_HOME_FRAGMENT_OPEN_DRAW) {
                BaseSignInActivity.BACK_HOME_FRAGMENT_OPEN_DRAW = false
                val baseHolidayActivity: StartActivity = activity as StartActivity
                if (baseHolidayActivity.drawerLayout != null && baseHolidayActivity.navigationView != null) {
                    try {
                        // A failure refreshing the card style is logged on its own so that the
                        // drawer still opens.
                        baseHolidayActivity.refreshHolidayCardStyle()
                    } catch (e: Exception) {
                        LoggerUtil.logException("exception", e)
                    }
                    baseHolidayActivity.drawerLayout!!.openDrawer(baseHolidayActivity.navigationView!!)
                }
            }
        } catch (e: Exception) {
            LoggerUtil.logException("exception", e)
        }
        //hide fpyw icon when return to home page
        val currentActivity: Activity? = activity
        // The icon is hidden only while the host activity exists and is not finishing.
        if (currentActivity != null && !currentActivity.isFinishing) {
            fpywIcon.setVisibility(View.GONE)
        }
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

        backgroundView.refreshBackground()
        // A new listener is added each time a view is created for this fragment.
        backgroundView.addOnLayoutChangeListener(HomeLayoutChangeListener(this))
        stopOnViewCreatedTrace()
    }

    override fun release() {
        // The null token removes every callback and message on uiHandler; tasks posted with
        // backgroundView.post go to the view's queue instead and are not affected.
        uiHandler.removeCallbacksAndMessages(null)
        LocalEventManager.unregisterReceiver(freePrintReceiver)
        LocalEventManager.unregisterReceiver(invitePanelReceiver)
    }

    /**
     * Hides the free-print-your-world icon when its event arrives, but only while the host
     * activity is alive and not finishing.
     */
    inner class ShowFreePrintYourWorldIconReceiver : LocalEventManager.EventReceiver("action_show_freeprint_your_world") {
        override fun onReceive(intent: Bundle?) {
            val activity: Activity? = this@HomeFragment.activity
            if (activity != null && !activity.isFinishing()) fpywIcon.setVisibility(View.GONE)
        }
    }

    companion object {
        const val DEFAULT_STATE: Int = 0

        @JvmStatic
        fun getInviteAndEarnRoll(): String {
            // Returns "A" for the baseline variation of invite_earn and "B" for any other, so the
            // result is never empty.
            val roll: String = if (Account.isVariationBaseline("invite_earn")) "A" else "B"
            return roll
        }

        @JvmStatic
        fun startSelectPhoto_FP_FromHistory(activity: FragmentActivity?) {
            // A null activity throws NullPointerException here before anything starts.
            HomeBaseFragment.startSelectPhoto(activity!!)
        }

        /**
         * Sends a screen event whose data carries real_roll_result only for logged-in users;
         * otherwise the map is sent empty. Success and error both log the label followed by the
         * response JSON.
         */
        @JvmStatic
        fun trackHomeInviteScreen(eventName: String?, label: String?) {
            val data: HashMap<String?, String?> = HashMap<String?, String?>()
            if (Account.hasLogin() && !TextUtils.isEmpty(getInviteAndEarnRoll())) {
                data.put("real_roll_result", getInviteAndEarnRoll())
            }
            JallaTorAPI.getsInstance()
            JallaTorAPI.trackScreenEvent(eventName, label, data, object : JallaTorAPI.APICallBack() {
                override fun handleSuccess(jsonData: JSONObject?) {
                    Log.d("trackEvent", "" + label + jsonData)
                }

                override fun handleError(jsonData: JSONObject?) {
                    Log.d("trackEvent", "" + label + jsonData)
                }
            })
        }
    }
}
