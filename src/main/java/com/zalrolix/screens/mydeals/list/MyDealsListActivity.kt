/*
 * Shows the list of deals that MDUpsellManager currently holds and sends each tap to the screen
 * that belongs to that deal's upsell type. onCreate reads and filters the product list, builds the
 * nested MyAdapter, and may show a launch popup, a buy-more overlay or an add-another dialog; it
 * also opens a product directly when the intent names a ui, SKU or sequence. MyAdapter draws an
 * optional header row above the products, and the activity's showBanner and hasHeaderImage flags
 * decide whether that row exists, so getItemCount, getItemViewType and getRealPosition must all
 * see the same flag values. onProductClicked registers the chosen product with MDUpsellManager,
 * launches the screen for its type and records the click through trackEvent and postMyDealChoice.
 * Impressions gathered in trackedItems are sent once per start by trackItemViews, which runs on
 * stop and on back.
 */
package com.zalrolix.screens.mydeals.list

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Typeface
import android.net.Uri
import android.os.Bundle
import android.text.Layout
import android.text.TextUtils
import android.util.Log
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.lifecycle.Lifecycle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.load.resource.gif.GifDrawable
import com.jallator.shippingaddress.data.ItemFilter
import com.alnoro.wrenda.commonlibrary.data.AppInfo
import com.alnoro.wrenda.commonlibrary.data.Localize
import com.alnoro.wrenda.commonlibrary.model.APP_NAME
import com.alnoro.wrenda.commonlibrary.model.LiveChatParams
import com.alnoro.wrenda.commonlibrary.repository.TogglesRepository
import com.alnoro.wrenda.commonlibrary.repository.TrackRepository
import com.alnoro.wrenda.commonlibrary.retrofit.ApiCallback
import com.alnoro.wrenda.commonlibrary.retrofit.ApiClient
import com.alnoro.wrenda.commonlibrary.retrofit.FPApiStores
import com.alnoro.wrenda.commonlibrary.tools.AmplitudeEventHelper
import com.alnoro.wrenda.commonlibrary.tools.AmplitudePlanEventHelper
import com.alnoro.wrenda.commonlibrary.tools.LocalEventManager
import com.alnoro.wrenda.commonlibrary.tools.LoggerUtil
import com.alnoro.wrenda.commonlibrary.tools.android.AppUtil
import com.alnoro.wrenda.commonlibrary.tools.device.DeviceExtUtil
import com.alnoro.wrenda.commonlibrary.tools.device.DeviceUtil
import com.alnoro.wrenda.commonlibrary.tools.graphics.ColorUtil
import com.alnoro.wrenda.commonlibrary.tools.graphics.ImageUtil
import com.alnoro.wrenda.commonlibrary.tools.html.HtmlTagFormatter
import com.alnoro.wrenda.commonlibrary.tools.network.JSONUtil
import com.alnoro.wrenda.commonlibrary.tools.network.NetworkUtil
import com.alnoro.wrenda.commonlibrary.tools.ui.IResizable
import com.zalrolix.MyDealStatusManager
import com.zalrolix.MyDealsOverlayTemplate
import com.zalrolix.MyDealsSDKManager
import com.zalrolix.calendar.info.CALDeveloperPreferences
import com.zalrolix.calendar.info.CALSKU
import com.zalrolix.calendar.libcallback.CALStatusManager
import com.zalrolix.calendar.mode.CALConstants
import com.zalrolix.calendar.mode.CALLayoutTemplateManager
import com.zalrolix.calendar.mode.CALPhotoBook
import com.zalrolix.calendar.workflow.pages.calendarsize.CALCalendarSizeActivity
import com.zalrolix.common.MDCart
import com.zalrolix.common.MDCart.MDCartItem
import com.zalrolix.common.MDCommonOperationManager
import com.zalrolix.common.MDProductJsonManager
import com.zalrolix.common.MDRealCartExperiment
import com.zalrolix.common.MDResourceHelper
import com.zalrolix.fp.commonbusiness.blockstore.SwitchingCallback
import com.zalrolix.fp.commonbusiness.livechat.LiveChatManager
import com.zalrolix.fpa.helper.AIPosterHelper
import com.zalrolix.fpie.R
import com.zalrolix.fplib.FPLocalize
import com.zalrolix.fplib.facedetection.WDFaceResult
import com.zalrolix.fplib.upload.imageupload.ImageUploadManager
import com.zalrolix.gallerylib.bestphoto.BestPhotoConfigHelper
import com.zalrolix.gallerylib.instagram.repository.GalleryItemPredicate
import com.zalrolix.imagelib.imageloader.FPDisplayImageOptions
import com.zalrolix.imagelib.imageloader.FPImageLoader
import com.zalrolix.imagelib.imageloader.FPImageScaleType
import com.zalrolix.imagelib.imageloader.FPImageSize
import com.zalrolix.imagelib.imageloader.layoutFitWidth
import com.zalrolix.mydeaslib.HolidaySource
import com.zalrolix.mydeaslib.databinding.MdAdapterMydealsSeriesHeaderBinding
import com.zalrolix.mydeaslib.databinding.MdHeaderOverlayBinding
import com.zalrolix.mydeaslib.databinding.MdMyDealsGiftsCornerBinding
import com.zalrolix.repository.AccountRepository
import com.zalrolix.repository.FPABTestRepository
import com.zalrolix.repository.PreferencesRepository
import com.zalrolix.screens.mydeals.upsell.COME_FROM
import com.zalrolix.screens.mydeals.upsell.MDProductFactory
import com.zalrolix.screens.mydeals.upsell.MDProductFactory.MDProductInfo
import com.zalrolix.screens.mydeals.upsell.MDProductFactory.MDSKUInfo
import com.zalrolix.screens.mydeals.upsell.MDProductFactory.PCMDCategoryInfo
import com.zalrolix.screens.mydeals.upsell.MDProductFactory.PCMDItemInfo
import com.zalrolix.screens.mydeals.upsell.isGiftsCorner
import com.zalrolix.screens.mydeals.upsell.MDUpsellFrom
import com.zalrolix.screens.mydeals.upsell.MDUpsellManager
import com.zalrolix.screens.mydeals.upsell.MDUpsellOrderType
import com.zalrolix.screens.mydeals.upsell.MDUpsellTrackingSource
import com.zalrolix.screens.mydeals.upsell.MD_UPSELL_TYPE
import com.zalrolix.screens.mydeals.upsell.ThemeType
import com.zalrolix.screens.mydeals.upsell.base.MDBaseUpsellActivity
import com.zalrolix.screens.mydeals.upsell.base.basetemplate.TemplateManager
import com.zalrolix.screens.mydeals.upsell.getUpsellProductTypeId
import com.zalrolix.screens.mydeals.upsell.holidaycard.MDHolidayCardActivity
import com.zalrolix.screens.mydeals.upsell.holidaycard.model.MDCardCacheManager
import com.zalrolix.screens.mydeals.upsell.ink_stamp.MDSelfInkStampActivity
import com.zalrolix.screens.mydeals.upsell.ink_stamp.model.MDSelfInkCacheManager
import com.zalrolix.screens.mydeals.upsell.mc.McUtils
import com.zalrolix.screens.mydeals.upsell.page.MDFullScreenImageActivity
import com.zalrolix.screens.mydeals.upsell.page.MDUpsellActivity
import com.zalrolix.screens.mydeals.upsell.page.MDUpsellTemplateActivity
import com.zalrolix.screens.mydeals.upsell.product.aifilter.AIFilterManager
import com.zalrolix.screens.mydeals.upsell.product.dynamic.template.DynamicOverlay
import com.zalrolix.screens.mydeals.upsell.product.dynamic.template.DynamicUiCell
import com.zalrolix.screens.mydeals.upsell.product.pca.GifPCAManager
import com.zalrolix.screens.mydeals.upsell.product.pca.MDAnimationGifPCAActivity
import com.zalrolix.screens.mydeals.upsell.product.pca.MDFCPCAActivity
import com.zalrolix.screens.mydeals.upsell.product.pca.MDGiftPCAActivity
import com.zalrolix.screens.mydeals.upsell.product.pca.MDGiftPCAReactiveActivity
import com.zalrolix.screens.mydeals.upsell.product.pca.MDInkPCAActivity
import com.zalrolix.screens.mydeals.upsell.product.pca.MDPBEmailAndPOActivity
import com.zalrolix.screens.mydeals.upsell.product.pca.MDStaticPCAActivity
import com.zalrolix.screens.mydeals.upsell.product.pcu.PhotoBookGifPCUActivity
import com.zalrolix.screens.mydeals.upsell.product.pcu.PhotoBookPCUActivity
import com.zalrolix.screens.mydeals.upsell.product.pcu.PhotoTileGifPCUActivity
import com.zalrolix.screens.mydeals.upsell.product.pcu.TilesPCUActivity
import com.zalrolix.screens.mydeals.upsell.putUpsellSource
import com.zalrolix.smsoptin.SMSTextOptInHelper
import com.zalrolix.smsoptin.SMSTextOptInListener
import com.zalrolix.ucd.utils.MDUcdUtil
import com.zalrolix.utils.ClarityUtil
import com.zalrolix.utils.MDAmplitudeEventHelper
import com.zalrolix.utils.toVisibility
import com.zalrolix.views.AddAnotherDialog
import com.zalrolix.views.CustomPhotoView
import com.zalrolix.views.ItemClickSupport
import com.zalrolix.views.OverlayDialog
import com.zalrolix.views.VisibilityWatchableProgressBar
import java.util.Locale
import kotlin.math.min
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import unnamed.logDebug

/**
 * Several properties below read the MDUpsellManager singleton in their initializers, so they hold
 * the manager's state at the moment this object is constructed, before onCreate runs. Kotlin runs
 * property initializers and init blocks in the order they are written, top to bottom.
 */
class MyDealsListActivity : MDBaseUpsellActivity(),
        SMSTextOptInListener {

    /**
     * Created from assets in onCreate before MyAdapter is built, because the adapter copies both
     * typefaces into its own fields only once, in its init block.
     */
    var boldTypeface: Typeface? = null
    var semiBoldTypeface: Typeface? = null
    /**
     * Built in onCreate after the adapter is attached. Bind code reads it when it loads the header
     * image and the phototile slot photos.
     */
    var imageOptions: FPDisplayImageOptions? = null
    /**
     * The on-screen width in pixels of the self_service_print drawable, worked out in onCreate.
     * The default item row divides its image size by this value to get the scale matrix it applies
     * to the overlay.
     */
    var bitmapWidth = 0
    /**
     * The animated background of the launch popup. showMyDealsDialog assigns it, onStart restarts
     * its GIF and onStop stops it.
     */
    var gifBackground: ImageView? = null
    /**
     * The header row's GIF view, which MyDealHeaderHolder assigns when it is created. Only onStop
     * touches it, to stop the animation.
     */
    var secondaryGifBackground: ImageView? = null
    var adapter: MyAdapter? = null
    var layoutManager: LinearLayoutManager? = null
    /**
     * The launch popup. showMyDealsDialog replaces it each time it runs, a configuration change
     * rebuilds it, and onNoThanks and onRestart cancel it.
     */
    var dialog: Dialog? = null
    var addAnotherDialog: AddAnotherDialog? = null
    var overlayDialog: OverlayDialog? = null
    /**
     * The filtered product list the adapter shows. The drawer filter receiver replaces it as a
     * whole and hands the new list to the adapter.
     */
    var items: ArrayList<MDProductInfo>? = null
    /**
     * A snapshot of the cart taken when the object is constructed, keeping only items for which
     * GalleryItemPredicate(15) returns true. Because it is a val that is filled once, later cart
     * changes do not reach it. In the "normal" source the adapter uses this same list object as
     * its cartItems.
     */
    val cartItemList: MutableList<MDCartItem> =
        MDCart.getInstance().getCartItems().filter { GalleryItemPredicate(15).invoke(it) as Boolean }.toMutableList()
    /**
     * Captured once at construction. Other methods call getUpsellFrom() each time they need it, so
     * they see any later change in the manager and this value does not.
     */
    val upsellFrom: MDUpsellFrom = MDUpsellManager.getInstance().getUpsellFrom()
    /**
     * Entries in the order they were first put in, since LinkedHashMap keeps insertion order.
     * trackItemViews reads them in that order, so the items, types and skus arrays of the
     * item_view event line up index by index.
     */
    val trackedItems = LinkedHashMap<String, TrackModel>()

    /**
     * Calls FPImageLoader.getInstance() during construction, so the loader exists before the
     * initializers that follow and before any view is bound.
     */
    init {
        FPImageLoader.getInstance()
    }

    /**
     * Decides once whether the launch popup may appear. With a poStyle present and a theme that is
     * neither normal nor holiday, the manager's showPopup flag is used as it is. Otherwise the
     * same flag is used, but it is forced to false when the screen was opened from the drawer or a
     * deep link. For example, a normal theme opened from the drawer gives false, while a
     * blackFriday theme with a poStyle opened from the drawer gives whatever the manager's flag
     * says.
     */
    val showPopup: Boolean = run {
        var showPopup: Boolean
        if ((MDUpsellManager.getInstance().poStyle != null) && (MDUpsellManager.getInstance().themeType != ThemeType.normal) && (MDUpsellManager.getInstance().themeType != ThemeType.holiday))
            showPopup = MDUpsellManager.getInstance().showPopup
        else {
            showPopup = if (!MDUpsellFrom.isFromDrawer(upsellFrom) && !MDUpsellFrom.isFromDeeplink(upsellFrom)) {
                MDUpsellManager.getInstance().showPopup
            } else {
                false
            }
        }
        showPopup
    }

    /**
     * This and showBanner are vars because onRestart and the drawer receiver refresh them. When
     * either is true, the adapter puts a header row at position 0 and moves every product down by
     * one.
     */
    var hasHeaderImage = !TextUtils.isEmpty(MDUpsellManager.getInstance().headerImageUrl)
    var showBanner = MDUpsellManager.getInstance().isShowBanner()
    val isNormalTheme = ThemeType.normal == MDUpsellManager.getInstance().themeType
    val isHolidayTheme = ThemeType.holiday == MDUpsellManager.getInstance().themeType
    /**
     * Read from the isLooperWithoutCheckout intent extra in onCreate. When true, onCreate may show
     * the add-another dialog.
     */
    var isLooperWithoutCheckout = false
    /**
     * Read from the isDrawerMyDealsLoop extra. When true, filterProducts always removes filtered
     * items, even when the AI photo listener would otherwise leave the list unfiltered.
     */
    var drawerLoop = false
    /**
     * 6 dp turned into pixels once, when the object is constructed.
     */
    val itemSpacing = DeviceUtil.dp2px(6F)
    /**
     * Stops trackItemViews from sending more than one item_view event between two onStart calls.
     * It is set only after the event has been sent, so a failed attempt can be made again later.
     */
    var itemViewTracked = false
    /**
     * When true, the default item row does not load the cover photo and shows only the overlay
     * template.
     */
    var imageLoadDisabled = false
    /**
     * Lets onStart tell the first start, whose display event onCreate has already sent, apart from
     * later ones.
     */
    private var firstStart = true

    /**
     * The early exits come before setContentView, so those paths never inflate the layout. Later
     * steps depend on this order: the typefaces are created before the adapter, the adapter before
     * the dialogs, and the deep-link jump runs last among them.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        startOnCreateTrace(savedInstanceState)

        super.onCreate(savedInstanceState)
        // The finishMyDealsBCList extra closes the screen straight away, without reporting
        // anything to MyDealStatusManager.
        if (intent.getBooleanExtra("finishMyDealsBCList", false)) {
            finish()
            return
        }
        // When the product count limit has been exceeded, the screen reports a back action through
        // myDealsBack and then closes.
        if (intent.getBooleanExtra("is_exceed_max_products_count", false)) {
            MyDealStatusManager.myDealsBack(this)
            finish()
            return
        }
        setContentView(R.layout.md_activity_my_deals_list)
        isLooperWithoutCheckout = intent.getBooleanExtra("isLooperWithoutCheckout", false)
        drawerLoop = intent.getBooleanExtra("isDrawerMyDealsLoop", false)

        val account = AccountRepository.getInstance().account
        if (account != null) {
            val firstName = account.firstName
            // The title is personalised only when the SKU map is ready and the first name is
            // neither empty nor the placeholder string. In every other case, including a missing
            // account, the plain MY_DEALS_TITLE is used.
            if (PreferencesRepository.getInstance().isSKuMapReady && !TextUtils.isEmpty(firstName) && !TextUtils.equals(firstName, "ra_empty_name_placeholder")) {
                // Names ending in s have their possessive trimmed; the check uses the default
                // locale's lower case. For example, with firstName "James", a formatted title that
                // contains "James's" becomes "James'", and one that contains "Jamess" becomes
                // "James". Names ending in any other letter are formatted without change.
                if (firstName.lowercase(Locale.getDefault()).endsWith("s")) {
                    var title = String.format(getString(R.string.MY_DEALS_TITLE_NAME), firstName)
                    if (title.contains("$firstName's")) {
                        title = title.replace("$firstName's", "$firstName'")
                    } else if (title.contains("${firstName}s")) {
                        title = title.replace("${firstName}s", firstName)
                    }
                    setTitle(title)
                } else setTitle(String.format(getString(R.string.MY_DEALS_TITLE_NAME), firstName))
            } else {
                setTitle(R.string.MY_DEALS_TITLE)
            }
        } else {
            setTitle(R.string.MY_DEALS_TITLE)
        }

        val hasSavedProducts = MDProductJsonManager.hasProducts()
        // Clears McUtils' cached model and pending deep link when the screen was not opened from
        // BC and there are no saved products, so neither value carries over into this session.
        if (!MDUpsellFrom.isFromBC(MDUpsellManager.getInstance().getUpsellFrom()) && !hasSavedProducts) {
            val mcUtils = McUtils.getInstance()
            mcUtils.cachedModel = null
            mcUtils.pendingDeepLink = null
        }

        val upsellManager = MDUpsellManager.getInstance()
        // Refreshes the manager's theme from its last product JSON before the product list is
        // read.
        MDUpsellManager.updateMyDealsTheme(upsellManager.lastProductJson)
        // the deals that the screen's opener loaded (the drawer's, the before-checkout ones, an order's)
        items = filterProducts(upsellManager.getProductList())
        // With nothing to show, the app's main launcher activity is started (except in the SA app)
        // and this screen closes. Because of this return, all code after it can rely on items
        // being non-empty.
        if (items!!.size == 0) {
            if (!AppInfo.isSAApp()) {
                AppUtil.launchMainLauncherActivity(this)
            }
            finish()
            return
        }
        val recyclerView = findViewById<RecyclerView>(R.id.recycleview)
        layoutManager = LinearLayoutManager(this)
        boldTypeface = Typeface.createFromAsset(
            AppInfo.getApplication().assets,
            "fonts/Montserrat-Bold.ttf"
        )
        semiBoldTypeface = Typeface.createFromAsset(
            AppInfo.getApplication().assets,
            "fonts/Montserrat-SemiBold.ttf"
        )
        // The adapter's init copies boldTypeface and semiBoldTypeface, which is why it is built
        // only after the two createFromAsset calls above.
        adapter = MyAdapter(this, items!!)
        recyclerView.layoutManager = layoutManager
        recyclerView.adapter = adapter
        // Must be assigned before rows are bound, because onBindViewHolder attaches a row click
        // handler only when onItemClickListener is not null.
        adapter!!.onItemClickListener = MyDealsItemClickListener(this)
        // Starts the impression record empty for this screen instance.
        trackedItems.clear()
        recyclerView.addOnScrollListener(MyDealsScrollListener(this))

        //Load Dialog
        if (showPopup) {
            // When the popup is due, the banner is turned off both in the manager and in this
            // activity, so the adapter shows no banner header row. A header image can still add
            // one.
            MDUpsellManager.getInstance().bannerEnabled = false
            showBanner = false
            // sShowDialogOnLaunch is a static flag, so the popup appears at most once per process.
            // If isSmsOptInPOEnabled returns true, the popup is skipped and the flag stays true,
            // which lets a later launch show it.
            if (sShowDialogOnLaunch) {
                if (!isSmsOptInPOEnabled()) {
                    sShowDialogOnLaunch = false
                    showMyDealsDialog()
                }
            } else {
                isSmsOptInPOEnabled()
            }
        } else {
            isSmsOptInPOEnabled()
        }

        //init image options
        val builder = FPDisplayImageOptions.Builder()
        builder.stubImageId = R.drawable.ic_empty
        builder.imageOnFail = R.drawable.ic_error
        builder.resetViewBeforeLoading = true
        builder.cacheInMemory = true
        builder.cacheOnDisk = true
        builder.considerExifParams = true
        // RGB_565 stores each pixel in 2 bytes instead of the 4 used by ARGB_8888 and has no alpha
        // channel. IN_SAMPLE_POWER_OF_2 scales large images down by power-of-two factors while
        // decoding them.
        builder.bitmapConfig = Bitmap.Config.RGB_565
        builder.imageScaleType = FPImageScaleType.IN_SAMPLE_POWER_OF_2
        imageOptions = builder.build()

        val options = BitmapFactory.Options()
        // inJustDecodeBounds makes decodeResource fill in only the size fields and skip building
        // the bitmap.
        options.inJustDecodeBounds = true
        BitmapFactory.decodeResource(resources, R.drawable.self_service_print, options)
        // outWidth is in the resource's own pixels, so it is scaled by the target density over the
        // resource density. For example, a width of 300 at inDensity 240 and inTargetDensity 480
        // gives 600.
        bitmapWidth =
            (options.outWidth * 1.0f * options.inTargetDensity / options.inDensity).toInt()

        // Tells the server that the list was shown, using the product name "mydeals" and no SKU.
        postMyDealChoice("mydeals", null)

        if (AmplitudeEventHelper.isTrackingPlanEnabled) {
            AmplitudePlanEventHelper.myDealsScreenDisplayed()
        } else {
            val param = HashMap<String, Any?>()
            param["Source"] = MDUpsellManager.getUpsellSource()
            MDAmplitudeEventHelper.sendEvent(
                "MyDeals.Screen.Displayed",
                JSONObject(param)
            )
        }

        MDUpsellManager.getInstance().setMyDealsEntered(true)
        // The buy-more overlay appears only when a URL is set and the disable_mydeals_buy_more
        // toggle is off. The URL is cleared right after showing, so the overlay does not come back
        // the next time the list opens.
        if (!TextUtils.isEmpty(MDUpsellManager.getInstance().buyMoreUrl) && !TogglesRepository.getToggleValue(
                "disable_mydeals_buy_more"
            )
        ) {
            val url = MDUpsellManager.getInstance().buyMoreUrl
            overlayDialog = BuyMoreOverlayDialog(this, url)
            overlayDialog!!.show()
            MDUpsellManager.getInstance().buyMoreUrl = null
        }

        MDUpsellManager.getInstance().myDealsListOpened = true
        val uiFromDeepLinkJump = intent.getStringExtra("ui")
        val skuFromDeepLinkJump = intent.getStringExtra("kDeepLink_Sku")
        val sequenceFromDeepLinkJump = intent.getStringExtra("sequence_name")
        // Deep-link jump. When a SKU extra is present, only SKU matching is used and the ui and
        // sequence extras are ignored. Otherwise a product matches when either its sequenceName or
        // its ui equals the matching extra. The loop opens the first match and stops. For a
        // GIFT_CALENDAR match while hideCalendarPDP() is true, the loop stops without opening
        // anything and does not look at later products.
        when {
            !TextUtils.isEmpty(uiFromDeepLinkJump) || !TextUtils.isEmpty(skuFromDeepLinkJump) || !TextUtils.isEmpty(
                sequenceFromDeepLinkJump
            ) -> {
                for (itemInfo in items!!) {
                    if (!TextUtils.isEmpty(skuFromDeepLinkJump)) {
                        val skuInfo = itemInfo.getSkuByKey(skuFromDeepLinkJump)
                        if (skuInfo != null) {
                            if (skuInfo.upsellType == MD_UPSELL_TYPE.GIFT_CALENDAR) {
                                if (FPABTestRepository.hideCalendarPDP()) {
                                    break
                                }
                                onProductClicked(itemInfo)
                                break
                            }
                            onProductClicked(itemInfo)
                            break
                        }
                    } else {
                        val isMatchedSequence =
                            !TextUtils.isEmpty(sequenceFromDeepLinkJump) && sequenceFromDeepLinkJump == itemInfo.sequenceName
                        val isMatch =
                            !TextUtils.isEmpty(uiFromDeepLinkJump) && uiFromDeepLinkJump == itemInfo.ui
                        if (isMatchedSequence || isMatch) {
                            if (itemInfo.upsellType == MD_UPSELL_TYPE.GIFT_CALENDAR) {
                                if (FPABTestRepository.hideCalendarPDP()) {
                                    break
                                }
                                onProductClicked(itemInfo)
                                break
                            }
                            onProductClicked(itemInfo)
                            break
                        }
                    }
                }
            }
        }

        // tracking
        trackEvent(TrackRepository.EVENT_NAME.EnterScreen, null, "", "")

        // The receiver is registered against the CREATED lifecycle state, so its registration
        // follows this activity's lifecycle.
        LocalEventManager.registerReceiverWithLifecycle(this, Lifecycle.State.CREATED, drawerFilterReceiver)

        if (isLooperWithoutCheckout) {
            // In the calendar app the dialog is only offered when a saved product other than a calendar exists
            val hasOtherProduct = AppInfo.getAppName() != APP_NAME.CalendarApp ||
                    MDProductJsonManager.productJsons.values.any { json ->
                        val params = json.optJSONObject("params")
                        params != null && params.optInt("product_type_id") != 103
                    }
            // The add-another dialog also requires the real-cart experiment. Its display is
            // reported as "add_more_mydeals", the same name passed in its tracking parameters.
            if (hasOtherProduct && MDRealCartExperiment.isEnabled()) {
                val trackingParam = AddAnotherDialog.AddAnotherTrackingParam(
                    "add_more_mydeals",
                    "Add More Deals"
                )
                addAnotherDialog = AddAnotherDialog(
                    this, trackingParam, SwitchingCallback(this, 11)
                ).apply {
                    imageResId = R.drawable.mydeals_add_another_po
                    // The add button is placed by its width, height and top, as parts of the dialog.
                    val positionInfo = DynamicUiCell.ViewParam().apply {
                        addMoreBtnWidth = 0.71428573F
                        addMoreBtnHeight = 0.08012821F
                        addMoreBtnTop = 0.75F
                    }
                    viewParam = positionInfo
                }
                addAnotherDialog!!.show()
                AmplitudePlanEventHelper.poDisplayed("add_more_mydeals")
            }
        }
        // Sets both best-photo flags to false once the list has been created.
        BestPhotoConfigHelper.needReload = false
        BestPhotoConfigHelper.needRefresh = false
        // Ends the trace that startOnCreateTrace opened. The early returns above leave without
        // reaching this line.
        stopOnCreateTrace()
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        /* Main Menu */

        if (AppInfo.getAppName() === APP_NAME.JallaTor && Localize.isDE()) {
            // Item 1123 is added only for JallaTor in German, and selecting it opens the SMS
            // opt-in dialog.
            val item = menu.add(0, 1123, 0, null as CharSequence?)
            item.setIcon(R.drawable.icon_info_white)
            item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS)
        }

        LiveChatManager.addLiveChatToOptionMenu(menu)

        // The forward menu item reads "No thanks" only when the splash popup is hidden and the
        // screen was not opened from the drawer. In every other case it reads "Done".
        if (shouldHideSplashPO() && !MDUpsellFrom.isFromDrawer(MDUpsellManager.getInstance().getUpsellFrom())) {
            MDCommonOperationManager.CommonMenuCreation(
                menu,
                R.string.TXT_NO_THANKS, -1,
                MenuItem.SHOW_AS_ACTION_ALWAYS
            )
        } else {
            MDCommonOperationManager.CommonMenuCreation(
                menu,
                R.string.TXT_DONE, -1,
                MenuItem.SHOW_AS_ACTION_ALWAYS
            )
        }
        return true
    }

    /**
     * Every branch returns true, including for item ids this method does not recognise, so no
     * selection is ever passed on to the superclass.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.navigate_next) {
            // With the real-cart experiment on, forward goes to checkout with keepCart cleared.
            // Without it, forward behaves like "no thanks".
            if (MDRealCartExperiment.isEnabled()) {
                MyDealsSDKManager.getInstance().keepCart = false
                MyDealStatusManager.myDealsCheckOut(this, false)
            } else {
                onNoThanks()
            }
            return true
        } else if (item.itemId == android.R.id.home) {
            onBackPressedV2()
            return true
        } else if (item.itemId == 10001) {
            LiveChatManager.showHelpBottomSheet(this, chatParams)
            return true
        }
        // Opens the more-info dialog, which can be cancelled with back or an outside tap.
        if (item.itemId == 1123) {
            val dlg: Dialog = MyDealsMoreInfoDialog(this)
            dlg.setCancelable(true)
            dlg.show()
        }
        return true
    }

    /**
     * Closes the popup, clears keepCart under the real-cart experiment and cancels image upload
     * tasks tagged "mydeals" before reporting the no-thanks choice to MyDealStatusManager.
     */
    fun onNoThanks() {
        if (dialog != null) dialog!!.cancel()

        if (MDRealCartExperiment.isEnabled()) {
            MyDealsSDKManager.getInstance().keepCart = false
        }
        ImageUploadManager.cancelTagTask(
            this, "mydeals"
        )
        MyDealStatusManager.myDealsNoThanks(this)

        if (!MDUpsellFrom.isFromDrawer(MDUpsellManager.getInstance().getUpsellFrom())) {
            MDUpsellFrom.isFromDeeplink(MDUpsellManager.getInstance().getUpsellFrom())
        }
    }

    /**
     * When canGoBack() is false, back does nothing at all. Otherwise impressions are sent first,
     * so they are not lost when the screen finishes.
     */
    override fun onBackPressedV2() {
        if (!canGoBack()) return
        trackItemViews()
        // In the calendar app opened from BC, the most recent product with type id 103 is removed
        // unless it is marked is_save_for_late. "Most recent" means last in the map's iteration
        // order, and only that one entry is checked. For example, with entries A(103), B(other)
        // and C(103, saved for later), the last match is C, which is saved, so the key becomes
        // empty and nothing is removed; A stays as well.
        if (AppInfo.getAppName() === APP_NAME.CalendarApp && MDUpsellFrom.isFromBC(
                MDUpsellManager.getInstance().getUpsellFrom()
            )
        ) {
            // Drop the latest calendar product unless it was saved for later
            val productJsons = MDProductJsonManager.productJsons
            var latestJsonKey = ""
            if (!productJsons.isEmpty()) {
                val calendarEntries = productJsons.toList()
                    .filter { MDProductJsonManager.getProductTypeId(it.first) == 103 }
                var lastKey: String = calendarEntries.lastOrNull()?.first ?: ""
                val json = productJsons[lastKey]
                if (json != null) {
                    val params = json.optJSONObject("params")
                    if (params != null) {
                        if (JSONUtil.optBoolean(params, "is_save_for_late", false)) {
                            lastKey = ""
                        }
                    }
                }
                latestJsonKey = lastKey
            }
            if (!TextUtils.isEmpty(latestJsonKey)) {
                MDProductJsonManager.removeProductReferences(latestJsonKey)
                MDProductJsonManager.removeProductCache(latestJsonKey)
            }
        }
        MyDealStatusManager.myDealsBack(this)
        finish()
    }

    /**
     * Rebinds every row so each holder's resize() recalculates its size for the new configuration.
     * A popup that is showing is dismissed and rebuilt at the new size, while the buy-more overlay
     * is resized in place.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        adapter?.notifyDataSetChanged()
        if (dialog != null && dialog!!.isShowing && !isFinishing) {
            dialog!!.dismiss()
            showMyDealsDialog()
        }
        if (overlayDialog != null && overlayDialog!!.isShowing && !isFinishing) {
            overlayDialog!!.adjustDialogSize()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Dropped after super.onDestroy(). The drawer receiver checks adapter for null before it
        // refreshes anything.
        adapter = null
    }

    override fun onStart() {
        startOnStartTrace()

        super.onStart()
        // Lets the next trackItemViews call send a new item_view batch for this visible period.
        itemViewTracked = false
        // Restarts only the popup's GIF. The header GIF that onStop also stops is not restarted
        // here.
        gifBackground?.run {
            if (drawable is GifDrawable) (drawable as GifDrawable).start()
        }
        // onCreate already reports the first display; later starts report it again.
        if (!firstStart && AmplitudeEventHelper.isTrackingPlanEnabled) {
            AmplitudePlanEventHelper.myDealsScreenDisplayed()
        }
        firstStart = false
        stopOnStartTrace()
    }

    /**
     * Names this screen for live chat and gives it the plain list title.
     */
    override fun getChatParams(): LiveChatParams {
        return LiveChatParams("MydealsList", getString(R.string.MY_DEALS_TITLE))
    }

    override fun onStop() {
        super.onStop()
        // Stops both GIF animations while the screen is not visible, then sends the impressions
        // collected so far.
        gifBackground?.run {
            if (drawable is GifDrawable) (drawable as GifDrawable).stop()
        }
        secondaryGifBackground?.run {
            if (drawable is GifDrawable) (drawable as GifDrawable).stop()
        }
        trackItemViews()
    }

    override fun onResume() {
        startOnResumeTrace()
        super.onResume()

        // Clears the adapter's click guard so taps work again after the user returns from a
        // product screen, then rebinds all rows.
        if (adapter != null) {
            adapter!!.isItemClicked = false
            adapter!!.notifyDataSetChanged()
        }
        // The toolbar's start inset is -16 dp when the up arrow is shown and 16 dp when it is not.
        // canGoBack() drives both the inset and the arrow, so the two always agree.
        val lp = DeviceUtil.dipToPixels(
            this,
            if (canGoBack()) {
                -16f
            } else 16f
        )
        getmToolbar()!!.setContentInsetsRelative(lp, 0)
        if (supportActionBar != null) {
            supportActionBar!!.setDisplayHomeAsUpEnabled(canGoBack())
        }

        // Clears the manager's popup request once the screen has resumed. This activity's own
        // showPopup value was fixed at construction and does not change.
        MDUpsellManager.getInstance().showPopup = false
        // Publishes the deeplink_jump_action local event on every resume.
        LocalEventManager.publish("deeplink_jump_action")
        stopOnResumeTrace()
    }

    override fun onRestart() {
        super.onRestart()
        // Whether the banner shows changes the item count and shifts every position by one, so all
        // rows are rebound when the manager's value differs from the local one.
        if (showBanner != MDUpsellManager.getInstance().isShowBanner()) {
            showBanner = MDUpsellManager.getInstance().isShowBanner()
            adapter?.notifyDataSetChanged()
        }
        if (!showPopup) {
            if (dialog != null && dialog!!.isShowing) dialog!!.cancel()
        }
    }

    /**
     * Turns an adapter position into an index in products. For example, with a header row present,
     * position 3 gives index 2 and position 0 gives -1, which getProduct reports as no product.
     */
    fun getRealPosition(position: Int): Int {
        return if (showBanner || hasHeaderImage) position - 1 else position
    }

    /**
     * The popup artwork is laid out on a 1025 by 1452 unit grid, and imageScale turns units into
     * pixels so the popup is 74 percent of the screen width. For example, a 1080 px wide screen
     * gives 1080 / 5 * 3.7 / 1025 ≈ 0.78, so the popup is about 799 by 1132 px. On devices with
     * limited content width, the scale is also capped so the height stays within 74 percent of the
     * screen height.
     */
    fun showMyDealsDialog() {
        if (shouldHideSplashPO()) return
        val view =
            LayoutInflater.from(this).inflate(R.layout.md_dialog_my_deals, null, false)
        var imageScale = DeviceUtil.getScreenWidth(this) / 5.0f * 3.7f / 1025f
        if (DeviceExtUtil.needLimitContentWidth(this)) {
            imageScale = min(imageScale, DeviceUtil.getScreenHeight(this) / 5.0f * 3.7f / 1452f)
        }
        val dialogWidth = (1025f * imageScale).toInt()
        val dialogHeight = (1452f * imageScale).toInt()
        val params = ViewGroup.LayoutParams(dialogWidth, dialogHeight)
        dialog = Dialog(this, R.style.Theme_Dialog_NoActionBar).apply {
            setContentView(view, params)
            window!!.setBackgroundDrawableResource(R.drawable.custome_dialog_bg)
        }
        gifBackground = dialog!!.findViewById(R.id.gif_background)
        val theme = MDUpsellManager.getInstance().themeType
        // For the blackFriday, cyberMonday and cyberWeek themes, the name headline is hidden later
        // in this method and given no text.
        val useRealNamePlaceHolder = theme == ThemeType.blackFriday ||
                theme == ThemeType.cyberMonday || theme == ThemeType.cyberWeek
        // The popup background is loaded with both memory and disk caching turned off.
        val options = FPDisplayImageOptions.Builder().run {
            cacheInMemory = false
            cacheOnDisk = false
            build()
        }
        try {
            // Uses poStyle's background URL when it is set. Otherwise it uses a bundled drawable
            // chosen by theme. Any exception thrown while choosing or loading the background is
            // logged, and the popup is still built.
            FPImageLoader.getInstance().displayImageWithOptions(
                if (TextUtils.isEmpty(MDUpsellManager.getInstance().poStyle.backgroundUrl)) {
                    if (MDUpsellManager.getInstance().themeType == ThemeType.holidaySaving) "drawable://2131231890"
                    else if (MDUpsellManager.getInstance().themeType == ThemeType.blackFriday) "drawable://2131231885"
                    else if (MDUpsellManager.getInstance().themeType == ThemeType.cyberMonday) "drawable://2131231886"
                    else if (MDUpsellManager.getInstance().themeType == ThemeType.cyberWeek) "drawable://2131231891"
                    else "drawable://2131231889"
                } else MDUpsellManager.getInstance().poStyle.backgroundUrl,
                gifBackground,
                options
            )
        } catch (e: Exception) {
            LoggerUtil.logException("exception:", e)
        }
        //overlay in dialog
        val overlayImage = dialog!!.findViewById<ImageView>(R.id.imageView_lock)
        val overlayLayoutParams = overlayImage.layoutParams as LinearLayout.LayoutParams
        val overlayTemplate = MyDealsOverlayTemplate.defaultRectSquare
        // The lock overlay takes its size and top margin from the defaultRectSquare template, in
        // artwork units multiplied by imageScale.
        overlayLayoutParams.width = (overlayTemplate.width() * imageScale).toInt()
        overlayLayoutParams.height = (overlayTemplate.height() * imageScale).toInt()
        overlayLayoutParams.topMargin = (overlayTemplate.top * imageScale).toInt()
        //headline
        val headline = dialog!!.findViewById<TextView>(R.id.txt_name)
        val headlineLayoutParams = headline.layoutParams as LinearLayout.LayoutParams
        headlineLayoutParams.topMargin = DeviceUtil.dipToPixels(
            this,
            if (isNormalTheme) 0f
            else 5f
        )
        headlineLayoutParams.leftMargin = DeviceUtil.dipToPixels(this, 5f)
        headlineLayoutParams.rightMargin = DeviceUtil.dipToPixels(this, 5f)
        // The headline width is the popup width less 10 dp, which equals the 5 dp left and right
        // margins set just above.
        headlineLayoutParams.width = dialogWidth - DeviceUtil.dipToPixels(this, 10f)
        val headlineTemplate = MyDealsOverlayTemplate.defaultRectVertical
        // The headline fills the space between the bottom of the square overlay and the top of the
        // vertical template. For example, with a square top of 100 and height of 400 and a
        // vertical top of 560, the gap is 60 units, about 47 px at a scale of 0.78.
        headlineLayoutParams.height =
            ((headlineTemplate.top - overlayTemplate.top - overlayTemplate.height()) * imageScale).toInt()
        headline.layoutParams = headlineLayoutParams

        if (useRealNamePlaceHolder) {
            headline.visibility = View.INVISIBLE
        } else {
            val account = AccountRepository.getInstance().account
            // The personal greeting needs a ready account whose first name is neither empty nor
            // the placeholder. Otherwise the generic no-name text is shown.
            if (AccountRepository.getInstance()
                    .isReady && account != null && !TextUtils.isEmpty(
                    account.firstName
                ) && !TextUtils.equals(
                    account.firstName,
                    "ra_empty_name_placeholder"
                )
            ) {
                headline.text = String.format(getString(R.string.MY_DEALS_NAME), account.firstName)
            } else {
                headline.text = getString(R.string.MY_DEALS_NO_NAME)
            }
        }

        //subHeadline
        val subheadline = dialog!!.findViewById<ImageView>(R.id.imageView_text)
        val subheadlineLayoutParams = subheadline.layoutParams as LinearLayout.LayoutParams
        // The subheadline image takes the vertical template's width and height, scaled like the
        // rest of the popup.
        subheadlineLayoutParams.width =
            (headlineTemplate.width() * imageScale).toInt()
        subheadlineLayoutParams.height =
            (headlineTemplate.height() * imageScale).toInt()

        //button
        val btn = dialog!!.findViewById<Button>(R.id.btn_showMore)
        btn.setOnClickListener(MyDealsCancelClickListener(this))

        val skip = dialog!!.findViewById<TextView>(R.id.txt_nothanks)
        // Assigning paint.flags replaces every paint flag at once. This is why anti-aliasing is
        // turned on again on the next line, after the assignment.
        if (AppInfo.isSAApp() || isNormalTheme) skip.paint.flags =
            Paint.UNDERLINE_TEXT_FLAG
        skip.paint.isAntiAlias = true
        skip.setOnClickListener(MyDealsNoThanksClickListener(this))

        // A normal theme shows the static overlay and subheadline and hides the GIF. Every other
        // theme does the opposite. The headline colour and button tint follow the same split.
        gifBackground?.visibility = if (isNormalTheme) View.INVISIBLE else View.VISIBLE
        overlayImage.visibility = if (isNormalTheme) View.VISIBLE else View.INVISIBLE
        subheadline.visibility = if (isNormalTheme) View.VISIBLE else View.INVISIBLE
        headline.setTextColor(
            ContextCompat.getColor(
                AppInfo.getApplication().applicationContext,
                if (isNormalTheme) R.color.md_clr_text_discount else R.color.clrRed
            )
        )
        ViewCompat.setBackgroundTintList(
            btn, if (isNormalTheme) ContextCompat.getColorStateList(
                this,
                R.color.md_btn_default_holo_light_color
            ) else ContextCompat.getColorStateList(
                this,
                R.color.btn_default_holo_red_light_color
            )
        )

        // Back and outside taps do not close the popup. It is left through the show-more button or
        // the no-thanks text.
        dialog!!.setCancelable(false)
        dialog!!.setCanceledOnTouchOutside(false)
        // The popup is not shown while the activity is finishing.
        if (!isFinishing) dialog!!.show()
        val uiSetting = MDUpsellManager.getInstance().poStyle
        if (uiSetting != null) {
            // Styling from poStyle is applied after show(), and only for themes other than normal
            // and holiday. The tint list is cleared first so the plain button colour set below is
            // not tinted.
            if (theme != ThemeType.normal && theme != ThemeType.holiday) {
                headline.setTextColor(
                    ColorUtil.colorWithHexString(
                        "#FFFFFF"
                    )
                )
                skip.setTextColor(ColorUtil.colorWithHexString(uiSetting.skipTextColor))
                val skipFlag = skip.paintFlags
                skip.paintFlags = skipFlag or Paint.UNDERLINE_TEXT_FLAG
                ViewCompat.setBackgroundTintList(btn, null)
                btn.setBackgroundColor(ColorUtil.colorWithHexString(uiSetting.buttonColor))
                btn.setTextColor(ColorUtil.colorWithHexString(uiSetting.buttonTextColor))
                btn.text = uiSetting.buttonText
                btn.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)

                // With a 2 dp unit, the button gets 10 dp horizontal padding, a 10 dp top margin
                // and a 40 dp height.
                val unitDp = DeviceUtil.dp2px(2f)
                btn.setPadding(unitDp * 5, 0, unitDp * 5, 0)
                val btnLayoutParams = btn.layoutParams as LinearLayout.LayoutParams
                btnLayoutParams.topMargin = unitDp * 5
                btnLayoutParams.height = unitDp * 20
            }
        }
        // The window padding is removed and the window size is set to the computed popup size, so
        // the window matches the artwork.
        val dialogWindow = dialog!!.window!!
        dialogWindow.decorView.setPadding(0, 0, 0, 0)
        val lp = dialogWindow.attributes
        lp.width = dialogWidth
        lp.height = dialogHeight
        dialogWindow.attributes = lp
    }

    /**
     * Clears the popup request and the selected ui name before anything else, so both start fresh
     * for this selection.
     */
    fun onProductClicked(info: MDProductInfo) {
        MDUpsellManager.getInstance().showPopup = false
        MDUpsellManager.getInstance().selectedUiName = ""
        var skuTrackCode = ""
        // Reads the first SKU without checking, so every product reaching this method must have at
        // least one SKU.
        val sku = info.skus!![0] as MDSKUInfo
        val skuCode = sku.sku
        var primarySku = skuCode
        // The SKU reported for tracking is the first SKU code, unless a selected item with a
        // product id exists, in which case it is "productId:designId". For example, "P1" and "D2"
        // give "P1:D2".
        if (info.selectedItem != null && !TextUtils.isEmpty(info.selectedItem!!.productId)) primarySku =
            info.selectedItem!!.productId + ":" + info.selectedItem!!.designId
        val isFullVideoCoverPCA =
            MDProductFactory.isFullVideoCoverPCA(info.pcuName)
        var uiName = info.ui
        // A product without a ui name falls back to its first SKU code, provided that code is not
        // empty.
        if (uiName == null || TextUtils.isEmpty(uiName)) {
            if (!TextUtils.isEmpty(skuCode)) {
                uiName = skuCode
            }
        }
        val upsellType = info.upsellType
        // A product with no upsell type cannot be routed. Its pcuJson and first SKU are reported,
        // the click guard is released so other rows can be tapped, and the method returns without
        // opening anything.
        if (upsellType == null) {
            try {
                val param = HashMap<String, String?>()
                param["MyDealsListTypeError"] = info.pcuJson.toString()
                param["firstSkuKey"] = skuCode
                TrackRepository.trackEvent(param)
            } catch (e: Exception) {
                // possible null pointer exception
            }
            adapter!!.isItemClicked = false
            return
        }
        // The product is registered with MDUpsellManager before any screen is launched. The
        // calendar branch below reads getCurrentProduct() from the manager.
        if (isFullVideoCoverPCA) {
            MDProductFactory.openFullVideoCover(info)
        } else if (uiName != null) {
            MDUpsellManager.getInstance().startUpsellWithUi(upsellType, info, uiName)
        } else {
            MDUpsellManager.getInstance().startUpsell(upsellType, info)
        }

        // The product name sent in tracking is the upsell type's value, except for DYNAMIC
        // products, which use the SKU's product name.
        var productName = upsellType.value
        if (upsellType == MD_UPSELL_TYPE.DYNAMIC) {
            productName = sku.productName
        }
        // The list item's title and subtitle, when present, overwrite the SKU's title and
        // description.
        if (!TextUtils.isEmpty(info.itemTitle)) {
            sku.title = info.itemTitle
        }
        if (!TextUtils.isEmpty(info.itemSubtitle)) {
            sku.description = info.itemSubtitle
        }

        if (AmplitudeEventHelper.isTrackingPlanEnabled) {
            AmplitudePlanEventHelper.myDealsScreenItemClicked()
        } else {
            val param = HashMap<String, Any?>()
            param["Source"] = MDUpsellManager.getUpsellSource()
            param["SkuCode"] = primarySku
            param["ProductName"] = productName
            MDAmplitudeEventHelper.sendEvent(
                "MyDeals.Screen.Item.Tapped",
                JSONObject(param)
            )
        }
        postMyDealChoice(productName, primarySku)

        // A "ucdmd" pcuName is checked before any upsell type, so such products always go to the
        // UCD screen, after its state is reset and the AI poster helper is marked as coming from
        // this list.
        if (info.pcuName != null && info.pcuName.equals("ucdmd", ignoreCase = true)) {
            MDUcdUtil.reset()
            AIPosterHelper.fromMyDeals = true
            MyDealsSDKManager.getInstance().openUcdActivity(this, info, true, false)
        } else if (upsellType == MD_UPSELL_TYPE.PHOTOBOOK) {
            val intent = Intent(this, PhotoBookPCUActivity::class.java)
            intent.putExtra("INTENT_PARAM_FROM_MYDEALS", true)
            intent.addCategory(Intent.CATEGORY_DEFAULT)
            startActivity(intent)
        } else if (upsellType == MD_UPSELL_TYPE.STATIC_PCA) {
            val intent = Intent(this, MDStaticPCAActivity::class.java)
            intent.putExtra("INTENT_PARAM_FROM_MYDEALS", true)
            intent.addCategory(Intent.CATEGORY_DEFAULT)
            startActivity(intent)
        } else if (upsellType == MD_UPSELL_TYPE.INK || upsellType == MD_UPSELL_TYPE.INK_EMAIL_AND_PO || upsellType == MD_UPSELL_TYPE.DRAWER_INK_EMAIL_AND_PO) {
            val intent = Intent(this, MDInkPCAActivity::class.java)
            intent.putExtra("INTENT_PARAM_FROM_MYDEALS", true)
            intent.addCategory(Intent.CATEGORY_DEFAULT)
            startActivity(intent)
        } else if (upsellType == MD_UPSELL_TYPE.PB_EMAIL_AND_PO) {
            val intent = Intent(this, MDPBEmailAndPOActivity::class.java)
            intent.putExtra("INTENT_PARAM_FROM_MYDEALS", true)
            intent.addCategory(Intent.CATEGORY_DEFAULT)
            startActivity(intent)
        } else if (upsellType == MD_UPSELL_TYPE.FC) {
            val intent = Intent(this, MDFCPCAActivity::class.java)
            intent.putExtra("INTENT_PARAM_FROM_MYDEALS", true)
            intent.addCategory(Intent.CATEGORY_DEFAULT)
            startActivity(intent)
        } else if (upsellType == MD_UPSELL_TYPE.GIFT) {
            val intent = Intent(this, MDGiftPCAActivity::class.java)
            intent.putExtra("INTENT_PARAM_FROM_MYDEALS", true)
            // The gift screen shows its dialog only when the SKU's showDialogFlag is exactly "1".
            // Any other value, including null, gives false.
            intent.putExtra("INTENT_PARAM_SHOW_DIALOG", "1" == sku.showDialogFlag)
            intent.addCategory(Intent.CATEGORY_DEFAULT)
            startActivity(intent)
        } else if (upsellType == MD_UPSELL_TYPE.GIFT_GIF) {
            val intent = Intent(this, MDGiftPCAReactiveActivity::class.java)
            intent.putExtra("INTENT_PARAM_FROM_MYDEALS", true)
            intent.putExtra("INTENT_PARAM_SHOW_DIALOG", "1" == sku.showDialogFlag)
            intent.addCategory(Intent.CATEGORY_DEFAULT)
            startActivity(intent)
        } else if (upsellType == MD_UPSELL_TYPE.GIFT_VIDEO) {
            // Gift videos start no screen here. GifPCAManager downloads the GIF for this SKU and
            // takes over from there.
            GifPCAManager.getInstance().downloadGif(this, sku, true, null)
        } else if (upsellType == MD_UPSELL_TYPE.PHOTOTILE) {
            val intent = Intent(this, TilesPCUActivity::class.java)
            intent.putExtra("INTENT_PARAM_FROM_MYDEALS", true)
            intent.addCategory(Intent.CATEGORY_DEFAULT)
            startActivity(intent)
        } else if (upsellType == MD_UPSELL_TYPE.ANIMATION_GIF) {
            val intent = Intent(this, MDAnimationGifPCAActivity::class.java)
            intent.putExtra("INTENT_PARAM_FROM_MYDEALS", true)
            intent.addCategory(Intent.CATEGORY_DEFAULT)
            startActivity(intent)
        } else if (upsellType == MD_UPSELL_TYPE.PHOTOBOOK_GIF) {
            val intent = Intent(this, PhotoBookGifPCUActivity::class.java)
            intent.putExtra("INTENT_PARAM_FROM_MYDEALS", true)
            intent.addCategory(Intent.CATEGORY_DEFAULT)
            startActivity(intent)
        } else if (upsellType == MD_UPSELL_TYPE.PHOTOTILES_GIF) {
            val intent = Intent(this, PhotoTileGifPCUActivity::class.java)
            intent.putExtra("INTENT_PARAM_FROM_MYDEALS", true)
            intent.addCategory(Intent.CATEGORY_DEFAULT)
            startActivity(intent)
        } else if (upsellType == MD_UPSELL_TYPE.HOLIDAY_CARD) {
            // Holiday cards record drawer or mydeals as their source and pass LEFT_DRAWER or
            // CHECKOUT as the origin. If the card PCU has already been shown, the card screen
            // opens without screen 0. If not, the full-screen image opens at screen 0.
            var goFrom = COME_FROM.CHECKOUT
            val mydealsSource = HolidaySource.mydeals
            val drawerSource = HolidaySource.drawer
            MDCardCacheManager.getInstance().setHolidaySource(
                if (MDUpsellFrom.isFromDrawer(MDUpsellManager.getInstance().getUpsellFrom())) drawerSource else mydealsSource
            )
            if (MDUpsellFrom.isFromDrawer(MDUpsellManager.getInstance().getUpsellFrom())) {
                goFrom = COME_FROM.LEFT_DRAWER
            }

            if (MDCardCacheManager.getInstance().hasPCUShown()) {
                val intent = Intent(this, MDHolidayCardActivity::class.java)
                intent.putExtra("INTENT_PARAM_FROM", goFrom)
                intent.putExtra("INTENT_PARAM_HAS_SCREEN_0", false)
                intent.putExtra("INTENT_PARAM_FROM_MYDEALS", true)
                intent.addCategory(Intent.CATEGORY_DEFAULT)
                startActivity(intent)
            } else {
                val fullScreenIntent =
                    Intent(this, MDFullScreenImageActivity::class.java)
                fullScreenIntent.putExtra("INTENT_PARAM_FROM", goFrom)
                fullScreenIntent.putExtra("INTENT_PARAM_SRCEEN", 0)
                fullScreenIntent.putExtra("INTENT_PARAM_FROM_MYDEALS", true)
                fullScreenIntent.addCategory(Intent.CATEGORY_DEFAULT)
                startActivity(fullScreenIntent)
            }
        } else if (upsellType == MD_UPSELL_TYPE.STAMP) {
            // Stamps always pass CHECKOUT as the origin. Only the holiday source stored on
            // MDSelfInkCacheManager changes with the drawer.
            val mydealsSource = HolidaySource.mydeals
            val drawerSource = HolidaySource.drawer
            val goFrom = COME_FROM.CHECKOUT
            val isFromMydeals =
                !MDUpsellFrom.isFromDrawer(MDUpsellManager.getInstance().getUpsellFrom())
            MDSelfInkCacheManager.getInstance().holidaySource = if (isFromMydeals) mydealsSource else drawerSource

            val intent = Intent(this, MDSelfInkStampActivity::class.java)
            intent.putExtra("INTENT_PARAM_FROM", goFrom)
            intent.putExtra("INTENT_PARAM_HAS_SCREEN_0", false)
            intent.putExtra("INTENT_PARAM_FROM_MYDEALS", true)
            intent.addCategory(Intent.CATEGORY_DEFAULT)
            startActivity(intent)
        } else if (upsellType == MD_UPSELL_TYPE.CALENDAR
            || upsellType == MD_UPSELL_TYPE.GIFT_CALENDAR) {
            CALConstants.setCurrentBookType(CALPhotoBook.CALBookType.RectangleCalendar)
            CALLayoutTemplateManager.getInstance().setSelectedTemplate(null)
            CALLayoutTemplateManager.getInstance().startTemplateUpdate(null)
            CALStatusManager.setCallback(MyDealsCalendarCallback())
            MDUpsellManager.getInstance().setMyDealsEntered(true)

            // Update CALDeveloperPreferences
            val skuList = ArrayList<CALSKU>()
            for (skuInfo in MDUpsellManager.getInstance().getCurrentProduct().skus.orEmpty()) {
                skuList.add(CALSKU(skuInfo.sku.orEmpty(), skuInfo.monthCount,
                    PreferencesRepository.getInstance().getSinglePriceForCalendar(skuInfo.sku)))
            }
            skuList.retainAll { GalleryItemPredicate(16).invoke(it) as Boolean }
            CALDeveloperPreferences.setSkusWithCountList(skuList)
            CALDeveloperPreferences.setIsMcWorkFlow(false)
            CALDeveloperPreferences.isFromBC = MDUpsellFrom.isFromBC(MDUpsellManager.getInstance().getUpsellFrom())
            val sourceInfo = HashMap<String, String>()
            MDUpsellManager.getInstance().getUpsellFrom().putUpsellSource(sourceInfo)
            CALDeveloperPreferences.setAddMoreCopyABPOUrl(info.addMoreCopyPoUrl)
            CALDeveloperPreferences.initUpsellSource(sourceInfo)
            CALCalendarSizeActivity.start(this)

        } else if (upsellType == MD_UPSELL_TYPE.EXTERNAL_PRODUCTS) {
            val deeplink = info.deeplink
            if (!TextUtils.isEmpty(deeplink)) {
                val intent = Intent(Intent.ACTION_VIEW, Uri.parse(deeplink))
                val map = NetworkUtil.urlGetParameters(deeplink)
                try {
                    if (map.containsKey("products")) {
                        MyDealStatusManager.handleMCProductDeeplink(intent)
                        finish()
                    } else {
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        startActivity(intent)
                    }
                } catch (e: Exception) {
                    Log.e("MyDealsListActivity", "jump external products error $e")
                }
                // track external_products
                val additionalParams = info.eventName
                // Before-checkout and after-cart sources report the BC screen id. Every other
                // source reports My_Deals.
                val screenId =
                    if (MDUpsellFrom.DEALS_BEFORE_CHECKOUT == MDUpsellManager.getInstance()
                            .getUpsellFrom() || MDUpsellFrom.DEALS_AFTER_CART == MDUpsellManager.getInstance()
                            .getUpsellFrom()
                    )
                        TrackRepository.SCREEN_ID.My_Deals_BC_v3
                    else TrackRepository.SCREEN_ID.My_Deals
                val eventParams = HashMap<String, Any?>()
                eventParams["event_type"] = "item_click"
                eventParams["deeplink"] = deeplink
                eventParams["screen_id"] = screenId
                // The tracked SKU comes from the first source that gives one: the first SKU code,
                // then sku_name in trackingParams, then the first entry of the "products" array in
                // skuParams. For example, with no SKU and trackingParams {"sku_name":"x"}, "x" is
                // used. A JSON parsing failure is logged and no SKU is sent.
                val skuTrackInfo = info.getFirstSku()
                if (skuTrackInfo != null && !TextUtils.isEmpty(skuTrackInfo.sku)) {
                    skuTrackCode = skuTrackInfo.sku!!
                } else {
                    try {
                        var originalSkuCode = ""
                        if (!TextUtils.isEmpty(info.trackingParams) && !TextUtils.isEmpty(
                                JSONObject(info.trackingParams).optString("sku_name")
                                    .also { originalSkuCode = it }
                            )
                        ) {
                            skuTrackCode = originalSkuCode
                        } else {
                            val allSkuParams = info.skuParams
                            if (allSkuParams != null) {
                                val products = allSkuParams.optJSONArray("products")
                                if (products != null && products.length() > 0) {
                                    skuTrackCode = products.optString(0)
                                }
                            }
                        }
                    } catch (e: Exception) {
                        LoggerUtil.logException(e)
                    }
                }
                if (!TextUtils.isEmpty(skuTrackCode)) {
                    eventParams["sku"] = skuTrackCode
                }
                eventParams["tracking_params"] = info.trackingParams
                TrackRepository.trackClientEventWithParams(additionalParams, eventParams, null)
            }
        } else if (upsellType == MD_UPSELL_TYPE.PCMD_PRODUCTS) {
            val intent = Intent(this, MDUpsellTemplateActivity::class.java)
            intent.putExtra("INTENT_PARAM_FROM_MYDEALS", true)
            intent.addCategory(Intent.CATEGORY_DEFAULT)
            startActivity(intent)
        } else if (upsellType === MD_UPSELL_TYPE.AI_FILTER) {
            AIFilterManager.launch(this)
        } else {
            // These product types need their template loaded before opening
            val ordinal = upsellType.ordinal
            // Enum ordinal values depend on the order the enum declares its constants, so
            // reordering MD_UPSELL_TYPE changes which types take the template path. Ordinals 17,
            // 22, 23 and 26 fetch a template first; every other remaining type opens
            // MDUpsellActivity directly.
            if (ordinal != 17 && ordinal != 26 && ordinal != 22 && ordinal != 23) {
                val intent = Intent(this, MDUpsellActivity::class.java)
                intent.putExtra("INTENT_PARAM_FROM_MYDEALS", true)
                intent.addCategory(Intent.CATEGORY_DEFAULT)
                startActivity(intent)
            } else {
                loadTemplateAndOpen(sku, info)
            }
        }

        // The click is recorded after navigation has started. The not-null assertion holds because
        // products with no type returned earlier.
        val type = info.upsellType!!.value
        val uiJson = info.ui
        trackEvent(TrackRepository.EVENT_NAME.ItemClick, type, primarySku, uiJson)
    }


    /**
     * Acts only when the screen came from the drawer and the adapter still exists, and it ignores
     * an empty list so the screen is never emptied by it. The header flags are refreshed before
     * the new list is handed over, because they decide the item count and every position.
     */
    val drawerFilterReceiver: LocalEventManager.EventReceiver =
        object : LocalEventManager.EventReceiver("drawer_mydeals_receive_filter") {
            override fun onReceive(data: Bundle?) {
                if (MDUpsellFrom.isFromDrawer(MDUpsellManager.getInstance().getUpsellFrom()) && adapter != null) {
                    val newItems = MDUpsellManager.getInstance().getProductList()
                    if (newItems.isEmpty()) return
                    Log.i("MyDealsListActivityRefresh", "drawerMyDealsReceiver refresh")
                    hasHeaderImage = !TextUtils.isEmpty(MDUpsellManager.getInstance().headerImageUrl)
                    showBanner = MDUpsellManager.getInstance().isShowBanner()
                    items = filterProducts(newItems)
                    adapter!!.products = items!!
                    adapter!!.notifyDataSetChanged()
                }
            }
        }

    /**
     * One impression: the product that was seen and a timestamp, which trackItemViews passes to
     * buildTrackObject.
     */
    class TrackModel {
        var product: MDProductInfo? = null
        var timestamp: Long = 0
    }


    /**
     * Builds one item_view event from trackedItems. Each entry adds a track object to items, its
     * product type id to upsell_type and its key to skus. If building a track object fails, the
     * error is logged but that entry's type and key are still added. upsell_type uses the Kotlin
     * list format, such as "[5, 12]", while skus is a JSON array string. Any failure leaves
     * itemViewTracked false.
     */
    fun trackItemViews() {
        if (itemViewTracked) return
        try {
            val from =
                if (MDUpsellFrom.isFromDrawer(upsellFrom)) "mydeals_drawer" else "mydeals_after_pcu"
            val array = JSONArray()
            val types: MutableList<String?> = ArrayList()
            val uiArray = JSONArray()
            for ((key, value) in trackedItems) {
                try {
                    array.put(
                        TrackRepository.buildTrackObject(
                            null,
                            null,
                            value.product!!.upsellType!!.value,
                            key,
                            value.timestamp
                        )
                    )
                } catch (e: Exception) {
                    LoggerUtil.logException("exception:", e)
                }
                types.add("${value.product!!.getUpsellProductTypeId()}")
                uiArray.put(key)
            }

            val info = JSONObject()
            try {
                info.put("source", from)
                // orig_order is added only when the manager has a non-empty original order id.
                if (!TextUtils.isEmpty(MDUpsellManager.getInstance().origOrderId)) {
                    info.put("orig_order", MDUpsellManager.getInstance().origOrderId)
                }
                info.put("items", array)
            } catch (e: JSONException) {
                LoggerUtil.logException("exception:", e)
            }
            val eventParams = HashMap<String, Any?>(MDUpsellTrackingSource.getMyDealsSDKTrackingParams())
            eventParams["event_type"] = "item_view"
            eventParams["upsell_type"] = types.toString()
            eventParams["skus"] = uiArray.toString()
            eventParams["screen_id"] = "my_deals"
            if (!TextUtils.isEmpty(info.toString())) {
                eventParams["params"] = info.toString()
            }
            // The is_prison_ac_mydeals flag is added only for NORMAL_DEALS when the manager marks
            // the deals as prison deals.
            if (MDUpsellManager.getInstance().getUpsellFrom() === MDUpsellFrom.NORMAL_DEALS && MDUpsellManager.getInstance().isPrisonDeals) {
                eventParams["is_prison_ac_mydeals"] = 1
            }
            TrackRepository.trackEvent(eventParams)
            itemViewTracked = true
        } catch (e: Exception) {
            LoggerUtil.logException("exception:", e)
        }
    }

    /**
     * When the activity shows a banner or a header image, position 0 is a header row and every
     * other position maps to a product through getRealPosition. View types are 0 for the header, 3
     * for the header overlay, 2 for the series banner, 4 and 5 for gifts-corner rows, and 1 for a
     * plain item. Type 6 has no branch of its own, so it is created and bound as a plain item row.
     */
    class MyAdapter(
        val context: MyDealsListActivity,
        var products: ArrayList<MDProductInfo>
    ) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        val activity: MyDealsListActivity = context
        var onItemClickListener: OnItemClickListener? = null
        /**
         * Filled in init from the source. For "normal" it becomes the activity's cartItemList
         * object itself, not a copy.
         */
        var cartItems: MutableList<MDCartItem> = ArrayList()
        var imagePaths: ArrayList<String>? = ArrayList()
        /**
         * Returns null for the header row and for any position past the end, so callers can test a
         * neighbouring position without a range check.
         */
        fun getProduct(position: Int): MDProductInfo? {
            val realPostion = activity.getRealPosition(position)
            return if (realPostion >= 0 && products.size > realPostion) {
                products[realPostion]
            } else null
        }

        /**
         * The guard against repeated taps. The activity clears it in onResume and on the error
         * path of onProductClicked.
         */
        var isItemClicked = false
        var boldTypeface: Typeface? = null
        var semiBoldTypeface: Typeface? = null
        val htmlFormatter = HtmlTagFormatter()
        /**
         * Loads the overlay image and, when there are at least as many photos as slots, adds one
         * CustomPhotoView per slot. The one-element count array and the shared view list go to
         * every slot listener, so all of them see the same counter and views for this bind. Slot i
         * uses cart item i, or an empty MDCartItem when there are fewer cart items than slots.
         */
        fun loadMultiSlotOverlay(
            holder: BaseViewHolder,
            template: MyDealsOverlayTemplate,
            key: String?,
            info: MDSKUInfo?
        ) {
            holder.overlayImage!!.tag = key
            MDResourceHelper.loadImage(
                template.imageUrl, FPImageSize(
                    800, 800
                ), null, template.drawableResId, overlayOptionsBuilder.build(),
                MultiOverlayLoadListener(
                    holder,
                    key
                )
            )

            // custom multi slots
            val slots = template.overlayItems
            val paths = imagePaths
            if (slots != null && !slots.isEmpty() && paths!!.size >= slots.size) {
                FPImageLoader.getInstance()
                        .loadBitmapAsync(template.imageUrl, null, null, null)
                val cpvList: MutableList<CustomPhotoView> = ArrayList()
                val count = intArrayOf(0)
                for (i in slots.indices) {
                    cpvList.add(CustomPhotoView(activity))
                    holder.slotContainer!!.addView(cpvList[i])
                    ClarityUtil.maskViewClarity(cpvList[i])
                    val item: MDCartItem = cartItems.getOrNull(i) ?: MDCartItem()
                    val realImgIndex = if (paths.size > slots.size) i else i % paths.size
                    FPImageLoader.getInstance().displayImageFull(
                        paths[realImgIndex],
                        cpvList[i],
                        thumbnailSize, FPImageLoader.defaultOptions, null,
                        MultiSlotLoadListener(this, template, i, item, holder, info, count, cpvList as MutableList<CustomPhotoView?>, key)
                    )
                }
            }
        }

        /**
         * A template with no image URL shows its drawable, or self_service_print when it has none,
         * and hides the spinner at once. With a URL, both the main photo and the overlay are
         * hidden until SampleOverlayLoadListener gets the loaded image.
         */
        fun loadOverlayTemplate(
            holder: MyDealItemHolder, key: String,
            template: MyDealsOverlayTemplate
        ) {
            // No overlay background: show the placeholder image only
            if (TextUtils.isEmpty(template.imageUrl)) {
                if (template.drawableResId > 0) {
                    holder.overlayImage!!.setImageResource(
                        template.drawableResId
                    )
                } else {
                    holder.overlayImage!!.setImageResource(R.drawable.self_service_print)
                }
                holder.loading!!.visibility = View.GONE
                return
            }
            holder.mainPhoto.visibility = View.GONE
            holder.overlayImage!!.visibility = View.GONE
            MDResourceHelper.loadImage(
                template.imageUrl, FPImageSize(
                    800, 800
                ), null, template.drawableResId, overlayOptionsBuilder.build(),
                SampleOverlayLoadListener(holder, key)
            )
        }

        /**
         * The row width is split into 11 columns: the image takes getImageWeight columns and the
         * text the rest, and the row is as tall as the image column is wide. For example, a 1080
         * px screen with weight 5 gives 1080 / 11 * 5 ≈ 490 px; with weight 3 it gives 294 px.
         */
        inner class MyDealItemHolder(v: View) : BaseViewHolder(v) {
            val mainPhoto: CustomPhotoView
            val tilePhoto1: CustomPhotoView
            val tilePhoto2: CustomPhotoView
            val tilePhoto3: CustomPhotoView
            val tilePhoto4: CustomPhotoView
            val nameText: TextView
            val materialText: TextView
            val priceText: TextView
            val shippingText: TextView
            val priceTopSpace: View

            init {
                val layoutParams = v.layoutParams as RecyclerView.LayoutParams
                overlayImage = v.findViewById(R.id.img_overlays)
                val leftContainer = v.findViewById<View>(R.id.image_container_layout)
                val rightContainer = v.findViewById<View>(R.id.content_layout)
                val leftInWeight = getImageWeight(context)
                val rightInWeight = 11.0f - leftInWeight

                if (leftContainer != null && rightContainer != null) {
                    val leftLayoutParams =
                        leftContainer.layoutParams as LinearLayout.LayoutParams
                    leftLayoutParams.weight = leftInWeight
                    leftContainer.layoutParams = leftLayoutParams

                    val rightLayoutParams =
                        rightContainer.layoutParams as LinearLayout.LayoutParams
                    rightLayoutParams.weight = rightInWeight
                    rightContainer.layoutParams = rightLayoutParams
                }

                imageSize = DeviceUtil.getScreenWidth(context) / 11.0f * leftInWeight
                layoutParams.height = imageSize.toInt()

                mainPhoto = v.findViewById(R.id.img_photo1)
                tilePhoto1 = v.findViewById(R.id.img_photo2)
                tilePhoto2 = v.findViewById(R.id.img_photo3)
                tilePhoto3 = v.findViewById(R.id.img_photo4)
                tilePhoto4 = v.findViewById(R.id.img_photo5)
                saleIcon = v.findViewById(R.id.img_sale_icon)
                nameText = v.findViewById(R.id.myDealsItemName)
                materialText = v.findViewById(R.id.myDealsItemMaterial)
                priceText = v.findViewById(R.id.myDealsItemPrice)
                shippingText = v.findViewById(R.id.myDealsItemShippingMethod)
                val iv = v.findViewById<ImageView>(R.id.myDealsItemRightArrow)
                loading = v.findViewById(R.id.loading)
                slotContainer = v.findViewById(R.id.container_multi_slots)
                priceTopSpace = v.findViewById(R.id.price_top_space)
            }

            /**
             * Recalculates the same split and height from the current screen width.
             * onBindViewHolder calls it at the start of each bind, so rows follow orientation
             * changes.
             */
            override fun resize() {
                val leftInWeight = getImageWeight(context)
                val rightInWeight = 11.0f - leftInWeight
                val leftContainer = itemView.findViewById<View>(R.id.image_container_layout)
                val rightContainer = itemView.findViewById<View>(R.id.content_layout)
                if (leftContainer != null && rightContainer != null) {
                    val leftLayoutParams =
                        leftContainer.layoutParams as LinearLayout.LayoutParams
                    leftLayoutParams.weight = leftInWeight
                    leftContainer.layoutParams = leftLayoutParams

                    val rightLayoutParams =
                        rightContainer.layoutParams as LinearLayout.LayoutParams
                    rightLayoutParams.weight = rightInWeight
                    rightContainer.layoutParams = rightLayoutParams
                }

                imageSize = DeviceUtil.getScreenWidth(context) / 11.0f * leftInWeight
                (itemView.layoutParams as RecyclerView.LayoutParams).height = imageSize.toInt()
            }
        }

        /**
         * scale maps the 732-unit banner artwork onto the image column, so the row height equals
         * that column's width. For example, on a 1080 px screen the scale is about 0.67 and the
         * height 491 px.
         */
        inner class MyDealHeaderHolder(val root: View) : RecyclerView.ViewHolder(root), IResizable {
            var scale = 0f
            val bannerImage: ImageView
            val nameText: TextView
            val nameContainer: LinearLayout
            val noThanksText: TextView
            val gifBackground: ImageView
            val normalBannerContainer: LinearLayout
            val headerRoot: ViewGroup
            val divider: View
            val salesBanner: ImageView

            init {
                val layoutParams = root.layoutParams as RecyclerView.LayoutParams
                val columnWidth = DeviceUtil.getScreenWidth(context) / 11.0f
                scale = getImageWeight(context) * columnWidth / 732.0f
                layoutParams.height = Math.rint((scale * 732.0f).toDouble()).toInt()
                bannerImage = root.findViewById(R.id.img_banner)
                nameText = root.findViewById(R.id.txt_name)
                nameContainer = root.findViewById(R.id.txt_name_container)
                noThanksText = root.findViewById(R.id.txt_nothanks)
                gifBackground = root.findViewById(R.id.gif_background)
                // Passes the header GIF view to the activity so that onStop can stop its
                // animation.
                activity.secondaryGifBackground = gifBackground
                normalBannerContainer = root.findViewById(R.id.container_normal_banner)
                headerRoot = root.findViewById(R.id.header_root)
                divider = root.findViewById(R.id.slidming_menu_div3)
                salesBanner = root.findViewById(R.id.iv_sales_banner)
            }

            override fun resize() {
                val columnWidth = DeviceUtil.getScreenWidth(context) / 11.0f
                scale = getImageWeight(context) * columnWidth / 732.0f
                (root.layoutParams as RecyclerView.LayoutParams).height =
                    Math.rint((scale * 732.0f).toDouble()).toInt()
            }
        }

        /**
         * This field and overlayOptionsBuilder are assigned in the init block further down.
         */
        val thumbnailSize: FPImageSize
        val overlayOptionsBuilder: FPDisplayImageOptions.Builder
        /**
         * For example, with a header present, position 0 gives 3 when the manager has a header
         * overlay and 0 otherwise. Position 2 then maps to products[1]: a ucdmd product gives 5,
         * or 6 when its categories are null; an item_banner gives 2; a PCMD_PRODUCTS product gives
         * 4; anything else gives 1.
         */
        override fun getItemViewType(position: Int): Int {
            val isNeedToShowPaymentHeader = activity.showBanner || activity.hasHeaderImage
            val index = if (isNeedToShowPaymentHeader) 1 else 0
            if (position == 0 && index != 0) {
                if (MDUpsellManager.getInstance().headerOverlay != null) return 3 else return 0
            } else {
                val info = getProduct(position)
                if (info != null) {
                    if ("ucdmd" == info.pcuName) {
                        if ((info.categories == null)) {
                            return 6
                        }
                        return 5
                    }
                    if ("item_banner" == info.itemViewType) {
                        //SERIES_PCU
                        return 2
                    }
                    if (MD_UPSELL_TYPE.PCMD_PRODUCTS == info.upsellType) {
                        return 4
                    }
                }
            }
            return 1
        }

        /**
         * Holders are resized before binding, and the row click handler is set on every bind. Each
         * type branch returns early, and only plain item rows reach the code at the end.
         */
        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, displayPosition: Int) {
            if (holder is IResizable) {
                (holder as IResizable).resize()
            }
            if (onItemClickListener != null)
                holder.itemView.setOnClickListener(AdapterClickListener(this, holder))
            val itemViewType = getItemViewType(displayPosition)
            if (itemViewType == 0) {
                val headerHolder = holder as MyDealHeaderHolder
                val nameContainer = headerHolder.nameContainer
                val divider = headerHolder.divider
                val normalBannerContainer = headerHolder.normalBannerContainer
                val headerRoot = headerHolder.headerRoot
                val noThanksText = headerHolder.noThanksText
                val gifBackground = headerHolder.gifBackground
                val bannerImage = headerHolder.bannerImage
                val nameText = headerHolder.nameText

                val params = nameContainer.layoutParams as LinearLayout.LayoutParams
                val bannerRect = MyDealsOverlayTemplate.defaultRectHorizontal
                // The name area's height is the top of the horizontal banner template multiplied
                // by the header scale.
                params.height = (bannerRect.top * headerHolder.scale).toInt()
                nameContainer.layoutParams = params

                val account = AccountRepository.getInstance().account
                if (AccountRepository.getInstance().isReady && account != null && !TextUtils.isEmpty(
                        account.firstName
                    ) && !TextUtils.equals(
                        account.firstName, "ra_empty_name_placeholder"
                    )
                ) {
                    nameText.visibility = View.VISIBLE
                    nameText.text = String.format(activity.getString(R.string.MY_DEALS_NAME_2), account.firstName)
                } else {
                    nameText.visibility = View.INVISIBLE
                }

                val bannerParams = bannerImage.layoutParams as LinearLayout.LayoutParams
                bannerParams.width = (bannerRect.width() * headerHolder.scale).toInt()
                bannerParams.height = (bannerRect.height() * headerHolder.scale).toInt()
                bannerImage.layoutParams = bannerParams

                noThanksText.paint.isAntiAlias = true
                noThanksText.setOnClickListener(BackClickListener(this))

                // In header-image mode the header root starts at height 0 and takes the loaded
                // bitmap's height. The callback writes to the same rootParams object and sets it
                // again on the holder, so the row grows once the image arrives.
                if (activity.hasHeaderImage) { // hide last holder
                    val rootParams = headerRoot.layoutParams
                    rootParams.height = 0
                    headerRoot.layoutParams = rootParams
                    normalBannerContainer.visibility = View.GONE
                    gifBackground.visibility = View.GONE
                    divider.visibility = View.GONE
                    MDResourceHelper.loadImage(
                            MDUpsellManager.getInstance().headerImageUrl,
                            FPImageSize(600, 600),
                            headerHolder.salesBanner,
                            -1,
                            activity.imageOptions
                    ) { _, bitmap, _ ->
                        if (bitmap != null) {
                            rootParams.height = bitmap.height
                            headerHolder.headerRoot.layoutParams = rootParams
                        }
                    }
                    return
                }
                headerHolder.salesBanner.visibility = View.GONE
                divider.visibility = View.VISIBLE

                // A theme that is not holiday shrinks the header to 65 percent of its full height,
                // or 50 percent on a possible tablet. For example, 491 px becomes 319 px. This
                // branch shows the static banner and hides the GIF and the name text.
                if (!activity.isHolidayTheme) {
                    val itemParams = headerHolder.root.layoutParams as RecyclerView.LayoutParams
                    val heightRatio = if (DeviceUtil.isPossibleTabletDevice(AppInfo.getApplication())) 0.5f else 0.65f
                    itemParams.height = Math.rint((headerHolder.scale * 732.0f * heightRatio).toDouble()).toInt()
                    gifBackground.visibility = View.GONE
                    params.height = (DeviceUtil.dipToPixels(activity, 30.0f) * headerHolder.scale).toInt()
                    normalBannerContainer.visibility = View.VISIBLE
                    bannerImage.visibility = View.VISIBLE
                    nameText.visibility = View.GONE
                    nameContainer.visibility = View.VISIBLE
                    noThanksText.visibility = View.VISIBLE
                    nameText.setTextColor(
                            ContextCompat.getColor(
                                    AppInfo.getApplication().applicationContext,
                                    R.color.md_clr_text_discount
                            )
                    )
                    return
                }
                // The holiday theme shows the GIF background from a bundled drawable and makes the
                // static banner invisible. The name text keeps the visibility chosen above, in
                // red.
                gifBackground.visibility = View.VISIBLE
                bannerImage.visibility = View.INVISIBLE
                nameText.setTextColor(
                        ContextCompat.getColor(
                                AppInfo.getApplication(),
                                R.color.clrRed
                        )
                )
                try {
                    FPImageLoader.getInstance().displayImage(
                            gifBackground,
                            "drawable://2131231887"
                    )
                } catch (e1: Exception) {
                    LoggerUtil.logException("exception:", e1)
                }
                return
            }
            // The header overlay row loads the manager's header image into its binding. Its
            // listener receives the binding.
            if (itemViewType == 3) { // custom MyDeal popup
                val header = (holder as HeaderOverlayViewHolder).binding
                MDResourceHelper.loadImage(
                        MDUpsellManager.getInstance().headerImageUrl,
                        null, header.image, -1,
                        overlayOptionsBuilder.build(),
                        HeaderImageListener(this, header)
                )
                return
            }
            // The overlay view is fitted to the portrait overlay's size, or to 0 by 0 when there
            // is none. Slot views left from an earlier bind are removed before the template check,
            // so a row with no template is left empty.
            if (itemViewType == 2) {
                val seriesHolder = holder as SeriesPcuViewHolder
                val info = products[activity.getRealPosition(displayPosition)]
                val dynamicTemplate = info.overlays
                val key = info.pcuName
                if (dynamicTemplate != null) {
                    val orientationMap = dynamicTemplate.photoSlots
                    val portraitOverlay = orientationMap?.get("portrait") as DynamicOverlay?
                    val width = portraitOverlay?.width?.toInt() ?: 0
                    val height = portraitOverlay?.height?.toInt() ?: 0
                    layoutFitWidth(seriesHolder.overlayImage, width, height)
                }
                val template = MyDealsOverlayTemplate.createTemplate(
                    info,
                    null,
                    0,
                    0,
                    dynamicTemplate
                )
                val skuInfo = info.getFirstSku()
                seriesHolder.slotContainer!!.removeAllViews()
                if (template == null) return
                loadMultiSlotOverlay(seriesHolder, template, key, skuInfo)
                bindSaleIcon(seriesHolder, info)
                return
            }
            if (itemViewType == 4) {
                val giftsHolder = holder as GiftsCornerViewHolder
                // The row-level click handler set above is removed, because taps are handled per
                // item through ItemClickSupport on the inner list.
                giftsHolder.itemView.setOnClickListener(null)
                val info =
                    products[activity.getRealPosition(displayPosition)].categories!![0] as PCMDCategoryInfo
                val binding = giftsHolder.binding
                binding.tvTitle.text = info.itemTitle
                binding.tvTitle.setTextColor(
                        ColorUtil.colorWithHexString(
                                info.itemColor,
                                ColorUtil.getColor(R.color.clrWhite)
                        )
                )
                val colorValue =
                        ColorUtil.colorWithHexString(info.itemBgColor, ColorUtil.getColor(R.color.jallator_blue))
                binding.tvTitle.setBackgroundColor(colorValue)
                binding.divider.setBackgroundColor(
                        colorValue
                )
                // The inner adapter is created once per holder. After that, its items are replaced
                // only when the new first product id is null or differs from the old one. For
                // example, an old first id "A" and a new first id "A" keep the current items even
                // if later entries changed.
                if (giftsHolder.giftsAdapter == null) {
                    binding.rvItems.layoutManager = LinearLayoutManager(
                            giftsHolder.itemView.context,
                            RecyclerView.HORIZONTAL,
                            false
                    )
                    giftsHolder.giftsAdapter = GiftsCornerAdapter(activity, giftsHolder.itemWidth, info.items!!)
                    binding.rvItems.adapter = giftsHolder.giftsAdapter
                } else {
                    val firstPreviousItemSKU: String? =
                            if (giftsHolder.giftsAdapter!!.items.size > 0) (giftsHolder.giftsAdapter!!.items[0] as PCMDItemInfo).productId else null
                    val firstCurrentItemSKU: String? =
                            if (info.items!!.size > 0) (info.items!![0] as PCMDItemInfo).productId else null
                    if (firstCurrentItemSKU == null || firstCurrentItemSKU != firstPreviousItemSKU) {
                        giftsHolder.giftsAdapter!!.items = info.items!!
                        giftsHolder.giftsAdapter!!.notifyDataSetChanged()
                    }
                }
                // The divider under the row is hidden when the next row is also a gifts corner.
                if (getProduct(displayPosition + 1).isGiftsCorner()) {
                    binding.divider.visibility = View.GONE
                } else {
                    binding.divider.visibility = View.VISIBLE
                }
                val itemClickSupport = ItemClickSupport.addTo(binding.rvItems)
                itemClickSupport.mOnItemClickListener =
                        AdapterItemClickListener(
                                this,
                                displayPosition,
                                1
                        )
                return
            }
            if (itemViewType == 5) {
                val giftsHolder = holder as GiftsCornerViewHolder
                val itemView = giftsHolder.itemView
                val binding = giftsHolder.binding
                itemView.setOnClickListener(null)
                val info =
                    products[activity.getRealPosition(displayPosition)].categories!![0] as PCMDCategoryInfo
                // Titles containing "<html>" are run through the HTML formatter. Others are set as
                // plain text.
                if (info.itemTitle!!.contains("<html>")) {
                    binding.tvTitle.text = htmlFormatter.formatHtml(context, info.itemTitle)
                } else {
                    binding.tvTitle.text = info.itemTitle
                }
                binding.tvTitle.setTextColor(
                        ColorUtil.colorWithHexString(
                                info.itemColor,
                                ColorUtil.getColor(R.color.clrWhite)
                        )
                )
                val colorValue =
                        ColorUtil.colorWithHexString(info.itemBgColor, ColorUtil.getColor(R.color.jallator_blue))
                binding.tvTitle.setBackgroundColor(colorValue)
                binding.divider.setBackgroundColor(
                        colorValue
                )
                if (giftsHolder.giftsAdapter == null) {
                    binding.rvItems.layoutManager = LinearLayoutManager(
                            giftsHolder.itemView.context,
                            RecyclerView.HORIZONTAL,
                            false
                    )
                    giftsHolder.giftsAdapter = GiftsCornerAdapter(activity, giftsHolder.itemWidth, info.items!!)
                    binding.rvItems.adapter = giftsHolder.giftsAdapter
                } else {
                    val firstPreviousItemSKU: String? =
                            if (giftsHolder.giftsAdapter!!.items.size > 0) (giftsHolder.giftsAdapter!!.items[0] as PCMDItemInfo).productId else null
                    val firstCurrentItemSKU: String? =
                            if (info.items!!.size > 0) (info.items!![0] as PCMDItemInfo).productId else null
                    if (firstCurrentItemSKU == null || firstCurrentItemSKU != firstPreviousItemSKU) {
                        giftsHolder.giftsAdapter!!.items = info.items!!
                        giftsHolder.giftsAdapter!!.notifyDataSetChanged()
                    }
                }
                (binding.rvItems.layoutParams as LinearLayout.LayoutParams).height += (giftsHolder.itemWidth / 5F).toInt()
                if (getProduct(displayPosition + 1).isGiftsCorner()) {
                    binding.divider.visibility = View.GONE
                } else {
                    binding.divider.visibility = View.VISIBLE
                }
                val itemClickSupport = ItemClickSupport.addTo(binding.rvItems)
                itemClickSupport.mOnItemClickListener =
                    AdapterItemClickListener(
                        this,
                        displayPosition,
                        0
                    )
                return
            }
            val rh = holder as MyDealItemHolder
            // The product is looked up from the holder's layoutPosition, not from the
            // displayPosition argument.
            val position = rh.layoutPosition
            val material = rh.materialText
            val shippingMethod = rh.shippingText
            val g = rh.tilePhoto1
            val h = rh.tilePhoto2
            val i = rh.tilePhoto3
            val j = rh.tilePhoto4
            val f = rh.mainPhoto
            val price = rh.priceText
            val name = rh.nameText
            val realIndex = activity.getRealPosition(position)
            val from = activity.upsellFrom
            val cartItemList = activity.cartItemList
            val info = products[realIndex]
            val sku = info.skus!![0] as MDSKUInfo
            val key = sku.sku!!
            val cover: String?
            val item: MDCartItem?
            when (from.source) {
                "drawer", "deeplink" -> {
                    item = MDCartItem()
                    cover = MDUpsellManager.getInstance().coverUrl
                }
                "normal" -> {
                    if (!cartItemList.isEmpty()) {
                        item = cartItemList[0]
                        cover = item.uri
                    } else {
                        cover = null
                        item = null
                    }
                }
                else -> {
                    cover = null
                    item = null
                }
            }

            val floatScale = activity.bitmapWidth.toFloat()
            // The overlay is drawn through a matrix scaled by imageSize over bitmapWidth. For
            // example, 490 / 600 ≈ 0.82.
            val ratio = rh.imageSize / floatScale
            val neededTransformation = Matrix()
            neededTransformation.postScale(ratio, ratio)
            rh.overlayImage!!.scaleType = ImageView.ScaleType.MATRIX
            rh.overlayImage!!.imageMatrix = neededTransformation
            // return@loadImages leaves only this block. The text binding below still runs for
            // every plain item row.
            run loadImages@{
                // Recycled rows are cleared first: the spinner is shown, both images are emptied,
                // the views are tagged with this SKU key and leftover slot views are removed, so
                // nothing from a previous product stays visible while the new load runs.
                if (!key.startsWith("phototiles_pca")) {
                    f.visibility = View.VISIBLE
                    g.visibility = View.GONE
                    h.visibility = View.GONE
                    i.visibility = View.GONE
                    j.visibility = View.GONE

                    bindSaleIcon(rh, info)

                    rh.loading!!.visibility = View.VISIBLE
                    f.setImageBitmap(null)
                    rh.overlayImage!!.setImageBitmap(null)
                    rh.overlayImage!!.tag = key
                    f.tag = key
                    rh.slotContainer!!.removeAllViews()

                    Log.d("CACHE_DEBUG", "show pcu$key")
                    val dynamicTemplate = info.overlays
                    // A dynamic template with slots is drawn by the multi-slot path and skips
                    // cover loading.
                    if (dynamicTemplate != null) {
                        val template = MyDealsOverlayTemplate.createTemplate(
                                info, null, 0, 0, dynamicTemplate
                        )
                        val slots = template.overlayItems
                        if (slots != null && !slots.isEmpty()) {
                            loadMultiSlotOverlay(rh, template, key, sku)
                            return@loadImages
                        }
                    }

                    // There is cover, load it into FP view directly
                    if (cover != null && !activity.imageLoadDisabled && !TextUtils.isEmpty(cover)) {
                        FPImageLoader.getInstance().loadBitmapAsync(
                            cover,
                            thumbnailSize,
                            FPImageLoader.defaultOptions,
                            ProductImageLoadListener(this, rh, key, info, item!!, sku)
                        )
                    } else {
                        // when there is no cover url, just apply overlay template on FP view
                        val noCoverTemplate = MyDealsOverlayTemplate.createTemplate(
                                info, null,
                                2, 1, info.overlays
                        )
                        if (noCoverTemplate == null) {
                            rh.overlayImage!!.setImageResource(R.drawable.self_service_print)
                            rh.loading!!.visibility = View.GONE
                        } else {
                            loadOverlayTemplate(rh, key, noCoverTemplate)
                        }
                    }
                } else {
                    // phototile pcmd
                    val template = MyDealsOverlayTemplate.createTemplate(
                            info, null, 0, 0, info.overlays
                    )
                    ImageUtil.setImageResource(
                            AppInfo.getApplication(),
                            rh.overlayImage,
                            0
                    )
                    val overlayType = template.overlayType

                    // Phototile rows show four tiles for a PHOTO_TILE overlay and three otherwise.
                    val maxImageCount =
                        if (overlayType == MyDealsOverlayTemplate.OVERLAY_TYPE.PHOTO_TILE) 4 else 3
                    f.visibility = View.GONE
                    g.visibility = View.VISIBLE
                    h.visibility = View.VISIBLE
                    i.visibility = View.VISIBLE
                    if (template.overlayType == MyDealsOverlayTemplate.OVERLAY_TYPE.PHOTO_TILE) {
                        j.visibility = View.VISIBLE
                    }
                    val originCover: MutableList<String> = ArrayList()
                    val cartItems: MutableList<MDCartItem> = ArrayList()
                    // Only the "normal" source fills the tiles with cart photos. Items with an
                    // empty URI are skipped in both lists, so the two stay index-aligned. For
                    // example, URIs ["a", "", "b"] give covers [a, b] and items [item0, item2].
                    if (TextUtils.equals(from.source, "normal")) {
                        if (cartItemList.size > 0) {
                            for (mCartItem in cartItemList) {
                                if (!TextUtils.isEmpty(mCartItem.uri)) {
                                    originCover.add(mCartItem.uri)
                                    cartItems.add(mCartItem)
                                }
                            }
                        }
                    } else {
                        originCover.clear()
                    }
                    if (originCover.size > 0) {
                        val placeholders = arrayOf(g, h, i, j)
                        var index = 0
                        while (index < originCover.size && index < maxImageCount) {
                            val cartItem = cartItems[index]
                            MDResourceHelper.displayImage(
                                originCover[index],
                                FPImageSize(
                                    512,
                                    512
                                ),
                                activity.imageOptions, null,
                                SlotPhotoViewListener(this, rh, template, index, cartItem, sku, placeholders, ArrayList(originCover))
                            )
                            index++
                        }
                    } else {
                        // With no cart photos, the row shows the template's drawable, or
                        // self_service_tiles when it has none, and hides the spinner.
                        val resourceId = template.drawableResId
                        if (resourceId > 0) {
                            rh.overlayImage!!.setImageResource(resourceId)
                        } else {
                            rh.overlayImage!!.setImageResource(R.drawable.self_service_tiles)
                        }
                        rh.loading!!.visibility = View.GONE
                    }
                    bindSaleIcon(
                            rh,
                            info
                    )
                }
            }

            // Typefaces and text sizes are set again on every bind, because a recycled view may
            // have been styled differently. Spanish locales use a fixed 12 sp price size.
            name.typeface = boldTypeface
            name.breakStrategy = Layout.BREAK_STRATEGY_SIMPLE
            name.setTextSize(
                    TypedValue.COMPLEX_UNIT_PX,
                    context.resources.getDimension(R.dimen.my_deals_title)
            )
            val typeface = semiBoldTypeface
            material.typeface = typeface
            material.setTextSize(
                    TypedValue.COMPLEX_UNIT_PX,
                    context.resources.getDimension(R.dimen.my_deals_subtitle)
            )
            price.typeface = typeface
            if (Localize.isES()) {
                price.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f)
            } else price.setTextSize(
                    TypedValue.COMPLEX_UNIT_PX,
                    context.resources.getDimension(R.dimen.my_deals_price)
            )
            shippingMethod.typeface = typeface
            shippingMethod.setTextSize(
                    TypedValue.COMPLEX_UNIT_PX,
                    context.resources.getDimension(R.dimen.my_deals_shipping)
            )
            val nameLayoutParam = name.layoutParams
            nameLayoutParam.width = if (TextUtils.isEmpty((info.skus!![0] as MDSKUInfo).sku)) ViewGroup.LayoutParams.WRAP_CONTENT else ViewGroup.LayoutParams.WRAP_CONTENT
            name.text = info.itemTitle
            // Names are red in the holiday theme. External products may override the name and
            // price colours with their own hex strings.
            var nameColor = context.getColor(
                    if (!activity.isHolidayTheme) R.color.md_name_text_color
                    else R.color.clrRed
            )
            var priceColor = context.getColor(R.color.clr_mydeals_textcolor_price)
            if (info.upsellType == MD_UPSELL_TYPE.EXTERNAL_PRODUCTS) {
                if (!TextUtils.isEmpty(info.itemTitleColor)) {
                    nameColor = ColorUtil.colorWithHexString(info.itemTitleColor)
                }
                if (!TextUtils.isEmpty(info.itemPriceColor)) {
                    priceColor = ColorUtil.colorWithHexString(info.itemPriceColor)
                }
            }
            name.setTextColor(nameColor)
            price.setTextColor(priceColor)

            val text = info.itemSubtitle
            val realheight =
                context.resources.getDimension(R.dimen.my_deals_subtitle)
            material.text = text
            // Subtitles longer than 60 characters get a TextSizeAdjuster posted to the view, so it
            // runs after the text has been laid out.
            if (!TextUtils.isEmpty(text) && text!!.length > 60) {
                material.post(TextSizeAdjuster(material, text, realheight))
            }

            // The sale price is shown when present, otherwise the item price. On orders other than
            // new orders, products marked useOriginalPriceForReorder show the item price even when
            // on sale. For example, a sale price of "$5" and an item price of "$10" on a reorder
            // show "$10". An empty result hides the price view.
            var subPrice =
                if (TextUtils.isEmpty(info.salePrice)) info.itemPrice else info.salePrice
            if (!TextUtils.isEmpty(info.salePrice) && !TextUtils.isEmpty(info.itemPrice) && info.useOriginalPriceForReorder
                    && MDUpsellManager.getInstance().getOrderType() !== MDUpsellOrderType.NEW_ORDER
            ) {
                subPrice = info.itemPrice
            }
            price.text = htmlFormatter.formatHtml(activity, subPrice)

            val hasSubPrice = !TextUtils.isEmpty(subPrice)
            price.visibility = hasSubPrice.toVisibility()
            shippingMethod.text = info.itemShipping
        }

        /**
         * Must agree with getItemViewType and getRealPosition: one extra row exactly when a banner
         * or header image is shown.
         */
        override fun getItemCount(): Int {
            val isNeedToShowPaymentHeader = activity.showBanner || activity.hasHeaderImage
            return if (isNeedToShowPaymentHeader) products.size + 1 else products.size
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            // A header holder is created for type 0 only while the header flags are still on. In
            // every other case type 0 falls through to a plain item holder.
            if (viewType == 0 && (activity.showBanner || activity.hasHeaderImage)) {
                val view = LayoutInflater.from(context)
                        .inflate(R.layout.md_item_my_deals_header, parent, false)
                return MyDealHeaderHolder(view)
            } else if (viewType == 3) {
                val binding =
                        MdHeaderOverlayBinding.inflate(
                                LayoutInflater.from(context),
                                parent,
                                false
                        )
                val holder = HeaderOverlayViewHolder(binding.root)
                holder.binding = binding
                return holder
            } else if (viewType == 2) {
                val binding = MdAdapterMydealsSeriesHeaderBinding.inflate(
                        LayoutInflater.from(context),
                        parent,
                        false
                )
                val holder = SeriesPcuViewHolder(binding.root)
                // Series holders take their shared views from the binding and use the full screen
                // width as their image size.
                holder.overlayImage = binding.imgOverlays
                holder.imageSize = DeviceUtil.getScreenWidth(binding.imgOverlays.context).toFloat()
                holder.slotContainer = binding.containerMultiSlots
                holder.loading = binding.loading
                holder.saleIcon = binding.imgSaleIcon
                return holder
            } else if (viewType == 4) {
                val binding =
                    MdMyDealsGiftsCornerBinding.inflate(
                        LayoutInflater.from(context),
                        parent,
                        false
                    )
                return GiftsCornerViewHolder(binding)
            } else if (viewType == 5) {
                val binding =
                        MdMyDealsGiftsCornerBinding.inflate(
                                LayoutInflater.from(context),
                                parent,
                                false
                        )
                return GiftsCornerViewHolder(binding)
            } else {
                val view = LayoutInflater.from(context)
                        .inflate(R.layout.md_item_my_deals_list, parent, false)
                val itemSpacing = activity.itemSpacing
                return MyDealItemHolder(view)
            }
        }

        /**
         * Overlay images use both caches and show self_service_print while loading. Thumbnails are
         * squares 36 percent of the screen width, for example 388 px on a 1080 px screen.
         */
        init {
            isItemClicked = false
            boldTypeface = null
            semiBoldTypeface = null

            val mBuilder = FPDisplayImageOptions.Builder()
            mBuilder.cacheInMemory = true
            mBuilder.cacheOnDisk = true
            mBuilder.stubImageId = R.drawable.self_service_print
            overlayOptionsBuilder = mBuilder

            val imageWidth = (DeviceUtil.getScreenWidth(context) * 0.36f).toInt()
            thumbnailSize = FPImageSize(imageWidth, imageWidth)

            boldTypeface = context.boldTypeface
            semiBoldTypeface = context.semiBoldTypeface

            // Drawer and deep-link sources take image URLs from the manager and create one empty
            // cart item per URL. Each item takes its face result from the manager when one exists;
            // otherwise a face detection task is started with executeOnce, keyed by that URL. The
            // "normal" source shares the activity's cart list and adds each item's URI to
            // imagePaths.
            when (context.upsellFrom.source) {
                "drawer", "deeplink" -> {
                    imagePaths = MDUpsellManager.getInstance().imageUrls
                    cartItems.clear()
                    val paths = imagePaths
                    if (paths != null && paths.size > 0) {
                        for (i in paths.indices) {
                            val key = paths[i]
                            val sampleItem = MDCartItem()
                            cartItems.add(sampleItem)
                            val faceResult: WDFaceResult? = MDUpsellManager.getInstance().faceResults[key]
                            if (faceResult == null) {
                                try {
                                    MyDealsFaceDetectTask(key, sampleItem).executeOnce(
                                            key
                                    )
                                } catch (err: Exception) {
                                    LoggerUtil.logException("exception:", err)
                                }
                            } else {
                                sampleItem.faceResult = faceResult
                            }
                        }
                    }
                }

                "normal" -> {
                    cartItems.clear()
                    cartItems = context.cartItemList
                    for (j in cartItems.indices) {
                        imagePaths!!.add(cartItems[j].uri)
                    }
                }
            }
        }

        /**
         * The binding is assigned by onCreateViewHolder right after construction. As a lateinit
         * property, reading it before then throws.
         */
        class HeaderOverlayViewHolder(view: View) : RecyclerView.ViewHolder(view),
                IResizable {
            lateinit var binding: MdHeaderOverlayBinding

            override fun resize() {}
        }

        class SeriesPcuViewHolder(view: View) : BaseViewHolder(view) {

            /**
             * Series rows always use the full screen width.
             */
            override fun resize() {
                imageSize = DeviceUtil.getScreenWidth(overlayImage!!.context).toFloat()
            }
        }

        /**
         * Each gift item is 47.57 percent of the screen width less 12 dp, and the inner list is
         * that width plus 67 dp tall. For example, 1080 px at density 3 gives 496 and 697 px.
         */
        class GiftsCornerViewHolder(val binding: MdMyDealsGiftsCornerBinding) :
                RecyclerView.ViewHolder(binding.root), IResizable {
            var giftsAdapter: GiftsCornerAdapter? = null
            var itemWidth = 0

            init {
                itemWidth =
                        ((DeviceUtil.getScreenWidth(binding.root.context) - DeviceUtil.dp2px(12f)) * 0.4757f).toInt()
                val lp = binding.rvItems.layoutParams as LinearLayout.LayoutParams
                lp.height = DeviceUtil.dp2px(67f) + itemWidth
            }

            override fun resize() {
                itemWidth =
                        ((DeviceUtil.getScreenWidth(binding.root.context) - DeviceUtil.dp2px(12f)) * 0.4757f).toInt()
                val lp = binding.rvItems.layoutParams as LinearLayout.LayoutParams
                lp.height = DeviceUtil.dp2px(67f) + itemWidth
            }
        }

        /**
         * The shared views are nullable vars, because some subclasses and onCreateViewHolder
         * assign them after the holder is constructed.
         */
        open class BaseViewHolder(view: View) : RecyclerView.ViewHolder(view), IResizable {
            var imageSize = 0f
            var loading: VisibilityWatchableProgressBar? = null
            var slotContainer: FrameLayout? = null
            var overlayImage: ImageView? = null
            var saleIcon: ImageView? = null
            override fun resize() {}
        }

        companion object {
            @JvmStatic
            fun getImageWeight(context: Context): Float {
                var imageWeight = 5F
                if (DeviceExtUtil.needLimitContentWidth(context)) {
                    imageWeight = 3F
                }
                return imageWeight
            }


            @JvmStatic
            fun bindSaleIcon(holder: BaseViewHolder, info: MDProductInfo) {
                holder.saleIcon!!.tag = info.saleIconUrl
                if (!TextUtils.isEmpty(info.saleIconUrl)) {
                    holder.saleIcon!!.visibility = View.VISIBLE
                    FPImageLoader.getInstance().displayImageFull(
                        info.saleIconUrl,
                        holder.saleIcon,
                        FPImageSize(512, 512),
                        MDResourceHelper.getInstance().defaultOptions,
                        null,
                        null
                    )
                } else {
                    holder.loading!!.setVisibilityChangeListener(null)
                    holder.saleIcon!!.visibility = View.GONE
                }
            }
        }
    }

    interface OnItemClickListener {
        fun onItemClick(position: Int, view: View)
    }

    /**
     * When the network is available, a loading dialog is shown and the template is fetched. When
     * it is not, a retry dialog is shown with the same callback, SKU and product so the fetch can
     * be tried again.
     */
    fun loadTemplateAndOpen(sku: MDSKUInfo, info: MDProductInfo) {
        if (NetworkUtil.isNetworkAvailable(
                AppInfo.getApplication()
            )
        ) {
            showProgressDialog(
                    null,
                    FPLocalize.getString(R.string.TXT_LOADING),
                    true
            )
            TemplateManager.getInstance().fetchTemplate(
                    info, sku,
                    MyDealsFetchTemplateCallback(this)
            )
            return
        }
        TemplateManager.showRetryDialog(
                this,
                "",
                TemplateRetryCallback(MyDealsFetchTemplateCallback(this), sku, info)
        )
    }

    /**
     * When the AI photo listener wants to intercept additions, this is not a drawer loop and
     * nothing is saved, the input list object itself is returned unfiltered. Otherwise a copy is
     * returned without the items matched by ItemFilter(10), and the input list is left as it was.
     */
    fun filterProducts(list: ArrayList<MDProductInfo>): ArrayList<MDProductInfo> {
        val listener = AIFilterManager.aiPhotoAddListener
        if ((listener?.shouldInterceptAdd() ?: false) && !drawerLoop) {
            if (!MDProductJsonManager.hasProducts()) {
                return list
            }
        }
        val filtered = ArrayList(list)
        filtered.removeIf(ItemFilter(10))
        return filtered
    }

    companion object {
        /**
         * A static flag, so it lasts for the whole process and not just one activity instance.
         */
        @JvmStatic
        var sShowDialogOnLaunch = true

        @JvmStatic
        fun canGoBack(): Boolean {
            return (MDUpsellManager.getInstance().getUpsellFrom() === MDUpsellFrom.DEALS_BEFORE_CHECKOUT
                    || MDUpsellManager.getInstance().getUpsellFrom() === MDUpsellFrom.DEALS_AFTER_CART
                    || (MDUpsellFrom.isFromDrawer(MDUpsellManager.getInstance().getUpsellFrom()) || MDUpsellFrom.isFromDeeplink(MDUpsellManager.getInstance().getUpsellFrom())) && MDUpsellManager.getInstance().getOrderType() === MDUpsellOrderType.NEW_ORDER)
        }

        @JvmStatic
        fun shouldHideSplashPO(): Boolean {
            val returningUser = AccountRepository.getInstance().isReturningUser()
            return returningUser && TogglesRepository.getToggleValue("hide_returning_splash_po", true) || !returningUser && TogglesRepository.getToggleValue("hide_new_splash_po")
        }

        @JvmStatic
        fun isSmsOptInPOEnabled(): Boolean {
            // An uninitialized switch counts as off
            val drawerOption = try {
                SMSTextOptInHelper.poSwitch?.let { it.smsPOSwitchDrawer?.compareTo("OFF") != 0 } ?: false
            } catch (e: UninitializedPropertyAccessException) {
                false
            }
            if (drawerOption && MDUpsellManager.getInstance().getUpsellFrom() == MDUpsellFrom.DEALS_FROM_DRAWER) return true
            val checkoutOption = try {
                SMSTextOptInHelper.poSwitch?.let { it.smsPOSwitchMydealsBC?.compareTo("OFF") != 0 } ?: false
            } catch (e: UninitializedPropertyAccessException) {
                false
            }
            return checkoutOption && MDUpsellManager.getInstance().getUpsellFrom() == MDUpsellFrom.DEALS_BEFORE_CHECKOUT
        }

        @JvmStatic
        fun trackEvent(name: TrackRepository.EVENT_NAME, product: String?, sku: String?, ui: String?) {
            val eventName: String = name.value
            val source =
                    if (MDUpsellFrom.isFromDrawer(MDUpsellManager.getInstance().getUpsellFrom())) "mydeals_drawer" else "mydeals_after_pcu"
            var trackParams: String? = TrackRepository.buildTrackString(source, MDUpsellManager.getInstance().origOrderId, product, sku)
            val screenId: TrackRepository.SCREEN_ID
            if (MDUpsellFrom.DEALS_BEFORE_CHECKOUT == (MDUpsellManager.getInstance().getUpsellFrom())) {
                screenId = TrackRepository.SCREEN_ID.My_Deals_BC_v3
                trackParams = ""
            } else if (MDUpsellFrom.DEALS_AFTER_CART == (MDUpsellManager.getInstance().getUpsellFrom())) {
                screenId = TrackRepository.SCREEN_ID.My_Deals_BC_v3
                trackParams = ""
            } else {
                screenId = TrackRepository.SCREEN_ID.My_Deals
            }
            if (name === TrackRepository.EVENT_NAME.ItemClick) {
                val param = HashMap<String, Any?>(MDUpsellTrackingSource.getMyDealsSDKTrackingParams())
                param["event_type"] = eventName
                param["screen_id"] = screenId
                if (!TextUtils.isEmpty(sku)) {
                    param["sku"] = if (product!! == "ucdmd") {
                        val mdProductInfo = MDUpsellManager.getInstance().getCurrentProduct()
                        val token =
                            if (mdProductInfo != null && mdProductInfo.selectedItem != null)
                                mdProductInfo.selectedItem!!.slug
                            else ""
                        sku + token
                    } else {
                        sku
                    }
                }
                if (!TextUtils.isEmpty(ui)) param["ui"] = ui
                if (!TextUtils.isEmpty(trackParams)) param["params"] = trackParams
                if (MDUpsellManager.getInstance().getUpsellFrom() === MDUpsellFrom.NORMAL_DEALS && MDUpsellManager.getInstance().isPrisonDeals) {
                    param["is_prison_ac_mydeals"] = 1
                }
                TrackRepository.trackEvent(param)
                return
            }
            TrackRepository.trackEventWithScreenParams(eventName, screenId.value, trackParams)
        }

        @JvmStatic
        fun postMyDealChoice(product: String?, sku: String?) {
            val from = MDUpsellManager.getInstance().getUpsellFrom()
            val showSource =
                    if (MDUpsellFrom.isFromDrawer(from)) "drawer" else if (MDUpsellFrom.isFromDeeplink(
                                    from
                            )
                    ) "pcu_deeplink" else if (MDUpsellFrom.isFromBC(from)) "bc" else "mydeals"
            val call = ApiClient.getService(
                FPApiStores::class.java
            ).trackingMyDealsListChoice(
                product, sku, showSource,
                MDUpsellManager.getInstance().origOrderId
            )
            ApiClient.request(call, object : ApiCallback<JSONObject>() {
                override fun onSuccess(model: JSONObject?) {
                    Log.d("MyDeals Tracking", "SUCCESS")
                }

                override fun onFailure(message: String) {
                    logDebug("FAILED", message, "MyDeals Tracking")
                }

                override fun onFinish() {}
            })
        }
    }
}
