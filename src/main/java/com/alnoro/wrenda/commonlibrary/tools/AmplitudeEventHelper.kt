/*
 * Turns UI, launch and order actions into named analytics events. Most methods build a JSONObject
 * of properties and pass it to sendAmplitudeEvent, which drops the event when trackingOpen is
 * false or when the event's quota in sessionTotalTimes is used up, and otherwise forwards it to
 * AmplitudeAnalytics. When isTrackingPlanEnabled is true, many methods instead call a matching
 * AmplitudePlanEventHelper method and return. init must run before appLaunched: both act only
 * while launchPending is true, and appLaunched clears that flag. init also sets initialized, which
 * user id, device id and user property calls require. Launch options merged by
 * updateLaunchOptionsProperty feed logAppLaunchOptions and the lifecycle tracker's background
 * event, while updateEventSessionMap loads the quotas from remote config.
 */
package com.alnoro.wrenda.commonlibrary.tools

import android.app.Application
import android.app.usage.UsageStatsManager
import android.content.Context
import android.text.TextUtils
import com.amplitude.ampli.Ampli
import com.amplitude.ampli.LoadOptions
import com.amplitude.ampli.ampli
import com.alnoro.wrenda.commonlibrary.data.AppInfo
import com.alnoro.wrenda.commonlibrary.data.InstallIDHelper
import com.alnoro.wrenda.commonlibrary.data.PersistData
import com.alnoro.wrenda.commonlibrary.model.APP_NAME
import com.alnoro.wrenda.commonlibrary.retrofit.ApiCallback
import com.alnoro.wrenda.commonlibrary.retrofit.ApiClient
import com.alnoro.wrenda.commonlibrary.retrofit.FPApiStores
import com.alnoro.wrenda.commonlibrary.tools.device.DeviceInfoCollector
import com.alnoro.wrenda.commonlibrary.tools.network.GSONUtil
import com.zalrolix.config.PreferenceConfigHelper
import com.zalrolix.exp.floatToBigDecimal
import com.zalrolix.tracklib.TrackEventManager
import org.json.JSONException
import org.json.JSONObject
import java.util.concurrent.Executors

object AmplitudeEventHelper {
    /**
     * Written by ActivityLifecycleTracker when a started activity differs from the last paused
     * one. Holds the previous activity's simple class name and stays null until the first change.
     */
    @JvmStatic
    var lastActivityName: String? = null
    /**
     * Simple class name of the most recently started activity that differed from the last paused
     * one.
     */
    @JvmStatic
    var thisActivityName: String? = null

    /**
     * Launch context built by updateLaunchOptionsProperty, with every value stored as a string.
     * logAppLaunchOptions overlays it on the logged options, and the lifecycle tracker copies it
     * as the base of the background event's properties. Null until the first merge.
     */
    @JvmField
    var launchOptions: JSONObject? = null

    /**
     * Switch read by the three sendAmplitudeEvent overloads, setUserProperty, the user property
     * senders, the revenue call, init and appLaunched. setAmplitudeTrackOpen is the only setter in
     * this object.
     */
    @JvmField
    var trackingOpen = true
    /**
     * True until appLaunched sends App.Launched. Once it is false, both init and appLaunched do
     * nothing.
     */
    @JvmField
    var launchPending = true
    /**
     * Set at the end of the first init that passes its guard. It blocks a second lifecycle-tracker
     * registration and gates setUserId, setDeviceId, resetUser and setUserProperty.
     */
    @JvmField
    var initialized = false
    /**
     * Limits logAppLaunchOptions to one App.LaunchedBy event. The flag is set before the
     * properties are built, so a failure while building still uses up that one send.
     */
    @JvmField
    var launchOptionsLogged = false
    /**
     * Set by ActivityLifecycleTracker on the first background so App.Backgrounded goes out once.
     * Nothing in this object clears it.
     */
    @JvmField
    var backgroundSent = false

    /**
     * Per-event send limit keyed by event name, replaced wholesale by updateSessionTotalTimes.
     * Events without an entry are unlimited.
     */
    @JvmField
    val sessionTotalTimes = HashMap<String, Int>()
    /**
     * Sends counted so far for each limited event. Only sessionTimesCheckPass writes it, and
     * nothing here resets it, so the counts build up for the life of the process.
     */
    @JvmField
    val sessionSentTimes = HashMap<String, Int>()

    /**
     * Holder for checkout data that addOrderProperties flattens into CurrentOrder.* properties.
     * Blank strings are left out, the three prices are always written, and both maps are copied in
     * afterwards as raw key and value pairs.
     */
    class Order {
        @JvmField
        var shippingSpeed: String? = null
        @JvmField
        var promoCode: String? = null
        @JvmField
        var paymentMethod: String? = null
        @JvmField
        var currency: String? = null
        @JvmField
        var subtotal = 0f
        @JvmField
        var shippingPrice = 0f
        @JvmField
        var totalPrice = 0f
        // Keys must be Strings, because addOrderProperties casts each key and would throw
        // ClassCastException otherwise.
        @JvmField
        var extraProperties: HashMap<*,*>? = null
        // Copied after extraProperties, so a key present in both maps ends up with the tracking
        // value.
        @JvmField
        var trackingProperties: HashMap<*,*>? = null
    }

    /**
     * Per-source counts of selected photos for photoSelectionPhotosConfirmed. That method
     * overwrites total with the sum of the eight source counters, so any total set by the caller
     * is discarded.
     */
    class PhotoChannel {
        @JvmField
        var localPhotos = 0
        @JvmField
        var googlePhotos = 0
        @JvmField
        var facebook = 0
        @JvmField
        var instagram = 0
        @JvmField
        var dropbox = 0
        @JvmField
        var googleDrive = 0
        @JvmField
        var oneDrive = 0
        @JvmField
        var jallaTor = 0
        @JvmField
        var total = 0
    }

    //=====================================================================================================
    // Event Function

    @JvmStatic
    fun McABTracking(controlVersion: String?) {
        // The control version string itself is used as the event name. A null or empty value sends
        // nothing.
        if (!TextUtils.isEmpty(controlVersion)) {
            sendAmplitudeEvent(controlVersion!!)
        }
    }

    @JvmStatic
    fun PADrawerrTapped() {
        sendAmplitudeEvent("PA.Drawer.Click")
    }

    @JvmStatic
    fun PCADisplayed(controlVersion: String?, targetName: String?) {
        // In plan mode only the control version reaches the plan helper, with null passed as an
        // empty string, and targetName is not sent.
        if (isTrackingPlanEnabled) {
            AmplitudePlanEventHelper.pcaDisplayed(controlVersion.orEmpty())
            return
        }
        val details = JSONObject()
        try {
            details.put("PCA.Type", controlVersion)
            details.put("PCA.Type.Variation", targetName)
        } catch (e: JSONException) {
            LoggerUtil.logException("exception", e)
        }
        sendAmplitudeEvent("PCA.Displayed", details)
    }

    @JvmStatic
    fun PCAGetOurNewFreeAppButtonTapped(screenId: String?) {
        if (isTrackingPlanEnabled) {
            AmplitudePlanEventHelper.pcaGetClicked(screenId.orEmpty())
            return
        }
        sendAmplitudeEvent("PCA.GetOurNewFreeAppButton.Tapped")
    }

    /**
     * Has no plan-mode branch, so the named event is sent in both modes.
     */
    @JvmStatic
    fun PCAHidden() {
        sendAmplitudeEvent("PCA.Hidden")
    }

    @JvmStatic
    fun PCANoThanksButtonTapped(screenId: String?) {
        if (isTrackingPlanEnabled) {
            AmplitudePlanEventHelper.pcaNoThanksButtonClicked(screenId.orEmpty())
            return
        }
        sendAmplitudeEvent("PCA.NoThanksButton.Tapped")
    }

    @JvmStatic
    fun ShoppingCartEditButtonTapped() {
        // Same routing as the other tap methods: the plan helper call replaces the named event,
        // and the two are never both sent.
        if (isTrackingPlanEnabled) {
            AmplitudePlanEventHelper.shoppingCartEditButtonClicked()
        } else {
            sendAmplitudeEvent("ShoppingCart.EditButton.Tapped")
        }
    }

    @JvmStatic
    fun ShoppingCartQuantityDownTapped() {
        if (isTrackingPlanEnabled) {
            AmplitudePlanEventHelper.shoppingCartQuantityDownClicked()
            return
        }
        sendAmplitudeEvent("ShoppingCart.QuantityDown.Tapped")
    }

    @JvmStatic
    fun ShoppingCartQuantityUpTapped() {
        if (isTrackingPlanEnabled) {
            AmplitudePlanEventHelper.shoppingCartQuantityUpClicked()
        } else {
            sendAmplitudeEvent("ShoppingCart.QuantityUp.Tapped")
        }
    }

    @JvmStatic
    fun ShoppingCartRemoveButtonTapped() {
        if (isTrackingPlanEnabled) {
            AmplitudePlanEventHelper.shoppingCartRemoveButtonClicked()
            return
        }
        sendAmplitudeEvent("ShoppingCart.RemoveButton.Tapped")
    }

    /**
     * Writes into the caller's details object and lets JSONException propagate, so every caller
     * wraps the call in its own try. Example: shippingSpeed empty, currency "EUR", subtotal 9.5
     * gives CurrentOrder.Currency and the three price keys, with no ShippingSpeed key.
     */
    @JvmStatic
    fun addOrderProperties(order: Order, details: JSONObject) {
        // shipping speed
        if (!TextUtils.isEmpty(order.shippingSpeed)) {
            details.put("CurrentOrder.ShippingSpeed", order.shippingSpeed)
        }
        // promotion code
        if (!TextUtils.isEmpty(order.promoCode)) {
            details.put("CurrentOrder.PromoCode", order.promoCode)
        }
        // paymentMethod
        if (!TextUtils.isEmpty(order.paymentMethod)) {
            details.put("CurrentOrder.PaymentMethod", order.paymentMethod)
        }
        // currency
        if (!TextUtils.isEmpty(order.currency)) {
            details.put("CurrentOrder.Currency", order.currency)
        }
        // subtotal
        details.put("CurrentOrder.Subtotal", order.subtotal.floatToBigDecimal().toDouble())
        details.put("CurrentOrder.ShippingPrice", order.shippingPrice.floatToBigDecimal().toDouble())
        details.put("CurrentOrder.TotalPrice", order.totalPrice.floatToBigDecimal().toDouble())

        // Map entries are written after the CurrentOrder.* keys, so a map key with the same name
        // replaces the computed value.
        if (null != order.extraProperties) {
            for ((key, value) in order.extraProperties!!) {
                details.put(key as String, value)
            }
        }
        if (null != order.trackingProperties) {
            for ((key, value) in order.trackingProperties!!) {
                details.put(key as String, value)
            }
        }
    }

    @JvmStatic
    fun aIStickerAddCartoonClicked() {
        sendAmplitudeEvent("AISticker.AddCartoon.Clicked")
    }

    @JvmStatic
    fun aIStickerBrowsePhotoClicked() {
        sendAmplitudeEvent("AISticker.BrowsePhoto.Clicked")
    }

    @JvmStatic
    fun aIStickerCreateCartoonClicked() {
        sendAmplitudeEvent("AISticker.CreateCartoon.Clicked")
    }

    @JvmStatic
    fun aIStickerCreateCartoonCancelClicked() {
        sendAmplitudeEvent("AISticker.CreateCartoonCancel.Clicked")
    }

    @JvmStatic
    fun aIStickerCreateMoreCartoonClicked() {
        sendAmplitudeEvent("AISticker.CreateMoreCartoon.Clicked")
    }

    @JvmStatic
    fun aIStickerGenerateCartoonViewed() {
        sendAmplitudeEvent("AISticker.GenerateCartoon.Viewed")
    }

    @JvmStatic
    fun aIStickerSelectCartoonCancelClicked() {
        sendAmplitudeEvent("AISticker.SelectCartoonCancel.Clicked")
    }

    @JvmStatic
    fun aIStickerSelectCartoonViewed() {
        sendAmplitudeEvent("AISticker.SelectCartoon.Viewed")
    }

    @JvmStatic
    fun aIStickerViewExistingCartoonsClicked() {
        sendAmplitudeEvent("AISticker.ViewExistingCartoons.Clicked")
    }

    @JvmStatic
    fun accountLogInLogInReceivedFailure() {
        if (isTrackingPlanEnabled) {
            AmplitudePlanEventHelper.accountLogInLogInReceivedFailure()
            return
        }
        sendAmplitudeEvent("AccountLogIn.LogIn.Received.Failure")
    }

    @JvmStatic
    fun accountLogInLogInReceivedSuccess(loginType: String?) {
        // LoginType is recorded before the plan check, so it is set in both modes. It only takes
        // effect once init has run and tracking is open.
        setUserProperty("LoginType", loginType)
        if (isTrackingPlanEnabled) {
            AmplitudePlanEventHelper.accountLogInLogInReceivedSuccess(loginType)
            return
        }
        sendAmplitudeEvent("AccountLogIn.LogIn.Received.Success")
    }

    @JvmStatic
    fun accountLogInLogInRequested() {
        if (isTrackingPlanEnabled) {
            AmplitudePlanEventHelper.accountLogInLogInRequested()
            return
        }
        sendAmplitudeEvent("AccountLogIn.LogIn.Requested")
    }

    @JvmStatic
    fun accountLogInScreenCancelButtonTapped() {
        if (isTrackingPlanEnabled) {
            AmplitudePlanEventHelper.accountLogInScreenCancelButtonClicked()
            return
        }
        sendAmplitudeEvent("AccountLogIn.Screen.CancelButton.Tapped")
    }

    @JvmStatic
    fun accountLogInScreenCreateAnAccountButtonTapped() {
        if (isTrackingPlanEnabled) {
            AmplitudePlanEventHelper.accountLogInScreenCreateAnAccountButtonClicked()
            return
        }
        sendAmplitudeEvent("AccountLogIn.Screen.CreateAnAccountButton.Tapped")
    }

    @JvmStatic
    fun accountLogInScreenDisplayed(screenId: String?) {
        // In plan mode screenId is not passed on. The Source property exists only on the named
        // event.
        if (isTrackingPlanEnabled) {
            AmplitudePlanEventHelper.accountLogInScreenDisplayed()
            return
        }
        val details = JSONObject()
        try {
            details.put("Source", screenId)
        } catch (e: JSONException) {
            LoggerUtil.logException("exception", e)
        }
        sendAmplitudeEvent("AccountLogIn.Screen.Displayed", details)
    }

    @JvmStatic
    fun accountLogInScreenHidden() {
        if (isTrackingPlanEnabled) {
            AmplitudePlanEventHelper.accountLogInScreenHidden()
            return
        }
        sendAmplitudeEvent("AccountLogIn.Screen.Hidden")
    }

    @JvmStatic
    fun accountLogInScreenLogInButtonTapped() {
        if (isTrackingPlanEnabled) {
            AmplitudePlanEventHelper.accountLogInScreenLogInButtonClicked()
            return
        }
        sendAmplitudeEvent("AccountLogIn.Screen.LogInButton.Tapped")
    }

    @JvmStatic
    fun accountSignUpScreenCancelButtonTapped() {
        if (isTrackingPlanEnabled) {
            AmplitudePlanEventHelper.accountSignUpScreenCancelButtonClicked()
            return
        }
        sendAmplitudeEvent("AccountSignUp.Screen.CancelButton.Tapped")
    }

    @JvmStatic
    fun accountSignUpScreenDisplayed(reason: String?) {
        if (isTrackingPlanEnabled) {
            AmplitudePlanEventHelper.accountSignUpScreenDisplayed()
            return
        }
        val details = JSONObject()
        try {
            details.put("Source", reason)
        } catch (e: JSONException) {
            LoggerUtil.logException("exception", e)
        }
        sendAmplitudeEvent("AccountSignUp.Screen.Displayed", details)
    }

    @JvmStatic
    fun accountSignUpScreenHidden() {
        if (isTrackingPlanEnabled) {
            AmplitudePlanEventHelper.accountSignUpScreenHidden()
            return
        }
        sendAmplitudeEvent("AccountSignUp.Screen.Hidden")
    }

    @JvmStatic
    fun accountSignUpScreenLogInButtonTapped() {
        if (isTrackingPlanEnabled) {
            AmplitudePlanEventHelper.accountSignUpScreenLogInButtonClicked()
            return
        }
        sendAmplitudeEvent("AccountSignUp.Screen.LogInButton.Tapped")
    }

    @JvmStatic
    fun accountSignUpScreenSignUpButtonTapped() {
        if (isTrackingPlanEnabled) {
            AmplitudePlanEventHelper.accountSignUpScreenSignUpButtonClicked()
            return
        }
        sendAmplitudeEvent("AccountSignUp.Screen.SignUpButton.Tapped")
    }

    @JvmStatic
    fun accountSignUpSignUpReceivedFailure() {
        if (isTrackingPlanEnabled) {
            AmplitudePlanEventHelper.accountSignUpSignUpReceivedFailure()
            return
        }
        sendAmplitudeEvent("AccountSignUp.SignUp.Received.Failure")
    }

    @JvmStatic
    fun accountSignUpSignUpReceivedSuccessful() {
        if (isTrackingPlanEnabled) {
            AmplitudePlanEventHelper.accountSignUpSignUpReceivedSuccessful()
            return
        }

        // Here LoginType is set only on the non-plan path, after the plan check has returned. The
        // login success method, by contrast, sets it in both modes.
        setUserProperty("LoginType", "Manual")
        sendAmplitudeEvent("AccountSignUp.SignUp.Received.Successful")
    }

    @JvmStatic
    fun accountSignUpSignUpRequested() {
        if (isTrackingPlanEnabled) {
            AmplitudePlanEventHelper.accountSignUpSignUpRequested()
            return
        }
        sendAmplitudeEvent("AccountSignUp.SignUp.Requested")
    }

    @JvmStatic
    fun addressScreenDisplayed(screenId: String?) {
        // In plan mode this goes through addressSelectionScreenDisplayed, which hands off to the
        // plan helper. Outside plan mode it sends AddressSelection.Screen.Displayed, not the
        // Calendars.ShippingAddress.View event that addressSelectionScreenDisplayed sends.
        if (isTrackingPlanEnabled) {
            addressSelectionScreenDisplayed()
            return
        }
        val details = JSONObject()
        try {
            details.put("Source", screenId)
        } catch (e: JSONException) {
            LoggerUtil.logException("exception", e)
        }
        sendAmplitudeEvent("AddressSelection.Screen.Displayed", details)
    }

    @JvmStatic
    fun addressScreenHidden() {
        // Sent in both modes, unlike the displayed event above.
        sendAmplitudeEvent("AddressSelection.Screen.Hidden")
    }

    @JvmStatic
    fun addressScreenNextButtonTapped() {
        if (isTrackingPlanEnabled) {
            AmplitudePlanEventHelper.addressSelectionScreenNextButtonClicked()
            return
        }
        sendAmplitudeEvent("AddressSelection.Screen.NextButton.Tapped")
    }

    @JvmStatic
    fun addressScreenPrisonAddressContinueTapped() {
        sendAmplitudeEvent("AddressSelection.PrisonAddressUpdateInfo.Continue.Tapped")
    }

    @JvmStatic
    fun addressScreenPrisonAddressDisplayed() {
        sendAmplitudeEvent("AddressSelection.PrisonAddressUpdateInfo.Screen.Displayed")
    }

    @JvmStatic
    fun addressScreenPrisonAddressGuaranteeOverlayDisplayed() {
        sendAmplitudeEvent("AddressSelection.PrisonAddressUpdateInfo.GuaranteeOverlay.Displayed")
    }

    @JvmStatic
    fun addressScreenPrisonAddressShipToTapped() {
        sendAmplitudeEvent("AddressSelection.PrisonAddressUpdateInfo.ShipToThisAddressButton.Tapped")
    }

    @JvmStatic
    fun addressScreenShipToThisAddressButtonTapped() {
        if (isTrackingPlanEnabled) {
            AmplitudePlanEventHelper.addressSelectionScreenShipToThisAddressButtonClicked()
            return
        }
        sendAmplitudeEvent("AddressSelection.Screen.ShipToThisAddressButton.Tapped")
    }

    @JvmStatic
    fun addressScreenSubmissionReceivedFailure() {
        sendAmplitudeEvent("AddressSelection.Submission.Received.Failure")
    }

    @JvmStatic
    fun addressScreenSubmissionReceivedSuccess() {
        sendAmplitudeEvent("AddressSelection.Submission.Received.Success")
    }

    @JvmStatic
    fun addressScreenSubmissionRequested() {
        val details = JSONObject()
        try {
            // AddressOrigin is always the fixed value UserEntered, whatever the caller entered.
            details.put("AddressOrigin", "UserEntered")
        } catch (e: JSONException) {
            LoggerUtil.logException("exception", e)
        }
        sendAmplitudeEvent("AddressSelection.Submission.Requested", details)
    }

    @JvmStatic
    fun addressSelectionScreenBackButtonTapped() {
        if (isTrackingPlanEnabled) {
            AmplitudePlanEventHelper.addressSelectionScreenBackButtonClicked()
            return
        }
        sendAmplitudeEvent("AddressSelection.Screen.BackButton.Tapped")
    }

    @JvmStatic
    fun addressSelectionScreenDisplayed() {
        if (isTrackingPlanEnabled) {
            AmplitudePlanEventHelper.addressSelectionScreenDisplayed()
            return
        }
        sendAmplitudeEvent("Calendars.ShippingAddress.View")
    }

    @JvmStatic
    fun aiFilterCtaButtonClick() {
        sendAmplitudeEvent("AI.Filter.CtaButton.Click")
    }

    @JvmStatic
    fun aiFilterNoThanksClick() {
        sendAmplitudeEvent("AI.Filter.NoThanks.Click")
    }

    @JvmStatic
    fun aiFilterPODisplayed() {
        sendAmplitudeEvent("AI.Filter.PO.Displayed")
    }

    @JvmStatic
    fun appLaunched(isFirstLaunch: Boolean, orderId: String?) {
        // Both flags must hold. App.Launched goes out at most once per process, and a closed
        // tracking switch leaves launchPending true so a later call can still send it.
        if (trackingOpen && launchPending) {
            // Cleared before the properties are built, which also turns any later init call into a
            // no-op.
            launchPending = false

            val details = JSONObject()
            try {
                details.put("FirstLaunchOnDevice", isFirstLaunch)
                details.put("CurrentOrder.CartID", orderId)
            } catch (e: JSONException) {
                LoggerUtil.logException("exception", e)
            }
            // Best effort only: any Throwable here, such as a null application or a platform
            // without appStandbyBucket, just leaves AppStandbyBucket out.
            try {
                val usageStatsManager = AppInfo.getApplication().getSystemService(Context.USAGE_STATS_SERVICE) as UsageStatsManager
                details.put("AppStandbyBucket", usageStatsManager.appStandbyBucket)
            } catch (e: Throwable) { }
            sendAmplitudeEvent("App.Launched", details)
        }
    }

    @JvmStatic
    fun appLaunchedByPush(msgid: String?, taskid: String?, lastmsgid: String?) {
        // Failures while filling the properties are ignored, and the event still goes out with
        // whatever keys were added.
        val details = JSONObject()
        try {
            details.put("msg_id", msgid)
            details.put("task_id", taskid)
            details.put("msg_id_last6", lastmsgid)
        } catch (e: Exception) {
            // do nothing
        }
        sendAmplitudeEvent("App.LaunchedBy.Push", details)
    }

    /**
     * Replaces the per-session event limits with the ones parsed from the given JSON.
     */
    @JvmStatic
    fun updateSessionTotalTimes(json: String?) {
        // Null or empty input keeps the current limits. A JSON value that parses to null also
        // keeps them. Otherwise the map is cleared and refilled, so events absent from the new
        // JSON become unlimited. Example: {"Home.Screen.Displayed":3} caps that event at three
        // sends. Malformed JSON makes Gson throw to the caller.
        if (!TextUtils.isEmpty(json)) {
            // SessionTimesTypeToken supplies the full generic map type Gson needs, which a plain
            // class literal would lose.
            val type = SessionTimesTypeToken().type
            val totalTimes: Map<String, Int>? = GSONUtil.getGsonInstance().fromJson(json, type)
            if (totalTimes != null) {
                sessionTotalTimes.clear()
                sessionTotalTimes.putAll(totalTimes)
            }
        }
    }

    @JvmStatic
    fun calendarsSelectThemeClick() {
        sendAmplitudeEvent("Calendars.SelectTheme.Click")
    }

    @JvmStatic
    fun calendarsTutorialClick() {
        sendAmplitudeEvent("Calendars.Tutorial.Click")
    }

    @JvmStatic
    fun checkOutPaymentCancel() {
        sendAmplitudeEvent("CheckOut.Payment.Cancel")
    }

    /**
     * An errorcode of 0 means none and leaves the Errorcode key out, which checkOutPaymentFailure
     * relies on. With a null order only Source, Status and any code are sent.
     */
    @JvmStatic
    fun checkOutPaymentErrorCode(order: Order?, cancelType: String?, errorcode: Int) {
        val details = JSONObject()
        try {
            details.put("Source", cancelType)
            if (null != order) {
                addOrderProperties(order, details)
            }
            details.put("CurrentOrder.Status", "Fail")
            if (0 != errorcode) {
                details.put("Errorcode", errorcode)
            }
        } catch (e: JSONException) {
            LoggerUtil.logException("exception", e)
        }
        sendAmplitudeEvent("CheckOut.Payment.Received.Failure", details)
    }

    @JvmStatic
    fun checkOutPaymentFailure(order: Order?, cancelType: String?) {
        checkOutPaymentErrorCode(order, cancelType, 0)
    }

    /**
     * Full form of the success event. The shorter overloads below fill in defaults and end up
     * here.
     */
    @JvmStatic
    fun checkOutPaymentReceivedSuccess(order: Order, orderId: String?, firstOrder: Boolean, premadebookNum: Int, containsCalSmartArt: Boolean, dynamicEvParam: Map<String, Any>?) {
        val details = JSONObject()
        try {
            addOrderProperties(order, details)
            details.put("CurrentOrder.ID", orderId)
            details.put("CurrentOrder.FirstOrder", firstOrder)
            // premadebook_num is added only when containsCalSmartArt is true, while
            // CurrentOrder.ContainsSmartArt is always written as false.
            if (containsCalSmartArt) {
                details.put("premadebook_num", premadebookNum)
            }
            details.put("CurrentOrder.ContainsSmartArt", false)
            // Dynamic parameters go in just before the revenue call, so they can replace any key
            // set above. Null values in the map are kept as JSON null.
            if (null != dynamicEvParam) {
                putMapToJson(details, dynamicEvParam)
            }

            // Revenue is reported with the order's total price and the properties built so far.
            // CurrentOrder.Status is added only after this call.
            val price = order.totalPrice
            if (trackingOpen) {
                AmplitudeAnalytics.sendRevenue(price, details)
            }
            details.put("CurrentOrder.Status", "Success")
        } catch (exp: Exception) {
            // Any exception, from JSON or the revenue call, is posted to the backend as an
            // AmpRevenueExceptionLog event carrying its message, and the callbacks ignore the
            // result. The success event below is still sent with the keys gathered before the
            // failure.
            val postBody = HashMap<String, Any>()
            postBody.put("event", "AmpRevenueExceptionLog")
            postBody.put("Exception", exp.message ?: "")

            val apiStores = ApiClient.getService(FPApiStores::class.java)
            ApiClient.request(apiStores.trackEvents(postBody), object : ApiCallback<JSONObject>() {
                override fun onFailure(message: String) {}
                override fun onSuccess(result: JSONObject?) {}
                override fun onFinish() {}
            })
        }
        sendAmplitudeEvent("CheckOut.Payment.Received.Success", details)
    }

    @JvmStatic
    fun checkOutPaymentRequested(order: Order) {
        val details = JSONObject()
        try {
            addOrderProperties(order, details)
            // The Status value is what separates this event's properties from the success and
            // failure events built from the same order.
            details.put("CurrentOrder.Status", "Requested")
        } catch (e: JSONException) {
            LoggerUtil.logException("exception", e)
        }
        sendAmplitudeEvent("CheckOut.Payment.Requested", details)
    }

    @JvmStatic
    fun checkOutScreenAlternatePaymentButtonTapped(paymentMethod: String?) {
        if (isTrackingPlanEnabled) {
            // In plan mode the payment method is passed on, with null turned into an empty string.
            AmplitudePlanEventHelper.alternativePaymentClicked(paymentMethod.orEmpty())
            return
        }

        val details = JSONObject()
        try {
            details.put("AlternatePaymentType", paymentMethod)
        } catch (e: JSONException) {
            LoggerUtil.logException("exception", e)
        }
        sendAmplitudeEvent("CheckOut.Screen.AlternatePaymentButton.Tapped", details)
    }

    @JvmStatic
    fun checkOutScreenConfirmOrderButtonTapped(orderId: String?) {
        if (isTrackingPlanEnabled) {
            AmplitudePlanEventHelper.paymentScreenSubmitOrderButtonClicked()
            return
        }
        val details = JSONObject()
        try {
            // ButtonName carries the orderId argument as given.
            details.put("ButtonName", orderId)
        } catch (e: JSONException) {
            LoggerUtil.logException("exception", e)
        }
        sendAmplitudeEvent("CheckOut.Screen.ConfirmOrderButton.Tapped", details)
    }

    @JvmStatic
    fun checkOutScreenDisplayed(screenId: String?) {
        if (isTrackingPlanEnabled) {
            AmplitudePlanEventHelper.paymentScreenDisplayed()
            return
        }

        val details = JSONObject()
        try {
            details.put("Source", screenId)
        } catch (e: JSONException) {
            LoggerUtil.logException("exception", e)
        }
        sendAmplitudeEvent("CheckOut.Screen.Displayed", details)
    }

    @JvmStatic
    fun checkOutScreenHidden() {
        sendAmplitudeEvent("CheckOut.Screen.Hidden")
    }

    @JvmStatic
    fun coverLayoutClicked(theme: String?) {
        // The theme reaches only the plan helper. The named event carries no properties.
        if (isTrackingPlanEnabled) {
            AmplitudePlanEventHelper.coverLayoutClicked(theme.orEmpty())
            return
        }
        sendAmplitudeEvent("Calendars.SelectCoverLayoutPage.Click")
    }

    @JvmStatic
    fun deeplinkDetected(details: JSONObject?) {
        // The caller's properties object is passed through as is, including null.
        sendAmplitudeEvent("Deeplink.Detected", details)
    }

    @JvmStatic
    fun designCalendarArrangeIconClick() {
        if (isTrackingPlanEnabled) {
            AmplitudePlanEventHelper.designCalendarArrangeIconClick()
            return
        }
        sendAmplitudeEvent("Calendars.DesignCalendar.ArrangeIcon.Click")
    }

    @JvmStatic
    fun designCalendarArrangeIconCtaClick() {
        if (isTrackingPlanEnabled) {
            AmplitudePlanEventHelper.designCalendarArrangeIconCtaClick()
            return
        }
        sendAmplitudeEvent("Calendars.DesignCalendar.ArrangeIcon.CTA.Click")
    }

    @JvmStatic
    fun designCalendarCheckoutClick() {
        if (isTrackingPlanEnabled) {
            AmplitudePlanEventHelper.designCalendarCheckoutClick()
            return
        }
        sendAmplitudeEvent("Calendars.DesignCalendar.Checkout.Click")
    }

    @JvmStatic
    fun designCalendarFrontCoverClick() {
        if (isTrackingPlanEnabled) {
            AmplitudePlanEventHelper.designCalendarFrontCoverClick()
            return
        }
        sendAmplitudeEvent("Calendars.DesignCalendar.FrontCover.Click")
    }

    @JvmStatic
    fun designCalendarOptionsIconClick() {
        if (isTrackingPlanEnabled) {
            AmplitudePlanEventHelper.designCalendarOptionsIconClick()
            return
        }
        sendAmplitudeEvent("Calendars.DesignCalendar.OptionsIcon.Click")
    }

    @JvmStatic
    fun designCalendarOptionsPageDoneClick() {
        if (isTrackingPlanEnabled) {
            AmplitudePlanEventHelper.designCalendarOptionsPageDoneClick()
            return
        }
        sendAmplitudeEvent("Calendars.DesignCalendar.OptionsPage.Done.Click")
    }

    @JvmStatic
    fun designCalendarThemeIconClick() {
        if (isTrackingPlanEnabled) {
            AmplitudePlanEventHelper.designCalendarThemeIconClick()
            return
        }
        sendAmplitudeEvent("Calendars.DesignCalendar.ThemeIcon.Click")
    }

    @JvmStatic
    fun framesPDPViewed(frameCategory: String?, frameName: String?) {
        val details = JSONObject()
        try {
            details.put("frame_category", frameCategory)
            details.put("frame_name", frameName)
        } catch (e: Exception) {
            LoggerUtil.logException("exception:", e)
        }
        sendAmplitudeEvent("Frames.PDP.View", details)
    }

    @JvmStatic
    fun framesPurchase(productId: String?, frameName: String?, source: String?, quantity: String?) {
        val details = JSONObject()
        try {
            details.put("product_id", productId)
            details.put("frame_name", frameName)
            details.put("source", source)
            // Quantity is sent as the caller's string, not as a number.
            details.put("product_quantity", quantity)
        } catch (e: Exception) {
            LoggerUtil.logException("exception:", e)
        }
        sendAmplitudeEvent("Frames.Purchase", details)
    }

    @JvmStatic
    fun homeBeginDlg() {
        sendAmplitudeEvent("Home.Screen.Button.Begin.Dlg")
    }

    @JvmStatic
    fun homeScreenButtonTapped(orderId: String?) {
        val details = JSONObject()
        try {
            details.put("ButtonName", orderId)
        } catch (e: JSONException) {
            LoggerUtil.logException("exception", e)
        }
        sendAmplitudeEvent("Home.Screen.Button.Tapped", details)
    }

    @JvmStatic
    fun homeScreenDisplayed(orderId: JSONObject?) {
        // A JSON with a non-empty activity_name is changed in place to carry contains_mcproduct
        // true and is sent as the properties. Any other input, including null, gets a fresh object
        // with contains_mcproduct false. JSON errors here are rethrown as RuntimeException rather
        // than logged.
        if (orderId != null && !TextUtils.isEmpty(orderId.optString("activity_name"))) {
            try {
                orderId.put("contains_mcproduct", true)
                sendAmplitudeEvent("Home.Screen.Displayed", orderId)
                return
            } catch (e: JSONException) {
                throw RuntimeException(e)
            }
        }
        val details = JSONObject()
        try {
            details.put("contains_mcproduct", false)
            sendAmplitudeEvent("Home.Screen.Displayed", details)
        } catch (e: JSONException) {
            throw RuntimeException(e)
        }
    }

    @JvmStatic
    fun homeScreenHidden() {
        sendAmplitudeEvent("Home.Screen.Hidden")
    }

    @JvmStatic
    fun init(environment: String?, application: Application, deviceId: String?) {
        // Runs only while tracking is open and App.Launched has not been sent. If init is called
        // after appLaunched, the SDK stays uninitialised and initialized stays false.
        if (trackingOpen && launchPending) {
            initEventSessionMap()

            // A null environment is passed on as an empty string.
            AmplitudeAnalytics.init(environment.orEmpty(), application, deviceId)

            // Registering only on the first successful init keeps a single tracker, so start and
            // stop counts are not doubled when init runs again before launch.
            if (!initialized) {
                val activeActivityTracker = ActivityLifecycleTracker()
                activeActivityTracker.activeActivityCount = 0
                application.registerActivityLifecycleCallbacks(activeActivityTracker)
            }

            // The generated Ampli client is loaded only when a TrackEventManager listener is set.
            // Both environments use the same key, which must be non-null because of the !!
            // assertions.
            if (TrackEventManager.listener != null) {
                Ampli.API_KEY = mapOf(
                    Ampli.Environment.DEVELOPMENT to SDKAppKeys.getAmplitudeKey()!!,
                    Ampli.Environment.PRODUCTION to SDKAppKeys.getAmplitudeKey()!!
                )
                ampli.load(application, LoadOptions())
            }
            // Set even when the Ampli branch is skipped.
            initialized = true
        }
    }

    @JvmStatic
    fun initEventSessionMap() {
        Executors.newSingleThreadExecutor().execute {
        }
    }

    @JvmStatic
    val isTrackingPlanEnabled: Boolean
        get() = AppInfo.getAppName() == APP_NAME.CalendarApp

    @JvmStatic
    fun logAppLaunchOptions(optionName: String?, options: JSONObject?) {
        if (launchOptionsLogged) {
            return
        }
        launchOptionsLogged = true

        var rst: JSONObject? = null
        try {
            // Options are copied through a string round trip so the caller's object is not
            // changed.
            rst = if (options != null) JSONObject(options.toString()) else JSONObject()
            rst.put("OptionName", optionName)

            // Stored launch options are written after OptionName and the given options, so their
            // string values win on shared keys, OptionName included. Example: options
            // {source:"mail"} with launchOptions {source:"push"} logs source "push".
            if (null != launchOptions && launchOptions!!.length() > 0) {
                val keys = launchOptions!!.names()
                for (i in 0 until keys.length()) {
                    val tempKey = keys.getString(i)
                    rst.put(tempKey, launchOptions!!.optString(tempKey))
                }
            }
        } catch (e: JSONException) {
            LoggerUtil.logException("exception", e)
        }
        // If the copy itself fails, rst is still null and the event goes out without properties.
        sendAmplitudeEvent("App.LaunchedBy", rst)
    }

    @JvmStatic
    fun mcCanvasConfirmView() {
        sendAmplitudeEvent("McCanvas.Confirm.View")
    }

    @JvmStatic
    fun mcCanvasDesignerView() {
        sendAmplitudeEvent("McCanvas.Designer.View")
    }

    @JvmStatic
    fun mcCanvasOrderPlaced() {
        sendAmplitudeEvent("McCanvas.Order.Placed")
    }

    @JvmStatic
    fun mcCanvasSizeView() {
        sendAmplitudeEvent("McCanvas.Size.View")
    }

    @JvmStatic
    fun orderSummaryScreenAppButtonTapped(appName: String?) {
        val details = JSONObject()
        try {
            details.put("AppName", appName)
        } catch (e: JSONException) {
            LoggerUtil.logException("exception", e)
        }
        sendAmplitudeEvent("OrderSummary.Screen.AppButton.Tapped", details)
    }

    @JvmStatic
    fun orderSummaryScreenCopyButtonTapped() {
        sendAmplitudeEvent("OrderSummary.Screen.CopyButton.Tapped")
    }

    @JvmStatic
    fun orderSummaryScreenDisplayed() {
        if (isTrackingPlanEnabled) {
            AmplitudePlanEventHelper.orderSummaryScreenDisplayed()
            return
        }
        sendAmplitudeEvent("OrderSummary.Screen.Displayed")
    }

    @JvmStatic
    fun orderSummaryScreenDoneButtonTapped() {
        if (isTrackingPlanEnabled) {
            AmplitudePlanEventHelper.orderSummaryDoneClicked()
            return
        }
        sendAmplitudeEvent("OrderSummary.Screen.DoneButton.Tapped")
    }

    @JvmStatic
    fun orderSummaryScreenHidden() {
        sendAmplitudeEvent("OrderSummary.Screen.Hidden")
    }

    @JvmStatic
    fun pbPCADisplayed() {
        sendAmplitudeEvent("PBPCA.Displayed")
    }

    @JvmStatic
    fun pdpCtaClicked(position: Int, tips: String?) {
        if (isTrackingPlanEnabled) {
            // Position and tips reach only the plan helper. Outside plan mode the event carries no
            // properties.
            AmplitudePlanEventHelper.pdpCtaClicked(position, tips.orEmpty())
            return
        }
        sendAmplitudeEvent("Calendars.PDP.CTA.Click")
    }

    @JvmStatic
    fun pdpDisplayed() {
        if (isTrackingPlanEnabled) {
            AmplitudePlanEventHelper.pdpDisplayed()
            return
        }
        sendAmplitudeEvent("Calendars.PDP.View")
    }

    @JvmStatic
    fun photoSelectionPhotosConfirmed(pc: PhotoChannel, workFlow: String?) {
        if (isTrackingPlanEnabled) {
            AmplitudePlanEventHelper.photoSelectionPhotosConfirmed()
            return
        }
        val details = JSONObject()
        try {
            // The total is recomputed and stored back on pc, and sources with a count of zero are
            // left out. Example: 3 localPhotos and 2 googleDrive give Total 5, with only the
            // LocalPhotos and GoogleDrive keys.
            pc.total = (pc.localPhotos + pc.googlePhotos + pc.facebook + pc.instagram + pc.dropbox + pc.jallaTor + pc.googleDrive + pc.oneDrive)
            details.put("workflow", workFlow)
            details.put("NumOfPhotosSelected.Total", pc.total)
            if (0 != pc.localPhotos) details.put("NumOfPhotosSelected.LocalPhotos", pc.localPhotos)
            if (0 != pc.googlePhotos) details.put("NumOfPhotosSelected.GooglePhotos", pc.googlePhotos)
            if (0 != pc.facebook) details.put("NumOfPhotosSelected.Facebook", pc.facebook)
            if (0 != pc.instagram) details.put("NumOfPhotosSelected.Instagram", pc.instagram)
            if (0 != pc.dropbox) details.put("NumOfPhotosSelected.Dropbox", pc.dropbox)
            if (0 != pc.jallaTor) details.put("NumOfPhotosSelected.JallaTor", pc.jallaTor)
            if (0 != pc.googleDrive) details.put("NumOfPhotosSelected.GoogleDrive", pc.googleDrive)
            if (0 != pc.oneDrive) details.put("NumOfPhotosSelected.OneDrive", pc.oneDrive)
        } catch (e: JSONException) {
            LoggerUtil.logException("exception", e)
        }
        sendAmplitudeEvent("PhotoSelection.PhotosConfirmed", details)
    }

    @JvmStatic
    fun photoSelectionScreenDisplayed(theme: String?, workFlow: String?) {
        if (isTrackingPlanEnabled) {
            AmplitudePlanEventHelper.photoSelectionScreenDisplayed()
            return
        }
        val details = JSONObject()
        try {
            // The theme argument is sent under the Source key.
            details.put("Source", theme)
            details.put("workFlow", workFlow)
        } catch (e: JSONException) {
            LoggerUtil.logException("exception", e)
        }
        sendAmplitudeEvent("PhotoSelection.Screen.Displayed", details)
    }

    @JvmStatic
    fun photoSelectionScreenHidden(workFlow: String?) {
        val details = JSONObject()
        try {
            details.put("workflow", workFlow)
        } catch (e: JSONException) {
            LoggerUtil.logException("exception", e)
        }
        sendAmplitudeEvent("PhotoSelection.Screen.Hidden", details)
    }

    @JvmStatic
    fun photoSelectionScreenHomeButtonTapped(workFlow: String?) {
        if (isTrackingPlanEnabled) {
            AmplitudePlanEventHelper.photoSelectionScreenHomeButtonClicked()
            return
        }
        val details = JSONObject()
        try {
            details.put("workFlow", workFlow)
        } catch (e: JSONException) {
            LoggerUtil.logException("exception", e)
        }
        sendAmplitudeEvent("PhotoSelection.Screen.HomeButton.Tapped", details)
    }

    @JvmStatic
    fun photoSelectionScreenNextButtonTapped(workFlow: String?) {
        if (isTrackingPlanEnabled) {
            AmplitudePlanEventHelper.photoSelectionScreenNextButtonClicked()
            return
        }
        val details = JSONObject()
        try {
            details.put("workFlow", workFlow)
        } catch (e: JSONException) {
            LoggerUtil.logException("exception", e)
        }
        sendAmplitudeEvent("PhotoSelection.Screen.NextButton.Tapped", details)
    }

    @JvmStatic
    fun photosTabAlbumsViewed() {
        sendAmplitudeEvent("Photos.Tab.Albums.Viewed")
    }

    @JvmStatic
    fun photosTabClicked(type: String?) {
        val details = JSONObject()
        try {
            details.put("type", type)
        } catch (e: JSONException) {
            LoggerUtil.logException("exception", e)
        }
        sendAmplitudeEvent("Photos.Tab.Clicked", details)
    }

    @JvmStatic
    fun photosTabLibraryViewed() {
        sendAmplitudeEvent("Photos.Tab.Library.Viewed")
    }

    @JvmStatic
    fun printCustomizationCustomizationConfirmed(customizations: HashMap<String, Int>, orderId: String?) {
        val details = JSONObject()
        try {
            // Counts are copied as given, and CurrentOrder.CartID is written last, so a
            // customization key with that name is replaced.
            for ((key, value) in customizations) {
                details.put(key, value)
            }
            details.put("CurrentOrder.CartID", orderId)
        } catch (e: JSONException) {
            LoggerUtil.logException("exception", e)
        }
        sendAmplitudeEvent("PrintCustomization.CustomizationConfirmed", details)
    }

    @JvmStatic
    fun printCustomizationScreenBackButtonTapped() {
        sendAmplitudeEvent("PrintCustomization.Screen.BackButton.Tapped")
    }

    @JvmStatic
    fun printCustomizationScreenContinueButtonTapped() {
        sendAmplitudeEvent("PrintCustomization.Screen.ContinueButton.Tapped")
    }

    @JvmStatic
    fun printCustomizationScreenDisplayed(screenId: String?) {
        val details = JSONObject()
        try {
            details.put("Source", screenId)
        } catch (e: JSONException) {
            LoggerUtil.logException("exception", e)
        }
        sendAmplitudeEvent("PrintCustomization.Screen.Displayed", details)
    }

    @JvmStatic
    fun printCustomizationScreenHidden() {
        sendAmplitudeEvent("PrintCustomization.Screen.Hidden")
    }

    @JvmStatic
    fun prisonRestrictionsClickedRestrictedContinue(areAllRestrictedContentRemoved: Boolean) {
        val details = JSONObject()
        try {
            details.put("All Restricted Content Removed", areAllRestrictedContentRemoved)
        } catch (e: JSONException) {
            LoggerUtil.logException("exception", e)
        }
        sendAmplitudeEvent("PrisonRestrictions.RestrictedImages.ContinueButton.Tapped", details)
    }

    @JvmStatic
    fun prisonRestrictionsImageChecksStart() {
        sendAmplitudeEvent("PrisonRestrictions.ImageChecks.Start")
    }

    @JvmStatic
    fun prisonRestrictionsProhibitedContentRemoved() {
        val details = JSONObject()
        try {
            // Shares its event name with the print-size variant below. Only the Reason value tells
            // the two apart.
            details.put("Reason", "Prohibited Content")
        } catch (e: JSONException) {
            LoggerUtil.logException("exception", e)
        }
        sendAmplitudeEvent("PrisonRestrictions.RestrictedImages.Removed", details)
    }

    @JvmStatic
    fun prisonRestrictionsProhibitedPrintSizeRemoved() {
        val details = JSONObject()
        try {
            details.put("Reason", "Prohibited Print Size")
        } catch (e: JSONException) {
            LoggerUtil.logException("exception", e)
        }
        sendAmplitudeEvent("PrisonRestrictions.RestrictedImages.Removed", details)
    }

    @JvmStatic
    fun prisonRestrictionsRulesContinueButtonTapped() {
        sendAmplitudeEvent("PrisonRestrictions.RestrictedImages.Rules.ContinueButton.Tapped")
    }

    @JvmStatic
    fun prisonRestrictionsRulesDisplayed() {
        sendAmplitudeEvent("PrisonRestrictions.RestrictedImages.Rules.Displayed")
    }

    @JvmStatic
    fun prisonRestrictionsRulesLearnMoreTapped() {
        sendAmplitudeEvent("PrisonRestrictions.RestrictedImages.LearnMore.Tapped")
    }

    @JvmStatic
    fun prisonRestrictionsScreenDisplayed() {
        sendAmplitudeEvent("PrisonRestrictions.RestrictedImages.Screen.Displayed")
    }

    /**
     * Puts all values from the specified map object into JSONObject.
     * @param json The json object to receive the mapping values.
     * @param map The specified map object.
     */
    @JvmStatic
    @Throws(JSONException::class)
    fun putMapToJson(json: JSONObject?, map: Map<String, Any?>?) {
        // A null json or map makes this a no-op.
        if (json == null || map == null) {
            return
        }
        for ((k, v) in map) {
            // Null or empty keys are skipped rather than written.
            if (TextUtils.isEmpty(k)) {
                continue
            }
            // Null values become JSONObject.NULL so the key stays present. Putting a plain null
            // would drop the key instead.
            val value = v ?: JSONObject.NULL
            json.put(k, value)
        }
    }

    @JvmStatic
    fun rawDeeplinkDetect(raw: String?) {
        val details = JSONObject()
        try {
            // A failure here is ignored, and the event still goes out, possibly without the
            // DeepLink key.
            details.put("DeepLink", raw)
        } catch (e: Exception) {
            // do nothing
        }
        sendAmplitudeEvent("Deeplink.Detected.Raw", details)
    }

    @JvmStatic
    fun rawDeeplinkHandled(raw: String?) {
        val details = JSONObject()
        try {
            details.put("DeepLink", raw)
        } catch (e: Exception) {
            // do nothing
        }
        sendAmplitudeEvent("Deeplink.Handled", details)
    }

    @JvmStatic
    fun resetUser() {
        if (!initialized) {
            return
        }
        // Clears the user id on the analytics client. Before init this method does nothing.
        AmplitudeAnalytics.setUserId(null)
    }

    @JvmStatic
    fun retroDesignDisplayed() {
        sendAmplitudeEvent("PrintCustomization.Retro.Displayed")
    }

    @JvmStatic
    fun selectCoverLayoutDisplayed() {
        if (isTrackingPlanEnabled) {
            AmplitudePlanEventHelper.selectCoverLayoutDisplayed()
            return
        }
        sendAmplitudeEvent("Calendars.SelectCoverLayoutPage.View")
    }

    @JvmStatic
    fun sendAmplitudeEvent(eventName: String) {
        // The switch is checked before the quota, so events dropped while tracking is closed do
        // not use up their per-session allowance.
        if (trackingOpen) {
            if (sessionTimesCheckPass(eventName))
                AmplitudeAnalytics.sendEvent(eventName)
        }
    }

    @JvmStatic
    fun sendAmplitudeEvent(eventName: String, eventProperties: JSONObject?) {
        if (trackingOpen) {
            if (sessionTimesCheckPass(eventName))
                AmplitudeAnalytics.sendEvent(eventName, eventProperties)
        }
    }

    @JvmStatic
    fun sendAmplitudeEvent(eventName: String, screenId: String?) {
        if (trackingOpen) {
            // The screen_id object is built only after the quota check passes.
            if (sessionTimesCheckPass(eventName)) {
                val details = JSONObject()
                try {
                    details.put("screen_id", screenId)
                } catch (e: JSONException) {
                    LoggerUtil.logException("exception", e)
                }
                AmplitudeAnalytics.sendEvent(eventName, details)
            }
        }
    }

    @JvmStatic
    fun sendUserDeviceProperty() {
        if (trackingOpen) {
            // DeviceRAM is the formatted value from DeviceInfoCollector, sent as a string
            // property.
            setUserProperty("DeviceRAM", DeviceInfoCollector.getFormattedRamSize(AppInfo.getApplication()))
        }
    }

    @JvmStatic
    fun sendUserProperty(countryCode: String?, paymentType: String?, language: String?) {
        if (trackingOpen) {
            // Each value is dropped on its own when it is null, through the checks in
            // setUserProperty.
            setUserProperty("CountryCode", countryCode)
            setUserProperty("UserType", paymentType)
            setUserProperty("LanguageCode", language)
        }
    }

    @JvmStatic
    fun sessionTimesCheckPass(eventName: String): Boolean {
        // Unconfigured events always pass and are not counted. For a configured event, each pass
        // increments its sent count. Example with a limit of 2: the first call stores 1 and
        // passes, the second stores 2 and passes, and the third finds 2 not below 2 and fails, as
        // does every later call. A limit of 0 blocks the event entirely.
        val totalTimes = sessionTotalTimes[eventName]
        if (totalTimes != null) {
            var sendTimes = sessionSentTimes[eventName]
            if (sendTimes == null) {
                sendTimes = 0
            }

            Log.i("sessionTimesCheckPass",
                "$eventName totalTimes: $totalTimes  sendTimes: $sendTimes")
            return if (totalTimes > sendTimes) {
                sessionSentTimes.put(eventName, sendTimes + 1)
                true
            } else {
                Log.i("sessionTimesCheckPass", "$eventName excess times")
                false
            }
        }
        Log.v("sessionTimesCheckPass", "$eventName no configure totalTimes")
        return true
    }

    @JvmStatic
    fun setAmplitudeTrackOpen(isOpen: Boolean) {
        // Turning tracking off stops events, user properties and revenue, and before launch it
        // also blocks init and appLaunched. Turning it back on resumes them.
        trackingOpen = isOpen
    }

    @JvmStatic
    fun setDeviceId(deviceId: String?) {
        if (!initialized) {
            return
        }
        // The id sent comes from InstallIDHelper.getAmplitudeDeviceId(), and the same value is
        // recorded as the ClientInstallId user property.
        val devId = InstallIDHelper.getAmplitudeDeviceId()
        AmplitudeAnalytics.setDeviceId(devId)

        setUserProperty("ClientInstallId", devId)
    }

    @JvmStatic
    fun setUserId(userId: String?) {
        if (!initialized) {
            return
        }
        // Before init the id is not stored or queued, so a call made then has no effect.
        AmplitudeAnalytics.setUserId(userId)
    }

    @JvmStatic
    fun setUserProperty(key: String?, value: String?) {
        // All four conditions are required. Otherwise the property is dropped without being
        // queued, so properties set before init are lost.
        if (trackingOpen && key != null && value != null && initialized) {
            AmplitudeAnalytics.setUserProperty(key, value)
        }
    }

    @JvmStatic
    fun setUserType(userType: String?) {
        if (TextUtils.isEmpty(userType)) {
            return
        }
        // One preference flag per user type string, so each type keeps being looked up until one
        // successful parse stores its flag.
        val displayFlag = "user_type_saved_for_" + userType
        val persistData: PersistData = PersistData.instance()
        if (persistData.prefs.getBoolean(displayFlag, false)) {
            return
        }
        val apiStores = ApiClient.getService(FPApiStores::class.java)
        ApiClient.request(apiStores.getUserType(userType), object : ApiCallback<JSONObject>() {
            override fun onSuccess(json: JSONObject?) {
                val data = json as JSONObject
                if (!data.isNull("data")) {
                    try {
                        val data_json = data.getJSONObject("data")
                        val user_type = data_json.getInt("user_type")
                        // The numeric user_type in the response maps to a group name: 1, 2 and 3
                        // have names, and any other number becomes Organic.
                        val user_type_str = when (user_type) {
                            1 -> "Registered"
                            2 -> "Free"
                            3 -> "Paid"
                            else -> "Organic"
                        }
                        setUserProperty("UserGroup", user_type_str)
                        // The flag is saved only after a parsed response. A failed request, a null
                        // data field or a JSON error leaves it unset, so the next call asks again.
                        persistData.putBoolean(displayFlag, true)
                    } catch (e: JSONException) {
                        LoggerUtil.logException("exception:", e)
                    }
                }
            }

            override fun onFailure(msg: String) {}
            override fun onFinish() {}
        })
    }

    @JvmStatic
    fun shoppingCartScreenCartConfirmed(order: Order) {
        val details = JSONObject()
        try {
            addOrderProperties(order, details)
        } catch (e: JSONException) {
            LoggerUtil.logException("exception", e)
        }
        sendAmplitudeEvent("ShoppingCart.CartConfirmed", details)
    }

    @JvmStatic
    fun shoppingCartScreenContinueButtonTapped(isOnLayout: Boolean) {
        if (isTrackingPlanEnabled) {
            AmplitudePlanEventHelper.shoppingCartContinueClicked()
            return
        }
        val details = JSONObject()
        try {
            // QuantityToggleStatus reports On or Off from isOnLayout.
            details.put("QuantityToggleStatus", if (isOnLayout) "On" else "Off")
        } catch (e: JSONException) {
            LoggerUtil.logException("exception", e)
        }
        sendAmplitudeEvent("ShoppingCart.Screen.ContinueButton.Tapped", details)
    }

    @JvmStatic
    fun shoppingCartScreenDisplayed(screenId: String?) {
        if (isTrackingPlanEnabled) {
            AmplitudePlanEventHelper.shoppingCartScreenDisplayed()
            return
        }

        val details = JSONObject()
        try {
            details.put("Source", screenId)
        } catch (e: JSONException) {
            LoggerUtil.logException("exception", e)
        }
        sendAmplitudeEvent("ShoppingCart.Screen.Displayed", details)
    }

    @JvmStatic
    fun shoppingCartScreenHidden() {
        sendAmplitudeEvent("ShoppingCart.Screen.Hidden")
    }

    @JvmStatic
    fun shoppingCartScreenNextButtonTapped() {
        if (isTrackingPlanEnabled) {
            AmplitudePlanEventHelper.shoppingCartScreenNextButtonClicked()
            return
        }
        sendAmplitudeEvent("ShoppingCart.Screen.NextButton.Tapped")
    }

    @JvmStatic
    fun shoppingCartScreenPrisonToggleDisplayed() {
        sendAmplitudeEvent("ShoppingCart.Screen.PrisonToggle.Displayed")
    }

    @JvmStatic
    fun shoppingCartScreenPrisonToggleTapped(isOn: Boolean) {
        val details = JSONObject()
        try {
            details.put("Status", if (isOn) "On" else "Off")
        } catch (e: JSONException) {
            LoggerUtil.logException("exception", e)
        }
        sendAmplitudeEvent("ShoppingCart.Screen.PrisonToggle.Tapped", details)
    }

    @JvmStatic
    fun smsOverlayDisplayed(source: String?) {
        if (isTrackingPlanEnabled) {
            // In plan mode the overlay name is the fixed string sms, and the source is not passed
            // on.
            AmplitudePlanEventHelper.overlayDisplayed("sms")
            return
        }
        val details = JSONObject()
        try {
            details.put("From", source)
        } catch (e: JSONException) {
            LoggerUtil.logException("exception", e)
        }
        sendAmplitudeEvent("SMS.Overlay.Displayed", details)
    }

    @JvmStatic
    fun tutorialView(packageId: String?) {
        if (isTrackingPlanEnabled) {
            // The package id reaches only the plan helper. The named event carries no properties.
            AmplitudePlanEventHelper.tutorialView(packageId.orEmpty())
            return
        }
        sendAmplitudeEvent("Calendars.Tutorial.View")
    }

    @JvmStatic
    fun updateEventSessionMap(config: JSONObject) {
        // Reads the amp_traffic_control object from the config. When it is present, the session
        // limits are replaced first and the same object is then saved through
        // PreferenceConfigHelper. Any exception is swallowed, and a parse failure skips the save.
        val trafficControl = config.optJSONObject("amp_traffic_control")
        if (trafficControl != null) {
            Log.i("sessionTimesCheckPass", "updateEventSessionMap")
            try {
                updateSessionTotalTimes(trafficControl.toString())
                PreferenceConfigHelper.updateConfig { it.copy(ampTrafficControl = trafficControl) }
            } catch (e: Exception) {
                // do nothing
            }
        }
    }

    @JvmStatic
    fun updateLaunchOptionsProperty(optionName: String?, options: JSONObject?) {
        // A new object is always built and assigned, so earlier references to launchOptions keep
        // their old contents.
        val merged = JSONObject()
        try {
            // Existing values are copied as strings, then the new options overwrite shared keys,
            // also as strings, so a numeric 1 ends up stored as "1".
            if (null != launchOptions && launchOptions!!.length() > 0) {
                val keys = launchOptions!!.names()
                for (i in 0 until keys.length()) {
                    val tempKey = keys.getString(i)
                    merged.put(tempKey, launchOptions!!.optString(tempKey))
                }
            }
            if (options != null && options.length() > 0) {
                val keys = options.names()
                for (i in 0 until keys.length()) {
                    val tempKey = keys.getString(i)
                    merged.put(tempKey, options.optString(tempKey))
                }
            }
            // an "Ads" launch always overrides a previously stored option name
            if (!merged.has("OptionName") || "Ads".equals(optionName, ignoreCase = true)) {
                merged.put("OptionName", optionName)
            }
        } catch (e: JSONException) {
            LoggerUtil.logException("exception", e)
        }
        // Assigned even after a JSON error, so a partly merged object can replace the previous
        // one.
        launchOptions = merged
    }

    @JvmStatic
    fun checkOutPaymentReceivedSuccess(order: Order, orderId: String?, firstOrder: Boolean) {
        // Defaults to premadebookNum 0 and containsCalSmartArt false, so no premadebook_num key is
        // sent.
        checkOutPaymentReceivedSuccess(order, orderId, firstOrder, 0, false)
    }

    @JvmStatic
    fun accountLogInLogInRequested(authCodeSource: String?) {
        if (isTrackingPlanEnabled) {
            AmplitudePlanEventHelper.accountLogInLogInRequested()
            return
        }
        // Without an auth code source this sends the same event as the no-argument overload, with
        // no properties.
        if (TextUtils.isEmpty(authCodeSource)) {
            sendAmplitudeEvent("AccountLogIn.LogIn.Requested")
            return
        }
        val details = JSONObject()
        try {
            details.put("auth_code_source", authCodeSource)
        } catch (e: JSONException) {
            LoggerUtil.logException("exception", e)
        }
        sendAmplitudeEvent("AccountLogIn.LogIn.Requested", details)
    }

    @JvmStatic
    fun checkOutPaymentReceivedSuccess(order: Order, orderId: String?, firstOrder: Boolean, premadebookNum: Int, containsCalSmartArt: Boolean) {
        // Passes no dynamic parameters, so only the fixed order keys are sent.
        checkOutPaymentReceivedSuccess(order, orderId, firstOrder, premadebookNum, containsCalSmartArt, null)
    }
}
