/*
 * Boots the application process and holds app-wide hooks. onCreate sets storage names, image
 * loading, locale and country, the photo library, analytics and attribution SDKs, gallery sources
 * and many static listeners, in an order where later steps read state that earlier ones set. The
 * companion object exposes this instance through lastInstance, which several members dereference
 * with !!. When the app resumes from background, a batch of backend endpoints goes through
 * MultiAPIRepository. A local session-expired event clears login and cart and opens
 * SignInActivity, and onTerminate detaches the receiver and static listeners that startup
 * registered.
 */
package com.alnoro.jallator

import android.app.Activity
import android.app.Application
import android.app.NotificationManager
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.content.res.Configuration
import android.graphics.Bitmap
import android.os.Bundle
import android.os.Environment
import android.telephony.TelephonyManager
import android.text.TextUtils
import android.util.DisplayMetrics
import android.webkit.WebView
import androidx.core.app.NotificationManagerCompat
import androidx.lifecycle.Lifecycle
import com.adjust.sdk.LogLevel
import com.facebook.FacebookSdk
import com.facebook.LoggingBehavior
import com.facebook.appevents.AppEventsLogger
import com.jallator.shippingaddress.data.KnowFromData
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.firebase.perf.FirebasePerformance
import com.google.firebase.perf.metrics.Trace
import com.alnoro.jallator.gcm.ServerUtilities
import com.alnoro.jallator.helper.AmplitudeValueHelper
import com.alnoro.jallator.helper.ListenerManager
import com.alnoro.jallator.helper.SMSNativeSDKHelper
import com.alnoro.jallator.helper.SelectPhotoListenerHelper
import com.alnoro.jallator.helper.SelectPhotoListenerManager
import com.alnoro.jallator.info.Account
import com.alnoro.jallator.info.Preference
import com.alnoro.jallator.info.Price
import com.alnoro.jallator.tools.PersistData
import com.alnoro.jallator.utilities.networking.JallaTorAPI
import com.alnoro.jallator.utilities.networking.ImageUploadHelper
import com.alnoro.jallator.utilities.networking.MultiAPIRepository
import com.alnoro.jallator.utilities.networking.PromoOverlayController
import com.alnoro.jallator.workflow.pages.account.ChangePasswordFragment
import com.alnoro.jallator.workflow.pages.cancelorder.CancelOrderListenerManager
import com.alnoro.jallator.workflow.pages.home.ResotreOrderManager
import com.alnoro.jallator.workflow.pages.home.StartActivity
import com.alnoro.jallator.workflow.pages.home.tabs.HomeTabUtil
import com.alnoro.jallator.workflow.pages.login.SignInActivity
import com.alnoro.jallator.workflow.pages.orderdetail.ReprintOrderListenerManager
import com.alnoro.jallator.workflow.pages.rewards.RewardsManager
import com.alnoro.jallator.workflow.pages.selectphoto.FPSelectPhotoActivity
import com.alnoro.jallator.workflow.pages.selectsize.frame.SelectSizePersonalizedFrameHelper
import com.alnoro.jallator.workflow.pages.upsell.UpsellManager
import com.alnoro.jallator.workflow.pages.welcome.WelcomeActivity
import com.alnoro.wrenda.commonlibrary.base.BaseActivity
import com.alnoro.wrenda.commonlibrary.data.AppInfo
import com.alnoro.wrenda.commonlibrary.data.BaseApplication
import com.alnoro.wrenda.commonlibrary.data.InstallIDHelper
import com.alnoro.wrenda.commonlibrary.data.Localize
import com.alnoro.wrenda.commonlibrary.database.SecurePreferences
import com.alnoro.wrenda.commonlibrary.model.APP_NAME
import com.alnoro.wrenda.commonlibrary.tools.AmplitudeEventHelper
import com.alnoro.wrenda.commonlibrary.tools.AppsFlyerManager
import com.alnoro.wrenda.commonlibrary.tools.LocalEventManager
import com.alnoro.wrenda.commonlibrary.tools.LocaleManager
import com.alnoro.wrenda.commonlibrary.tools.Log
import com.alnoro.wrenda.commonlibrary.tools.LoggerUtil
import com.alnoro.wrenda.commonlibrary.tools.SDKAppKeys
import com.alnoro.wrenda.commonlibrary.tools.TikTokBusinessManager
import com.alnoro.wrenda.commonlibrary.tools.android.AppUtil
import com.alnoro.wrenda.commonlibrary.tools.attribution.AdjustAttributionProvider
import com.alnoro.wrenda.commonlibrary.tools.attribution.AdjustEventTokens
import com.alnoro.wrenda.commonlibrary.tools.attribution.AppsFlyerAttributionProvider
import com.alnoro.wrenda.commonlibrary.tools.attribution.AttributionFacade
import com.alnoro.wrenda.commonlibrary.tools.device.ActivityTraceHelper
import com.alnoro.wrenda.commonlibrary.tools.device.DeviceUtil
import com.alnoro.wrenda.commonlibrary.tools.device.FileUtil
import com.zalrolix.MyDealsSDKManager
import com.zalrolix.calendar.libcallback.CALCartCallback
import com.zalrolix.calendar.libcallback.CALCartHelper
import com.zalrolix.calendar.mode.CALPhotoBook
import com.zalrolix.calendar.tools.CALPersistData
import com.zalrolix.calendar.workflow.pages.designphotobook.CALStartOverEventManager
import com.zalrolix.calendar.workflow.pages.designphotobook.ICALStartOverEventListener
import com.zalrolix.cancelorder.CancelOrderHelper
import com.zalrolix.common.MDCalendarCart
import com.zalrolix.common.MDProductJsonManager
import com.zalrolix.config.AppConfigManager
import com.zalrolix.fpie.R
import com.zalrolix.fplib.FPLib
import com.zalrolix.fplib.FPLibConfig
import com.zalrolix.fplib.upload.imageupload.ImageUploadManager
import com.zalrolix.fplib.workflow.selectphoto.SelectPhotoPicker
import com.zalrolix.fplib.workflow.selectphoto.v2.SelectPhotoSourceManager
import com.zalrolix.gallerylib.GalleryLib
import com.zalrolix.gallerylib.bestphoto.prescore.PreScoreManager
import com.zalrolix.gallerylib.config.GalleryConfig
import com.zalrolix.gallerylib.dropbox.config.DropboxConfig
import com.zalrolix.gallerylib.googledrive.config.GoogleDriveConfig
import com.zalrolix.gallerylib.googlephoto.config.GoogleConfig
import com.zalrolix.gallerylib.instagram.config.InstagramConfig
import com.zalrolix.gallerylib.local.config.LocalConfig
import com.zalrolix.gallerylib.manager.GalleryManager
import com.zalrolix.gallerylib.manager.GalleryPreviousOrderManager
import com.zalrolix.gallerylib.onedrive.config.OneDriveConfig
import com.zalrolix.gallerylib.tracking.GalleryAmplitudeHelper
import com.zalrolix.helper.BaseAccountManager
import com.zalrolix.imagelib.imageloader.FPDisplayImageOptions
import com.zalrolix.imagelib.imageloader.FPImageLoader
import com.zalrolix.imagelib.imageloader.FPImageScaleType
import com.zalrolix.myorders.orderdetail.reprint.ReprintHelper
import com.zalrolix.pay.braintreepayments.BrainTreeDeviceDataUtil
import com.zalrolix.screens.mydeals.upsell.autolaunch.DeepLinkManager
import com.zalrolix.shadowshield.ShadowShield
import com.zalrolix.tracklib.TrackEventManager
import java.util.Locale
import java.util.Vector
import kotlin.math.pow
import kotlin.math.sqrt
import org.json.JSONObject

class PurpleRainApp : BaseApplication() {
    companion object {
        /**
         * Assigned in the init block when the process constructs the application, before onCreate
         * runs; callers read it with !!, so any use before construction throws.
         */
        @JvmStatic
        var lastInstance: PurpleRainApp? = null
        @JvmStatic
        var thumbnailDisplayOptions: FPDisplayImageOptions? = null
        @JvmField
        var isInitialized = false
        /**
         * Set to true in onCreate once SDK keys, attribution and TikTok setup are done, before the
         * session receiver and gallery are configured.
         */
        @JvmField
        var isStarted = false
        @JvmField
        var isTrackingEnabled = true
        @JvmStatic
        var isDebugSession = false
        /**
         * Passed to AppsFlyerManager.initialize as the list of app link domains.
         */
        @JvmField
        val appLinkDomains: Array<String> = arrayOf(
            "vendor.example"
        )

        /**
         * Evaluated on every read and always returns the same fixed return URL for pay app links.
         */
        @JvmStatic
        val payAppLinkReturnUrl: String
            get() = "https://uk.vendor.example/services/applinks_bt/fpie.php"

        /**
         * Tests FLAG_DEBUGGABLE on the running package's ApplicationInfo, so it follows the
         * build's debuggable flag and is independent of isDebugSession; it throws if lastInstance
         * is still null.
         */
        @JvmStatic
        val isDebug: Boolean
            get() = (lastInstance!!.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE) != 0

        /**
         * Sends five endpoints in a single MultiAPIRepository batch with no callback, so results
         * are handled only inside the repository.
         */
        @JvmStatic
        fun deviceRegisterAndGetPromo() {
            val endpoints = ArrayList<String?>()
            endpoints.add("register")
            endpoints.add("ab")
            endpoints.add("activity")
            endpoints.add("toggles")
            endpoints.add("customer")
            MultiAPIRepository.getInstance()
                .fetchMultiData(true, false, endpoints, null)
        }

        /**
         * Called from activityResumed after a return from background. Only while
         * StartActivity.isHomeReady is false, it builds an endpoint batch from the login state and
         * the top activity, sends it, and also fires a separate request whose result is ignored;
         * in every case it then reports whether notifications are enabled.
         */
        @JvmStatic
        fun invokeAPIsOnAppResume() {
            if (!StartActivity.isHomeReady) {
                val endpoints = ArrayList<String?>()
                if (Account.hasLogin()) {
                    // The account retry counter is reset before customer data is requested again,
                    // so retries start from zero after each resume.
                    StartActivity.accountRetryCount = 0
                    endpoints.add("customer")
                    // Rewards are fetched directly only when the top activity is neither
                    // StartActivity nor WelcomeActivity.
                    if (BaseActivity.getLastPossibleActivity() !is StartActivity
                        && BaseActivity.getLastPossibleActivity() !is WelcomeActivity
                    ) {
                        RewardsManager.getInstance().fetchRewards(null)
                    }
                }
                // Preferences and register are requested on every resume that reaches this point,
                // logged in or not.
                endpoints.add("preferences")
                endpoints.add("register")
                // The ab and activity endpoints are added only when the top activity is
                // StartActivity or WelcomeActivity and is at least STARTED; for example, a
                // logged-out user on a started WelcomeActivity gets preferences, register, ab and
                // activity.
                if ((BaseActivity.getLastPossibleActivity() is StartActivity
                            || BaseActivity.getLastPossibleActivity() is WelcomeActivity)
                    && BaseActivity.getLastPossibleActivity().lifecycle.currentState
                        .isAtLeast(Lifecycle.State.STARTED)
                ) {
                    endpoints.add("ab")
                    endpoints.add("activity")
                }
                MultiAPIRepository.getInstance().requestMultiData(
                    true, true, true, true, endpoints,
                    object : JallaTorAPI.APICallBack() {
                        // Both callbacks only log the merged result; nothing else reacts to
                        // success or failure here.
                        override fun handleError(result: JSONObject?) {
                            Log.d("merge api", "onFailed result $result")
                        }

                        override fun handleSuccess(result: JSONObject?) {
                            Log.d("merge api", "onSuccess result $result")
                        }
                    })
                // The second request targets the method map from
                // Preference.urlAPITestForBackendNewFramework and carries only the session key, if
                // one exists; its callbacks do nothing.
                val emptyCallback = object : JallaTorAPI.APICallBack() {
                    override fun handleError(result: JSONObject?) {}

                    override fun handleSuccess(result: JSONObject?) {}
                }
                val methodNameQueryMap =
                    JallaTorAPI.getMethodNameQueryMap(Preference.urlAPITestForBackendNewFramework())
                val params = HashMap<String, String>()
                JallaTorAPI.addSessionKeyIfHave(params)
                JallaTorAPI.postRequest2(methodNameQueryMap, params, emptyCallback)
            }
            try {
                // Runs whether or not the batch above ran; the false argument is passed through to
                // the tracker unchanged.
                StartActivity.trackPushToggleStatus(
                    NotificationManagerCompat.from(lastInstance!!).areNotificationsEnabled(),
                    false
                )
            } catch (e: Exception) {
                // push toggle tracking is optional
            }
        }

        /**
         * Builds a fresh FPLibConfig on every read, using localized string resources for the
         * Google, Dropbox and OneDrive keys plus fixed OAuth values. onCreate reads it once in
         * whichever country branch runs, and the gallery setup later reads the config FPLib stored
         * rather than calling this getter again.
         */
        @JvmStatic
        val fPLibConfig: FPLibConfig
            get() {
                val googleClientId =
                    Localize.getString(R.string.googleconsole_api_key)

                Localize.getString(R.string.FACEBOOK_APP_ID_STR_RES)

                val dropboxApiKeyStr =
                    Localize.getString(R.string.dropbox_api_key)

                val oneDriveApiKeyStr = Localize.getString(R.string.onedrive_app_id)

                if (!Localize.isDE() && !Localize.isIT() && !Localize.isFR()) {
                    Localize.isAT()
                }
                Localize.isUS()

                // All builder fields are set before FPLibConfig is constructed from the builder.
                val builder = FPLibConfig.Builder()
                builder.appName = APP_NAME.JallaTor
                builder.dropboxAppKey = dropboxApiKeyStr
                builder.googleClientId = googleClientId
                builder.googleRedirectUrl = "https://auth.company.example/services/google_oauth_callback.php"
                builder.googleSecret = ""
                builder.instagramAppId = "YOUR_INSTAGRAM_APP_ID"
                builder.instagramRedirectUrl = "https://vendor.example/instagram/fp_ie/callback.php"
                builder.oneDriveAppId = oneDriveApiKeyStr
                return FPLibConfig(builder)
            }
    }

    /**
     * Filled lazily by clearCart from ResotreOrderManager.getInstance() the first time a cart is
     * cleared.
     */
    var restoreOrderManager: ResotreOrderManager? = null
    /**
     * Holds one SecurePreferences per name, accessed only under the lock of
     * getSecureSharedPreferences.
     */
    val securePreferencesCache = HashMap<String, SecurePreferences?>()
    /**
     * Registered in onCreate and unregistered in onTerminate, which reads it with !! and so
     * requires onCreate to have run.
     */
    var sessionKeyExpiredReceiver: SessionKeyExpiredReceiver? = null

    init {
        // Publishes the instance as soon as it is constructed, so static helpers can reach the
        // application before onCreate.
        lastInstance = this
    }

    /**
     * Step order matters: secure and plain preference names are set before AppInfo.init, the saved
     * country is read before locale setup, FPLib receives its config before the gallery reads
     * FPLib's config, and the SDK keys are filled in before initAttributionProviders reads them.
     * The Firebase trace spans the whole method, and trackingTimeStampFromLaunch marks steps 0, 1,
     * 2, 3, 5, 6 and 7.
     */
    override fun onCreate() {
        val trace: Trace = FirebasePerformance.startTrace("onAPPCreateTrace")
        super.onCreate()
        trackingTimeStampFromLaunch(0)
        FPLib.initTaskManager(this)
        AppInfo.setIsSecurePreferenceUseRc4(false)
        AppInfo.setSecurePreferenceName("secure_purlerain_perferences")
        AppInfo.setPreferenceName("purlerain_perferences")
        // Read before any locale setup; an empty code sends startup into the default-country
        // branch below.
        val currentCountry = FPLocaleManager.sharedManager().savedCountryCode
        lastInstance!!.applicationContext
        FPImageLoader.getInstance().context = this
        // Shared thumbnail options: placeholders for empty URLs and failures, memory and disk
        // caching, EXIF orientation, power-of-two downsampling, and RGB_565, which uses two bytes
        // per pixel instead of the four of ARGB_8888.
        val builder = FPDisplayImageOptions.Builder()
        builder.imageForEmptyUrl = R.drawable.ic_empty
        builder.imageOnFail = R.drawable.ic_error
        builder.cacheInMemory = true
        builder.cacheOnDisk = true
        builder.considerExifParams = true
        builder.imageScaleType = FPImageScaleType.IN_SAMPLE_POWER_OF_2
        builder.bitmapConfig = Bitmap.Config.RGB_565
        thumbnailDisplayOptions = builder.build()
        AppInfo.init(this, APP_NAME.JallaTor)
        AppInfo.setAppTheme(R.style.app_theme)
        // The listener always reports Prints as the current cart product type and returns the
        // Account session key on each call.
        AppInfo.setAppInfoListener(object : AppInfo.AppInfoListener {
            override fun getCurrentCartProductType2() = AppInfo.ProductType.Prints
            override fun getSessionKey2(): String? = Account.getSessionKey()
        })
        AppInfo.setAppAddressInfoListener(object : AppInfo.AppAddressInfoListener {})
        trackingTimeStampFromLaunch(1)
        //Check app is first launch during this install
        val currentVersionCode =
            PersistData.instance().prefs.getInt("app_version_code", -1)
        // A value of -1 is the default when app_version_code was never stored, which marks the
        // first launch of this install; the key is written later, after it is compared with the
        // installed version.
        if (currentVersionCode == -1) {
            isFirstLaunch = true
        } else {
            isFirstLaunch = false
        }

        // Auto-login uses the install ID as its device identity.
        Account.setAutoLoginInstallId(Preference.getInstallID())
        AppInfo.setLocaleManager(FPLocaleManager.sharedManager())
        // Saved-country branch: the stored country is restored, country and language are handed to
        // auto-login, launch info is sent, and MyDeals and FPLib are initialized for that country.
        if (!TextUtils.isEmpty(currentCountry)) {
            FPLocaleManager.sharedManager().initCountry()
            Account.setAutoLoginCountry(
                Localize.getCountry(),
                FPLocaleManager.sharedManager().currentLanguage
            )
            AmplitudeValueHelper.sendLoginAndLaunchInfo()
            MyDealsSDKManager.getInstance().initialize(
                this, AppInfo.getCountry()
            )
            val libCfg = fPLibConfig
            FPLib.getInstance().init(AppInfo.getApplication(), libCfg)
        } else {
            // No saved country: a country is chosen only when none is current. With a single
            // supported country that one is used and persisted; otherwise the device locale's
            // country is looked up and not persisted here. findCountryByCode must return a
            // country, because the result is dereferenced with !!.
            val sharedManager = FPLocaleManager.sharedManager()

            if (sharedManager.currentCountry == null) {
                var targetCountry: LocaleManager.Country?

                if (sharedManager.countries.size == 1) {
                    targetCountry = sharedManager.countries[0] as LocaleManager.Country
                } else {
                    targetCountry =
                        sharedManager.findCountryByCode(sharedManager.currentLocale.country)
                }
                // The locale that best matches the device locale within the chosen country is
                // stored on it, made current and applied before onCountrySelected is notified.
                val matchingLocale: Locale =
                    targetCountry!!.findMatchingLocale(sharedManager.currentLocale)
                targetCountry!!.setCurrentLocale(matchingLocale)
                sharedManager.updateCurrentCountry(targetCountry, "setDefaultLocale")
                sharedManager.applyLocale(matchingLocale)

                if (sharedManager.countries.size == 1) {
                    sharedManager.persistLocale(
                        targetCountry!!.countryCode,
                        targetCountry!!.currentLocale.language
                    )
                }
                sharedManager.onCountrySelected(targetCountry)
            }
            // FPLib is initialized in both branches, so the later FPLib.getInstance().config read
            // always sees a config.
            FPLib.getInstance().init(this, fPLibConfig)
        }
        // Upload events go both to ImageUploadHelper and to the MyDeals upload listener.
        ImageUploadHelper.registerUploadListener(this)
        ImageUploadManager.addMyDealsListener(
            MyDealsSDKManager.getInstance().uploadListener
        )
        trackingTimeStampFromLaunch(2)
        // Only debuggable builds turn on Facebook request logging, including access tokens, and
        // WebView remote debugging.
        if (isDebug) {
            FacebookSdk.setIsDebugEnabled(true)
            FacebookSdk.addLoggingBehavior(LoggingBehavior.REQUESTS)
            FacebookSdk.addLoggingBehavior(LoggingBehavior.INCLUDE_ACCESS_TOKENS)
            WebView.setWebContentsDebuggingEnabled(true)
        }
        AppEventsLogger.activateApp(this)
        trackingTimeStampFromLaunch(3)
        // Crash reports are keyed by the install ID, the same value used for auto-login.
        FirebaseCrashlytics.getInstance().setUserId(Preference.getInstallID())
        Preference.setVersionName(AppUtil.getVersionName(applicationContext))
        trackingTimeStampFromLaunch(5)
        // Stays 0 if reading package info fails, which then counts as a version change in the
        // check below.
        var versionCode = 0
        try {
            val pInfo: PackageInfo = packageManager.getPackageInfo(
                lastInstance!!.packageName, 16384
            )
            versionCode = pInfo.versionCode
            // Stored as versionName, a dot, then versionCode; for example 3.2.1 and 120 give
            // 3.2.1.120.
            Preference.setVersionCode(pInfo.versionName + "." + pInfo.versionCode)
        } catch (e: Exception) {
            LoggerUtil.logException(e)
        }
        // Installed version differs from the stored one: fresh install or upgrade
        if (currentVersionCode != versionCode) {
            // A stored value of -1 means a fresh install, so only a real earlier code logs the
            // upgrade message.
            if (currentVersionCode > -1) {
                com.alnoro.wrenda.commonlibrary.tools.Log.i(
                    "PurpleRainApp",
                    "PurpleRainApp isFirstUpgrade true"
                )
            }
            // Also set on a fresh install, because -1 differs from any installed code; this flag
            // gates the remote configuration fetch below.
            AppInfo.setAppUpgrade(true)
            // Stored codes from 0 through 61072 set is_from_android11_update; for example, stored
            // 61000 upgrading to 62000 sets it, while a fresh install with -1 does not.
            if (currentVersionCode <= 61072 && currentVersionCode > -1) {
                PersistData.instance().putBoolean("is_from_android11_update", true)
            }
            // Writing the new code makes the next launch compare equal, so this block runs once
            // per version change.
            PersistData.instance().putInt(versionCode, "app_version_code")
            // The InstantBook key_zip_file_name entry is dropped on every version change.
            val instantBociPd =
                CALPersistData.instance(CALPhotoBook.CALBookType.InstantBook)
            instantBociPd.remove("key_zip_file_name")
        }
        val appsflyerKey = getString(R.string.APPSFLYER_SDK_DEV_KEY_RES)
        var tiktokAppId: String
        // getIdentifier returns 0 when the resource is missing, so builds without TikTok resources
        // end with empty strings; any lookup error also falls back to empty.
        try {
            val tiktokAppIdResId =
                resources.getIdentifier("TIKTOK_APP_ID_RES", "string", packageName)
            tiktokAppId = if (tiktokAppIdResId != 0) getString(tiktokAppIdResId) else ""
        } catch (e: Throwable) {
            tiktokAppId = ""
        }
        var tiktokAppSecret: String
        try {
            val tiktokAppSecretResId =
                resources.getIdentifier("TIKTOK_APP_SECRET_RES", "string", packageName)
            tiktokAppSecret = if (tiktokAppSecretResId != 0) getString(tiktokAppSecretResId) else ""
        } catch (e: Throwable) {
            tiktokAppSecret = ""
        }

        // Default SDK keys are filled in here; the remote configuration can override them in
        // initAttributionProviders and in the TikTok setup.
        SDKAppKeys.usePro = true
        SDKAppKeys.defaultAmplitudeKey = "IBdzQKnTf2Jx3aTEyUK/Tm2DkUtkElM1HOSo4v5AW9i="
        SDKAppKeys.defaultAppsFlyerKey = appsflyerKey
        SDKAppKeys.defaultTiktokAppId = tiktokAppId
        SDKAppKeys.defaultTiktokAppSecret = tiktokAppSecret
        // Remote configuration is fetched only when AppInfo marks an install or upgrade, and the
        // completion block does nothing.
        if (AppInfo.isAppUpgrade()) {
            AppConfigManager.fetchConfigurationFromRemote { }
        }
        SDKAppKeys.defaultAdjustAppToken = getString(
            R.string.ADJUST_APP_TOKEN_RES
        )
        // Whenever the Amplitude key changes, Amplitude is re-initialized with the new key and the
        // account's base id.
        SDKAppKeys.listener = object : SDKAppKeys.OnSDKAppKeysListener {
            override fun onAmplitudeKeyChanged() =
                AmplitudeEventHelper.init(SDKAppKeys.getAmplitudeKey(), this@PurpleRainApp, Account.getBaseId())
        }
        // Must run after the SDKAppKeys defaults above, since it falls back to them when the
        // remote configuration has no value.
        initAttributionProviders()

        // TikTok Business SDK: keys from the remote configuration, falling back to the default keys
        if (!Price.isClientTiktokEventDisable) {
            // A non-null remote value wins over the resource default. Each non-empty value goes
            // through ShadowShield.fklhsf, and TikTok starts only if both results are non-empty.
            var encodedTiktokAppId = ""
            val serverTiktokAppId =
                AppConfigManager.activeConfiguration.tiktokAppId
                    ?: SDKAppKeys.defaultTiktokAppId
            if (serverTiktokAppId.isNotEmpty()) {
                encodedTiktokAppId = ShadowShield.fklhsf(serverTiktokAppId)
            }
            var encodedTiktokAppSecret = ""
            val serverTiktokAppSecret =
                AppConfigManager.activeConfiguration.tiktokAppSecret
                    ?: SDKAppKeys.defaultTiktokAppSecret
            if (serverTiktokAppSecret.isNotEmpty()) {
                encodedTiktokAppSecret = ShadowShield.fklhsf(serverTiktokAppSecret)
            }
            if (!TextUtils.isEmpty(encodedTiktokAppId) && !TextUtils.isEmpty(encodedTiktokAppSecret)) {
                TikTokBusinessManager.initialize(
                    applicationContext,
                    encodedTiktokAppId,
                    packageName,
                    encodedTiktokAppSecret
                )
            }
        }

        isStarted = true

        // Once the login check reports a logged-in user, StartActivity's splash is turned off.
        Account.hasLogin { loggedIn -> if (loggedIn) StartActivity.isSplashEnabled = false }

        trackingTimeStampFromLaunch(6)
        val filter = LocalEventNames.LANGUAGE_UPDATE_ACTION
        // The receiver handles the local action.session.key.expired event for the whole process
        // lifetime, independent of any activity lifecycle.
        sessionKeyExpiredReceiver = SessionKeyExpiredReceiver(
            "action.session.key.expired"
        )

        LocalEventManager.registerReceiverWithoutLifecycle(sessionKeyExpiredReceiver!!)

        // Track events from tracklib are routed to AppTrackEventListener.
        TrackEventManager.listener = AppTrackEventListener()

        //Photo Gallery init
        val config = FPLib.getInstance().config
        // Gallery source configs are read from the config FPLib stored at init, so they match
        // whichever branch initialized FPLib.
        val instagramConfig = InstagramConfig(
            config.instagramAppId, config.instagramRedirectUrl
        )
        val googleConfig = GoogleConfig(
            config.googleClientId, config.googleRedirectUrl, config.googleSecret
        )

        // The Dropbox user agent carries the app version name.
        val userAgent = "FPPB Android/" + AppInfo.getVersionName()
        val dropboxConfig = DropboxConfig(userAgent, config.dropboxAppKey)
        val localConfig = LocalConfig()
        val googleDriveConfig = GoogleDriveConfig()
        val oneDriveConfig = OneDriveConfig(config.oneDriveAppId)

        val galleryConfig = GalleryConfig.Builder(
            instagramConfig, googleConfig, dropboxConfig, localConfig, googleDriveConfig,
            oneDriveConfig
        ).build()
        GalleryLib.initialize(this, galleryConfig)
        // Cloud sources, previous orders and best photo are all enabled for the gallery.
        GalleryManager.supportsCloudSources = true
        GalleryManager.supportsPreviousOrders = true
        GalleryManager.supportsBestPhoto = true
        SelectPhotoSourceManager.updateGallerySource(false)
        // Previous-order photo picks feed the same workflow callback as regular selection;
        // onTerminate clears it.
        GalleryPreviousOrderManager.selectedPhotoCallback =
            SelectPhotoListenerManager.selectedPhotoWorkFlowCallback
        SelectPhotoPicker.setPhotoPickerListener(SelectPhotoListenerHelper.getSelectPhotoPickerListener())

        SelectPhotoPicker.setSelectPhotoActivityClass(FPSelectPhotoActivity::class.java)

        // Cancel and reprint helpers get the app's listener managers, and onTerminate sets both
        // back to null.
        CancelOrderHelper.listenerManager = CancelOrderListenerManager

        ReprintHelper.orderListenerManager = ReprintOrderListenerManager

        ListenerManager.registerListener()

        // A Kount merchant id of 0 or more is forwarded to Braintree; -1 or lower leaves Kount
        // uninitialized.
        if (Price.getKountMerchantId() > -1) {
            BrainTreeDeviceDataUtil.initKountMarchantId(Price.getKountMerchantId())
        }

        // Frequency is set on the SMS helper before its SDK init, which runs on the helper's
        // executor rather than inline.
        SMSNativeSDKHelper.getInstance().setFrequency(Price.getSmsFrequencySessions())
        val smsHelper = SMSNativeSDKHelper.getInstance()
        smsHelper.executor.execute { smsHelper.initSDK(this) }

        val promoMgr = PromoOverlayController.getInstance()
        // For an existing customer with an active promo that has been neither shown nor applied,
        // in storage or on this launch, the stored promo_overlay_info and the cached promoInfo are
        // dropped and both applied flags reset to false.
        if (!promoMgr.isNewCustomer && promoMgr.isActiveForDisplay &&
            !PromoOverlayController.hasShownPromoOverlay() && !PromoOverlayController.hasAppliedPromoOverlay() && !PromoOverlayController.hasAppliedOnCurrentLaunch
        ) {
            PersistData.instance().remove("promo_overlay_info")
            promoMgr.promoInfo = null
            PromoOverlayController.setHasAppliedPromoOverlay(false)
            PromoOverlayController.hasAppliedOnCurrentLaunch = false
        }
        // Calendar cart callbacks always answer false and delegate cart work to MDCalendarCart.
        CALCartHelper.listener = object : CALCartCallback {
            override fun getUseMinusOneInInit(): Boolean = false

            override fun isTest(): Boolean = false
        }
        CALCartHelper.cartCallback = MDCalendarCart
        // Every start-over event is accepted and ignored.
        CALStartOverEventManager.listener = object : ICALStartOverEventListener {
            override fun onStartOverConfirmed() {}
            override fun onStartOverCancelled() {}
            override fun onStartOverDismissed() {}
        }
        // Activity callbacks only log the class name on start and resume.
        registerActivityLifecycleCallbacks(object : Application.ActivityLifecycleCallbacks {
            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
            override fun onActivityStarted(activity: Activity) {
                Log.d("onActivityStarted", activity.javaClass.simpleName)
            }

            override fun onActivityResumed(activity: Activity) {
                Log.d("onActivityResumed", activity.javaClass.simpleName)
            }

            override fun onActivityPaused(activity: Activity) {}
            override fun onActivityStopped(activity: Activity) {}
            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
            override fun onActivityDestroyed(activity: Activity) {}
        })

        // The known-from list is built once at startup.
        KnowFromData.initKnownFromList()
        ActivityTraceHelper.debugTraceEnabled = Price.isFirebaseTraceActivityEnable
        ActivityTraceHelper.releaseTraceEnabled = Price.isFirebaseTraceFragmentEnable
        trackingTimeStampFromLaunch(7)
        // Ends the startup trace only after all setup above, so its duration covers the whole of
        // onCreate.
        trace.stop()
    }

    override fun InitTracker() {
        FacebookSdk.isInitialized()
    }

    /**
     * Unregisters the session receiver and sets static listeners to null so they no longer reach
     * this instance's objects. Android calls onTerminate only in emulated processes, not on
     * production devices.
     */
    override fun onTerminate() {
        LocalEventManager.unregisterReceiver(sessionKeyExpiredReceiver!!)
        GalleryPreviousOrderManager.selectedPhotoCallback = null
        GalleryAmplitudeHelper.amplitudeListener = null
        CancelOrderHelper.listenerManager = null
        ReprintHelper.orderListenerManager = null
        BaseAccountManager.registrationListener = null
        DeepLinkManager.registerListenerCallback = null
        super.onTerminate()
    }

    /**
     * Handles the session-expired local event. Unless user info is being changed, it logs out and
     * clears the cart with Default. Then, unless SignInActivity is already on top, it starts
     * SignInActivity in a new task with SelectPage 1, the event's email, title and message, and
     * StartActivity as the forward page.
     */
    class SessionKeyExpiredReceiver(actionName: String) : LocalEventManager.EventReceiver(actionName) {
        override fun onReceive(bundle: Bundle?) {
            if (ChangePasswordFragment.isChangingUserInfo()) {
                return
            }
            Account.logoutBySessionExpired()
            // The logout and cart clearing happen even when SignInActivity is already on top; only
            // the navigation is skipped.
            lastInstance!!.clearCart(CLEARCARTTYPE.Default)
            if (BaseActivity.getLastPossibleActivity() != null && BaseActivity.getLastPossibleActivity() is SignInActivity) {
                return
            }
            val targetIntent = Intent(lastInstance, SignInActivity::class.java)
            // NEW_TASK is required because the activity is started from the application context
            // rather than from an activity.
            targetIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            val extras = Bundle()
            extras.putInt("SelectPage", 1)
            // The email is added only when present and non-empty; title and message are always
            // put, as null when the bundle lacks them and as empty when there is no bundle.
            var defaultEmail: String? = ""
            if (bundle != null) defaultEmail = bundle.getString("email")
            if (defaultEmail != null && defaultEmail.isNotEmpty()) {
                extras.putString("DefaultEmail", defaultEmail)
            }
            extras.putString(
                "title",
                if (bundle != null) bundle.getString("title") else ""
            )
            extras.putString(
                "message",
                if (bundle != null) bundle.getString("message") else ""
            )
            // StartActivity's class name without the com.alnoro.jallator. prefix; for example
            // com.alnoro.jallator.workflow.pages.home.StartActivity becomes
            // workflow.pages.home.StartActivity.
            extras.putString(
                "ForwardPage",
                StartActivity::class.java.name
                    .replace("com.alnoro.jallator.", "")
            )
            targetIntent.putExtras(extras)
            targetIntent.addCategory(Intent.CATEGORY_DEFAULT)

            lastInstance!!.startActivity(targetIntent)
        }
    }

    /**
     * Returns the internal cache directory path. Only if that is null or empty does it fall back:
     * to internal cache when external storage is unmounted and removable, otherwise to FileUtil's
     * external cache directory.
     */
    override fun getItemCachePath(): String {
        var cachePath: String? = null
        val cachePathFile = this.applicationContext.cacheDir
        if (cachePathFile != null) {
            cachePath = cachePathFile.path
        }
        if (cachePath == null || cachePath.isEmpty()) {
            cachePath =
                if (!Environment.getExternalStorageState().equals(
                        Environment.MEDIA_MOUNTED,
                        ignoreCase = true
                    ) &&
                    FileUtil.isExternalStorageRemovable()
                ) {
                    this.applicationContext.cacheDir.path
                } else {
                    FileUtil.getExternalCacheDir(this.applicationContext).path
                }
        }
        return cachePath
    }

    /**
     * Returns the path of the CartItems file in the app's private files directory; the fallback
     * matches getItemCachePath and yields a cache directory path.
     */
    override fun getItemFilePath(): String {
        var filePath: String? = null
        val pathFile = this.applicationContext.getFileStreamPath("CartItems")
        if (pathFile != null) {
            filePath = pathFile.path
        }
        if (filePath == null || filePath.isEmpty()) {
            filePath =
                if (!Environment.getExternalStorageState().equals(
                        Environment.MEDIA_MOUNTED,
                        ignoreCase = true
                    ) &&
                    FileUtil.isExternalStorageRemovable()
                ) {
                    this.applicationContext.cacheDir.path
                } else {
                    FileUtil.getExternalCacheDir(this.applicationContext).path
                }
        }
        return filePath
    }

    override fun activityResumed() {
        // Runs only after a return from background while no user info change is in progress: it
        // reruns the resume APIs and cancels the notification with id 666. wasInBackground is
        // logged either way.
        if (wasInBackground && !ChangePasswordFragment.isChangingUserInfo()) {
            com.alnoro.wrenda.commonlibrary.tools.Log.d("activityResumed", "=======================")
            invokeAPIsOnAppResume()
            try {
                val nm = lastInstance!!.applicationContext
                    .getSystemService(NOTIFICATION_SERVICE) as NotificationManager?
                if (nm != null) {
                    nm.cancel(666)
                }
            } catch (e: Exception) {
                LoggerUtil.logException(e)
            }
        }
        com.alnoro.wrenda.commonlibrary.tools.Log.d("wasInBackground", "" + wasInBackground)
    }

    override fun activityPaused() {
        com.alnoro.wrenda.commonlibrary.tools.Log.d("wasInBackground", "" + wasInBackground)
    }

    /**
     * After the base handling, home tabs are told the app left the foreground and photo
     * pre-scoring tasks start.
     */
    override fun onAppBackground() {
        super.onAppBackground()
        HomeTabUtil.onAppEnteredBackground()
        PreScoreManager.getInstance(this).startTasks()
    }

    /**
     * Always empties the restore items, the real cart JSON data and the personalized frame cart
     * item. Extra steps by type: BacktoHome resets upsell and final state and the last normal
     * orders; BacktoHome_ResetUpsell adds resetToNormalFrom; BacktoHome_ResetUpsellOnly does only
     * resetToNormalFrom; MyDeals_NoThanks resets upsell, clears its cart products, leaves upsell
     * mode, resets MyDeals and clears reserved items; Default adds nothing.
     */
    fun clearCart(type: CLEARCARTTYPE) {
        if (restoreOrderManager == null) {
            restoreOrderManager = ResotreOrderManager.getInstance()
        }
        restoreOrderManager!!.restoreCartItems.clear()
        MDProductJsonManager.clearRealCartData()
        if (type == CLEARCARTTYPE.BacktoHome || type == CLEARCARTTYPE.BacktoHome_ResetUpsell) {
            Cart.getInstance().resetUpsellingAndFinal()
            Cart.clearLastNormalCartOrders()
            if (type == CLEARCARTTYPE.BacktoHome_ResetUpsell) {
                UpsellManager.getInstance().resetToNormalFrom()
            }
        } else if (type == CLEARCARTTYPE.BacktoHome_ResetUpsellOnly) {
            UpsellManager.getInstance().resetToNormalFrom()
        } else if (type == CLEARCARTTYPE.MyDeals_NoThanks) {
            UpsellManager.getInstance().resetToNormalFrom()

            val products: ArrayList<*>? =
                UpsellManager.getInstance().cartProducts
            if (products != null) {
                products.clear()
            }
            UpsellManager.getInstance().leaveUpsellMode()
            MyDealsSDKManager.resetMyDeals(true)
            val unusedItemList: Vector<*>? = Cart.getInstance().reservedItems
            if (unusedItemList != null) {
                unusedItemList.clear()
            }
        }
        SelectSizePersonalizedFrameHelper.cartItem = null
    }

    /**
     * Synchronized so concurrent callers share one SecurePreferences per name: the first call for
     * a name creates and caches it, and later calls return the cached object.
     */
    @Synchronized
    override fun getSecureSharedPreferences(name: String): SecurePreferences {
        if (securePreferencesCache.containsKey(name)) {
            return securePreferencesCache[name]!!
        }
        val result = SecurePreferences(this, name)
        securePreferencesCache[name] = result
        return result
    }

    /**
     * Counts a device with no phone radio as a tablet; otherwise it checks for a LARGE or XLARGE
     * screen size class. If getSystemService returns null the cast throws, and this and any other
     * error give false.
     */
    override fun isPossibleTabletDevice(): Boolean {
        try {
            val tm: TelephonyManager
            tm = applicationContext.getSystemService(TELEPHONY_SERVICE) as TelephonyManager
            if (tm.phoneType == TelephonyManager.PHONE_TYPE_NONE) return true
            return ((applicationContext.resources.configuration.screenLayout
                    and Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE
                    || ((applicationContext.resources.configuration.screenLayout
                    and Configuration.SCREENLAYOUT_SIZE_MASK)
                    == Configuration.SCREENLAYOUT_SIZE_XLARGE))
        } catch (e: Throwable) {
            LoggerUtil.logException(e)
        }
        return false
    }

    /**
     * Diagonal in inches: width over xdpi and height over ydpi give inches per side, combined by
     * Pythagoras. For example, 1600 by 2560 pixels at 320 dpi both ways gives 5 and 8 inches,
     * about 9.43. Any error gives 0.0.
     */
    override fun getTabletScreenSize(): Double {
        try {
            val dm: DisplayMetrics = applicationContext.getResources().getDisplayMetrics()
            val x = DeviceUtil.getScreenWidth(this)
            val y = DeviceUtil.getScreenHeight(this)
            return sqrt((x / dm.xdpi).toDouble().pow(2.0) + (y / dm.ydpi).toDouble().pow(2.0))
        } catch (e: Throwable) {
            LoggerUtil.logException(e)
        }
        return 0.0
    }

    /**
     * Starts AppsFlyer unless it is disabled, using the remote key when it is non-null or else the
     * default, passed through ShadowShield.fklhsf. Providers are registered only when none with
     * the same id exists, so repeated calls don't duplicate them. Their lambdas read the Price
     * flags on each call, so later flag changes take effect. initializeAll runs on every call.
     */
    fun initAttributionProviders() {
        if (!Price.isClientAppsFlyerDisable) {
            val adifferentEncodedKey = AppConfigManager.activeConfiguration.appFlyerKey
            val key = adifferentEncodedKey ?: SDKAppKeys.defaultAppsFlyerKey
            val decodedKey = ShadowShield.fklhsf(key)
            AppsFlyerManager.initialize(
                decodedKey, "redirect.vendor.example",
                appLinkDomains,
                object : com.alnoro.wrenda.commonlibrary.tools.deeplink.AppsFlyerCallBack {
                    // Reports every deep link as not handled.
                    override fun handleLink(s: String?): Boolean = false
                },
                applicationContext
            )
        }

        if (AttributionFacade.providerById("appsflyer") == null) {
            AttributionFacade.register(
                AppsFlyerAttributionProvider(
                    { !Price.isClientAppsFlyerDisable },
                    { Price.isClientAppsFlyerPurchaseEventEnable })
            )
        }

        // Adjust link domains hold the short link host. The app token comes from the remote value
        // if it is not blank, otherwise from the default if that is not blank, each passed through
        // ShadowShield.fklhsf; if neither is set it stays empty.
        if (AttributionFacade.providerById("adjust") == null) {
            val linkDomains = HashSet<String>()
            val adjustLinkDomain = "shortlink.vendor.example"
            if (!TextUtils.isEmpty(adjustLinkDomain)) {
                linkDomains.add(adjustLinkDomain)
            }
            val tokens = AdjustEventTokens()

            val aesAdjustAppToken =
                AppConfigManager.activeConfiguration.adjustAppToken
            var appToken = ""
            if (!aesAdjustAppToken.isNullOrBlank()) {
                appToken = ShadowShield.fklhsf(aesAdjustAppToken)
            } else {
                val defaultAdjustToken =
                    SDKAppKeys.defaultAdjustAppToken
                if (!defaultAdjustToken.isBlank()) {
                    appToken = ShadowShield.fklhsf(defaultAdjustToken)
                }
            }

            AttributionFacade.register(
                AdjustAttributionProvider(
                    appToken, tokens, linkDomains, LogLevel.INFO,
                    InstallIDHelper.getAmplitudeDeviceId(),
                    InstallIDHelper.getAmplitudeDeviceId(),
                    ServerUtilities.getRegisterID(),
                    { !Price.isClientAdjustDisable },
                    { Price.isClientAdjustPurchaseEventEnable })
            )
        }

        AttributionFacade.initializeAll(this.applicationContext)
    }

    /**
     * Chooses which extra resets clearCart performs on top of the steps common to all types.
     */
    enum class CLEARCARTTYPE {
        Default, BacktoHome, BacktoHome_ResetUpsell, BacktoHome_ResetUpsellOnly, MyDeals_NoThanks
    }
}
