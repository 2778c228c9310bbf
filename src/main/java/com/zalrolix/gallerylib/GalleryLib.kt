/*
 * GalleryLib is a singleton that stores the Application and GalleryConfig given to initialize,
 * follows the foreground activity through lifecycle callbacks, builds signed request headers and
 * shared query parameters, and checks or clears sign-in state for each gallery source. initialize
 * must run first, because context and galleryConfig are lateinit and buildHeaders,
 * buildCommonParams and updateConfig read galleryConfig. The activity name recorded in
 * onActivityResumed is sent later as the _screen parameter. signOutSource notifies
 * GallerySignOutManager listeners, then clears the chosen source's stored credentials, and finally
 * clears WebView cookies.
 */
package com.zalrolix.gallerylib

import android.annotation.SuppressLint
import android.app.Activity
import android.app.Application
import android.os.Bundle
import android.webkit.CookieManager
import com.facebook.login.LoginManager
import com.microsoft.identity.client.ISingleAccountPublicClientApplication
import com.microsoft.identity.client.exception.MsalException
import com.alnoro.jallator.PurpleRainApp
import com.alnoro.wrenda.commonlibrary.retrofit.ApiClient
import com.alnoro.wrenda.commonlibrary.retrofit.sign.APISignV2
import com.alnoro.wrenda.commonlibrary.tools.LoggerUtil
import com.alnoro.wrenda.commonlibrary.tools.network.NetworkUtil
import com.zalrolix.gallerylib.bean.SOURCE
import com.zalrolix.gallerylib.config.GalleryConfig
import com.zalrolix.gallerylib.dropbox.repository.DropboxRepositoryV2
import com.zalrolix.gallerylib.facebook.repository.FacebookRepository
import com.zalrolix.gallerylib.googledrive.repository.GoogleDriveRepository
import com.zalrolix.gallerylib.googledrive.repository.GoogleDriveRepositoryV2
import com.zalrolix.gallerylib.googlephoto.repository.GooglePhotoPickerRepository
import com.zalrolix.gallerylib.googlephoto.repository.GoogleRepositoryV2
import com.zalrolix.gallerylib.instagram.repository.InstagramRepository
import com.zalrolix.gallerylib.manager.GallerySignOutManager
import com.zalrolix.gallerylib.onedrive.repository.OneDriveRepositoryMicroGraph
import com.zalrolix.gallerylib.tools.GalleryDataStore
import java.lang.ref.WeakReference
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlin.jvm.JvmStatic

/**
 * The object keeps the Application and the resumed Activity in static fields.
 */
@SuppressLint("StaticFieldLeak")
object GalleryLib : Application.ActivityLifecycleCallbacks {
    lateinit var context: Application
        private set

    lateinit var galleryConfig: GalleryConfig
        private set

    /**
     * Set on resume and reset to null on pause, so it is null while the app is in the background
     * or between two activities.
     */
    var currentActivity: Activity? = null
        private set
    private var mCurrentActivityName: String? = null
    /**
     * The weak reference lets a stopped activity be garbage collected, so get() can return null.
     */
    var lastStoppedActivityRef: WeakReference<Activity?>? = null
        private set

    fun getApp(): Application = context

    @SuppressLint("WrongConstant")
    fun buildHeaders(queryParam: Map<String, Any?>, bodyField: Map<String, Any?>): HashMap<String, String> {
        return hashMapOf(
            "User-Agent" to "FREEPRINT Android/${galleryConfig.versionName}"
        ).also {
            // _sign is added only when getSign returns a non-null, non-empty string.
            ApiClient.getSign(queryParam.mapValues { "${it.value}" })?.let { sign ->
                if (sign.isNotEmpty()) it["_sign"] = sign
            }
            // The second signature covers both query and body fields; sign and sign-ver "1" are
            // added together or not at all.
            APISignV2.buildSignBase(queryParam.mapValues { "${it.value}" }, bodyField.mapValues { "${it.value}" }).let { sign ->
                if (sign.isNotEmpty()) {
                    it["sign"] = sign
                    it["sign-ver"] = "1"
                }
            }
        }
    }

    /**
     * Insertion order is kept; null config fields are left out, while _timestamp is always
     * present.
     */
    fun buildCommonParams(curMillisec: Long): LinkedHashMap<String, String> {
        return LinkedHashMap<String, String>().also {
            // 通信语言
            galleryConfig.locale?.let { locale ->
                it["_language"] = locale
            }
            // Client ID
            galleryConfig.clientId?.let { clientId ->
                it["_app"] = clientId
            }
            // Device
            (galleryConfig.installId ?: galleryConfig.installIdProvider())?.let { device ->
                it["_device"] = device
            }
            // Full version
            galleryConfig.appFullVersion?.let { fullVersion ->
                it["_full_version"] = fullVersion
            }
            // Current activity name
            mCurrentActivityName?.let { curActivityName ->
                it["_screen"] = curActivityName
            }
            // Timestamp
            it["_timestamp"] = curMillisec.toString()

            // The session ID and first-launch flag are optional and are added only when the config
            // has them.
            galleryConfig.sessionId?.let { sessionId ->
                it["_sessionId"] = sessionId
            }

            galleryConfig.firstLaunchFlag?.let { flag ->
                it["first_launch"] = flag
            }
        }
    }

    /**
     * Any source without a branch counts as signed out.
     */
    fun isSourceLoggedIn(source: SOURCE): Boolean {
        return when (source) {
            SOURCE.GALLERY_SOURCE_FACEBOOK -> FacebookRepository.isSignedIn()
            SOURCE.GALLERY_SOURCE_INSTAGRAM -> {
                val account = InstagramRepository.instance.loadAccount()
                // A missing account, a null token or an empty token all give false.
                account?.access_token?.isNotEmpty() ?: false
            }
            SOURCE.GALLERY_SOURCE_GOOGLE_DRIVE,
            SOURCE.GALLERY_SOURCE_GOOGLE_PHOTOS -> {
                galleryConfig.googleConfig
                // Drive and Photos share one check: a GoogleRepositoryV2 sign-in, or otherwise a
                // granted drive scope.
                if (GoogleRepositoryV2.instance.isSignedIn()) {
                    true
                } else GoogleDriveRepository.hasDriveScope()
            }
            SOURCE.GALLERY_SOURCE_DROPBOX -> {
                // Dropbox counts as signed in whenever a credential is stored locally.
                DropboxRepositoryV2.instance.getLocalCredential() != null
            }
            SOURCE.GALLERY_SOURCE_ONEDRIVE -> {
                OneDriveRepositoryMicroGraph.getInstance().let {
                    // OneDrive counts as signed in with either an in-memory account or a saved
                    // token.
                    it.oneDriveAccount != null || it.hasSavedToken()
                }
            }
            else -> {
                false
            }
        }
    }

    /**
     * Listeners run first, while the state is still intact, and the list is iterated while holding
     * its own monitor.
     */
    fun signOutSource(source: SOURCE) {
        synchronized(GallerySignOutManager.listeners) {
            GallerySignOutManager.listeners.forEach { listener ->
                listener.onSignOut(source)
            }
        }

        when (source) {
            SOURCE.GALLERY_SOURCE_FACEBOOK -> {
                FacebookRepository.getInstance()
                try {
                    // A failed Facebook logout is ignored, so cookie clearing still runs.
                    LoginManager.getInstance().logOut()
                } catch (ignore: Exception) {
                }
            }
            SOURCE.GALLERY_SOURCE_INSTAGRAM -> {
                val repository = InstagramRepository.instance
                try {
                    // If clearing the store throws, the cookie deletion on the next line is
                    // skipped, but the WebView cookie step below still runs.
                    repository.dataStore.clear()
                    NetworkUtil.deleteAllCookies()
                } catch (ignore: Exception) {
                }
            }
            SOURCE.GALLERY_SOURCE_GOOGLE_PHOTOS -> {
                GooglePhotoPickerRepository.signOut()
            }
            SOURCE.GALLERY_SOURCE_GOOGLE_DRIVE -> {
                GoogleRepositoryV2.instance.signOut()
            }
            SOURCE.GALLERY_SOURCE_DROPBOX -> {
                DropboxRepositoryV2.instance.signOut()
            }
            SOURCE.GALLERY_SOURCE_ONEDRIVE -> {
                val graph = OneDriveRepositoryMicroGraph.getInstance()
                try {
                    (graph.dataStore as GalleryDataStore).clear()
                    // Both callbacks are empty, and the account is dropped at once without waiting
                    // for them; this only happens when singleAccountApp is non-null.
                    graph.singleAccountApp?.let { app ->
                        app.signOut(object : ISingleAccountPublicClientApplication.SignOutCallback {
                            override fun onSignOut() {
                            }

                            override fun onError(exception: MsalException) {
                            }
                        })
                        graph.oneDriveAccount = null
                    }
                } catch (ignore: Exception) {
                }
            }
            else -> {
            }
        }

        // 这句真正的清除了 Webview 中的 Cookie
        try {
            // This runs for every source, including ones with no branch above; flush writes the
            // removal to storage.
            CookieManager.getInstance().apply {
                setAcceptCookie(true)
                removeAllCookies(null)
                flush()
            }
        } catch (ignore: Exception) {
        }
    }

    @JvmStatic
    fun updateConfig() {
        // Only the six provider sub-configs are passed to the Builder, so every other field of the
        // new config is whatever the Builder gives it.
        galleryConfig = GalleryConfig.Builder(
            galleryConfig.instagramConfig,
            galleryConfig.googleConfig,
            galleryConfig.dropboxConfig,
            galleryConfig.localConfig,
            galleryConfig.googleDriveConfig,
            galleryConfig.oneDriveConfig,
        ).build()
    }

    /**
     * Throws IllegalArgumentException when signKey or appFullVersion is null or empty; context is
     * already assigned by then.
     */
    fun initialize(app: PurpleRainApp, config: GalleryConfig) {
        this.context = app

        if (config.signKey.isNullOrEmpty() || config.appFullVersion.isNullOrEmpty()) {
            throw IllegalArgumentException("[signKey],[fullVersion] must be assigned")
        }
        galleryConfig = config

        // Registration is what fills currentActivity, the screen name and lastStoppedActivityRef.
        app.registerActivityLifecycleCallbacks(GalleryLib)

        // Migration runs on the IO dispatcher, and its failures are logged but not rethrown.
        MainScope().launch(Dispatchers.IO) {
            try {
                GalleryDataStore.migrate()
            } catch (e: Exception) {
                LoggerUtil.logException("GalleryLib", e)
            }
        }

        MainScope().launch(Dispatchers.IO) {
            // This separate coroutine waits five seconds and is not ordered against the migration
            // above.
            delay(5000)
            try {
                GooglePhotoPickerRepository.tryCacheMediaItems()
            } catch (e: Exception) {
                LoggerUtil.logException("GalleryLib", e)
            }
        }
    }

    override fun onActivityCreated(activity: Activity, bundle: Bundle?) {
    }

    override fun onActivityStarted(activity: Activity) {
    }

    override fun onActivityResumed(activity: Activity) {
        // The simple class name, for example "MainActivity", becomes the _screen parameter.
        mCurrentActivityName = activity.javaClass.simpleName
        currentActivity = activity
    }

    override fun onActivityPaused(activity: Activity) {
        // Cleared on pause, so a paused activity is never exposed.
        currentActivity = null
    }

    override fun onActivityStopped(activity: Activity) {
        // Replaced on every stop, so it holds only the most recently stopped activity.
        lastStoppedActivityRef = WeakReference(activity)
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
    }

    override fun onActivityDestroyed(activity: Activity) {
    }
}
