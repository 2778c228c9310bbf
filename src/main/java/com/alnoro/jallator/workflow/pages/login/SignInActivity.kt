/*
 * Runs the app's sign-in screen on top of BaseSignInActivity, filling in its hooks for toggles,
 * tracking, menus, tabs and credentials, and holds static helpers that open the screen and route
 * the user after login. A caller sets loginForwardPage and, for an order summary, loginOrderId,
 * then opens the screen with a startSignIn overload. On success notifyLoggedIn calls
 * onLoginSuccess, which records the login, refreshes data, greets the user and calls
 * forwardAfterLogin. forwardAfterLogin reads the two companion fields, falling back to saved
 * preferences, and resets the fields. It then finishes the sign-in activity and opens the matching
 * destination.
 */
package com.alnoro.jallator.workflow.pages.login

import android.app.Activity
import android.content.Intent
import android.text.TextUtils
import android.view.Menu
import android.view.MenuItem
import android.widget.Toast

import com.facebook.appevents.AppEventsLogger
import com.jallator.shippingaddress.ShippingAddressManager
import com.jallator.shippingaddress.data.KnowFromData
import com.alnoro.jallator.Cart
import com.alnoro.jallator.CommonOperationManager
import com.alnoro.jallator.DeepLinkController
import com.alnoro.jallator.GCMNotificationManager
import com.alnoro.jallator.helper.AmplitudeValueHelper
import com.alnoro.jallator.helper.PushNotificationHelper
import com.alnoro.jallator.info.Account
import com.alnoro.jallator.info.Price
import com.alnoro.jallator.tools.PersistData
import com.alnoro.jallator.utilities.networking.JallaTorAPI
import com.alnoro.jallator.utilities.networking.MultiAPIRepository
import com.alnoro.jallator.utilities.networking.PromoOverlayController
import com.alnoro.jallator.workflow.pages.account.OrderHistoryActivity
import com.alnoro.jallator.workflow.pages.account.OrderSummaryActivity
import com.alnoro.jallator.workflow.pages.home.FeedbackQuestionActivity
import com.alnoro.jallator.workflow.pages.home.FeedbackQuestionTempActivity
import com.alnoro.jallator.workflow.pages.home.StartActivity
import com.alnoro.wrenda.commonlibrary.data.Localize
import com.alnoro.wrenda.commonlibrary.model.TrackEvent
import com.alnoro.wrenda.commonlibrary.repository.TogglesRepository
import com.alnoro.wrenda.commonlibrary.tools.AmplitudeEventHelper
import com.alnoro.wrenda.commonlibrary.tools.FacebookEventHelper
import com.alnoro.wrenda.commonlibrary.tools.LoggerUtil
import com.alnoro.wrenda.commonlibrary.tools.TikTokBusinessManager
import com.alnoro.wrenda.commonlibrary.tools.attribution.AttributionFacade
import com.alnoro.wrenda.commonlibrary.tools.device.DeviceUtil
import com.alnoro.wrenda.commonlibrary.view.SafeToast
import com.zalrolix.account.BaseSignInActivity
import com.zalrolix.calendar.mode.CALPhotoBookManager
import com.zalrolix.calendar.workflow.pages.selectsize.CALBaseSelectBookSizeActivity
import com.zalrolix.calendar.workflow.pages.selectsize.CALSelectSizeFrom
import com.zalrolix.exp.overrideTransitionOpen
import com.zalrolix.fp.commonbusiness.livechat.FeedbackInitScreenActivity
import com.zalrolix.fpie.R
import com.zalrolix.screens.mydeals.upsell.MDUpsellManager

import kotlin.jvm.JvmStatic
import org.json.JSONObject

/**
 * Connects the base sign-in flow to this app's accounts, analytics, promo overlay, deep links and
 * menus; the companion object's helpers can be called from any activity.
 */
class SignInActivity : BaseSignInActivity() {

    companion object {
        /**
         * Destination to open after the next login, matched by substring in forwardAfterLogin or
         * else loaded as a class name; empty means none, and then the saved login_forward_page
         * preference is tried instead.
         */
        @JvmField
        var loginForwardPage: String = ""

        /**
         * Order id used only by the order-summary branch of forwardAfterLogin; read and reset to
         * empty together with loginForwardPage.
         */
        @JvmField
        var loginOrderId: String = ""

        @JvmStatic
        fun onLoginSuccess(activity: Activity, source: String = "Manual", isNewUser: Boolean = false) {
            if (!Account.hasLogin()) return
            try {
                AmplitudeEventHelper.accountLogInLogInReceivedSuccess(source)
                AmplitudeValueHelper.sendLoginAndLaunchInfo()
                PushNotificationHelper.uploadPushTokenDirectly(activity)
                DeviceUtil.hideSoftKeyboard(activity)

                // Data groups reloaded for the new session through a single fetchMultiData call,
                // with flags true and false and no callback.
                val updatePageMarket = arrayListOf("register", "ab", "activity", "customer", "toggles")
                MultiAPIRepository.getInstance().fetchMultiData(true, false, updatePageMarket, null)

                val firstName = Account.getAccountFirstName()
                // With a first name and isNewUser false, the toast is the welcome-back text, a
                // comma, the name and "!"; new users get the welcome text, a space, the name and "
                // !". Without a first name a fixed suffix replaces the name.
                if (firstName != null) {
                    if (isNewUser) {
                        SafeToast.makeText(activity, Localize.getString(R.string.TXT_WELCOME) + " $firstName !", Toast.LENGTH_SHORT).show()
                    } else {
                        SafeToast.makeText(activity, Localize.getString(R.string.TXT_WELCOME_BACK) + ", $firstName!", Toast.LENGTH_SHORT).show()
                    }
                } else {
                    if (isNewUser) {
                        SafeToast.makeText(activity, Localize.getString(R.string.TXT_WELCOME) + "~~", Toast.LENGTH_SHORT).show()
                    } else {
                        SafeToast.makeText(activity, Localize.getString(R.string.TXT_WELCOME_BACK) + "~~", Toast.LENGTH_SHORT).show()
                    }
                }
                // Last step in the try, so any exception thrown by an earlier step skips it.
                Account.clearLocalInstanceInfo()
            } catch (e: Exception) {
                LoggerUtil.logException("exception", e)
            }

            // Outside the try so the user is still routed onward when tracking or greeting throws.
            forwardAfterLogin(activity)
        }

        @JvmStatic
        fun startSignIn(page: Int, activity: Activity) {
            // Same as the full overload with no forward page and the default exit animation.
            startSignIn(page, null, activity)
        }

        @JvmStatic
        fun startSignIn(page: Int, forwardPage: String?, activity: Activity) {
            startSignIn(page, forwardPage, activity, null)
        }

        @JvmStatic
        fun startSignIn(page: Int, forwardPage: String?, activity: Activity, exitAnimation: Int?) {
            val intent = Intent(activity, SignInActivity::class.java)
            intent.addCategory(Intent.CATEGORY_DEFAULT)
            intent.putExtra("SelectPage", page)
            forwardPage?.let { intent.putExtra("ForwardPage", it) }

            activity.startActivity(intent)
            activity.overrideTransitionOpen(R.anim.slide_in_right, exitAnimation ?: R.anim.no_animation)
        }

        @JvmStatic
        fun startSignIn(usePassword: Boolean? = false, activity: Activity) {
            if (activity is SignInActivity) return

            val intent = Intent(activity, SignInActivity::class.java)
            intent.addCategory(Intent.CATEGORY_DEFAULT)
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            intent.putExtra("SelectPage", 1)

            if (usePassword == true) {
                intent.putExtra("usePwd", true)
            }

            activity.startActivity(intent)
        }

        @JvmStatic
        fun forwardAfterLogin(activity: Activity) {
            // Sends only the account email to the Facebook SDK's user data; every other field is
            // null.
            AppEventsLogger.setUserData(Account.getEmail(), null, null, null, null, null, null, null, null, null)
            JallaTorAPI.collectCartId(null)

            // The saved preference is read only when the static value is empty, such as after the
            // process restarted and the companion fields went back to "".
            if (loginForwardPage.isEmpty()) {
                loginForwardPage = PersistData.instance().prefs.getString("login_forward_page", "")
            }
            if (loginOrderId.isEmpty()) {
                loginOrderId = PersistData.instance().prefs.getString("login_order_id", "")
            }
            // Local copies shadow the companion fields, so the fields can be cleared here while
            // the destination branches still see the captured values.
            val loginForwardPage = SignInActivity.loginForwardPage
            val loginOrderId = SignInActivity.loginOrderId
            SignInActivity.loginForwardPage = ""
            SignInActivity.loginOrderId = ""

            try {
                // Reports RESULT_OK to any caller waiting for a result, then closes the screen
                // unless the calling activity is a StartActivity, which stays open.
                activity.setResult(Activity.RESULT_OK)
                if (activity !is StartActivity) {
                    activity.finish()
                }
            } catch (e: Exception) {
                LoggerUtil.logException("exception", e)
            }

            if (BaseSignInActivity.BACK_HOME_FRAGMENT_OPEN_DRAW) {}

            com.alnoro.wrenda.commonlibrary.data.PersistData.instance().remove("login_forward_page")
            com.alnoro.wrenda.commonlibrary.data.PersistData.instance().remove("login_order_id")
            com.alnoro.wrenda.commonlibrary.data.PersistData.instance().remove("login_notification")

            // With no pending destination nothing more opens; the screen has already been finished
            // above.
            if (loginForwardPage.isNotEmpty()) {
                try {
                    // Substring tests run in this order and the first match wins; every branch
                    // returns, so the class-name fallback below runs only when no branch matches.
                    // For example "account.OrderSummaryActivity" takes the second branch.
                    when {
                        loginForwardPage.contains("ShippingAddressActivity") -> {
                            Account.getAddressBook().showAddressSelection(activity, true)
                            return
                        }
                        loginForwardPage.contains("OrderSummaryActivity") -> {
                            // Without an order id nothing opens, yet the return still skips the
                            // class-name fallback.
                            if (loginOrderId.isNotEmpty()) {
                                OrderSummaryActivity.actionStart(activity, loginOrderId, -1)
                            }
                            return
                        }
                        loginForwardPage.contains("StartActivity") -> {
                            // Reuses the sign-in screen's own intent, extras included, retargeted
                            // to StartActivity, with its flags replaced by CLEAR_TOP alone.
                            val newIntent = activity.intent
                            newIntent.setClass(activity, StartActivity::class.java)
                            newIntent.addCategory(Intent.CATEGORY_DEFAULT)
                            newIntent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
                            activity.startActivity(newIntent)
                            activity.overrideTransitionOpen(R.anim.fade_in, R.anim.no_animation)
                            return
                        }
                        loginForwardPage.contains("FeedbackQuestionTempActivity") -> {
                            val feedbackTempIntent = Intent(activity, FeedbackQuestionTempActivity::class.java)
                            feedbackTempIntent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
                            feedbackTempIntent.putExtra("title", "Contact Us")
                            feedbackTempIntent.addCategory(Intent.CATEGORY_DEFAULT)
                            activity.startActivity(feedbackTempIntent)
                            activity.overrideTransitionOpen(R.anim.fade_in, R.anim.no_animation)
                            return
                        }
                        loginForwardPage.contains("FeedbackInitScreenActivity") -> {
                            // Retargets the current intent so its extras reach the feedback
                            // screen; its flags are kept unchanged.
                            val feedbackInitIntent = activity.intent
                            feedbackInitIntent.setClass(activity, FeedbackInitScreenActivity::class.java)
                            activity.startActivity(feedbackInitIntent)
                            activity.overrideTransitionOpen(R.anim.fade_in, R.anim.no_animation)
                            return
                        }
                        loginForwardPage.contains("FeedbackQuestionActivity") -> {
                            val feedbackQuestionIntent = activity.intent
                            feedbackQuestionIntent.setClass(activity, FeedbackQuestionActivity::class.java)
                            activity.startActivity(feedbackQuestionIntent)
                            activity.overrideTransitionOpen(R.anim.fade_in, R.anim.no_animation)
                            return
                        }
                        loginForwardPage.contains("OrderHistoryActivity") -> {
                            // Opens order history preset to the reprint state and tagged as coming
                            // from contact us.
                            val orderHistoryIntent = Intent(activity, OrderHistoryActivity::class.java)
                            orderHistoryIntent.addCategory(Intent.CATEGORY_DEFAULT)
                            orderHistoryIntent.putExtra("select_order_state", "reprint")
                            orderHistoryIntent.putExtra("from_where", "from_contact_us")
                            activity.startActivity(orderHistoryIntent)
                            activity.overrideTransitionOpen(R.anim.slide_in_right, R.anim.no_animation)
                            return
                        }
                        loginForwardPage.contains("CALSelectSizeActivity") -> {
                            // Size selection opens only when a current calendar book exists;
                            // otherwise nothing opens, but the return still applies.
                            val book = CALPhotoBookManager.getInstance().currentBook
                            if (book != null) {
                                CALBaseSelectBookSizeActivity.show(activity, CALSelectSizeFrom.NORMAL, book.bookId, false)
                            }
                            return
                        }
                    }

                    // Otherwise open the forward page by its class name within the app package
                    val activityName = if (!loginForwardPage.startsWith("com.alnoro.jallator.")) {
                        "com.alnoro.jallator.$loginForwardPage"
                    } else {
                        loginForwardPage
                    }

                    // A name without the app's package prefix gets that prefix added, so
                    // "x.FooActivity" becomes "com.alnoro.jallator.x.FooActivity". Class.forName
                    // throws for an unknown name, and the catch only logs it, so nothing opens.
                    val intent = Intent(activity, Class.forName(activityName))

                    // Copies the jumpParam bundle from the sign-in intent, when present, so the
                    // destination gets the same parameters.
                    val jumpParam = activity.intent.getBundleExtra("jumpParam")
                    if (jumpParam != null) {
                        intent.putExtra("jumpParam", jumpParam)
                    }
                    activity.startActivity(intent)
                } catch (e: Exception) {
                    LoggerUtil.logException("exception", e)
                }
            }
        }
    }

    /**
     * The base class treats the account as ready as soon as a login is recorded.
     */
    override fun isAccountReady(): Boolean = Account.hasLogin()

    /**
     * Sign-up is offered only when the saved key_enforce_password_login flag is false and the
     * email_verification_switch toggle is on; the toggle defaults to false when unset.
     */
    override fun isSignUpEnabled(): Boolean {
        if (PersistData.instance().prefs.getBoolean("key_enforce_password_login", false)) {
            return false
        }
        return TogglesRepository.getToggleValue("email_verification_switch", false)
    }

    /**
     * Attribution always receives the base id and login type label; the Facebook and TikTok
     * helpers receive them unless the matching Price flag disables them.
     */
    override fun onLoginTypeSelected(loginType: TrackEvent.LoginType) {
        if (!Price.isClientFacebookEventDisable) {
            FacebookEventHelper.trackRegistration(loginType, Account.getBaseId())
        }
        AttributionFacade.trackRegistration(Account.getBaseId(), loginType.label)
        if (!Price.isClientTiktokEventDisable) {
            TikTokBusinessManager.trackRegistration(loginType, Account.getBaseId())
        }
    }

    override fun notifyLoggedIn(source: String) {
        // Every login reported through this hook is passed as a new user, so the toast uses the
        // welcome text rather than welcome back.
        onLoginSuccess(this, source, true)
    }

    override fun handleBackPressedExtra() {
        // Back returns to StartActivity with CLEAR_TOP and a fade only when forwardPage mentions
        // StartActivity. Otherwise the upsell listener, if one is set, gets onAdded, and any
        // exception from that is logged. The keyboard is hidden in both cases.
        val fromPage = forwardPage
        if (fromPage == null || !fromPage.contains("StartActivity")) {
            try {
                val listener = MDUpsellManager.getInstance().addAndRemoveListener
                if (listener != null) {
                    listener.onAdded()
                }
            } catch (e: Exception) {
                LoggerUtil.logException("exception", e)
            }
            DeviceUtil.hideSoftKeyboard(this)
        } else {
            val intent = Intent(this, StartActivity::class.java)
            intent.addCategory(Intent.CATEGORY_DEFAULT)
            intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
            startActivity(intent)
            this.overrideTransitionOpen(R.anim.fade_in, R.anim.no_animation)
            DeviceUtil.hideSoftKeyboard(this)
        }
    }

    override fun getAdditionalTrackParams(): Map<String, String> {
        // Extra fields sent with sign-in tracking; a field is added only when its source has data.
        val params = HashMap<String, String>()

        // The applied promo code wins; the deep link's code is sent as po_blocked only when the
        // overlay is not eligible and the first block applies, and neither key is sent when both
        // checks are false.
        if (PromoOverlayController.getInstance().isEligibleForOverlay()) {
            params["po_applied"] = PromoOverlayController.getInstance().getPromoCode()
        } else if (PromoOverlayController.getInstance().isFirstPoBlock()) {
            params["po_blocked"] = DeepLinkController.sharedController().getPromoCode()
        }

        val deeplink = DeepLinkController.sharedController().getDeepLinkUrl()
        if (!deeplink.isNullOrEmpty()) {
            params["deeplink"] = deeplink
        }

        val cartAddress = Cart.getInstance().shippingAddress
        if (cartAddress != null) {
            // Null address text becomes an empty string; the referral id is stringified, so every
            // value in the map is non-null.
            params["cart_address1"] = cartAddress.address1 ?: ""
            params["cart_referral_other"] = cartAddress.referredOtherText ?: ""
            params["cart_referral_id"] = cartAddress.referredFromId.toString()
        }

        var newShippingreferralData: String? = null
        // referral_list is added only when the shipping-address module has a configuration and
        // KnowFromData.referral is non-null.
        if (ShippingAddressManager.getInstance().configuration != null) {
            newShippingreferralData = KnowFromData.referral
        }
        if (newShippingreferralData != null) {
            params["referral_list"] = newShippingreferralData
        }

        return params
    }


    override fun onPromoOverlayReceive() {
        // Base handling runs first, then the overlay decision is posted for this screen.
        super.onPromoOverlayReceive()
        PromoOverlayController.getInstance().postOverlayDecision(this)
    }

    override fun addMenuItems(menu: Menu) {
        CommonOperationManager.CommonMenuCreation(menu, true)
    }

    override fun handleMenuItem(item: MenuItem) {
        // Menu taps go to the shared handler, with this activity passed as both of its first two
        // arguments and 0 as the third.
        CommonOperationManager.CommangMenuOperation(this, this, 0, item)
    }

    override fun showNotificationDialog() {
        // Passes the message id saved under notification_msgid, or null when none is saved, to the
        // notification dialog.
        GCMNotificationManager.willShownNotificationDialog(this, PersistData.instance().prefs.getString("notification_msgid", null))
    }

    override fun getScreenName(): String = AmplitudeValueHelper.getSource()

    override fun getLoginCredentials(): Pair<String?, String?> {
        // Returns the invite code and the invite URL. A null or empty code makes both elements "",
        // so this branch never yields null; with a code, the second element is whatever
        // getInviteUrl returns.
        var inviteCode = DeepLinkController.sharedController().getInviteCode()
        val code = if (!TextUtils.isEmpty(inviteCode)) {
            DeepLinkController.sharedController().getInviteUrl()
        } else {
            inviteCode = ""
            ""
        }
        return Pair(inviteCode, code)
    }

    override fun getTabClasses(): Pair<Class<*>, Class<*>> {
        // The first class is the sign-up tab's fragment and the second is the login tab's
        // fragment.
        return Pair(SignupFragment::class.java, LoginFragment::class.java)
    }

    override fun getSignInListener(): BaseSignInActivity.SignInListener {
        // Both outcomes hand the server's response JSON, which may be null, to Account; the
        // activity argument is not used.
        return object : BaseSignInActivity.SignInListener {
            override fun onSignInSuccess(activity: Activity, json: JSONObject?) {
                Account.processLoginSuccess(json)
            }

            override fun onSignInFailure(activity: Activity, json: JSONObject?) {
                Account.processLoginFailed(json)
            }
        }
    }

    override fun navigateAfterSignIn(activity: BaseSignInActivity, url: String?, title: String?) {
        // After sign-in, the given URL and title open in the shared web view screen.
        CommonOperationManager.StartCommonWebViewActivity(activity, url, title)
    }

}
