/*
 * Runs the app's home screen. It installs a fake splash screen, tidies the persisted cart and deep
 * link state, and registers this app's callbacks with the shared photo library. It then builds the
 * navigation drawer from layout rows plus server-driven promotion models, and places either a
 * combined promotional home fragment or the plain home fragment into root_layout. After creation,
 * local broadcast receivers, LiveData observers and a debounced refresh subject keep the drawer,
 * the free count, the home tabs and the promotion dialog in step with account and server data.
 * Drawer actions that arrive before the screen is ready post a delayed ActivityActionRunnable
 * instead, and a pending order check gates the cart and photo selection entries.
 */
package com.alnoro.jallator.workflow.pages.home

import android.app.Activity
import android.app.ProgressDialog
import android.content.ActivityNotFoundException
import android.content.Intent
import android.content.res.ColorStateList
import android.content.res.Configuration
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.Typeface
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.util.ArrayMap
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AlertDialog
import androidx.compose.ui.platform.ComposeView
import androidx.core.content.ContextCompat
import androidx.core.widget.NestedScrollView
import androidx.drawerlayout.widget.DrawerLayout
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.distinctUntilChanged
import androidx.lifecycle.ViewModelProvider
import androidx.work.BackoffPolicy
import androidx.work.Constraints
import androidx.work.NetworkType
import androidx.work.PeriodicWorkRequest
import androidx.work.PeriodicWorkRequestBuilder
import androidx.work.WorkManager
import com.jallator.shippingaddress.ShippingAddressManager
import com.jallator.shippingaddress.data.InternationalCountryData
import com.jallator.shippingaddress.ShippingAddressStatusHelper
import com.jallator.shippingaddress.view.ShippingAddressRepository
import com.google.android.material.navigation.NavigationView
import com.google.android.play.core.integrity.IntegrityManagerFactory
import com.google.android.play.core.integrity.StandardIntegrityManager
import com.google.firebase.analytics.FirebaseAnalytics
import com.alnoro.jallator.Cart
import com.alnoro.jallator.CommonOperationManager
import com.alnoro.jallator.DeepLinkChecker
import com.alnoro.jallator.DeepLinkController
import com.alnoro.jallator.FBYActivity
import com.alnoro.jallator.FPLocaleManager
import com.alnoro.jallator.GCMNotificationItem
import com.alnoro.jallator.GCMNotificationManager
import com.alnoro.jallator.MediaStoreImageUpdateManager
import com.alnoro.jallator.PurpleRainApp
import com.alnoro.jallator.helper.AmplitudeValueHelper
import com.alnoro.jallator.helper.NetworkHelper
import com.alnoro.jallator.helper.POStatusManager
import com.alnoro.jallator.helper.PushNotificationHelper
import com.alnoro.jallator.helper.SMSNativeSDKHelper
import com.alnoro.jallator.helper.ShareSheetHelper
import com.alnoro.jallator.info.Account
import com.alnoro.jallator.info.AddressBookHelper
import com.alnoro.jallator.info.ClientVersionManager
import com.alnoro.jallator.info.Price
import com.alnoro.jallator.tools.IntentUtils
import com.alnoro.jallator.tools.MarketCollectTracker
import com.alnoro.jallator.tools.MyLog
import com.alnoro.jallator.tools.PersistData
import com.alnoro.jallator.tools.SecretLabHelper
import com.alnoro.jallator.utilities.networking.JallaTorAPI
import com.alnoro.jallator.utilities.networking.ImageUploadHelper
import com.alnoro.jallator.utilities.networking.MultiAPIRepository
import com.alnoro.jallator.utilities.networking.NetworkAPIMoniter
import com.alnoro.jallator.utilities.networking.PromoOverlayController
import com.alnoro.jallator.utilities.networking.PromoOverlayLoggingInfo
import com.alnoro.jallator.workflow.pages.account.ChangePasswordFragment
import com.alnoro.jallator.workflow.pages.account.MyOrdersFragment
import com.alnoro.jallator.workflow.pages.account.OrderSummaryActivity
import com.alnoro.jallator.workflow.pages.bestphoto.SignWithTokenHandler
import com.alnoro.jallator.workflow.pages.login.SignWithTokenListener
import com.alnoro.jallator.workflow.pages.home.combine.HomeCombineFragment
import com.alnoro.jallator.workflow.pages.home.combine.HomeEventManager
import com.alnoro.jallator.workflow.pages.home.deeplink.JallaTorLaunchDeeplinkBindings
import com.alnoro.jallator.workflow.pages.home.drawer.DrawerItem
import com.alnoro.jallator.workflow.pages.home.drawer.DrawerItemHelper
import com.alnoro.jallator.workflow.pages.home.tabs.HomeTabFragment
import com.alnoro.jallator.workflow.pages.home.tabs.HomeTabUtil
import com.alnoro.jallator.workflow.pages.homeAnimator.HomeAnimatorConstant
import com.alnoro.jallator.workflow.pages.login.SignInActivity
import com.alnoro.jallator.workflow.pages.orderconfirm.NotificationHelper
import com.alnoro.jallator.workflow.pages.restoreorder.RestoreCartItemsImpNew
import com.alnoro.jallator.workflow.pages.rewards.MyRewardsFragment
import com.alnoro.jallator.workflow.pages.rewards.MyRewardsWelcomeActivity
import com.alnoro.jallator.workflow.pages.rewards.RewardsManager
import com.alnoro.jallator.workflow.pages.shoppingcart.EmptyShoppingCartActivity
import com.alnoro.jallator.workflow.pages.tellafriend.FPInviteAndEarnActivity
import com.alnoro.jallator.workflow.pages.tellafriend.FPInviteAndEarnFragment
import com.alnoro.jallator.workflow.pages.upsell.FreeSchnorrersHelper
import com.alnoro.jallator.workflow.pages.upsell.McType
import com.alnoro.jallator.workflow.pages.upsell.UpsellManager
import com.alnoro.jallator.workflow.pages.upsell.showMyDealsFromDrawer
import com.alnoro.jallator.workflow.pages.upsell.mydeals.MyDealsHelper
import com.alnoro.jallator.workflow.pages.welcome.WelcomeActivity
import com.alnoro.wrenda.commonlibrary.autologin.AutoLoginViewModel
import com.alnoro.wrenda.commonlibrary.base.BaseActivity
import com.alnoro.wrenda.commonlibrary.base.BaseFragment
import com.alnoro.wrenda.commonlibrary.data.AppDataStore
import com.alnoro.wrenda.commonlibrary.data.AppInfo
import com.alnoro.wrenda.commonlibrary.data.BaseApplication
import com.alnoro.wrenda.commonlibrary.data.InstallIDHelper
import com.alnoro.wrenda.commonlibrary.data.Localize
import com.alnoro.wrenda.commonlibrary.googleplay.AppReviewHelper
import com.alnoro.wrenda.commonlibrary.googleplay.AppUpdateHelper
import com.alnoro.wrenda.commonlibrary.googleplay.IntegrityTaskListener
import com.alnoro.wrenda.commonlibrary.googleplay.TokenProviderListener
import com.alnoro.wrenda.commonlibrary.model.APP_NAME
import com.alnoro.wrenda.commonlibrary.model.LiveChatParams
import com.alnoro.wrenda.commonlibrary.model.SERVER_KIND
import com.alnoro.wrenda.commonlibrary.repository.TrackRepository
import com.alnoro.wrenda.commonlibrary.retrofit.ApiClient
import com.alnoro.wrenda.commonlibrary.tools.AmplitudeAnalytics
import com.alnoro.wrenda.commonlibrary.tools.AmplitudeEventHelper
import com.alnoro.wrenda.commonlibrary.tools.CommonFontManager
import com.alnoro.wrenda.commonlibrary.tools.EventController
import com.alnoro.wrenda.commonlibrary.tools.GoogleAdidHelper
import com.alnoro.wrenda.commonlibrary.tools.LocalEventManager
import com.alnoro.wrenda.commonlibrary.tools.Log
import com.alnoro.wrenda.commonlibrary.tools.LoggerUtil
import com.alnoro.wrenda.commonlibrary.tools.PermissionUtil
import com.alnoro.wrenda.commonlibrary.tools.SDKAppKeys
import com.alnoro.wrenda.commonlibrary.tools.deeplink.DEEPLINK_FROM
import com.alnoro.wrenda.commonlibrary.tools.deeplink.LaunchDeeplinkDispatcher
import com.alnoro.wrenda.commonlibrary.tools.device.DeviceUtil
import com.alnoro.wrenda.commonlibrary.tools.device.FileUtil
import com.alnoro.wrenda.commonlibrary.tools.device.FoldableState
import com.alnoro.wrenda.commonlibrary.tools.graphics.ColorUtil
import com.alnoro.wrenda.commonlibrary.tools.network.NetworkUtil
import com.alnoro.wrenda.commonlibrary.tools.zalrolix.PackageUtil
import com.zalrolix.MyDealsSDKManager
import com.zalrolix.account.BaseLoginFragment
import com.zalrolix.account.BaseSignInActivity
import com.zalrolix.account.EmailSentActivity
import com.zalrolix.common.CommonListeners
import com.zalrolix.common.MDResourceHelper
import com.zalrolix.config.AppConfigManager
import com.zalrolix.exp.overrideTransitionOpen
import com.zalrolix.fp.commonbusiness.blockstore.BlockStoreManager
import com.zalrolix.fp.commonbusiness.livechat.FeedbackHelpActivity
import com.zalrolix.fp.commonbusiness.livechat.LiveChatManager
import com.zalrolix.fp.commonbusiness.springboard.AppZoneDataHelper
import com.zalrolix.fp.commonbusiness.springboard.ClickKey
import com.zalrolix.fp.commonbusiness.springboard.DrawerSpringBoardComposer
import com.zalrolix.fp.commonbusiness.springboard.DrawerSpringBoardViewModel
import com.zalrolix.fp.commonbusiness.springboard.DrawerAppItem
import com.zalrolix.fp.commonbusiness.springboard.IconNoticeData
import com.zalrolix.fp.commonbusiness.springboard.SeenKey
import com.zalrolix.fp.commonbusiness.sweepstake.SweepstakesDrawerHelper
import com.zalrolix.fp.commonbusiness.sweepstake.SweepstakesDrawerView
import com.zalrolix.fplib.FPAccount
import com.zalrolix.fplib.FPLib
import com.zalrolix.fplib.facedetection.FaceDetectController
import com.zalrolix.fplib.workflow.selectphoto.common.Photo
import com.zalrolix.fplib.workflow.selectphoto.common.Source
import com.zalrolix.gallerylib.bestphoto.BestPhotoConfigHelper
import com.zalrolix.gallerylib.bestphoto.prescore.PreScoreManager
import com.zalrolix.gallerylib.bestphoto.prescore.PreScoreWorker
import com.zalrolix.gallerylib.bestphoto.ui.BestPhotoOnlyModeManager
import com.zalrolix.handwriting.renderlibrary.api.RealScriptManager
import com.zalrolix.imagelib.imageloader.FPDisplayImageOptions
import com.zalrolix.imagelib.imageloader.FPImageScaleType
import com.zalrolix.imagelib.imageloader.FPImageSize
import com.zalrolix.fpie.R
import com.zalrolix.repository.AccountRepository
import com.zalrolix.repository.FPABTestRepository
import com.zalrolix.repository.MyDealsRepository
import com.zalrolix.repository.PreferencesRepository
import com.zalrolix.repository.model.AccountParams
import com.zalrolix.screens.mydeals.upsell.MDUpsellFrom
import com.zalrolix.screens.mydeals.upsell.MDUpsellManager
import com.zalrolix.screens.mydeals.upsell.deeplinkEntrance
import com.zalrolix.screens.mydeals.upsell.deeplinkJson
import com.zalrolix.screens.mydeals.upsell.holidaycard.model.MDCardCacheManager
import com.zalrolix.screens.mydeals.upsell.mc.McUtils
import com.zalrolix.screens.mydeals.upsell.product.aifilter.AIFilterManager
import com.zalrolix.screens.sweepstakes.SweepstakesDataHelper
import com.zalrolix.smsoptin.SMSTextOptInHelper
import com.zalrolix.ucd.utils.UCDInitUtil
import com.zalrolix.utils.ChatUtils
import com.zalrolix.utils.ClarityUtil
import com.zalrolix.utils.DeviceMarketNameUtil
import com.zalrolix.utils.removeFromParent
import com.zalrolix.views.AddAnotherDialog
import com.zalrolix.views.FakeSplashScreen
import com.zalrolix.views.SplashScreenHelper
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.internal.functions.Functions
import io.reactivex.rxjava3.subjects.PublishSubject
import java.lang.ref.WeakReference
import java.util.Collections
import java.util.HashMap
import java.util.HashSet
import java.util.Locale
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicInteger
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.flow.update
import org.json.JSONException
import org.json.JSONObject

/**
 * Most fields are nullable view references assigned by findViewById in onCreate. A method that
 * runs before setContentView, or against a layout that lacks an id, sees null. Depending on the
 * method, it then skips the work or throws at a !! dereference. Companion members hold
 * process-wide flags that the splash, welcome and deep link logic read from other screens.
 */
class StartActivity : FBYActivity() {

    /**
     * Notice badge images on the drawer rows. They are assigned in onCreate, and only when an
     * action bar exists. The seven that iconNotices captures must be set before that lazy map is
     * first read, because the map keeps whatever value each field held at that moment.
     */
    var photoBookNotice: ImageView? = null
    var fpaNotice: ImageView? = null
    var freePrintCardNotice: ImageView? = null
    var inkNotice: ImageView? = null
    var holidayCardText: TextView? = null
    var giftNotice: ImageView? = null
    var sweepstakesBanner: RelativeLayout? = null
    var pcNotice: ImageView? = null
    var myOrdersLayout: RelativeLayout? = null
    var rewardNotice: ImageView? = null
    @JvmField var myDealsLayout: RelativeLayout? = null
    var mcMenuNotice: ImageView? = null
    var accountLayout: RelativeLayout? = null
    @JvmField var myDealsNotice: ImageView? = null
    var verifyEmailLayout: RelativeLayout? = null
    var frameNotice: ImageView? = null
    @JvmField var productInfoLayout: RelativeLayout? = null
    var accountNotice: ImageView? = null
    var faqsLayout: RelativeLayout? = null
    var redNoticeLayout: RelativeLayout? = null
    var contactUsLayout: RelativeLayout? = null
    var drawerIcon: ImageView? = null
    var writeReviewLayout: RelativeLayout? = null
    var rewardsIcon: ImageView? = null
    var imprintLayout: RelativeLayout? = null
    var accountNoticeDrawer: ImageView? = null
    var settingsLayout: RelativeLayout? = null
    var drawerFrameLayout: RelativeLayout? = null
    var welcomeLayout: RelativeLayout? = null
    var holidayCardLayout: RelativeLayout? = null
    var loginLayout: RelativeLayout? = null
    var rewardsLayout: RelativeLayout? = null
    var menuLinearLayout: LinearLayout? = null
    var mcMenuLayout: RelativeLayout? = null
    var sortMenuLayout: LinearLayout? = null
    var mcMenuTitle: TextView? = null
    /**
     * The badge text of the fixed promotion entry. refreshMcMenuEntry sets it from the model.
     * forceRefreshUI resets it to the localized FREE text.
     */
    @JvmField var mcMenuTextIcon: TextView? = null
    var holidayCardIcon: ImageView? = null
    var shoppingCartButton: Button? = null
    var signOutLayout: LinearLayout? = null
    /**
     * Set by deeplinkListener.onDeeplinkPending. onResume passes it to handleSecretLabLink and
     * clears it, but only once Price.reservedString is non-empty. Until then the value waits
     * across resumes.
     */
    var pendingDeeplink: String? = null
    @JvmField var accountEmail: TextView? = null
    var photoAffectionButton: Button? = null
    var jallaTorButton: Button? = null
    var stiButton: Button? = null
    var accountInfoLayout: LinearLayout? = null
    @JvmField var drawerLayout: DrawerLayout? = null
    var remainingCountFrame: FrameLayout? = null
    var brandingView: ImageView? = null
    @JvmField var navigationView: NavigationView? = null
    /**
     * Created at the very start of onCreate, before super.onCreate. isSplashShowing checks whether
     * its content view is still attached. onStop detaches that view unless the device runs API 31
     * or launch data is still awaited.
     */
    @JvmField var splashScreen: FPFakeSplashScreen? = null
    var subtitleView: TextView? = null
    @JvmField var drawerScrollView: NestedScrollView? = null
    /**
     * Obtained from ViewModelProvider in onCreate before DrawerSpringBoardComposer receives it
     * with !!. It must therefore be assigned before the springboard view is set up.
     */
    var springBoardViewModel: DrawerSpringBoardViewModel? = null
    /** The drawer's springboard apps, refilled on each menu update and filtered by DrawerSortConsumer. */
    val pendingItems = ArrayList<DrawerAppItem>()
    var beginButton: Button? = null
    var liveChatButton: ImageButton? = null
    /**
     * The plain home page. onCreate or showHome creates it, and showHome reuses it on later calls
     * instead of building another.
     */
    @JvmField var homeFragment: HomeFragment? = null
    var serverKindText: TextView? = null
    /**
     * The combined home fragment currently placed in root_layout, taken from the mcCombineFragment
     * getter. showHome sets it back to null together with the cache.
     */
    var combineFragment: HomeCombineFragment? = null
    var homeLayout: RelativeLayout? = null
    /**
     * Backing instance for the mcCombineFragment getter. It is created on the first read and kept
     * until showHome clears it, so repeated reads return the same fragment with its type updated.
     */
    var combineFragmentCache: HomeCombineFragment? = null
    @JvmField var remainingCountText: TextView? = null
    var homeTabFragment: HomeTabFragment? = null
    var settingsFragment: SettingsFragment? = null
    var welcomeTitle: TextView? = null
    @JvmField var myOrdersFragment: MyOrdersFragment? = null
    var logoView: ImageView? = null
    var myRewardsFragment: MyRewardsFragment? = null
    var remainingTitle: TextView? = null
    var inviteEarnFragment: FPInviteAndEarnFragment? = null
    @JvmField var remainingProgress: ProgressBar? = null
    @JvmField var changePasswordFragment: ChangePasswordFragment? = null
    @JvmField var logoLayout: LinearLayout? = null
    var springBoardView: ComposeView? = null
    /**
     * Loading dialog shown by startSelectPhotoFlow while an order check is outstanding. It is
     * created once and reused, and dismissProgressDialog closes it.
     */
    var progressDialog: ProgressDialog? = null
    var sweepstakesDrawerView: SweepstakesDrawerView? = null
    var sweepstakeLayout: RelativeLayout? = null
    /**
     * Holds the server's order check response that processDuplicateOrder reads. It is set back to
     * null after a read that does not throw, and again in onDestroy, so one response is acted on
     * at most once.
     */
    var checkOrderResult: JSONObject? = null
    var inviteEarnLayout: RelativeLayout? = null
    var inviteEarnIcon: ImageView? = null
    var inviteEarnText: TextView? = null
    var holidayCardNotice: ImageView? = null
    var photoTilesNotice: ImageView? = null

    /**
     * Posts to the main looper. It carries the launch-time delayed tasks: the 5 s launch tracker,
     * the 5 s device data request and the 5.5 s posted task.
     */
    @JvmField val mainHandler = Handler(Looper.getMainLooper())
    /**
     * Drawer rows collected in onCreate in a fixed order. updateDrawerForLogin scans them for tags
     * that start with partner_app, to show or hide those rows with the login state.
     */
    val drawerItemViews = ArrayList<View?>()
    /**
     * Inflated promotion rows keyed by activity name. refreshMcMenuItems rebuilds the map, and
     * updateMcMenuViews refreshes the rows it holds.
     */
    val mcMenuViews = HashMap<String, View?>()
    /**
     * Becomes true near the end of onCreate, once the drawer views are found. The show and open
     * methods that run before this post a retry on delayHandler instead of acting.
     */
    var isViewCreated = false
    /**
     * One-shot flag read by showFragment. When it is set, the next fragment's highlight key gets
     * the Imprint suffix, and the flag is reset right away.
     */
    var showImprint = false
    /**
     * Handler for the 500 ms retries of the show and open methods. It is bound to the thread that
     * creates the activity. onDestroy removes all of its callbacks so none run after teardown.
     */
    val delayHandler = Handler()
    /**
     * True while the order check started in onCreate is outstanding. During that time the cart
     * menu only records pendingCartClick, and startSelectPhotoFlow shows a loading dialog.
     * processDuplicateOrder and onDestroy reset it.
     */
    var isCheckingOrder = false
    /**
     * Records a cart tap made during the order check. The finally block of processDuplicateOrder
     * and onDestroy both clear it.
     */
    var pendingCartClick = false
    // The secret lab tap window: its start time and the taps counted in it.
    var lastResumeTime = 0L
    var lastCartCheckTime = 0
    var startTimestamp = 0L
    var stopTimestamp = 0L
    /**
     * Set to true in onResume; its initial value is already true.
     */
    @JvmField var hasResumed = true
    /**
     * True between onStop and the next onStart.
     */
    @JvmField var isStopped = false
    /**
     * Set in onStop and never cleared. onStart uses it to call requestMultiData with needFetchAPI
     * true only on a return from a stop, not on the first start.
     */
    var hasBeenStopped = false
    /**
     * Server drawer item configs. applyDrawerItemColors applies their hex text and icon colours to
     * the rows tagged with their ids in sortMenuLayout.
     */
    @JvmField val drawerItems = ArrayList<DrawerItem>()
    /**
     * The promotion overlay dialog that showMcPo builds. It is kept so a second request for the
     * same image URL is skipped. onConfigurationChanged and onFoldStateChanged re-lay it out, and
     * showHome or a model without a PO link dismisses it.
     */
    @JvmField var mcPoDialog: AddAnotherDialog? = null
    /**
     * Registered in onCreate, because registerForActivityResult has to be called before the
     * activity is started.
     */
    var permissionLauncher: ActivityResultLauncher<String>? = null
    /**
     * scheduleRefresh runs its refresh runnable, code 15, through this controller.
     */
    val eventController = EventController()
    val pendingFlags = ArrayList<String>()

    // Built on first use so that the notice views found in onCreate are the ones captured
    val iconNotices: Map<SeenKey, IconNoticeData> by lazy {
        val map = HashMap<SeenKey, IconNoticeData>()
        // The show flags are read from AppConfigManager once, when the map is built. Later config
        // changes do not reach updateDrawerNotices.
        val config = AppConfigManager.getConfig()
        map[SeenKey.PB] = IconNoticeData(
            photoBookNotice, config.showPBLinkInDrawer, AppZoneDataHelper.EAppZoneType.PB, ClickKey.PB
        )
        map[SeenKey.PT] = IconNoticeData(
            photoTilesNotice, config.showPTLinkInDrawer, AppZoneDataHelper.EAppZoneType.PT, ClickKey.PT
        )
        map[SeenKey.FPA] = IconNoticeData(
            fpaNotice, config.showFPALinkInDrawer, AppZoneDataHelper.EAppZoneType.FPA, ClickKey.FPA
        )
        map[SeenKey.FC] = IconNoticeData(
            freePrintCardNotice, config.showFCLinkInDrawer, AppZoneDataHelper.EAppZoneType.FC, ClickKey.FC
        )
        map[SeenKey.GIFT] = IconNoticeData(
            giftNotice, config.showGiftLinkInDrawer, AppZoneDataHelper.EAppZoneType.GIFT, ClickKey.GIFT
        )
        map[SeenKey.INK] = IconNoticeData(
            inkNotice, config.showInkLinkInDrawer, AppZoneDataHelper.EAppZoneType.INK, ClickKey.INK
        )
        map[SeenKey.PC] = IconNoticeData(
            pcNotice, config.showPCLinkInDrawer, AppZoneDataHelper.EAppZoneType.PC, ClickKey.PC
        )
        map
    }

    /**
     * Callbacks from LaunchDeeplinkDispatcher, used both by the launch dispatch in onCreate and by
     * GA4 deep links. A finished dispatch and a resolved link each set the shared deeplinkReady
     * flag, which needWaitingLaunch waits for. A pending link is only stored for onResume.
     */
    val deeplinkListener = object : LaunchDeeplinkDispatcher.Listener {
        override fun onDeeplinkPending(deeplink: String) {
            pendingDeeplink = deeplink
        }

        override fun onDispatchFinished() {
            Log.i("LaunchDeeplinkDispatcher", "onDispatchFinished")
            deeplinkReady = true
        }

        // The resolved link is handed to DeepLinkController with false as the last argument. Then
        // a pending email login is offered, since the deep link path replaces the normal check
        // made in onCreate.
        override fun onDeeplinkResolved(deeplink: String, from: DEEPLINK_FROM) {
            deeplinkReady = true
            Log.i("LaunchDeeplinkDispatcher", "onDeeplinkResolved :$deeplink")
            DeepLinkController.sharedController().handleDeepLink(this@StartActivity, deeplink, from, false)
            checkPendingEmailLogin()
        }
    }

    /**
     * The page last placed or shown in root_layout. The receivers read it to decide whether the
     * tab bar and the banner apply, and getChatParams takes its chat parameters from it.
     */
    @JvmField var currentFragment: BaseFragment? = null

    /**
     * Handles refresh_remain_count broadcasts. On success it resets the retry counter and redraws
     * the free count. On a failure while signed in, it retries updateAccountInfoAsync while
     * accountRetryCount is below 2: the counter goes 0 to 1 to 2, and then no more retries run
     * until a success resets it. It then shows, rebuilds or removes the home tab bar.
     */
    val refreshRemainCountReceiver: LocalEventManager.EventReceiver =
        object : LocalEventManager.EventReceiver("refresh_remain_count") {
            override fun onReceive(bundle: Bundle?) {
                val success = bundle?.getBoolean("isGetAccountInfoSuccessfully", false) ?: false
                if (success) {
                    accountRetryCount = 0
                    updateRemainingCount()
                } else if (Account.hasLogin() && !Account.updatingAccountInfo) {
                    if (accountRetryCount < 2) {
                        accountRetryCount++
                        updateAccountInfoAsync()
                    }
                }
                val fragment = currentFragment
                // The tab bar is managed only when no page is set, a home page is current, or the
                // user is signed out. Any other page leaves the tab bar as it is.
                if (fragment == null || fragment is HomeBaseFragment || !Account.hasLogin()) {
                    val hasTab = HomeTabUtil.hasTab("231219_tabbed_home_screen")
                    // Returns quietly when the layout has no tab container.
                    val homeTabLayout = findViewById<View>(R.id.home_tab_layout) ?: return
                    if (hasTab) {
                        homeTabLayout.visibility = View.VISIBLE
                        getmToolbar()?.elevation = 0f
                        homeTabFragment?.let {
                            // A tab count that differs from the configured tabs drops the
                            // fragment, so a fresh one is built with the new set. For example, 3
                            // tabs shown with 4 configured gives a new fragment.
                            if (it.homeTabs.size != HomeTabUtil.getHomeTabs().size) {
                                homeTabFragment = null
                            }
                        }
                        val tabFragment = homeTabFragment
                        // A newly built fragment is committed and the method returns; the refresh
                        // below runs only on later broadcasts.
                        if (tabFragment == null) {
                            homeTabFragment = HomeTabFragment()
                            val transaction = supportFragmentManager.beginTransaction()
                            transaction.replace(R.id.home_tab_layout, homeTabFragment!!, null)
                            transaction.commitAllowingStateLoss()
                            return
                        }
                        // tabsNeedRefresh is a companion flag consumed here. It is cleared before
                        // resetTabs, so one request causes a single reset.
                        if (tabsNeedRefresh) {
                            tabsNeedRefresh = false
                            tabFragment.resetTabs()
                        }
                        homeTabFragment!!.refreshAllTabs()
                        return
                    }
                    homeTabFragment?.let { tabFragment ->
                        // deselect every tab before the tab bar is removed
                        tabFragment.viewModel.updateTabUiState { it.copy(selectedTab = "") }
                        val transaction = supportFragmentManager.beginTransaction()
                        transaction.remove(tabFragment)
                        transaction.commitAllowingStateLoss()
                    }
                    homeTabFragment = null
                    // Without tabs, the toolbar gets back the elevation of 1 that was set to 0
                    // while the tab bar showed, and the tab container is collapsed.
                    getmToolbar()?.elevation = 1f
                    homeTabLayout.visibility = View.GONE
                }
            }
        }

    /**
     * Refreshes the holiday card, deals and frame rows of the drawer, for signed-in users only.
     * Exceptions from the refresh are logged rather than thrown.
     */
    val holidayCardStatusReceiver: LocalEventManager.EventReceiver =
        object : LocalEventManager.EventReceiver("refresh_holiday_card_status") {
            override fun onReceive(bundle: Bundle?) {
                if (Account.hasLogin()) {
                    try {
                        refreshDrawerStatus()
                    } catch (e: Exception) {
                        LoggerUtil.logException("exception", e)
                    }
                }
            }
        }

    /**
     * Shows the rewards notice when RewardsManager reports a new badge and hides it otherwise. It
     * does nothing while signed out, and its errors are logged.
     */
    val newBadgeReceiver: LocalEventManager.EventReceiver =
        object : LocalEventManager.EventReceiver("RewardsManager_new_badge") {
            override fun onReceive(bundle: Bundle?) {
                if (Account.hasLogin()) {
                    try {
                        setRewardsNoticeVisibility(
                            if (RewardsManager.getInstance().hasNewBadge()) View.VISIBLE else View.GONE
                        )
                    } catch (e: Exception) {
                        LoggerUtil.logException("exception", e)
                    }
                }
            }
        }

    /**
     * Acts only while the rewards page is visible. It then posts an AppLaunchTracker with mode 0
     * on the drawer, to run 300 ms later. Otherwise the broadcast is ignored.
     */
    val showHomeReceiver: LocalEventManager.EventReceiver =
        object : LocalEventManager.EventReceiver("RewardsManager_show_home") {
            override fun onReceive(bundle: Bundle?) {
                try {
                    val rewards = myRewardsFragment
                    if (rewards != null && rewards.isVisible) {
                        drawerLayout?.postDelayed(AppLaunchTracker(this@StartActivity, 0), 300L)
                    }
                } catch (e: Exception) {
                    LoggerUtil.logException(e)
                }
            }
        }

    /**
     * Forwards the banner refresh to the current page only when that page is a home page.
     */
    val showHomeBannerReceiver: LocalEventManager.EventReceiver =
        object : LocalEventManager.EventReceiver("showHomeBanner") {
            override fun onReceive(bundle: Bundle?) {
                val fragment = currentFragment
                if (fragment is HomeBaseFragment) {
                    fragment.updateBanner()
                }
            }
        }

    /**
     * Refresh signals from emitRefreshSignal. onCreate subscribes a debounced pipeline to it that
     * feeds DrawerSortConsumer on the main thread.
     */
    val refreshSubject: PublishSubject<Int> = PublishSubject.create()
    /**
     * Holds that subscription. onDestroy disposes it, so no drawer sort runs after the activity is
     * gone.
     */
    val disposables = CompositeDisposable()

    /**
     * Resets the invite row icon. The title colour and text are reset only when the row exists in
     * the layout, and inviteEarnText must then be set.
     */
    val showInviteEarnReceiver: LocalEventManager.EventReceiver =
        object : LocalEventManager.EventReceiver("action_show_invite_earn") {
            override fun onReceive(bundle: Bundle?) {
                inviteEarnIcon?.setImageResource(R.drawable.icon_drawer_invite_sign_up_dark)
                if (findViewById<View>(R.id.sliding_menu_inviteearn) != null) {
                    inviteEarnText!!.setTextColor(
                        PurpleRainApp.lastInstance!!.resources.getColor(R.color.reprint_text_main_color)
                    )
                    inviteEarnText!!.text = Localize.getString(R.string.TXT_TITLE_INVITE_AND_EARN)
                }
            }
        }

    /**
     * Returns the cached combined home for the current promotion type, creating it on first read.
     * The type comes from HomeEventManager, but it becomes McPOWithoutHomeBanner when the resolved
     * model's link type is po_without_home_banner. A cached fragment that is attached, visible and
     * has a home view is switched to the type when its key no longer matches, or when the type's
     * ordinal is 2 or 3. A hidden or detached fragment is returned unchanged.
     */
    val mcCombineFragment: HomeCombineFragment?
        get() {
            var mcType = HomeEventManager.getMcType()
            val model = McUtils.getInstance().resolveModel()
            if (model != null && TextUtils.equals(model.linkType, "po_without_home_banner")) {
                mcType = McType.McPOWithoutHomeBanner
            }
            val fragment = combineFragmentCache
            if (fragment == null) {
                combineFragmentCache = HomeCombineFragment.getInstance(mcType)
            } else {
                val ordinal = mcType.ordinal
                if (fragment.activity != null && fragment.isVisible && fragment.homeView != null &&
                    (fragment.mcKey != fragment.buildMcKey(mcType) || ordinal == 2 || ordinal == 3)
                ) {
                    HomeEventManager.onMcHomeShow(fragment.activity, mcType)
                    // The argument is updated as well, so a fragment that the system recreates
                    // from its arguments gets the new type.
                    fragment.arguments?.putString("param_mc_type", mcType.name)
                    fragment.setMcType(mcType)
                }
            }
            return combineFragmentCache
        }

    /**
     * Resolves through the activity's own Resources rather than through Localize.
     */
    fun getLocalizedString(strId: Int): String {
        return resources.getString(strId)
    }

    /**
     * Skipped while the activity is finishing, because a dialog cannot be attached to a window
     * that is going away. Sign up runs DialogClickAction with code 1, and No thanks only
     * dismisses.
     */
    fun showInviteEarnDialog() {
        if (!isFinishing) {
            val builder = AlertDialog.Builder(this)
            builder.setTitle(R.string.INVITE_EARN_MESSAGE_TITLE)
            builder.setMessage(R.string.INVITE_EARN_MESSAGE_BODY)
            val dialog = builder.setPositiveButton(R.string.TXT_SIGN_UP, DialogClickAction(this, 1))
                .setNegativeButton(R.string.TXT_NO_THANKS, null).create()
            dialog.show()
            val textView = dialog.findViewById<TextView>(android.R.id.message)
            if (textView != null) {
                // breakStrategy 0 is Layout.BREAK_STRATEGY_SIMPLE. Lines of the message wrap
                // greedily rather than with balanced breaking.
                textView.breakStrategy = 0
            }
        }
    }

    /**
     * Tries group auto login only when tracking is enabled, no session exists and the user has not
     * opted out through notAutoLogin. Otherwise it checks a pending email login at once. The
     * result of the attempt goes to StartActivityObserver with code 1.
     */
    fun checkAutoLogin() {
        val model = ViewModelProvider(this).get(AutoLoginViewModel::class.java)
        if (PurpleRainApp.isTrackingEnabled && !Account.hasLogin() &&
            !com.alnoro.wrenda.commonlibrary.data.PersistData.instance().prefs
                .getBoolean("notAutoLogin", false)
        ) {
            Log.i(
                "AutoLogin",
                "checkAutoLogin start firstTimeAutoLogin: " +
                    PersistData.instance().prefs.getBoolean("app_version_updated", true)
            )
            // The flag is cleared before observing, so later calls skip the attempt while it stays
            // false and fall through to checkPendingEmailLogin.
            PurpleRainApp.isTrackingEnabled = false
            model.getFPGroupAutoLoginInfo().observe(this, StartActivityObserver(this, 1))
            return
        }
        checkPendingEmailLogin()
    }

    /**
     * For each drawer product in iconNotices, the notice shows only for a signed-in user when its
     * config flag is on, the user has not bought that type and the matching app is not installed.
     * A drawer item with the zone code must also exist, and neither the seen nor the click
     * preference may be stored. Any failed condition hides the icon. While signed out, or for a
     * null icon, nothing is changed here.
     */
    fun updateDrawerNotices() {
        for ((seenKey, notice) in iconNotices) {
            val icon = notice.icon
            val show = notice.showBadge
            val zoneType = notice.zoneType
            val zoneCode = zoneType.code
            val clickKey = notice.clickKey
            if (Account.hasLogin() && icon != null) {
                if (!show) {
                    icon.visibility = View.GONE
                    continue
                }
                if (Account.isUserBuyOnType(zoneType)) {
                    icon.visibility = View.GONE
                    continue
                }
                // The zone code serves both as the package checked for installation and as the
                // drawer item id matched below.
                if (PackageUtil.isAppInstalled(this, zoneCode)) {
                    icon.visibility = View.GONE
                    continue
                }
                // Only the first drawer item with that id decides; with no match the icon is
                // hidden.
                val items = DrawerItemHelper.getDrawerItems()
                var handled = false
                for (item in items) {
                    if (zoneCode == item.itemId) {
                        if (!PersistData.instance().prefs.getBoolean(seenKey.value, false)) {
                            icon.visibility = View.VISIBLE
                            if (!PersistData.instance().prefs.getBoolean(clickKey.value, false)) {
                                icon.visibility = View.VISIBLE
                            } else {
                                icon.visibility = View.GONE
                            }
                        } else {
                            icon.visibility = View.GONE
                        }
                        handled = true
                        break
                    }
                }
                if (!handled) {
                    icon.visibility = View.GONE
                }
            }
        }
    }

    /**
     * Rebuilds the promotion rows of the drawer from the McUtils activity models. While signed
     * out, it only hides the existing rows. While signed in, it removes them and inflates one row
     * per usable model: a deals row for feature_deals with a drawer_deals_ui object, or a title
     * row for left_drawer_promo with JSON. Each row goes right after the sortMenuLayout child
     * whose tag equals the model's position. Then updateMcMenuViews fills texts and icons.
     */
    fun refreshMcMenuItems() {
        val map = mcMenuViews
        if (!Account.hasLogin()) {
            for (key in map.keys) {
                map[key]?.visibility = View.GONE
            }
            return
        }
        // The old views leave the drawer and the map is emptied before it is rebuilt, so keys of
        // models no longer present stop getting updates.
        for (old in map.values) {
            old.removeFromParent()
        }
        map.clear()
        val models = McUtils.getInstance().activityModels
        if (models != null && !models.isEmpty()) {
            val names = ArrayList(models.keys)
            // The keys are walked backwards because each row is inserted just after its anchor.
            // Rows that share a position therefore end up in key order: keys A then B give anchor,
            // A, B.
            for (i in names.size - 1 downTo 0) {
                val model = McUtils.getInstance().activityModels[names[i]]
                if (model == null || TextUtils.isEmpty(model.activityType)) {
                    continue
                }
                val activityType = model.activityType
                var view: View? = null
                if (activityType != "left_drawer_promo") {
                    // Only these two activity types build a row. Any other type, or a
                    // left_drawer_promo model with empty JSON, leaves view null and is skipped
                    // below.
                    if (activityType == "feature_deals" && !TextUtils.isEmpty(model.jsonString)) {
                        try {
                            val uiJson = JSONObject(model.jsonString).optJSONObject("drawer_deals_ui")
                            if (uiJson != null) {
                                view = LayoutInflater.from(this)
                                    .inflate(R.layout.drawer_item_mc_space, menuLinearLayout, false)
                                val dealsLayout = view.findViewById<RelativeLayout>(R.id.menu_product_deals_layout)
                                dealsLayout.visibility = View.VISIBLE
                                dealsLayout.setOnClickListener(HomeMcClickListener(this, model, 0))
                                val imageUrl = uiJson.optString("pic")
                                val builder = FPDisplayImageOptions.Builder()
                                // The deal image is cached in memory and on disk. RGB_565 uses two
                                // bytes per pixel instead of four and has no alpha.
                                builder.cacheInMemory = true
                                builder.cacheOnDisk = true
                                builder.considerExifParams = true
                                builder.buildDeviceSize = true
                                builder.imageScaleType = FPImageScaleType.NONE
                                builder.bitmapConfig = Bitmap.Config.RGB_565
                                val options = builder.build()
                                val target = ImageView(this)
                                // The image is loaded into a throwaway ImageView. DrawerDealImageBinder
                                // gets the result and applies it to dealsLayout with the JSON and
                                // URL it was given.
                                MDResourceHelper.loadImage(
                                    imageUrl,
                                    FPImageSize(600, 600),
                                    target,
                                    -1,
                                    options,
                                    DrawerDealImageBinder(this, dealsLayout, uiJson, imageUrl)
                                )
                            }
                        } catch (e: JSONException) {
                            LoggerUtil.logException("exception", e)
                            // Malformed JSON drops the row, so no half-built view is stored or
                            // inserted.
                            view = null
                        }
                    }
                } else if (!TextUtils.isEmpty(model.jsonString)) {
                    view = LayoutInflater.from(this)
                        .inflate(R.layout.drawer_item_mc_space, menuLinearLayout, false)
                    val entryLayout = view.findViewById<RelativeLayout>(R.id.menu_mcmenu_layout)
                    entryLayout.visibility = View.VISIBLE
                    // Title rows use click mode 1 and deals rows mode 0. HomeMcClickListener
                    // receives the model with that mode.
                    entryLayout.setOnClickListener(HomeMcClickListener(this, model, 1))
                    view.findViewById<TextView>(R.id.sliding_menu_mcmenu).text = model.leftDrawerTitle
                    val tvFree = view.findViewById<TextView>(R.id.sliding_menu_mcmenu_text_icon)
                    CommonFontManager.loadFont(this, R.font.trade_gothic_lt_pro_bold, TypefaceConsumer(tvFree, 0))
                    // Badge text priority: the model's own iconText first, then the DEAL string
                    // when noFreeIcon is set, and the localized FREE text otherwise.
                    if (!TextUtils.isEmpty(model.iconText)) {
                        tvFree.text = model.iconText
                    } else if (model.noFreeIcon) {
                        tvFree.setText(R.string.TXT_DEAL)
                    } else {
                        tvFree.text = Localize.getString(R.string.TXT_FREE)
                    }
                    val iconNew = view.findViewById<ImageView>(R.id.sliding_menu_mcmenu_icon)
                    // A new-style icon URL replaces the text badge with the loaded image. Without
                    // one, the text badge shows.
                    if (!TextUtils.isEmpty(model.iconUrlNew)) {
                        iconNew.visibility = View.VISIBLE
                        tvFree.visibility = View.GONE
                        MDResourceHelper.getInstance().loadImageFullSize(model.iconUrlNew, iconNew, null)
                    } else {
                        iconNew.visibility = View.GONE
                        tvFree.visibility = View.VISIBLE
                    }
                }
                // sortMenuLayout is required here. A row whose position matches no tagged child is
                // still stored in the map, but it is not added to the layout.
                if (view != null && model.position != null) {
                    val sortLayout = sortMenuLayout!!
                    for (index in 0 until sortLayout.childCount) {
                        val child = sortLayout.getChildAt(index)
                        if (child.tag != null && child.tag.toString() == model.position) {
                            sortLayout.addView(view, index + 1)
                            break
                        }
                    }
                    // The map is keyed by activity name, so a later model with the same name
                    // replaces the earlier entry.
                    map[model.activityName] = view
                }
            }
            updateMcMenuViews()
        }
    }

    /**
     * Shows the combined promotional home when upsell applies and a combined fragment already
     * exists, replacing it when its key no longer matches the current type. Otherwise it falls
     * back to showHome, which also drops the combined fragment. The replace path sets
     * currentFragment directly, so showFragment's highlight, back callback and tab bar updates are
     * not applied there. The title is cleared so the branding logo shows.
     */
    fun showHomeScreen() {
        if (shouldShowHomeAnimatorUpsell() && combineFragment != null) {
            if (!isCombineFragmentCurrent()) {
                combineFragment = mcCombineFragment
                val transaction = supportFragmentManager.beginTransaction()
                transaction.replace(R.id.root_layout, combineFragment!!, null)
                transaction.commitAllowingStateLoss()
                currentFragment = combineFragment
            } else {
                showFragment(combineFragment)
            }
        } else {
            showHome()
        }
        setTitle(null as CharSequence?)
    }

    /**
     * Compares the key the fragment holds with the key it would build for the current type. With
     * no combined fragment it reports true, so callers see nothing to replace.
     */
    fun isCombineFragmentCurrent(): Boolean {
        val fragment = combineFragment ?: return true
        val mcType = HomeEventManager.getMcType()
        return fragment.buildMcKey(mcType) == fragment.mcKey
    }

    /**
     * True while the fake splash's content view is still a child of its parent. No splash, no
     * parent, or a detached view gives false.
     */
    val isSplashShowing: Boolean
        get() {
            val screen: FakeSplashScreen? = splashScreen
            if (screen != null) {
                val group = screen.contentView.parent as? ViewGroup
                if (group != null && group.indexOfChild(screen.contentView) != -1) {
                    return true
                }
            }
            return false
        }

    /**
     * Acts only once the views exist, the welcome flow is done and the window has focus. Otherwise
     * it posts ActivityActionRunnable code 21 on delayHandler, to run 500 ms later. The settings
     * fragment is built once and reused.
     */
    fun showAccountSettings() {
        if (isViewCreated && !needWelcome && hasWindowFocus()) {
            if (changePasswordFragment == null) {
                changePasswordFragment = ChangePasswordFragment.newInstance(this)
            }
            showFragment(changePasswordFragment)
            setTitle(getLocalizedString(R.string.account_settings))
            supportActionBar?.show()
            // When the first unapplied deep link has action 11, it is marked applied and persisted
            // so it is not handled again. A missing item or action reads as 1, which does not
            // match.
            if (DeepLinkController.sharedController().getFirstUnappliedItem() != null) {
                val item = DeepLinkController.sharedController().getFirstUnappliedItem()
                if ((item?.action ?: 1) == 11) {
                    DeepLinkController.sharedController().getFirstUnappliedItem()?.applied = true
                    DeepLinkController.sharedController().persistDeepLinkData()
                }
            }
            return
        }
        delayHandler.postDelayed(ActivityActionRunnable(this, 21), 500L)
    }

    /**
     * Builds a new fragment on every call, unlike showAccountSettings, which reuses one.
     */
    fun showChangePassword(isChangePassword: Boolean) {
        changePasswordFragment = ChangePasswordFragment.newInstance(this, isChangePassword)
        showFragment(changePasswordFragment)
        setTitle(getLocalizedString(R.string.account_settings))
        // For the verify email variant, the title is replaced, and the VerifyEmail highlight key
        // overrides the ChangePasswordFragment key that showFragment just set.
        if (!isChangePassword) {
            setTitle(getLocalizedString(R.string.sliding_menu_verify_email))
            highlightDrawerEntry("ChangePasswordFragmentVerifyEmail")
        }
        supportActionBar?.show()
    }

    /**
     * Needs only isViewCreated, not window focus or a finished welcome. The help sheet opens on
     * the last possible activity, which may be a screen on top of this one. Before the views
     * exist, code 17 is posted for 500 ms later.
     */
    fun openChatBot() {
        Log.i("AppsFlyerLink", "jumpToChatBot")
        if (isViewCreated) {
            LiveChatManager.showHelpBottomSheet(BaseActivity.getLastPossibleActivity(), LiveChatParams("Home", ""))
            return
        }
        delayHandler.postDelayed(ActivityActionRunnable(this, 17), 500L)
    }

    /**
     * Uses the same readiness gate as showAccountSettings. It marks a first unapplied deep link
     * with action 13 as applied, and retries with code 16 when the screen is not ready.
     */
    fun showVerifyEmail() {
        if (isViewCreated && !needWelcome && hasWindowFocus()) {
            showChangePassword(false)
            if (DeepLinkController.sharedController().getFirstUnappliedItem() != null) {
                val item = DeepLinkController.sharedController().getFirstUnappliedItem()
                if ((item?.action ?: 1) == 13) {
                    DeepLinkController.sharedController().getFirstUnappliedItem()?.applied = true
                    DeepLinkController.sharedController().persistDeepLinkData()
                }
            }
            return
        }
        delayHandler.postDelayed(ActivityActionRunnable(this, 16), 500L)
    }

    /**
     * Opens the help screen once the screen is ready, or posts code 13 for 500 ms later.
     */
    fun showFeedbackHelp() {
        if (isViewCreated && !needWelcome && hasWindowFocus()) {
            FeedbackHelpActivity.showFeedbackHelpActivity(this, LiveChatParams("Help", ""))
            return
        }
        delayHandler.postDelayed(ActivityActionRunnable(this, 13), 500L)
    }

    /**
     * When the network check passes, code 23 runs on the drawer 200 ms later. When it fails, the
     * helper's alert path handles it and nothing is retried. When the screen is not ready yet,
     * code 3 is posted on delayHandler.
     */
    fun openNetworkPage() {
        if (isViewCreated && !needWelcome && hasWindowFocus()) {
            if (NetworkHelper.checkNetworkAvailableAndAlert(this)) {
                drawerLayout?.postDelayed(ActivityActionRunnable(this, 23), 200L)
            }
            return
        }
        delayHandler.postDelayed(ActivityActionRunnable(this, 3), 500L)
    }

    /**
     * With a tab fragment present, it opens tab_click_link in the external browser when that link
     * is set and the PB app is installed, and tracks tabbed_home_click. Otherwise it selects the
     * pb tab. A tab fragment without a context returns without a retry. When the screen is not
     * ready, or no tab fragment exists, code 22 is posted for 500 ms later.
     */
    fun openHomeTabLink() {
        if (isViewCreated && !needWelcome && hasWindowFocus()) {
            val tabFragment = homeTabFragment
            if (tabFragment != null) {
                if (tabFragment.context == null) {
                    return
                }
                val tabData = HomeTabUtil.getHomeTabData("231219_tabbed_home_screen")
                if (tabData != null) {
                    val link = tabData.optString("tab_click_link")
                    if (link.isNotEmpty() && PackageUtil.isPBInstalled(PurpleRainApp.lastInstance!!)) {
                        TrackRepository.trackEventWithCallback("tabbed_home_click", null)
                        IntentUtils.openOutBrowser(tabFragment.requireActivity(), link)
                        return
                    }
                }
                tabFragment.selectTab("pb")
                return
            }
        }
        delayHandler.postDelayed(ActivityActionRunnable(this, 22), 500L)
    }

    /**
     * Leaves any upsell or deals mode first. A non-empty cart then goes to address selection, and
     * an empty cart opens the empty cart screen sliding in from the right.
     */
    fun openShoppingCart() {
        UpsellManager.getInstance().resetToNormalFrom()
        MyDealsSDKManager.resetMyDeals(true)
        if (Cart.getInstance().items.isNotEmpty()) {
            Account.getAddressBook().showAddressSelection(this, false)
            return
        }
        val intent = Intent(this, EmptyShoppingCartActivity::class.java)
        intent.addCategory(Intent.CATEGORY_DEFAULT)
        startActivity(intent)
        this.overrideTransitionOpen(R.anim.slide_in_right, R.anim.no_animation)
    }

    // check payment by server data
    fun processDuplicateOrder(): Boolean {
        // Returns true only when the stored response has both result and duplicateOrder true. The
        // cart is then cleared as a duplicate, and the order summary opens when an order id is
        // present. For example, {result: true, duplicateOrder: false} returns false and keeps the
        // cart. The finally block releases isCheckingOrder and pendingCartClick even on the early
        // return with no response.
        PromoOverlayLoggingInfo.getInstance().putLogValue("processDuplicateOrder-called", "processDuplicateOrder-called")
        var result = false
        try {
            val json = checkOrderResult ?: return false
            PromoOverlayLoggingInfo.getInstance()
                .putLogValue("processDuplicateOrder-result", json.optBoolean("result", false).toString())
            // result false skips the duplicate handling, but the response is still consumed below.
            if (json.optBoolean("result", false)) {
                PromoOverlayLoggingInfo.getInstance().putLogValue(
                    "processDuplicateOrder-duplicateOrder",
                    json.optBoolean("duplicateOrder", false).toString()
                )
                if (json.optBoolean("duplicateOrder", false)) {
                    PromoOverlayLoggingInfo.getInstance().putLogValue("checkOrder-process", "duplicate-true")
                    MarketCollectTracker.saveCartChangeReason(
                        Cart.getInstance().getCartId(),
                        MarketCollectTracker.MARKETCOLLECT_CARTCAHNGE_REASON.REASON_DUPLICATED
                    )
                    (application as PurpleRainApp).clearCart(PurpleRainApp.CLEARCARTTYPE.Default)
                    val orderID = json.optString("orderID")
                    if (orderID.isNotEmpty()) {
                        OrderSummaryActivity.actionStart(this, orderID, -1)
                    }
                    result = true
                }
            }
            // Reached only with a response. A null response returns above, before this point, and
            // leaves the checkout-clicked flag as it was.
            checkOrderResult = null
            ResotreOrderManager.setCheckoutClicked(false)
        } catch (ex: Exception) {
            MyLog.error(ex.toString())
            PromoOverlayLoggingInfo.getInstance().putLogValue("checkOrder-process", "failed")
        } finally {
            isCheckingOrder = false
            pendingCartClick = false
        }
        return result
    }

    /**
     * Refreshes the title, badge text and icon of each stored promotion row named by McUtils.
     * Deals rows are skipped, and so are names without a stored row. A stored row whose model has
     * gone is hidden.
     */
    fun updateMcMenuViews() {
        val names = McUtils.getInstance().drawerActivityNames
        if (names == null || names.isEmpty()) {
            return
        }
        for (key in names) {
            val model = McUtils.getInstance().activityModels[key]
            if (model != null && model.isDrawerDeals) {
                continue
            }
            // Only rows that refreshMcMenuItems stored can be updated; a name with no view is
            // skipped.
            val view = mcMenuViews[key] ?: continue
            val tvMenu = view.findViewById<TextView>(R.id.sliding_menu_mcmenu)
            val tvFree = view.findViewById<TextView>(R.id.sliding_menu_mcmenu_text_icon)
            if (model != null) {
                view.visibility = View.VISIBLE
                tvMenu.text = model.leftDrawerTitle
            } else {
                view.visibility = View.GONE
            }
            // Same badge priority as the inflated rows: iconText, then DEAL for noFreeIcon, then
            // FREE.
            if (tvFree != null) {
                if (model != null && model.noFreeIcon) {
                    tvFree.setText(R.string.TXT_DEAL)
                } else {
                    tvFree.text = Localize.getString(R.string.TXT_FREE)
                }
                if (model != null && !TextUtils.isEmpty(model.iconText)) {
                    tvFree.text = model.iconText
                }
            }
            val iconNew = view.findViewById<ImageView>(R.id.sliding_menu_mcmenu_icon)
            if (model != null && !TextUtils.isEmpty(model.iconUrlNew)) {
                iconNew.visibility = View.VISIBLE
                tvFree.visibility = View.GONE
                MDResourceHelper.getInstance().loadImageFullSize(model.iconUrlNew, iconNew, null)
                continue
            }
            iconNew.visibility = View.GONE
            tvFree.visibility = View.VISIBLE
        }
    }

    // Show holiday card notice icon
    fun updateHolidayCardNotice() {
        if (holidayCardLayout != null) {
            if (Account.shouldShowHolidayCard()) {
                // Visible only for a signed-in user while the is_first_open_drawer_holidaycard
                // preference is still true, which is its default. Hidden in every other case,
                // including when the holiday card is off.
                if (Account.hasLogin() &&
                    PersistData.instance().prefs.getBoolean("is_first_open_drawer_holidaycard", true)
                ) {
                    holidayCardNotice!!.visibility = View.VISIBLE
                    return
                }
                holidayCardNotice!!.visibility = View.GONE
                return
            }
            holidayCardNotice!!.visibility = View.GONE
        }
    }

    /**
     * Sets the holiday card row's visibility and its title from PreferencesRepository. It
     * refreshes the My Deals row through ShowMyDealsFromDrawer mode 1, and shows the frame row
     * only for signed-in returning users.
     */
    fun refreshDrawerStatus() {
        if (holidayCardLayout != null) {
            if (Account.shouldShowHolidayCard()) {
                holidayCardLayout!!.visibility = View.VISIBLE
                holidayCardText!!.text = PreferencesRepository.getNameForHCPCU()
            } else {
                holidayCardLayout!!.visibility = View.GONE
            }
        }
        showMyDealsFromDrawer(ShowMyDealsFromDrawer(this, 1))
        val frameLayout = drawerFrameLayout
        if (frameLayout != null) {
            // The frame notice shows while is_first_see_drawer_frame is still true, and the frame
            // icon inside the row is hidden whenever the row shows. Any other user gets both the
            // row and its notice hidden.
            if (if (Account.hasLogin()) Account.isReturningUser() else false) {
                frameLayout.visibility = View.VISIBLE
                if (PersistData.instance().prefs.getBoolean("is_first_see_drawer_frame", true)) {
                    frameNotice?.visibility = View.VISIBLE
                } else {
                    frameNotice?.visibility = View.GONE
                }
                PersistData.instance().prefs.getBoolean("is_drawer_frame_clicked", false)
                frameLayout.findViewById<View>(R.id.sliding_menu_frame_icon).visibility = View.GONE
                return
            }
            frameLayout.visibility = View.GONE
            frameNotice?.visibility = View.GONE
        }
    }

    /**
     * Picks the holiday card icon and text colour by whether an order was placed this year. A
     * server drawer item with id holidaycard may then override the text colour and tint the icon.
     * Finally the notice is updated. holidayCardIcon and holidayCardText must be set whenever the
     * row exists.
     */
    fun refreshHolidayCardStyle() {
        if (holidayCardLayout != null) {
            if (!Account.hasPlacedHolidayCardOrderThisYear()) {
                holidayCardIcon!!.setImageResource(R.drawable.holidaycard_draw_icon_dark)
                holidayCardText!!.setTextColor(resources.getColor(R.color.holidaycard_draw_text))
            } else {
                holidayCardIcon!!.setImageResource(R.drawable.holidaycard_order_check_icon_drawer_dark)
                holidayCardText!!.setTextColor(Color.BLACK)
            }
            val tvTitle = holidayCardText
            val ivIcon = holidayCardIcon
            // Server colours are applied after the defaults above, so a configured textColor or
            // iconColor wins.
            val item = DrawerItemHelper.findDrawerItem("holidaycard")
            if (item != null) {
                if (!TextUtils.isEmpty(item.textColor) && tvTitle != null) {
                    tvTitle.setTextColor(ColorUtil.colorWithHexString(item.textColor))
                }
                if (!TextUtils.isEmpty(item.iconColor) && ivIcon != null) {
                    ivIcon.imageTintList = ColorStateList.valueOf(ColorUtil.colorWithHexString(item.iconColor))
                }
            }
        }
        updateHolidayCardNotice()
    }

    /**
     * Finds the notice view lazily on the first call. Once KEY_SEEN_DRAWER_MC_MCMENU is stored,
     * the notice is hidden whatever needShow says. Before that it follows needShow.
     */
    fun updateMcNotice(needShow: Boolean) {
        if (mcMenuNotice == null) {
            mcMenuNotice = findViewById(R.id.mc_mcmenu_notice)
        }
        if (PersistData.instance().prefs.getBoolean("KEY_SEEN_DRAWER_MC_MCMENU", false)) {
            mcMenuNotice!!.visibility = View.GONE
            return
        }
        mcMenuNotice!!.visibility = if (needShow) View.VISIBLE else View.GONE
    }

    /**
     * Shows the fixed promotion entry only when McUtils has a menu, the user is signed in, no deep
     * link is pending and the resolved model has a free item. Its badge text and icon follow the
     * same priority as the inflated rows. Without a menu, the entry and its notice are hidden. The
     * inflated rows are refreshed at the end on every call.
     */
    fun refreshMcMenuEntry() {
        if (McUtils.getInstance().hasMcMenu()) {
            if (mcMenuLayout != null) {
                val model = McUtils.getInstance().resolveModel()
                val freeModel = McUtils.getInstance().resolveModel()
                if (Account.hasLogin() && !DeepLinkChecker.hasPendingDeepLink() &&
                    freeModel != null && freeModel.isHasFree
                ) {
                    mcMenuLayout!!.visibility = View.VISIBLE
                    mcMenuTitle!!.text = model!!.leftDrawerTitle
                    updateMcNotice(true)
                } else {
                    mcMenuLayout!!.visibility = View.GONE
                    updateMcNotice(false)
                }
                if (mcMenuTextIcon != null) {
                    if (model != null && model.noFreeIcon) {
                        mcMenuTextIcon!!.setText(R.string.TXT_DEAL)
                    } else {
                        mcMenuTextIcon!!.text = Localize.getString(R.string.TXT_FREE)
                    }
                    if (model != null && !TextUtils.isEmpty(model.iconText)) {
                        mcMenuTextIcon!!.text = model.iconText
                    }
                }
                val ivIcon = findViewById<ImageView>(R.id.sliding_menu_mcmenu_icon)
                if (ivIcon != null) {
                    if (model != null && !TextUtils.isEmpty(model.iconUrlNew)) {
                        ivIcon.visibility = View.VISIBLE
                        mcMenuTextIcon!!.visibility = View.GONE
                        MDResourceHelper.getInstance().loadImageFullSize(model.iconUrlNew, ivIcon, null)
                    } else {
                        ivIcon.visibility = View.GONE
                        mcMenuTextIcon!!.visibility = View.VISIBLE
                    }
                }
            }
        } else {
            val layout = mcMenuLayout
            if (layout != null) {
                layout.visibility = View.GONE
                updateMcNotice(false)
            }
        }
        updateMcMenuViews()
    }

    /**
     * Runs ActivityActionRunnable code 15 through eventController. onCreate, onResume,
     * refreshHomeAndMenu and both promotion receivers call it.
     */
    fun scheduleRefresh() {
        eventController.execute(ActivityActionRunnable(this, 15))
    }

    /**
     * For each configured item, finds the row tagged with its id, and within it the views tagged
     * text and icon. Hex colours go to the text, and to the icon as a tint for an image or as text
     * colour for a text icon. An error on one item is logged and the loop goes on with the next.
     */
    fun applyDrawerItemColors() {
        for (item in drawerItems) {
            try {
                val view = sortMenuLayout!!.findViewWithTag<ViewGroup>(item.itemId)
                if (view != null) {
                    val text = view.findViewWithTag<TextView>("text")
                    if (!TextUtils.isEmpty(item.textColor) && text != null) {
                        text.setTextColor(ColorUtil.colorWithHexString(item.textColor))
                    }
                    val icon = view.findViewWithTag<View>("icon")
                    if (!TextUtils.isEmpty(item.iconColor)) {
                        if (icon is ImageView) {
                            icon.imageTintList = ColorStateList.valueOf(ColorUtil.colorWithHexString(item.iconColor))
                        }
                        if (icon is TextView) {
                            icon.setTextColor(ColorUtil.colorWithHexString(item.iconColor))
                        }
                    }
                }
            } catch (e: Exception) {
                LoggerUtil.logException("exception", e)
            }
        }
    }

    /**
     * A non-empty link is checked against the debug password at once. An empty or null link closes
     * the drawers and runs SecretLabDebugTask 200 ms later, after the close has started. Errors
     * are logged.
     */
    fun handleSecretLabLink(link: String?) {
        try {
            val helper = SecretLabHelper(this)
            if (!TextUtils.isEmpty(link)) {
                helper.checkDebugPassword(link)
                return
            }
            drawerLayout!!.closeDrawers()
            drawerLayout!!.postDelayed(SecretLabDebugTask(helper, link), 200L)
        } catch (e: Exception) {
            LoggerUtil.logException("exception", e)
        }
    }

    /**
     * Highlights the drawer entry named after the fragment class, then shows an added fragment or
     * puts a new one into root_layout, and records it as currentFragment. It also sets the back
     * callback, the status bar and toolbar colours, and the tab bar visibility for the new page. A
     * null fragment does nothing.
     */
    fun showFragment(fragment: BaseFragment?) {
        if (fragment == null) {
            return
        }
        // For example, a WebViewFragment shown after showImprint was set looks up
        // WebViewFragmentImprint, which maps to the imprint row.
        if (showImprint) {
            highlightDrawerEntry(fragment.javaClass.simpleName + "Imprint")
            showImprint = false
        } else {
            highlightDrawerEntry(fragment.javaClass.simpleName)
        }
        val transaction = supportFragmentManager.beginTransaction()
        // show only unhides a fragment that is already added. A fragment that is not added
        // replaces whatever sits in root_layout.
        if (fragment.isAdded) {
            transaction.show(fragment)
        } else {
            transaction.replace(R.id.root_layout, fragment, null)
        }
        // Committed allowing state loss, so the fragment is still shown after the state is saved. A
        // failure is only logged, and the fields below still switch to the new fragment.
        try {
            transaction.commitAllowingStateLoss()
        } catch (e1: Exception) {
            LoggerUtil.logException("exception", e1)
        }
        currentFragment = fragment
        val isHome = fragment is HomeBaseFragment
        // The back callback is off on home pages and on for every other page, so the activity
        // handles back only away from home.
        onBackPressedCallback.isEnabled = !isHome
        val drawer = drawerLayout
        if (drawer != null) {
            // The rewards page gets its own status bar and toolbar colours. Any other page
            // restores the primary colours.
            if (fragment is MyRewardsFragment) {
                drawer.setStatusBarBackground(R.color.reward_color_status_bar)
                getmToolbar()?.setBackgroundResource(R.color.reward_color_primary)
            } else {
                drawer.setStatusBarBackground(R.color.dark_primary_color)
                getmToolbar()?.setBackgroundResource(R.color.primary_color)
            }
        }
        val tabLayout = findViewById<View>(R.id.home_tab_layout)
        if (tabLayout != null) {
            // The tab bar shows only on a home page that has a tab fragment; every other case
            // collapses it.
            if (isHome && homeTabFragment != null) {
                tabLayout.visibility = View.VISIBLE
            } else {
                tabLayout.visibility = View.GONE
            }
        }
    }

    /**
     * Brings the home page in line with the current upsell state; onResume and the promotion
     * receiver call it. With upsell on and the plain home current, it shows the combined fragment
     * when its key still matches, or else replaces it with the one from mcCombineFragment.
     */
    fun refreshHomeFragment() {
        val showUpsell = shouldShowHomeAnimatorUpsell()
        if (showUpsell) {
            val fragment = currentFragment
            if (fragment != null && fragment is HomeFragment) {
                if (combineFragment != null && isCombineFragmentCurrent()) {
                    showFragment(combineFragment)
                    setTitle(null as CharSequence?)
                    return
                }
                combineFragment = mcCombineFragment
                val transaction = supportFragmentManager.beginTransaction()
                transaction.replace(R.id.root_layout, combineFragment!!, null)
                transaction.commitAllowingStateLoss()
                currentFragment = combineFragment
                return
            }
        }
        // Without upsell, a combined page, or a plain home that is not visible, is switched back
        // to showHome.
        if (!showUpsell) {
            val fragment = currentFragment
            if (fragment != null && fragment is HomeCombineFragment ||
                fragment != null && fragment is HomeFragment && !fragment.isVisible
            ) {
                showHome()
                return
            }
        }
        // Final pass: with upsell on, an outdated combined fragment is replaced even when another
        // page is current. With no combined fragment, isCombineFragmentCurrent reports true, so
        // nothing happens.
        if (showUpsell && !isCombineFragmentCurrent()) {
            combineFragment = mcCombineFragment
            val transaction = supportFragmentManager.beginTransaction()
            transaction.replace(R.id.root_layout, combineFragment!!, null)
            transaction.commitAllowingStateLoss()
            currentFragment = combineFragment
        }
    }

    override fun enableGA4FSDKDeeplink(): Boolean {
        return true
    }

    /**
     * Called after the welcome and sign-in results. It shows home and schedules the refresh, and
     * while signed out it also hides the promotion rows.
     */
    fun refreshHomeAndMenu() {
        showHomeScreen()
        scheduleRefresh()
        if (!Account.hasLogin()) {
            for (key in mcMenuViews.keys) {
                mcMenuViews[key]?.visibility = View.GONE
            }
        }
    }

    /**
     * Reapplies the current locale and resets each drawer label from Localize, skipping ids the
     * layout lacks. The first exception stops the remaining updates and is logged. The options
     * menu is rebuilt at the end so its titles follow the locale.
     */
    override fun forceRefreshUI() {
        super.forceRefreshUI()
        Localize.fixLocale(this, Localize.getCurrentLocale())
        try {
            if (findViewById<View>(R.id.sliding_menu_home) != null) {
                findViewById<TextView>(R.id.sliding_menu_home).text = Localize.getString(R.string.navigate_home)
            }
            if (findViewById<View>(R.id.menu_verify_email_layout) != null) {
                findViewById<TextView>(R.id.sliding_menu_verify_email).text =
                    Localize.getString(R.string.sliding_menu_verify_email)
            }
            if (findViewById<View>(R.id.remaining_title) != null) {
                findViewById<TextView>(R.id.remaining_title).text = Localize.getString(R.string.remain_this_month)
            }
            if (findViewById<View>(R.id.sliding_menu_holidaycart) != null) {
                findViewById<TextView>(R.id.sliding_menu_holidaycart).text =
                    Localize.getString(R.string.TXT_RESTORE_HOLIDAY_CART)
            }
            if (findViewById<View>(R.id.sliding_menu_reward) != null) {
                findViewById<TextView>(R.id.sliding_menu_reward).text = Localize.getString(R.string.TXT_MY_REWARDS)
            }
            if (findViewById<View>(R.id.sliding_menu_inviteearn) != null) {
                findViewById<TextView>(R.id.sliding_menu_inviteearn).text =
                    Localize.getString(R.string.TXT_TITLE_INVITE_AND_EARN)
            }
            if (findViewById<View>(R.id.sliding_menu_orderhistory) != null) {
                findViewById<TextView>(R.id.sliding_menu_orderhistory).text =
                    Localize.getString(R.string.TITLE_MY_ORDERS)
            }
            if (findViewById<View>(R.id.sliding_menu_mydeals) != null) {
                findViewById<TextView>(R.id.sliding_menu_mydeals).text = Localize.getString(R.string.MY_DEALS_TITLE)
            }
            if (findViewById<View>(R.id.sliding_menu_welcome) != null) {
                findViewById<TextView>(R.id.sliding_menu_welcome).text = Localize.getString(R.string.Welcome)
            }
            if (findViewById<View>(R.id.sliding_menu_accountsettings) != null) {
                findViewById<TextView>(R.id.sliding_menu_accountsettings).text =
                    Localize.getString(R.string.account_settings)
            }
            if (findViewById<View>(R.id.sliding_menu_productinfo_txt) != null) {
                findViewById<TextView>(R.id.sliding_menu_productinfo_txt).text =
                    Localize.getString(R.string.product_info)
            }
            if (findViewById<View>(R.id.sliding_menu_sign_photaffection) != null) {
                findViewById<TextView>(R.id.sliding_menu_sign_photaffection).text =
                    Localize.getString(R.string.str_log_in)
            }
            if (findViewById<View>(R.id.sliding_menu_faqs) != null) {
                // The FAQ row is hidden whenever its label exists, while the label text is still
                // updated.
                faqsLayout!!.visibility = View.GONE
                findViewById<TextView>(R.id.sliding_menu_faqs).text = Localize.getString(R.string.FAQs)
            }
            if (findViewById<View>(R.id.sliding_menu_writereview) != null) {
                findViewById<TextView>(R.id.sliding_menu_writereview).text =
                    Localize.getString(R.string.TXT_WRITE_REVIEW)
            }
            if (findViewById<View>(R.id.sliding_menu_imprint) != null) {
                findViewById<TextView>(R.id.sliding_menu_imprint).text = Localize.getString(R.string.TXT_IMPRINT)
            }
            if (findViewById<View>(R.id.sliding_menu_settings) != null) {
                findViewById<TextView>(R.id.sliding_menu_settings).text = Localize.getString(R.string.TXT_SETTINGS)
            }
            if (findViewById<View>(R.id.sliding_menu_feedbacksupport) != null) {
                findViewById<TextView>(R.id.sliding_menu_feedbacksupport).text = Localize.getString(R.string.TXT_HELP)
            }
            if (findViewById<View>(R.id.sliding_menu_shoppingcart) != null) {
                findViewById<Button>(R.id.sliding_menu_shoppingcart).text = Localize.getString(R.string.shopping_cart)
            }
            if (findViewById<View>(R.id.welcome_home_loginout_txt) != null) {
                findViewById<Button>(R.id.welcome_home_loginout_txt).text =
                    Localize.getString(R.string.signout_alnoro)
            }
            if (beginButton == null) {
                beginButton = findViewById(R.id.begin_button)
            }
            beginButton?.text = Localize.getString(R.string.button_begin_str)
            // The fixed promotion badge is reset to FREE here even when the model uses iconText or
            // DEAL. The next refreshMcMenuEntry sets it from the model again.
            mcMenuTextIcon?.text = Localize.getString(R.string.TXT_FREE)
            invalidateOptionsMenu()
        } catch (ex: Exception) {
            LoggerUtil.logException("exception", ex)
        }
    }

    /**
     * Shows the invite and earn page with the arrow icon in the toolbar. The fragment is built
     * once with DRAWER as its origin and then reused.
     */
    fun showRewardsFragmentForInvite(fromPage: String?) {
        setToolbarBackIcon(false)
        if (inviteEarnFragment == null) {
            inviteEarnFragment = FPInviteAndEarnFragment.newInstance(RewardsManager.WhereFrom.DRAWER)
        }
        var args = inviteEarnFragment!!.arguments
        if (args == null) {
            args = Bundle()
        }
        if (!TextUtils.isEmpty(fromPage)) {
            args.putString("fromPage", fromPage)
        }
        showFragment(inviteEarnFragment)
        setTitle(getLocalizedString(R.string.TXT_TITLE_INVITE_AND_EARN))
        supportActionBar?.show()
    }

    /**
     * Chat context comes from the current page, or is Home with an empty second value when no page
     * is set.
     */
    override fun getChatParams(): LiveChatParams {
        val fragment = currentFragment
        if (fragment != null) {
            return fragment.chatParams
        }
        return LiveChatParams("Home", "")
    }

    /**
     * Reads the subtitle text that setTitle fills. On home, setTitle(null) only hides the
     * subtitle, so the last title set is still returned.
     */
    override fun getScreenTitle(): String {
        return subtitleView!!.text.toString()
    }

    /**
     * Decides whether to show the resolved MC model's promotion overlay, and shows it in an
     * AddAnotherDialog. A PO is due when the link type is po_without_home_banner or
     * po_and_home_banner, the stored show count for its image URL is below mcPoShowTimes, and the
     * URL is not in shownMcPoUrls. A due PO waits for the splash and the launch decision, is
     * dropped under a deep link overlay, and is skipped when already pending. When no PO link
     * applies, a showing dialog is dismissed.
     */
    fun showMcPo() {
        if (isFinishing) {
            return
        }
        val model = McUtils.getInstance().resolveModel()
        val isPoLink = model != null && (TextUtils.equals(model.linkType, "po_without_home_banner") ||
            TextUtils.equals(model.linkType, "po_and_home_banner"))
        val count = AtomicInteger()
        var showPo = false
        if (isPoLink) {
            // The stored count defaults to 0. With mcPoShowTimes 3, a count of 2 still shows the
            // PO, while a count of 3 does not.
            count.set(AppDataStore.getInstance().getValue(0, model!!.mcPo) as Int)
            val alreadyShown = shownMcPoUrls.contains(model.mcPo)
            showPo = count.get() < model.mcPoShowTimes && !alreadyShown
        }
        // An empty image URL, or no model, cancels the PO even when the link type qualifies.
        if (model == null || TextUtils.isEmpty(model.mcPo)) {
            showPo = false
        }
        // This return comes before the dismiss step at the end, so while the splash shows, an open
        // dialog also stays.
        if (isSplashShowing) {
            Log.d("PromoOverlayController", "showMcPO return: splash view still showing")
            return
        }
        // This check and the next one hold back only a due PO. Without one, the method goes on to
        // its dismiss step.
        if (showPo && !PromoOverlayController.getInstance().launchDecisionCompleted) {
            Log.i("PromoOverlayController", "showMcPO deferred: launch promo overlay decision pending")
            return
        }
        if (showPo && PromoOverlayController.getInstance().deepLinkOverlayShowing) {
            val overlay = PromoOverlayController.currentOverlay
            if (overlay != null && overlay.isShowing) {
                val activityName = model!!.activityName
                val mcPo = model.mcPo
                val activeDeeplink = DeepLinkController.sharedController().getActiveDeepLinkUrl()
                // The blocked PO is tracked only when a deep link URL is active. It is dropped
                // either way while the overlay shows.
                if (!TextUtils.isEmpty(activeDeeplink)) {
                    val params = hashMapOf<String, Any?>("dropped_type" to "mc_activity")
                    if (!TextUtils.isEmpty(activityName)) {
                        params["mc_activity_name"] = activityName
                    }
                    if (!TextUtils.isEmpty(mcPo)) {
                        params["po_url"] = mcPo
                    }
                    params["active_deeplink_url"] = activeDeeplink
                    TrackRepository.trackEventWithExtras("mc_po_blocked_by_deeplink", params, null)
                    Log.i(
                        "PromoOverlayController",
                        "mc_po_blocked_by_deeplink type=mc_activity, code=$activityName"
                    )
                }
                Log.i("PromoOverlayController", "showMcPO dropped: deeplink overlay is showing")
                return
            }
        }
        if (showPo) {
            val existing = mcPoDialog
            if (existing != null) {
                // The same image URL means that dialog is already pending or showing, so nothing
                // is rebuilt. Any other dialog is dismissed before the new one replaces it.
                if (TextUtils.equals(model!!.mcPo, existing.imageUrl)) {
                    Log.i("PromoOverlayController", "showMcPO skipped: mc PO dialog already pending")
                    return
                }
                if (existing.isShowing) {
                    existing.dismiss()
                }
            }
            val dialog = AddAnotherDialog(this, null, null)
            mcPoDialog = dialog
            dialog.imageUrl = model!!.mcPo
            dialog.hasCloseButton = true
            dialog.loadingCallBacks.clear()
            dialog.addLoadingCallBack(HomeAddAnotherCallback(this, model, count))
            dialog.showAsPromo = true
            // The mc_po_ui object of the model JSON configures the dialog's views. Bad JSON skips
            // only that styling, and the dialog still shows.
            try {
                val json = JSONObject(model.jsonString)
                dialog.applyViewConfig(json.optJSONObject("mc_po_ui"))
            } catch (e: JSONException) {
                LoggerUtil.logException("exception", e)
            }
            dialog.closeClickListener = HomeClickAction(this, 23)
            dialog.setOnDismissListener(StartActivityMcDialogDismiss(this, model))
            // Not cancelable, so back does not close it. The close button uses HomeClickAction
            // code 23, and the dismiss listener gets the model.
            dialog.setCancelable(false)
            dialog.show()
            POStatusManager.isMcPoShowing = true
            return
        }
        // Only a model without a PO link dismisses an open dialog here. A PO link that is merely
        // not due leaves it alone.
        if (!isPoLink) {
            val dialog = mcPoDialog
            if (dialog != null && dialog.isShowing) {
                dialog.dismiss()
            }
        }
    }

    /**
     * Guard used by the receivers. It skips when the activity is finishing or destroyed, or before
     * the launch overlay decision, and logs the caller's name with the reason. An error thrown by
     * showMcPo is logged rather than rethrown.
     */
    fun showMcPoSafely(fromAction: String) {
        if (!isFinishing && !isDestroyed) {
            if (!PromoOverlayController.getInstance().launchDecisionCompleted) {
                Log.i("StartActivity", "showMcPO skipped from $fromAction: launch promo overlay decision pending")
                return
            }
            try {
                showMcPo()
            } catch (e: Exception) {
                LoggerUtil.logException(e)
            }
            return
        }
        Log.i("StartActivity", "showMcPO skipped from $fromAction: activity is finishing or destroyed")
    }

    override fun isApplyImeInsetsEnabled(): Boolean {
        return true
    }

    /**
     * Switches to the plain home and drops both combined fragment references, so the next upsell
     * builds a new combined fragment. The first call creates and commits the fragment directly,
     * bypassing showFragment. Later calls go through showFragment. A showing PO dialog is
     * dismissed.
     */
    fun showHome() {
        combineFragmentCache = null
        combineFragment = null
        val fragment = homeFragment
        if (fragment == null) {
            homeFragment = HomeFragment()
            val transaction = supportFragmentManager.beginTransaction()
            transaction.replace(R.id.root_layout, homeFragment!!, null)
            transaction.commitAllowingStateLoss()
            currentFragment = homeFragment
        } else {
            showFragment(fragment)
        }
        setTitle(null as CharSequence?)
        val dialog = mcPoDialog
        if (dialog != null && dialog.isShowing) {
            dialog.dismiss()
        }
    }

    /**
     * Needs the network. When RewardsManager asks for it, the rewards welcome activity starts on
     * top without history. The rewards fragment is shown underneath either way, with the rewards
     * status bar.
     */
    fun showMyRewards() {
        if (NetworkHelper.checkNetworkAvailableAndAlert(this)) {
            val from = RewardsManager.WhereFrom.DRAWER
            if (RewardsManager.shouldShowRewardsScreen()) {
                val intent = Intent(this, MyRewardsWelcomeActivity::class.java)
                intent.putExtra("from", from)
                intent.flags = Intent.FLAG_ACTIVITY_NO_HISTORY
                startActivity(intent)
            }
            if (myRewardsFragment == null) {
                myRewardsFragment = MyRewardsFragment.newInstance(from, null)
            }
            showFragment(myRewardsFragment)
            setTitle(getLocalizedString(R.string.TXT_REWARDS))
            RewardsManager.setRewardsStatusBar(this, true)
            supportActionBar?.show()
        }
    }

    /**
     * Sends value 1. The pipeline debounces each value separately, so calls less than 500 ms apart
     * collapse into one DrawerSortConsumer run, 500 ms after the last call.
     */
    fun emitRefreshSignal() {
        refreshSubject.onNext(1)
    }

    /**
     * While signed in, shows the free count and sizes its frame by the number of digits. Otherwise
     * the loading spinner takes its place and the logo aligns left. Then the promotion entry and
     * the drawer notices are refreshed. Any error is logged and reported as a failed account
     * update.
     */
    fun updateRemainingCount() {
        try {
            if (Account.hasLogin() && remainingCountText != null) {
                CommonFontManager.loadFont(this, R.font.roboto_light, TypefaceConsumer2(this, 0))
                val freeCount = Account.getFreeCount()
                val frame = remainingCountFrame!!
                // Sizes by count: above 99 gets 98 dp with a -6 dp right margin, 0 to 9 gets 32 dp
                // with -62 dp, and anything else gets 62 dp with -22 dp. That covers 10 to 99 and
                // negatives. For 42, the frame is 62 dp wide.
                if (freeCount > 99) {
                    (frame.layoutParams as ViewGroup.MarginLayoutParams).rightMargin = DeviceUtil.dp2px(-6f)
                    frame.layoutParams.width = DeviceUtil.dp2px(98f)
                } else if (freeCount >= 0 && freeCount < 10) {
                    (frame.layoutParams as ViewGroup.MarginLayoutParams).rightMargin = DeviceUtil.dp2px(-62f)
                    frame.layoutParams.width = DeviceUtil.dp2px(32f)
                } else {
                    (frame.layoutParams as ViewGroup.MarginLayoutParams).rightMargin = DeviceUtil.dp2px(-22f)
                    frame.layoutParams.width = DeviceUtil.dp2px(62f)
                }
                remainingCountText!!.text = freeCount.toString()
                remainingCountText!!.visibility = View.VISIBLE
                remainingProgress!!.visibility = View.GONE
                logoLayout!!.gravity = Gravity.CENTER
            } else {
                // This branch also runs when signed in but remainingCountText is null, and then it
                // throws into the catch below.
                remainingCountText!!.visibility = View.GONE
                remainingProgress!!.visibility = View.VISIBLE
                logoLayout!!.gravity = Gravity.CENTER_VERTICAL or Gravity.LEFT
            }
            refreshMcMenuEntry()
            updateDrawerNotices()
        } catch (e: Exception) {
            LoggerUtil.logException("exception", e)
            Account.broadcastResultOfUpdateAccountInfo(false)
        }
    }

    /**
     * Request 101 is the welcome flow. It stores welcome_done and is_welcome_finished and clears
     * needWelcome, refreshes home and menu only for result 111, and refreshes the combined
     * content. Request 200 with result 1 also refreshes home and menu. Every result is passed on
     * to AppUpdateHelper.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 101) {
            Log.i("StartActivity", "onActivityResult")
            PersistData.instance().putBoolean("welcome_done", true)
            if (111 == resultCode) {
                refreshHomeAndMenu()
            }
            needWelcome = false
            combineFragmentCache?.refreshContent()
            PersistData.instance().putBoolean("is_welcome_finished", true)
            // Only Android 13 and later post code 18, 300 ms later on the main queue.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                PurpleRainApp.lastInstance!!.postInMainQueryDelay(ActivityActionRunnable(this, 18), 300L)
            }
        } else if (200 == requestCode && 1 == resultCode) {
            refreshHomeAndMenu()
        }
        AppUpdateHelper.onUpdateStatusResult(requestCode, resultCode)
    }

    /**
     * Restores the drawer icon, then returns to home when the matching home fragment exists but is
     * hidden. It turns the callback off so the next back leaves home. When that fragment is null
     * or already visible, nothing else happens.
     */
    override fun onBackPressedV2() {
        setToolbarBackIcon(true)
        if (shouldShowHomeAnimatorUpsell()) {
            val fragment = combineFragment
            if (fragment != null && !fragment.isVisible) {
                showHomeScreen()
                onBackPressedCallback.isEnabled = false
                return
            }
        } else {
            val fragment = homeFragment
            if (fragment != null && !fragment.isVisible) {
                showHomeScreen()
                onBackPressedCallback.isEnabled = false
            }
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        // Passes the change on to the tab and combined fragments, and re-lays out a PO dialog that
        // is showing. Any error is logged.
        try {
            super.onConfigurationChanged(newConfig)
            // Lock orientation to portrait
            requestedOrientation = 1
            homeTabFragment?.refreshAllTabs()
            combineFragmentCache?.refreshLayout()
            val dialog = mcPoDialog
            if (dialog != null && dialog.isShowing && !isFinishing) {
                dialog.layoutViews()
            }
        } catch (e: Exception) {
            MyLog.error(e.toString())
        }
    }

    /**
     * The steps run in order. The fake splash is installed before super.onCreate, and cart and
     * deep link state are tidied. Then an extra launcher instance finishes before any view exists,
     * setContentView comes before the lookups, and the first page is committed before the drawer,
     * receivers and observers are set up. Launch-time extras are posted 2.5 to 5.5 s later.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        val clearCartType = PurpleRainApp.CLEARCARTTYPE.Default
        Log.i("StartActivity", "Displayed onCreate ====> ")
        startOnCreateTrace(savedInstanceState)
        try {
            // Splash setup failures are logged, so the activity still starts without a splash.
            val screen = FPFakeSplashScreen(this)
            splashScreen = screen
            SplashScreenHelper(screen, com.google.common.math.DispatchingSupplier(this), HomeLaunchRunnable(this, 7)).installSplashScreen(this)
        } catch (e: Exception) {
            LoggerUtil.logException("StartActivity", e)
        }
        super.onCreate(savedInstanceState)
        val intent = intent
        Log.i("DeviceId", AppInfo.getInstallId())

        // clear the shopping cart when it is older than 14 days
        val lastCartTime = PersistData.instance().prefs.getLong(-1L, "last_cart_time")
        if (lastCartTime != -1L && System.currentTimeMillis() - lastCartTime > 1209600000L) {
            MarketCollectTracker.saveCartChangeReason(
                Cart.getInstance().getCartId(),
                MarketCollectTracker.MARKETCOLLECT_CARTCAHNGE_REASON.REASON_COOKIE_EXPIRED
            )
            PurpleRainApp.lastInstance!!.clearCart(clearCartType)
        }
        // The timestamp is rewritten on every create, so the 14 days count from the last launch,
        // not from the last cart change.
        PersistData.instance().putLong(System.currentTimeMillis(), "last_cart_time")

        // The restore flags are reset before RestoreOrderTask runs once on a single-thread
        // executor. shutdown lets that queued task finish and then frees the thread.
        val restoreItems: RestoreCartItemsImpNew = ResotreOrderManager.getInstance().restoreCartItems
        restoreItems.isRestoring = false
        restoreItems.isRestored = false
        val precheckFlag = Ref.BooleanRef()
        val restoreExecutor = Executors.newSingleThreadExecutor()
        restoreExecutor.execute(
            com.zalrolix.screens.mydeals.upsell.product.pca.RestoreOrderTask(8, restoreItems, precheckFlag)
        )
        restoreExecutor.shutdown()
        // needExitMyDeals defaults to true, so only an intent that sets it to false keeps the
        // deals state.
        if (intent.getBooleanExtra("needExitMyDeals", true)) {
            MyDealsSDKManager.resetMyDeals(true)
        }
        MDCardCacheManager.clearHolidayTemplateData(true)
        val deepLinkController = DeepLinkController.sharedController()
        val lastLink = PersistData.instance().prefs.getString("key_mc_menu_last_click_link", "")
        // Deep link data is cleared when it still holds the link last clicked in the promotion
        // menu, so that link is not handled again on this launch.
        if (!TextUtils.isEmpty(lastLink) && deepLinkController.isCurrentDeepLink(lastLink)) {
            deepLinkController.clearAllDeepLinkData()
        }
        // The deals deep link JSON and entrance are reset on every create.
        deeplinkJson = JSONObject()
        deeplinkEntrance = ""

        // With storage permission, cart items stored as file paths are converted to MediaStore
        // URIs. The new URI replaces preview, uri and photo id before each item is saved.
        if (PermissionUtil.getInstance().hasStoragePermission(this)) {
            for (item in Cart.getInstance().getItems()) {
                if (FileUtil.isFilePath(item.photoId)) {
                    val mediaUri = FileUtil.convertFilePathToMediaStoreUri(FileUtil.convertFilePathToUri(item.photoId))
                    item.preview = mediaUri
                    item.uri = mediaUri
                    item.photoId = mediaUri
                    Cart.getInstance().saveCartItem(item)
                }
            }
        }

        FaceDetectController.getInstance()
        // Registers this app's implementations under its real app name, so the shared library
        // calls back into this app.
        FPLib.getInstance().selectPhotoCommonInterfaces[AppInfo.getRealAppName()] = SelectPhotoInterface(this)
        FPLib.getInstance().commonInterfaces[AppInfo.getRealAppName()] = LiveChatCommonInterface()
        CommonListeners.promoShowListener = PromoShowListenerImpl()
        FPLib.getInstance().amplitudeInterfaces[AppInfo.getRealAppName()] = AmplitudeInterface()
        FPLib.getInstance().faceDetectInterfaces[AppInfo.getRealAppName()] = FaceDetectCallback()
        FPLib.getInstance().amplitudeInterfaces[AppInfo.getRealAppName()] = AmplitudeInterface()
        FPLib.getInstance().imageInterfaces[AppInfo.getRealAppName()] = RecentSourceProvider()
        FPLib.getInstance().fileInterfaces[AppInfo.getRealAppName()] = PrintPhotosProvider()

        // With a stored session, the account details are copied into FPAccount and
        // AccountRepository before anything reads them.
        if (!TextUtils.isEmpty(Account.getSessionKey())) {
            val sessionKey = Account.getSessionKey()
            val firstName = Account.getAccountFirstName()
            val email = Account.getEmail()
            val lastName = Account.getAccountLastName()
            val returningUser = Account.isReturningUser()
            val params = AccountParams()
            FPAccount.setHasLogin(!TextUtils.isEmpty(sessionKey))
            FPAccount.setEmail(email)
            AccountRepository.getInstance()
                .setUserInfo(sessionKey, null, firstName, email, lastName, returningUser, params)
        }

        // A launcher start while the task already exists finishes this extra instance, so the
        // existing task stays in front. The trace is closed before finishing.
        if (!isTaskRoot && intent.hasCategory(Intent.CATEGORY_LAUNCHER) && Intent.ACTION_MAIN == intent.action) {
            stopOnCreateTrace()
            finish()
            return
        }

        val notAutoLogin =
            com.alnoro.wrenda.commonlibrary.data.PersistData.instance().prefs.getBoolean("notAutoLogin", false)
        // Auto login needs tracking on, no session and no opt-out. On the first block store use,
        // its info is read with a 3000 ms timeout and AutoLoginBlockStoreListener continues.
        // Otherwise checkAutoLogin runs directly.
        if (PurpleRainApp.isTrackingEnabled && !Account.hasLogin() && !notAutoLogin) {
            if (BlockStoreManager.firstTimeBlockStore()) {
                BlockStoreManager.getBlockStoreInfo(3000L, AutoLoginBlockStoreListener(this))
            } else {
                checkAutoLogin()
            }
        } else {
            checkPendingEmailLogin()
        }

        FPLocaleManager.sharedManager().applyLocale()

        val application = application
        AmplitudeEventHelper.setAmplitudeTrackOpen(Price.isAmplitudeEnable)
        val cartId = Cart.getInstance().getCartId()
        val isFirstLaunch = PurpleRainApp.lastInstance!!.isFirstLaunch
        AmplitudeEventHelper.init(SDKAppKeys.getAmplitudeKey(), application, Account.getBaseId())
        AmplitudeEventHelper.setDeviceId(InstallIDHelper.getInstalledId())
        AmplitudeValueHelper.sendLoginAndLaunchInfo()
        AmplitudeEventHelper.sendUserDeviceProperty()
        if (JallaTorAPI.isDeviceInfoSupport()) {
            AmplitudeAnalytics.setDeviceProperty()
        }
        AmplitudeEventHelper.appLaunched(isFirstLaunch, cartId)
        // AppLaunchTracker with the intent and mode 1 runs 5 s after creation.
        mainHandler.postDelayed(AppLaunchTracker(intent, 1), 5000L)
        springBoardViewModel = ViewModelProvider(this).get(DrawerSpringBoardViewModel::class.java)
        if (!Price.isDisableClarify) {
            ClarityUtil.initClarity(AppInfo.getApplication().applicationContext, "CLARITY_PROJECT_ID")
            ClarityUtil.setCustomUserId(AppInfo.getInstallId())
        }
        // startTimeMillis is process-wide, so only the first create in a process sets it.
        if (startTimeMillis == 0L) {
            startTimeMillis = System.currentTimeMillis()
        }
        BaseApplication.trackingTimeStampFromLaunch(8)
        Account.checkDuplicatedCartID()

        // restore the saved notification list
        val notificationManager = GCMNotificationManager.sharedController()
        val notifications = GCMNotificationManager.notificationItems
        // Saved notifications are JSON strings. Items that fail to parse are dropped, and the rest
        // are sorted with the manager's comparator. An empty saved set empties the list, and a
        // null set leaves it as it was.
        val savedSet = PersistData.instance().getStringSet("NotificationList", HashSet<String>())
        if (savedSet != null) {
            notifications.clear()
            val jsonList = ArrayList<String>()
            for (json in savedSet) {
                jsonList.add(json as String)
            }
            for (i in jsonList.indices) {
                val item = GCMNotificationItem.fromJsonString(jsonList[i])
                if (item != null) {
                    notifications.add(item)
                }
            }
            if (!notifications.isEmpty()) {
                Collections.sort(notifications, notificationManager.itemComparator)
            }
        }
        Price.restorePriceTable()
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN)
        // needWelcome stays true until welcome_done is stored, which onActivityResult does for
        // request 101.
        needWelcome = !PersistData.instance().prefs.getBoolean("welcome_done", false)
        PurpleRainApp.isInitialized = DeviceUtil.isPoorDevice(this)
        MediaStoreImageUpdateManager.getInstance().startUpdateScan()
        BaseApplication.trackingTimeStampFromLaunch(9)

        // The launch overlay decision is reset before observing, so an earlier decision is not
        // reused. If it already reads true after registering, code 19 runs on the next main loop
        // pass.
        PromoOverlayController.getInstance().launchDecisionCompleted = false
        PromoOverlayController.getInstance().launchDecisionEvent.observe(this, StartActivityObserver(this, 2))
        if (PromoOverlayController.getInstance().launchDecisionCompleted) {
            mainHandler.post(ActivityActionRunnable(this, 19))
        }

        // setContentView must come before the view lookups below.
        setContentView(R.layout.welcome_home_actionbar_activity)
        val list = drawerItemViews
        homeLayout = findViewById(R.id.menu_home_layout)
        welcomeTitle = findViewById(R.id.menu_welcome_title)
        remainingTitle = findViewById(R.id.remaining_title)
        remainingCountText = findViewById(R.id.sliding_menu_remaining_count)
        logoView = findViewById(R.id.welcome_home_logo)
        mcMenuTextIcon = findViewById(R.id.sliding_menu_mcmenu_text_icon)
        CommonFontManager.loadFont(this, R.font.trade_gothic_lt_pro_bold, TypefaceConsumer2(this, 1))
        sweepstakesDrawerView = findViewById(R.id.mSweepstakesDrawerView)
        sweepstakeLayout = findViewById(R.id.sweepstake_layout)
        sweepstakesBanner = findViewById(R.id.menu_sweepstakes_banner)
        shoppingCartButton = findViewById(R.id.sliding_menu_shoppingcart)
        holidayCardText = findViewById(R.id.sliding_menu_holidaycart)
        loginLayout = findViewById(R.id.menu_login_layout)
        signOutLayout = findViewById(R.id.sliding_menu_signout_photaffection)
        accountEmail = findViewById(R.id.account_email)
        accountInfoLayout = findViewById(R.id.menu_account_information)
        remainingCountFrame = findViewById(R.id.remaining_count_frame)
        remainingProgress = findViewById(R.id.loading_remaining_count)
        logoLayout = findViewById(R.id.layout_logo)
        inviteEarnLayout = findViewById(R.id.menu_inviteearn_layout)
        val inviteIcon = findViewById<ImageView>(R.id.sliding_menu_inviteearn_icon)
        inviteEarnIcon = inviteIcon
        inviteIcon?.setImageResource(R.drawable.icon_drawer_invite_sign_up_dark)
        inviteEarnText = findViewById(R.id.sliding_menu_inviteearn)
        myOrdersLayout = findViewById(R.id.menu_myorders_layout)
        myDealsLayout = findViewById(R.id.menu_mydeals_layout)
        accountLayout = findViewById(R.id.menu_account_layout)
        verifyEmailLayout = findViewById(R.id.menu_verify_email_layout)
        productInfoLayout = findViewById(R.id.menu_product_info_layout)
        accountNoticeDrawer = findViewById(R.id.account_notice_drawer)
        welcomeLayout = findViewById(R.id.menu_welcome_layout)
        faqsLayout = findViewById(R.id.menu_faqs_layout)
        contactUsLayout = findViewById(R.id.menu_contactus_layout)
        writeReviewLayout = findViewById(R.id.menu_writereview_layout)
        imprintLayout = findViewById(R.id.menu_imprint_layout)
        settingsLayout = findViewById(R.id.menu_settings_layout)
        photoAffectionButton = findViewById(R.id.sliding_menu_photoaffection)
        jallaTorButton = findViewById(R.id.sliding_menu_jallator)
        mcMenuTitle = findViewById(R.id.sliding_menu_mcmenu)
        menuLinearLayout = findViewById(R.id.menu_linear_layout)
        sortMenuLayout = findViewById(R.id.sort_menu_linear_layout)
        holidayCardIcon = findViewById(R.id.sliding_menu_holidaycart_icon)
        rewardsLayout = findViewById(R.id.menu_rewards_layout)
        rewardsIcon = findViewById(R.id.sliding_menu_rewards_icon)
        holidayCardLayout = findViewById(R.id.sliding_menu_holidaycart_layout)
        drawerFrameLayout = findViewById(R.id.sliding_menu_frame_layout)
        mcMenuLayout = findViewById(R.id.sliding_menu_mcmenu_layout)
        val attentiveView = findViewById<View>(R.id.attentive_layout)
        // The SMS SDK gets only a weak reference, so it does not keep the view alive.
        SMSNativeSDKHelper.getInstance().triggerViewRef = WeakReference(attentiveView)
        springBoardView = findViewById(R.id.drawer_spring_board)
        DrawerSpringBoardComposer.setupWithViewModel(springBoardView, springBoardViewModel!!, this)
        // drawerItemViews keeps this order. updateDrawerForLogin only filters it by tag.
        list.add(homeLayout)
        list.add(verifyEmailLayout)
        list.add(loginLayout)
        list.add(accountInfoLayout)
        list.add(sweepstakeLayout)
        list.add(sweepstakesBanner)
        list.add(inviteEarnLayout)
        list.add(myOrdersLayout)
        list.add(myDealsLayout)
        list.add(drawerFrameLayout)
        list.add(springBoardView)
        list.add(accountLayout)
        list.add(productInfoLayout)
        list.add(contactUsLayout)
        list.add(writeReviewLayout)
        list.add(settingsLayout)
        list.add(rewardsLayout)
        list.add(holidayCardLayout)
        list.add(mcMenuLayout)
        // Which partner button joins drawerItemViews depends on the locale: the photoaffection
        // button for US, the sti button for UK, and the hidden jallator row elsewhere.
        if (Localize.isUS()) {
            photoAffectionButton!!.visibility = View.VISIBLE
            list.add(photoAffectionButton!!.parent as View)
            jallaTorButton!!.visibility = View.GONE
        } else if (Localize.isUK()) {
            stiButton = findViewById(R.id.sliding_menu_sti)
            stiButton!!.visibility = View.VISIBLE
            list.add(stiButton!!.parent as View)
            jallaTorButton!!.visibility = View.GONE
        } else {
            jallaTorButton!!.visibility = View.GONE
            (jallaTorButton!!.parent as View).visibility = View.GONE
            list.add(jallaTorButton!!.parent as View)
        }
        // The imprint row is shown and tracked only for DE and AT.
        if (!Localize.isDE() && !Localize.isAT()) {
            imprintLayout!!.visibility = View.GONE
        } else {
            imprintLayout!!.visibility = View.VISIBLE
            list.add(imprintLayout)
        }
        navigationView = findViewById(R.id.nav_view)
        drawerScrollView = findViewById(R.id.drawer)
        // The push open is tracked before the deep link dispatch.
        handleNotificationIntent(intent)
        LaunchDeeplinkDispatcher.dispatchOnCreate(
            this,
            intent,
            deeplinkListener,
            JallaTorLaunchDeeplinkBindings.config,
            JallaTorLaunchDeeplinkBindings.attributionSideEffects
        )
        BaseApplication.trackingTimeStampFromLaunch(10)
        Account.loadSweepstakesDrawerInfo()
        BaseApplication.trackingTimeStampFromLaunch(11)
        if (getmToolbar() != null) {
            getmToolbar()!!.visibility = View.VISIBLE
        }
        // From here on, the show and open methods no longer post retries for lack of views.
        isViewCreated = true
        val mcUtils = McUtils.getInstance()
        // firstShowTime is set only while it is still 0, so the first create records it.
        if (mcUtils.firstShowTime == 0L) {
            mcUtils.firstShowTime = System.currentTimeMillis()
        }
        try {
            // The first page is the combined home when upsell applies, and otherwise a new plain
            // home. The combined path highlights the home entry by name because it does not go
            // through showFragment.
            if (shouldShowHomeAnimatorUpsell()) {
                combineFragment = mcCombineFragment
                val transaction = supportFragmentManager.beginTransaction()
                transaction.replace(R.id.root_layout, combineFragment!!, null)
                transaction.commitAllowingStateLoss()
                highlightDrawerEntry("HomeFragment")
                currentFragment = combineFragment
            } else {
                homeFragment = HomeFragment()
                val transaction = supportFragmentManager.beginTransaction()
                transaction.replace(R.id.root_layout, homeFragment!!, null)
                transaction.commitAllowingStateLoss()
                currentFragment = homeFragment
            }
        } catch (e: IllegalStateException) {
            LoggerUtil.logException("exception", e)
        }
        drawerLayout = findViewById(R.id.drawer_layout)
        ContextCompat.getDrawable(drawerLayout!!.context, R.drawable.drawer_shadow)
        val actionBar = supportActionBar
        if (actionBar != null) {
            actionBar.show()
            actionBar.setDisplayHomeAsUpEnabled(false)
            actionBar.setHomeButtonEnabled(true)
        }
        // The drawer listener is a StartActivityDrawerToggle bound to this activity.
        drawerLayout!!.setDrawerListener(StartActivityDrawerToggle(this, this))
        if (actionBar != null) {
            actionBar.setHomeButtonEnabled(true)
            actionBar.setDisplayShowCustomEnabled(true)
            actionBar.setDisplayHomeAsUpEnabled(false)
            actionBar.setDisplayShowHomeEnabled(true)
            // Masks 2 and 8 are ActionBar.DISPLAY_SHOW_HOME and DISPLAY_SHOW_TITLE. Clearing them
            // leaves the custom toolbar views below to show the branding and title.
            actionBar.setDisplayOptions(0, 2)
            actionBar.setDisplayOptions(0, 8)
            // The notice views are found only when an action bar exists, so iconNotices must not
            // be read before this point.
            holidayCardNotice = findViewById(R.id.holidaycard_notice)
            rewardNotice = findViewById(R.id.reward_notice)
            myDealsNotice = findViewById(R.id.mydeals_notice)
            frameNotice = findViewById(R.id.icon_frame_notice)
            accountNotice = findViewById(R.id.account_notice)
            photoBookNotice = findViewById(R.id.photo_book_notice)
            inkNotice = findViewById(R.id.icon_ink_notice)
            freePrintCardNotice = findViewById(R.id.freeprint_card_notice)
            giftNotice = findViewById(R.id.icon_gift_notice)
            photoTilesNotice = findViewById(R.id.photo_tiles_notice)
            fpaNotice = findViewById(R.id.icon_fpa_notice)
            pcNotice = findViewById(R.id.icon_pc_notice)
            redNoticeLayout = findViewById(R.id.rl_red_notice)
            drawerIcon = findViewById(R.id.drawer_icon)
            setToolbarBackIcon(true)
            serverKindText = findViewById(R.id.server_kind_text)
            try {
                // The server kind name is shown on every server except LIVE.
                if (AppInfo.getServerKind() == SERVER_KIND.LIVE) {
                    serverKindText!!.visibility = View.GONE
                } else {
                    serverKindText!!.text = AppInfo.getServerKind().name
                    serverKindText!!.visibility = View.VISIBLE
                }
            } catch (e: Exception) {
                LoggerUtil.logException("exception", e)
            }
            findViewById<View>(R.id.welcome_drawer_layout).visibility = View.VISIBLE
            brandingView = findViewById(R.id.welcome_action_bar_branding)
            brandingView!!.visibility = View.VISIBLE
            val drawerButton = findViewById<Button>(R.id.welcome_drawer_button)
            if (drawerButton != null) {
                // The drawer button uses click code 24. The welcome title gets
                // StartActivityTouchListener only when that button exists.
                drawerButton.setOnClickListener(HomeClickAction(this, 24))
                welcomeTitle!!.setOnTouchListener(StartActivityTouchListener(this))
            }
            liveChatButton = findViewById(R.id.welcome_action_bar_live_chat)
            liveChatButton!!.visibility = View.VISIBLE
            liveChatButton!!.setImageDrawable(getDrawable(R.drawable.live_chat_help))
            liveChatButton!!.setOnClickListener(HomeClickAction(this, 25))
            beginButton = findViewById(R.id.begin_button)
            beginButton!!.visibility = View.VISIBLE
            beginButton?.setOnClickListener(BeginButtonClickListener(this))
            subtitleView = findViewById(R.id.home_subtitle)
            subtitleView!!.visibility = View.GONE
        }
        // A notification message id in the launch intent is stored. onNewIntent does the same for
        // intents without a page jump.
        val intentMain = getIntent()
        if (intentMain != null) {
            val msgId = intentMain.getStringExtra("msgid_from_notification")
            if (!TextUtils.isEmpty(msgId)) {
                PersistData.instance().putString("msgid_from_notification", msgId)
            }
        }
        scheduleRefresh()
        try {
            refreshHolidayCardStyle()
        } catch (e: Exception) {
            LoggerUtil.logException("exception", e)
        }

        // the order state may have changed while offline, so check it again
        if (NetworkUtil.isNetworkAvailable(this)) {
            // After a checkout click, the order check runs for the last stored cart id. When none
            // is stored, it uses the current cart, loading it first if needed. isCheckingOrder
            // stays true until processDuplicateOrder runs.
            if (ResotreOrderManager.getCheckoutClicked()) {
                var lastCartId = ResotreOrderManager.getLastCartId()
                if (TextUtils.isEmpty(lastCartId)) {
                    if (Cart.getInstance().getCartId() == null) {
                        Cart.getInstance().load()
                    }
                    lastCartId = Cart.getInstance().getCartId()
                }
                isCheckingOrder = true
                JallaTorAPI.checkOrder(lastCartId, CheckOrderCallback(this, lastCartId))
                PromoOverlayLoggingInfo.getInstance().putLogValue("checkOrder-called", "checkOrder-called")
            } else if (Account.hasLogin()) {
                Cart.loadLastNormalCartOrders()
                val orders = Cart.getLastNormalCartOrders()
                if (orders != null && !orders.isEmpty()) {
                    val reason = MarketCollectTracker.MARKETCOLLECT_CARTCAHNGE_REASON.REASON_PURCHASED
                    MarketCollectTracker.saveCartChangeReason(Cart.getInstance().getCartId(), reason)
                    (getApplication() as PurpleRainApp).clearCart(clearCartType)
                    val lastCartId = ResotreOrderManager.getLastCartId()
                    if (!TextUtils.isEmpty(lastCartId)) {
                        val cart = Cart.CartManager.findCartByCardId(lastCartId)
                        if (cart != null) {
                            MarketCollectTracker.saveCartChangeReason(Cart.getInstance().getCartId(), reason)
                            cart.clear()
                            cart.resetCart()
                        }
                        ResotreOrderManager.removeLastCartId()
                    }
                    if (!UpsellManager.hasPendingUpsellOrder()) {
                        Cart.clearLastNormalCartOrders()
                    } else {
                        UpsellManager.getInstance().notifyNoUpsell(NoUpsellResponseListener(this, orders))
                        UpsellManager.getInstance().leaveUpsellMode()
                    }
                }
            }
        }
        mainHandler.postDelayed(com.appsflyer.internal.PostedTaskRunnable(18), 5500L)
        BaseApplication.trackingTimeStampFromLaunch(12)
        try {
            // Push registration errors are swallowed so they do not stop creation.
            PushNotificationHelper.StartRegistryGCM(PurpleRainApp.lastInstance!!.applicationContext)
        } catch (e: Exception) {
        }
        // Multi data is requested with needFetchAPI false here. onStart asks again with true after
        // a stop.
        requestMultiData(false)
        // Each receiver is registered against this activity's lifecycle from the CREATED state on.
        val state = Lifecycle.State.CREATED
        LocalEventManager.registerReceiverWithLifecycle(this, state, refreshRemainCountReceiver)
        LocalEventManager.registerReceiverWithLifecycle(this, state, holidayCardStatusReceiver)
        LocalEventManager.registerReceiverWithLifecycle(this, state, newBadgeReceiver)
        LocalEventManager.registerReceiverWithLifecycle(this, state, showHomeReceiver)
        LocalEventManager.registerReceiverWithLifecycle(this, state, showHomeBannerReceiver)
        LocalEventManager.registerReceiverWithLifecycle(this, state, showInviteEarnReceiver)
        LocalEventManager.registerReceiverWithLifecycle(this, state, ShowMcRibReceiver())
        LocalEventManager.registerReceiverWithLifecycle(this, state, PreferenceReadyReceiver())
        // Each signal value is debounced on its own; the drawer is re-sorted on the main thread.
        val observer = refreshSubject
            .groupBy { it }
            .flatMap { it.debounce(500, TimeUnit.MILLISECONDS) }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                DrawerSortConsumer(this),
                { LoggerUtil.logException(it) },
                Functions.EMPTY_ACTION
            )
        disposables.add(observer)
        SweepstakesDrawerHelper.sweepstakeLiveData.observe(this, SweepstakesLiveDataObserver(this))
        // distinctUntilChanged keeps equal consecutive drawer item lists from reaching the
        // observer.
        DrawerItemHelper.drawerItemsLiveData.distinctUntilChanged()
            .observe(this, StartActivityObserver(this, 3))
        SweepstakesDataHelper.sweepstakesLiveData.observe(this, StartActivityObserver(this, 0))
        // With a session, the device data is requested 5 s after creation, not right away.
        if (Account.hasLogin()) {
            mainHandler.postDelayed(DeviceDataRunnable(this), 5000L)
        }
        SMSTextOptInHelper.liveData.observe(this, SmsOptInObserver(this))
        BaseApplication.trackingTimeStampFromLaunch(13)
        ChatUtils.noticeCallback = com.nimbusds.jose.shaded.gson.internal.DispatchingCallback(8)
        LiveChatManager.dataRequestCallback = LiveChatCallback(this)
        // Signed-out users fetch the deals list from the service here.
        if (!Account.hasLogin()) {
            MyDealsRepository.getInstance()!!.getMyDealsListFromService()
        }
        // Handwriting is set up with the US locale for US users and the UK locale for every other
        // locale.
        val locale = if (Localize.isUS()) Locale.US else Locale.UK
        RealScriptManager.initialize(AppInfo.getApplication(), locale)
        permissionLauncher = registerForActivityResult(
            ActivityResultContracts.RequestPermission(),
            { }  // the answer needs no handling here: the system keeps it
        )
        // Back stays with the default handling while home is the first page. showFragment turns
        // the callback on for inner pages.
        onBackPressedCallback.isEnabled = false
        NotificationHelper.createChannels()
        // A share intent starts photo selection from the shared data.
        if (intent.getBooleanExtra("INTENT_PARAM_SHARE_DATA", false)) {
            ShareSheetHelper.checkDataAndStartSelectPhoto(intent, this)
        }
        // The Firebase app instance id is stored on the cart once the task succeeds. A failed task
        // leaves it unset.
        FirebaseAnalytics.getInstance(AppInfo.getApplication()).appInstanceId
            .addOnCompleteListener { if (it.isSuccessful) Cart.setFirebaseAppInstanceId(it.result) }
        DeviceMarketNameUtil.initDeviceMarketName()
        UCDInitUtil.initNetwork(AppInfo.getServerUrl(AppInfo.getAppName(), ApiClient.SourceType.NewAPI))

        // prepare the Play Integrity token provider
        if (if (AppInfo.getAppName() == APP_NAME.JallaTor) Localize.isUS() else false) {
            // The Play Integrity token is prepared only for JallaTor in the US. Failures, thrown
            // or reported by the task, go to the same callback.
            val callback = IntegrityPrepareLogger()
            try {
                val integrityManager = IntegrityManagerFactory.createStandard(applicationContext)
                val prepareTask = integrityManager.prepareIntegrityToken(
                    StandardIntegrityManager.PrepareIntegrityTokenRequest.builder()
                        .setCloudProjectNumber("000000000000".toLong()).build()
                )
                val preparedHandler = TokenProviderListener(callback)
                prepareTask.addOnSuccessListener(IntegrityTaskListener(preparedHandler))
                    .addOnFailureListener(IntegrityTaskListener<Any>(callback))
            } catch (e: Exception) {
                callback.onError(e)
            }
        }
        AIFilterManager.aiPhotoAddListener = AiPhotoAddListener(this)
        PurpleRainApp.lastInstance!!.postInMainQueryDelay(com.appsflyer.internal.PostedTaskRunnable(16), 2500L)
        PreScoreManager.getInstance(this).startPreScore()

        // PreScoreWorker runs every 6 hours when the battery is not low, with or without a
        // network. Linear backoff waits 20, 40, then 60 minutes between retries.
        val workRequest: PeriodicWorkRequest = PeriodicWorkRequestBuilder<PreScoreWorker>(
            6,
            TimeUnit.HOURS
        ).setConstraints(
            Constraints.Builder()
                .setRequiredNetworkType(NetworkType.NOT_REQUIRED)
                .setRequiresBatteryNotLow(true)
                .build()
        ).setBackoffCriteria(
            BackoffPolicy.LINEAR,
            20,
            TimeUnit.MINUTES
        ).build()
        WorkManager.getInstance(this).enqueue(workRequest)
        BestPhotoConfigHelper.fetchRemoteConfig()
        BestPhotoConfigHelper.loadLocalConfig()
        stopOnCreateTrace()
    }

    /**
     * Resets the order check state, cancels the delayed retries, and drops the three LiveData
     * observers. It also destroys the SMS creative, clears the deep link dispatcher and disposes
     * the refresh subscription, all before the base teardown.
     */
    override fun onDestroy() {
        isCheckingOrder = false
        pendingCartClick = false
        checkOrderResult = null
        delayHandler.removeCallbacksAndMessages(null)
        SweepstakesDrawerHelper.sweepstakeLiveData.removeObservers(this)
        SweepstakesDataHelper.sweepstakesLiveData.removeObservers(this)
        SMSTextOptInHelper.liveData.removeObservers(this)
        val smsHelper = SMSNativeSDKHelper.getInstance()
        val creative = smsHelper.creative
        if (creative != null) {
            creative.destroy()
            smsHelper.creative = null
        }
        LaunchDeeplinkDispatcher.clear()
        try {
            disposables.dispose()
        } catch (e: Exception) {
            LoggerUtil.logException(e)
        }
        Log.i("StartActivity", "Displayed onDestroy ====> ")
        super.onDestroy()
    }

    /**
     * Relays a fold change to the combined fragment and re-lays out a PO dialog that is showing.
     */
    override fun onFoldStateChanged(state: FoldableState) {
        super.onFoldStateChanged(state)
        combineFragmentCache?.refreshLayout()
        val dialog = mcPoDialog
        if (dialog != null && dialog.isShowing && !isFinishing) {
            dialog.layoutViews()
        }
    }

    /**
     * The hardware menu key only closes the drawers and is consumed. If that throws, the key falls
     * through to the base handling.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_MENU) {
            try {
                drawerLayout!!.closeDrawers()
                return true
            } catch (e: Exception) {
                LoggerUtil.logException("exception", e)
            }
        }
        return super.onKeyDown(keyCode, event)
    }

    /**
     * Stores the intent for later getIntent reads and tracks a push open. JUMP_TO_PAGE routes 0 to
     * home, 1 to account settings, 2 to help, 3 to the home tab link, 6 to the network page, 7 to
     * verify email and 8 to the chat bot. Any other value, including a missing extra read as -1,
     * only stores the notification message id.
     */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        setIntent(intent)
        if (intent != null) {
            handleNotificationIntent(intent)
            when (intent.getIntExtra("JUMP_TO_PAGE", -1)) {
                0 -> showHomeScreen()
                1 -> showAccountSettings()
                2 -> showFeedbackHelp()
                3 -> openHomeTabLink()
                6 -> openNetworkPage()
                7 -> showVerifyEmail()
                8 -> openChatBot()
                else -> {
                    val msgId = intent.getStringExtra("msgid_from_notification")
                    if (!TextUtils.isEmpty(msgId)) {
                        PersistData.instance().putString("msgid_from_notification", msgId)
                    }
                }
            }
            if (intent.getBooleanExtra("INTENT_PARAM_SHARE_DATA", false)) {
                getIntent().putExtra("INTENT_PARAM_SHARE_DATA", true)
                ShareSheetHelper.checkDataAndStartSelectPhoto(intent, this)
            }
        }
    }

    /**
     * Home opens WelcomeActivity and finishes this activity. The cart item waits while an order
     * check runs, and otherwise opens the cart only when processDuplicateOrder found no duplicate.
     * Share opens invite and earn, and navigate_next goes to the settings fragment. Any other item
     * returns the common menu handler's result.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            WelcomeActivity.start(this)
            finish()
        } else if (item.itemId == R.string.navigate_cart) {
            if (isCheckingOrder) {
                pendingCartClick = true
            } else if (!processDuplicateOrder()) {
                openShoppingCart()
            }
        } else if (item.itemId == R.string.navigate_share) {
            FPInviteAndEarnActivity.startInviteAndEarnActivity(RewardsManager.WhereFrom.DRAWER, this)
        } else if (item.itemId == R.id.navigate_next) {
            settingsFragment?.onOptionsItemSelected(item)
        } else if (item.itemId != R.id.navigate_next) {
            return CommonOperationManager.CommangMenuOperation(this, this, 0, item)
        }
        return true
    }

    /**
     * Unregisters the promo overlay receiver that onResume registers, and closes the drawers
     * before the base pause.
     */
    override fun onPause() {
        unRegisterPromoOverlayReceiver()
        drawerLayout?.closeDrawers()
        super.onPause()
    }

    /**
     * Counts a PO that is still showing, tracks the home screen, and registers the promo overlay
     * receiver. It checks the minimum client version, handles the one-shot select-photo and
     * show-home extras, emits a drawer refresh and reconciles the home page.
     */
    override fun onResume() {
        startOnResumeTrace()
        super.onResume()
        Log.i("StartActivity", "Displayed onResume")
        // count the MC PO that is still showing when the activity comes back
        val dialog = mcPoDialog
        if (dialog != null && dialog.isShowing) {
            val poUrl = dialog.imageUrl
            // Each URL is counted once: a stored count of 1 becomes 2, and adding the URL to
            // shownMcPoUrls keeps later resumes from counting it again.
            if (poUrl != null && !shownMcPoUrls.contains(poUrl)) {
                shownMcPoUrls.add(poUrl)
                val times = AppDataStore.getInstance().getValue(0, poUrl) as Int
                AppDataStore.getInstance().putValue(times + 1, poUrl)
            }
        }
        JallaTorAPI.trackScreenEvent("enter_screen", "home", null, null)
        JallaTorAPI.trackScreenEvent("enter_screen", "home_view", null, null)
        registerPromoOverlayReceiver()
        PromoOverlayController.sendShowPOBroadcast()
        invalidateOptionsMenu()
        if (!ClientVersionManager.meetMinimumVersion(this)) {
            ClientVersionManager.showUpdateDialog(this)
        }
        scheduleRefresh()
        if (intent != null) {
            if (intent.getBooleanExtra("INTENT_PARAM_JUMP_TO_SELECT_PHOTO", false)) {
                HomeBaseFragment.startSelectPhoto(this)
                // Each extra is removed after use, so the next resume does not repeat the jump.
                intent.removeExtra("INTENT_PARAM_JUMP_TO_SELECT_PHOTO")
            }
            if (intent.getBooleanExtra("INTENT_PARAM_SHOW_HOME", false)) {
                showHomeScreen()
                intent.removeExtra("INTENT_PARAM_SHOW_HOME")
            }
        }
        hasResumed = true
        emitRefreshSignal()
        // A pending secret lab link waits until the debug password digest is loaded. Without it,
        // the load is started in the background and the link stays pending.
        if (TextUtils.isEmpty(Price.reservedString)) {
            PurpleRainApp.lastInstance!!.postInBackground(ActivityActionRunnable(this, 24))
        } else if (!TextUtils.isEmpty(pendingDeeplink)) {
            handleSecretLabLink(pendingDeeplink)
            pendingDeeplink = null
        }
        ShippingAddressStatusHelper.setPersonalNoteFlag(false)
        // The cached model is cleared so the refresh below does not use it.
        McUtils.getInstance().cachedModel = null
        refreshHomeFragment()
        GoogleAdidHelper.startGetGAIDTask()
        val chatButton = liveChatButton
        if (chatButton != null) {
            chatButton.visibility = View.VISIBLE
            chatButton.setImageDrawable(getDrawable(R.drawable.live_chat_help))
        }
        stopOnResumeTrace()
    }

    /**
     * Data is requested again with needFetchAPI true only after a stop. The update and mode checks
     * run on every start, and rewards are fetched when a new badge exists.
     */
    override fun onStart() {
        startOnStartTrace()
        Log.s("Action", "Home Shown")
        Log.i("StartActivity", "activity_log onStart ====> ")
        isStopped = false
        super.onStart()
        if (hasBeenStopped) {
            requestMultiData(true)
        }
        AppUpdateHelper.checkoutUpdate(this)
        if (RewardsManager.getInstance().hasNewBadge()) {
            RewardsManager.getInstance().fetchRewards(null)
        }
        BestPhotoOnlyModeManager.checkMode()
        stopOnStartTrace()
    }

    /**
     * Marks the stop for onStart, then detaches the splash content. When the welcome flow is done,
     * it flushes the network monitor and reports the home screen hidden.
     */
    override fun onStop() {
        isStopped = true
        hasBeenStopped = true
        super.onStop()
        Log.i("StartActivity", "Displayed onStop ====> ")
        // The splash stays attached on API 31 and while needWaitingLaunch still reports true.
        if (Build.VERSION.SDK_INT != 31 && !needWaitingLaunch()) {
            val screen: FakeSplashScreen? = splashScreen
            screen?.detachContentView()
        }
        if (!needWelcome) {
            NetworkAPIMoniter.getInstance().flush()
            AmplitudeEventHelper.homeScreenHidden()
        }
    }

    /**
     * Logs the retry count and requests an account update, whose result goes to
     * UpdateAccountCallback.
     */
    fun updateAccountInfoAsync() {
        Log.d("remaincount", "updateAccountInfoAsync--->m_retryTimes_getAccountInfo = $accountRetryCount")
        Account.requestUpdate(UpdateAccountCallback(this))
    }

    /**
     * GA4 links use the same listener as launch links, so they also set deeplinkReady.
     */
    override fun processGA4FSDKDeeplink(deeplink: String?) {
        LaunchDeeplinkDispatcher.dispatchGoogle(deeplink, deeplinkListener)
    }

    /**
     * true shows the close-style drawer icon with the red notice area visible. false shows a left
     * arrow and makes the notice area invisible, which keeps its space.
     */
    fun setToolbarBackIcon(showBackArrow: Boolean) {
        val icon = drawerIcon
        if (icon != null) {
            if (showBackArrow) {
                icon.setImageResource(R.drawable.sliding_menu_close_icon_dark)
            } else {
                icon.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_action_arrow_left))
            }
        }
        redNoticeLayout?.visibility = if (showBackArrow) View.VISIBLE else View.INVISIBLE
    }

    /**
     * A non-empty title hides the logo and the begin button and shows the subtitle. Null or empty
     * shows the logo, hides the subtitle and posts code 14 on the begin button for 300 ms later.
     * The reward brandings are hidden after either branch, and errors are logged.
     */
    override fun setTitle(title: CharSequence?) {
        try {
            if (title != null && title != "") {
                brandingView!!.visibility = View.GONE
                subtitleView!!.text = title
                subtitleView!!.visibility = View.VISIBLE
                beginButton?.visibility = View.GONE
            } else {
                brandingView!!.visibility = View.VISIBLE
                brandingView!!.setImageResource(R.drawable.action_bar_branding)
                subtitleView!!.visibility = View.GONE
                beginButton?.postDelayed(ActivityActionRunnable(this, 14), 300L)
            }
            findViewById<View>(R.id.welcome_action_bar_branding_reward).visibility = View.GONE
            findViewById<View>(R.id.welcome_action_bar_branding_reward_fr).visibility = View.GONE
        } catch (e: Exception) {
            LoggerUtil.logException("exception", e)
        }
    }

    /**
     * Switches the drawer between its signed-in and signed-out layouts. This covers the greeting,
     * the logo size, the free count frame, orders, deals, frame, account, verify email, login,
     * rewards, partner rows and the springboard. Signing out also hides every product notice.
     */
    fun updateDrawerForLogin(hasLogin: Boolean) {
        refreshDrawerStatus()
        refreshMcMenuEntry()
        val list = drawerItemViews
        if (hasLogin) {
            val title = welcomeTitle
            if (title != null) {
                title.text = String.format(getString(R.string.MENU_HI), Account.getAccountFirstName())
                (title.layoutParams as ViewGroup.MarginLayoutParams).bottomMargin = DeviceUtil.dp2px(-6f)
            }
            remainingCountFrame?.visibility = View.VISIBLE
            val logo = logoLayout
            if (logo != null) {
                val parent = logo.parent as ViewGroup?
                if (parent != null) {
                    // Header heights are 74 dp when signed in, with a 145 by 22 dp logo, and 64 dp
                    // when signed out, with a 178 by 32 dp logo.
                    parent.layoutParams.height = DeviceUtil.dp2px(74f)
                }
            }
            val logoImage = logoView
            if (logoImage != null) {
                logoImage.layoutParams.width = DeviceUtil.dp2px(145f)
                logoImage.layoutParams.height = DeviceUtil.dp2px(22f)
            }
            remainingTitle?.visibility = View.VISIBLE
            myOrdersLayout?.visibility = View.VISIBLE
            showMyDealsFromDrawer(ShowMyDealsFromDrawer(this, 0))
            val frameLayout = drawerFrameLayout
            if (frameLayout != null) {
                frameLayout.visibility =
                    if (if (Account.hasLogin()) Account.isReturningUser() else false) View.VISIBLE else View.GONE
                if (frameLayout.visibility == View.VISIBLE) {
                    if (PersistData.instance().prefs.getBoolean("is_first_see_drawer_frame", true)) {
                        frameNotice?.visibility = View.VISIBLE
                    }
                    PersistData.instance().prefs.getBoolean("is_drawer_frame_clicked", false)
                    frameLayout.findViewById<View>(R.id.sliding_menu_frame_icon).visibility = View.GONE
                }
            }
            accountLayout?.visibility = View.VISIBLE
            val verifyLayout = verifyEmailLayout
            if (verifyLayout != null) {
                verifyLayout.visibility = View.VISIBLE
                // Email status 0 hides the verify row and both account notices. Any other status
                // shows the verify row and the drawer notice, plus the account notice when Account
                // asks for it.
                if (Account.getEmailStatus() != 0) {
                    val drawerNotice = accountNoticeDrawer
                    if (drawerNotice != null) {
                        drawerNotice.visibility = View.VISIBLE
                        verifyEmailLayout!!.visibility = View.VISIBLE
                    }
                    if (Account.showDrawerAccountNotice()) {
                        accountNotice?.visibility = View.VISIBLE
                    } else {
                        accountNotice?.visibility = View.GONE
                    }
                } else {
                    accountNotice?.visibility = View.GONE
                    val drawerNotice = accountNoticeDrawer
                    if (drawerNotice != null) {
                        drawerNotice.visibility = View.GONE
                        verifyEmailLayout!!.visibility = View.GONE
                    }
                }
            }
            loginLayout?.visibility = View.GONE
            // The sign-out row is hidden in both states.
            signOutLayout?.visibility = View.GONE
            accountEmail?.text = Account.getEmail()
            rewardsLayout?.visibility = View.VISIBLE
            for (view in list) {
                // Partner rows are recognised by a tag that starts with partner_app. Each entry of
                // drawerItemViews must be non-null here.
                if (view!!.tag != null && view.tag.toString().startsWith("partner_app")) {
                    view.visibility = View.VISIBLE
                }
            }
            val board = springBoardView
            if (board != null) {
                board.visibility = View.VISIBLE
                return
            }
        } else {
            val title = welcomeTitle
            if (title != null) {
                title.setText(R.string.MENU_WELCOME)
                (title.layoutParams as ViewGroup.MarginLayoutParams).bottomMargin = DeviceUtil.dp2px(-12f)
            }
            remainingCountFrame?.visibility = View.GONE
            val logo = logoLayout
            if (logo != null) {
                val parent = logo.parent as ViewGroup?
                if (parent != null) {
                    parent.layoutParams.height = DeviceUtil.dp2px(64f)
                }
            }
            val logoImage = logoView
            if (logoImage != null) {
                logoImage.layoutParams.width = DeviceUtil.dp2px(178f)
                logoImage.layoutParams.height = DeviceUtil.dp2px(32f)
            }
            remainingTitle?.visibility = View.GONE
            val rewards = rewardsLayout
            if (rewards != null) {
                rewards.visibility = View.GONE
                setRewardsNoticeVisibility(View.GONE)
            }
            holidayCardNotice?.visibility = View.GONE
            photoTilesNotice?.visibility = View.GONE
            photoBookNotice?.visibility = View.GONE
            fpaNotice?.visibility = View.GONE
            freePrintCardNotice?.visibility = View.GONE
            inkNotice?.visibility = View.GONE
            giftNotice?.visibility = View.GONE
            pcNotice?.visibility = View.GONE
            myOrdersLayout?.visibility = View.GONE
            val frameLayout = drawerFrameLayout
            if (frameLayout != null) {
                frameLayout.visibility = View.GONE
                frameNotice?.visibility = View.GONE
            }
            accountLayout?.visibility = View.GONE
            val verifyLayout = verifyEmailLayout
            if (verifyLayout != null) {
                verifyLayout.visibility = View.GONE
                accountNotice?.visibility = View.GONE
                accountNoticeDrawer?.visibility = View.GONE
            }
            loginLayout?.visibility = View.VISIBLE
            signOutLayout?.visibility = View.GONE
            for (view in list) {
                if (view!!.tag != null && view.tag.toString().startsWith("partner_app")) {
                    view.visibility = View.GONE
                }
            }
            springBoardView?.visibility = View.GONE
        }
    }

    /**
     * Looks the name up in fragmentViewIds. An empty or unknown name changes nothing. The matching
     * row's first TextView is bolded and the row is greyed. Other rows with a different id are
     * reset to a transparent background and the default typeface.
     */
    fun highlightDrawerEntry(name: String?) {
        if (TextUtils.isEmpty(name)) {
            return
        }
        val map = fragmentViewIds
        val id = map[name] ?: return
        val group = findViewById<ViewGroup>(id)
        var index = 0
        while (group != null && index < group.childCount) {
            val child = group.getChildAt(index)
            if (child is TextView) {
                child.typeface = Typeface.DEFAULT_BOLD
                group.setBackgroundColor(ContextCompat.getColor(this, R.color.gray_colors_page_background_dark))
                break
            }
            index++
        }
        for (i in 0 until map.size) {
            val key = map.keyAt(i)
            if (!TextUtils.isEmpty(key) && !TextUtils.equals(name, key)) {
                val otherId = map.valueAt(i)
                // Keys that share the highlighted id are skipped. Highlighting HomeFragment
                // therefore does not reset the home row through HomeCombineFragment, which maps to
                // the same row.
                if (otherId != null && otherId != id) {
                    val otherGroup = findViewById<ViewGroup>(otherId)
                    var childIndex = 0
                    while (otherGroup != null && childIndex < otherGroup.childCount) {
                        val child = otherGroup.getChildAt(childIndex)
                        if (child is TextView) {
                            val defaultTypeface = Typeface.DEFAULT
                            // Reaching a TextView that already has the default typeface stops the
                            // reset for that row.
                            if (child.typeface == defaultTypeface) {
                                break
                            }
                            otherGroup.setBackgroundColor(ContextCompat.getColor(this, R.color.transparent))
                            child.typeface = defaultTypeface
                        }
                        childIndex++
                    }
                }
            }
        }
    }

    /**
     * With an unexpired email token and no session, a stored try-login email starts token
     * verification and clears the expiry time. The login forward is cleared on every call.
     */
    fun checkPendingEmailLogin() {
        if (!BaseLoginFragment.isEmailTokenExpired() && !Account.hasLogin()) {
            val tryLoginEmail = BaseLoginFragment.tryLoginEmail
            if (!TextUtils.isEmpty(tryLoginEmail)) {
                EmailSentActivity.startTokenVerify(tryLoginEmail, this)
                EmailSentActivity.setSignWithTokenListener(SignWithTokenHandler(7), SignWithTokenListener())
                BaseLoginFragment.clearLoginTokenExpiryTime()
            }
        }
        BaseSignInActivity.clearLoginForward()
    }

    fun dismissProgressDialog() {
        try {
            progressDialog?.dismiss()
        } catch (e: Exception) {
            LoggerUtil.logException("exception", e)
        }
    }

    /**
     * VISIBLE is applied only until key_seen_in_drawer_reward is stored, while hiding always
     * applies. While the rewards row shows, its icon is the new-style one until
     * is_drawer_reward_clicked is stored.
     */
    fun setRewardsNoticeVisibility(visibility: Int) {
        val notice = rewardNotice
        if (notice != null) {
            if (visibility == View.VISIBLE) {
                if (!PersistData.instance().prefs.getBoolean("key_seen_in_drawer_reward", false)) {
                    rewardNotice!!.visibility = visibility
                }
            } else {
                notice.visibility = visibility
            }
        }
        val layout = rewardsLayout
        if (layout != null && layout.visibility == View.VISIBLE) {
            rewardsIcon!!.setImageResource(
                if (!PersistData.instance().prefs.getBoolean("is_drawer_reward_clicked", false))
                    R.drawable.mydeals_drawer_new_icon
                else
                    R.drawable.sliding_menu_rewards_click_icon_dark
            )
        }
    }

    /**
     * On login, it reloads multi data, rebuilds the drawer for the current session and uploads the
     * push token. On logout, it only checks a pending email login.
     */
    fun onLoginStateChanged(isLogin: Boolean) {
        if (isLogin) {
            requestMultiData(false)
            updateDrawerForLogin(Account.hasLogin())
            PushNotificationHelper.uploadPushTokenDirectly(this)
            return
        }
        checkPendingEmailLogin()
    }

    /**
     * On action_show_mcrib, it reconciles the home page, tries the PO, schedules the refresh and
     * updates the fixed promotion entry. For signed-in springboard users, it also re-sorts the
     * drawer.
     */
    inner class ShowMcRibReceiver : LocalEventManager.EventReceiver("action_show_mcrib") {
        override fun onReceive(bundle: Bundle?) {
            Log.i("MC", "ShowMcRibReceiver onReceive")
            refreshHomeFragment()
            showMcPoSafely("show_mcrib_event")
            scheduleRefresh()
            refreshMcMenuEntry()
            if (Account.hasLogin() && HomeAnimatorConstant.isSpringBoard()) {
                emitRefreshSignal()
            }
        }
    }

    /**
     * Acts only for signed-in springboard users. It refreshes the screen and the promotion entry
     * and re-sorts the drawer.
     */
    inner class PreferenceReadyReceiver : LocalEventManager.EventReceiver("action_preference_ready") {
        override fun onReceive(bundle: Bundle?) {
            if (Account.hasLogin() && HomeAnimatorConstant.isSpringBoard()) {
                scheduleRefresh()
                refreshMcMenuEntry()
                emitRefreshSignal()
            }
        }
    }

    companion object {
        @JvmField
        var startTimeMillis: Long = 0

        /**
         * Volatile so that a write from another thread is seen by needWaitingLaunch, which stops
         * waiting once it is true.
         */
        @Volatile
        @JvmField
        var splashTimeout = false

        /**
         * Set in onCreate from welcome_done and cleared by the welcome result. It gates the show
         * methods and the onStop tracking.
         */
        @JvmField
        var needWelcome = false

        @JvmField
        var isSplashEnabled = true

        /**
         * Consumed by refreshRemainCountReceiver, which resets the tabs once and clears the flag.
         */
        @JvmField
        var tabsNeedRefresh = false

        /** Whether the home screen's listeners log; they read it, nothing turns it on. */
        @JvmField
        var logEnabled = false

        @Volatile
        @JvmField
        var isHomeReady = true

        /**
         * Set by both deeplinkListener callbacks. needWaitingLaunch keeps waiting while it is
         * false.
         */
        @Volatile
        @JvmField
        var deeplinkReady = false

        @JvmField
        var isPromoPending = false

        /**
         * PO image URLs already counted in this process. showMcPo does not show these again, and
         * resetMcPo clears the list.
         */
        @JvmField
        val shownMcPoUrls = ArrayList<String>()

        // drawer entry to highlight for each fragment
        @JvmField
        val fragmentViewIds = ArrayMap<String, Int>().apply {
            // Keys are fragment simple names. An imprint WebViewFragment uses the Imprint suffix,
            // and the verify email page uses the VerifyEmail suffix.
            val homeId = R.id.menu_home_layout
            put("HomeCombineFragment", homeId)
            put("HomeFragment", homeId)
            put("ChangePasswordFragmentVerifyEmail", R.id.menu_verify_email_layout)
            put("MyRewardsFragment", R.id.menu_rewards_layout)
            put("MyOrdersFragment", R.id.menu_myorders_layout)
            put("FPInviteAndEarnFragment", R.id.menu_inviteearn_layout)
            put("ChangePasswordFragment", R.id.menu_account_layout)
            put("PrivacyTermsFragment", R.id.menu_faqs_layout)
            put("FeedbackQuestionTempFragment", R.id.menu_contactus_layout)
            put("SettingsFragment", R.id.menu_settings_layout)
            put("WebViewFragmentImprint", R.id.menu_imprint_layout)
        }

        /**
         * Shared count of consecutive account info retries. Two run at most before a success
         * resets it.
         */
        @JvmField
        var accountRetryCount = 0

        /** Whether the drawer shows the yearly holiday card entry. */
        @JvmStatic
        val isShowAnnual: Boolean
            get() = Account.shouldShowHolidayCard()

        /**
         * True when the home animator upsell or a home upsell overlay is active and no deep link
         * is pending. With neither active, it returns false without checking deep links.
         */
        @JvmStatic
        fun shouldShowHomeAnimatorUpsell(): Boolean {
            if (!HomeAnimatorConstant.isHomeAnimatorUpsell() &&
                !PromoOverlayController.getInstance().hasHomeUpsellOverlay()
            ) {
                return false
            }
            val result = !DeepLinkChecker.hasPendingDeepLink()
            Log.i("MC", "showHomeAnimatorUpsell return $result")
            return result
        }

        /**
         * Either timeout ends the wait at once. Otherwise it waits while the A/B data is not
         * ready, while the deep link dispatch has not finished, or on a first run with no saved
         * country and welcome not done. For example, A/B ready, deeplinkReady true and a saved
         * country give false.
         */
        @JvmStatic
        fun needWaitingLaunch(): Boolean {
            if (splashTimeout) {
                Log.i("StartActivity", "splashTimeout")
                return false
            }
            if (MultiAPIRepository.abTimeOut) {
                Log.i("StartActivity", "MultiAPIRepository abTimeOut")
                return false
            }
            val ready = FPABTestRepository.isReady()
            Log.i("StartActivity", "needWaitingLaunch AB isReady: $ready, isDeeplinkReady: $deeplinkReady")
            return TextUtils.isEmpty(FPLocaleManager.sharedManager().getSavedCountryCode()) &&
                !PersistData.instance().prefs.getBoolean("welcome_done", false) || !ready || !deeplinkReady
        }

        /**
         * Labels the event deeplink_from_birthday only when the upsell came from a deep link and
         * the first unapplied item is a birthday item. Otherwise it is deeplink_from_drawer. The
         * label is sent with the upsell source, link type and content on the left_drawer screen.
         */
        @JvmStatic
        fun trackDrawerDeeplinkEvent(event: TrackRepository.EVENT_NAME, linkType: String?, linkContent: String?) {
            var item: DeepLinkController.DeepLinkItem? = null
            val deeplinkFrom = if (MDUpsellFrom.isFromDeeplink(MDUpsellManager.getInstance().getUpsellFrom()) &&
                DeepLinkController.sharedController().getFirstUnappliedItem().also { item = it } != null &&
                item!!.isFromBirthday
            ) {
                "deeplink_from_birthday"
            } else {
                "deeplink_from_drawer"
            }
            val params = TrackRepository.buildTrackString(
                deeplinkFrom,
                MDUpsellManager.getInstance().upsellSourceName,
                linkType,
                linkContent
            )
            TrackRepository.trackEventWithScreenParams(event.value, "left_drawer", params)
        }

        /**
         * Returns unless the intent carries a message id or a task id. It sends the app-open event
         * and the push launch to Amplitude.
         */
        @JvmStatic
        fun handleNotificationIntent(intent: Intent) {
            val msgId = intent.getStringExtra("msgid_from_notification")
            val taskId = intent.getStringExtra("task_id")
            if (TextUtils.isEmpty(msgId) && TextUtils.isEmpty(taskId)) {
                return
            }
            // The last six characters are taken only from ids longer than six. For example,
            // msg12345678 gives 345678, while a six-character id gives null.
            val last6 = if (!TextUtils.isEmpty(msgId) && msgId!!.length > 6) {
                msgId.substring(msgId.length - 6)
            } else {
                null
            }
            sendAppOpenEvent(msgId, taskId)
            AmplitudeEventHelper.appLaunchedByPush(msgId, taskId, last6)
        }

        /**
         * With true, it opens the store details page for this package in a new task and only logs
         * when no store app can handle it. With false, the in-app review flow runs.
         */
        @JvmStatic
        fun openStore(activity: Activity, gooGlePlay: Boolean) {
            if (gooGlePlay) {
                val intent = Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse("market://details?id=" + activity.packageName)
                )
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                try {
                    activity.startActivity(intent)
                } catch (e: ActivityNotFoundException) {
                    Log.e("StartActivity", "openStore--->no market app found!")
                }
                return
            }
            AppReviewHelper.checkoutAppReview(activity)
        }

        /**
         * While the order check runs, a non-cancelable loading dialog shows instead of photo
         * selection. Otherwise selection starts unless processDuplicateOrder found a duplicate.
         */
        @JvmStatic
        fun startSelectPhotoFlow(activity: StartActivity) {
            if (!activity.isCheckingOrder) {
                // the duplicate order check has to be done first
                if (!activity.processDuplicateOrder()) {
                    HomeBaseFragment.startSelectPhoto(activity)
                }
            } else if (!activity.isFinishing) {
                try {
                    if (activity.progressDialog == null) {
                        activity.progressDialog = ProgressDialog(activity)
                    }
                    activity.progressDialog!!.setTitle(R.string.TXT_LOADING)
                    activity.progressDialog!!.setMessage(Localize.getString(R.string.TXT_GETTING_HISTORY_MSG))
                    activity.progressDialog!!.setCancelable(false)
                    activity.progressDialog!!.show()
                } catch (e: Exception) {
                    LoggerUtil.logException("exception", e)
                }
            }
        }

        /**
         * When signed in and coming from DEALS_BEFORE_CHECKOUT, it applies the current address to
         * the cart, then starts deals, or starts uploads when isPrisonAddress is true or deals are
         * off for the country. Other signed-in flows open address selection, and signed-out users
         * go to sign in.
         */
        @JvmStatic
        fun openShippingAddressFlow(activity: StartActivity, context: Activity) {
            val loggedIn = Account.hasLogin()
            if (loggedIn) {
                if (AIFilterManager.mdUpsellFrom == MDUpsellFrom.DEALS_BEFORE_CHECKOUT) {
                    Account.setAddressUserInfo()
                    val shippingAddress = AddressBookHelper.getCurrentAddress()
                    if (shippingAddress != null) {
                        ShippingAddressStatusHelper.setOutsideSelectAddressId(shippingAddress.id)
                    }
                    Cart.getInstance().updateShippingAddress(shippingAddress)
                    if (!Cart.getInstance().isPrisonAddress() &&
                        MyDealsRepository.getInstance()!!.isShowMyDealsBC(shippingAddress?.country ?: "")
                    ) {
                        MyDealsHelper.getInstance().startNormalDeals(context, null)
                    } else {
                        ImageUploadHelper.showUploadProgress(context, false, false, false)
                    }
                } else {
                    Account.getAddressBook().showAddressSelection(context, true)
                }
            } else {
                SignInActivity.startSignIn(1, "ShippingAddressActivity", context)
            }
            // The calling screen finishes only when signed in and not in the drawer deals flow.
            if (AIFilterManager.mdUpsellFrom != MDUpsellFrom.DEALS_FROM_DRAWER && loggedIn) {
                context.finish()
            }
        }

        /**
         * Asks MultiAPIRepository for six API groups in one request, with a callback that only
         * logs.
         */
        @JvmStatic
        fun requestMultiData(needFetchAPI: Boolean) {
            val apiGroup = ArrayList<String>()
            apiGroup.add("register")
            apiGroup.add("preferences")
            apiGroup.add("ab")
            apiGroup.add("activity")
            apiGroup.add("toggles")
            apiGroup.add("customer")
            MultiAPIRepository.getInstance()
                .fetchMultiData(true, needFetchAPI, apiGroup, object : JallaTorAPI.APICallBack() {
                    override fun handleError(json: JSONObject?) {
                        Log.d("merge api", "onFailed = $json")
                    }

                    override fun handleSuccess(json: JSONObject?) {
                        Log.d("merge api", "onSuccess")
                    }
                })
            // Outside the US, CA and UK, the cached country list is cleared and fetched again.
            if (!Localize.isUS() && !Localize.isCA() && !Localize.isUK()) {
                try {
                    InternationalCountryData.countries.clear()
                    ShippingAddressRepository.getInstance().fetchCountryList()
                } catch (e: Exception) {
                    LoggerUtil.logException(e)
                }
            }
        }

        /**
         * Zeroes the stored show count of every counted PO, and of the current model's PO when it
         * is not in the list. It then empties the list, so every PO can be shown again.
         */
        @JvmStatic
        fun resetMcPo() {
            val list = shownMcPoUrls
            try {
                for (poUrl in list) {
                    AppDataStore.getInstance().putValue(0, poUrl)
                }
                val model = McUtils.getInstance().resolveModel()
                if (model != null) {
                    val mcPo = model.mcPo
                    if (!TextUtils.isEmpty(mcPo) && !list.contains(mcPo)) {
                        AppDataStore.getInstance().putValue(0, mcPo)
                    }
                }
                list.clear()
            } catch (e: Exception) {
                LoggerUtil.logException(e)
            }
        }

        /**
         * Stores the seen key and hides the notice only when it is visible. A hidden or null
         * notice leaves the preference untouched.
         */
        @JvmStatic
        fun dismissNotice(activity: StartActivity, notice: ImageView?, key: String) {
            if (notice != null && notice.visibility == View.VISIBLE) {
                PersistData.instance().putBoolean(key, true)
                notice.visibility = View.GONE
            }
        }

        /**
         * Only non-empty ids become extras, and msg_id_last6 is added only for message ids longer
         * than six characters.
         */
        @JvmStatic
        fun sendAppOpenEvent(msgId: String?, taskId: String?) {
            val extras = HashMap<String, String?>()
            if (!TextUtils.isEmpty(msgId)) {
                extras["msg_id"] = msgId
            }
            if (!TextUtils.isEmpty(taskId)) {
                extras["task_id"] = taskId
            }
            val msgIdLast6 = if (!TextUtils.isEmpty(msgId) && msgId!!.length > 6) {
                msgId.substring(msgId.length - 6)
            } else {
                null
            }
            if (!TextUtils.isEmpty(msgIdLast6)) {
                extras["msg_id_last6"] = msgIdLast6
            }
            TrackRepository.trackEventWithExtras("app_open_from_notification", extras, null)
        }

        /**
         * Sends the push toggle as on or off, with dialog or other as its type.
         */
        @JvmStatic
        fun trackPushToggleStatus(status: Boolean, openFromDialog: Boolean) {
            val extras = HashMap<String, String?>()
            extras["status"] = if (status) "on" else "off"
            extras["type"] = if (openFromDialog) "dialog" else "other"
            TrackRepository.trackEventWithExtras("push_notif_onoff", extras, null)
        }

        /**
         * Converts cart items to Photo objects. While FreeSchnorrersHelper is active and has
         * items, it uses those upsell items instead. The preview serves as both the thumbnail and
         * the low-resolution path.
         */
        @JvmStatic
        fun getCartPhotos(): ArrayList<Photo> {
            val photos = ArrayList<Photo>()
            var cartItems: List<Cart.CartItem> = Cart.getInstance().getItems()
            if (FreeSchnorrersHelper.active) {
                val items = FreeSchnorrersHelper.upsellItems
                if (!items.isEmpty()) {
                    cartItems = items.toMutableList()
                }
            }
            for (item in cartItems) {
                val photo = Photo()
                photo.id = item.photoId
                // Every item needs a source, since its title maps to Photo.from.
                photo.from = Source.getSource(item.source!!.title)
                photo.path = item.uri
                photo.thumbPath = item.preview
                photo.lowResPath = photo.thumbPath
                photo.width = item.imageWidth
                photo.height = item.imageHeight
                photo.latestmodifieditemstamp = item.lastModified
                photos.add(photo)
            }
            return photos
        }
    }
}
