/*
 * Shows the summary of a just-placed order. onCreate loads the order into the view model, either
 * from Cart's last normal cart orders (when there are several, picked by the INTENT_PAGE_INDEX
 * page index) or from intent extras. It then parses the raw order JSON, sets product flags and
 * builds the header, product rows, send-copy and add-another sections. onResume fills prices,
 * shipping, tax, discounts and totals from the view model's CartSummary, schedules a delayed promo
 * deep link and shows the notification opt-in row. The Next or Done menu action either launches
 * the next page with launchOrderConfirm or ends the flow at home or rewards, resetting upsell and
 * PO state. The shared multiDataStatus and refreshAdReceiver decide when the app discovery zone is
 * set up and when the add-another action may proceed, through isMcMugPending.
 */
package com.alnoro.jallator.workflow.pages.orderconfirm

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Typeface
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import android.view.Gravity
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.view.ViewTreeObserver
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.activity.viewModels
import androidx.appcompat.app.AlertDialog
import androidx.compose.ui.platform.ComposeView
import androidx.core.app.NotificationManagerCompat
import androidx.recyclerview.widget.RecyclerView
import com.amplitude.ampli.OrderSummaryScreenDoneButtonTapped
import com.amplitude.ampli.OrderSummaryScreenHidden
import com.amplitude.ampli.ampli
import com.bumptech.glide.Glide
import com.jallator.shippingaddress.ShippingAddressStatusHelper
import com.jallator.shippingaddress.addressutil.AddressDisplayUtil
import com.alnoro.jallator.Cart
import com.alnoro.jallator.CommonOperationManager
import com.alnoro.jallator.DeepLinkController
import com.alnoro.jallator.FBYActivity
import com.alnoro.jallator.PurpleRainApp
import com.alnoro.jallator.SizeTypesHelper
import com.alnoro.jallator.helper.AmplitudeValueHelper
import com.alnoro.jallator.helper.POStatusManager
import com.alnoro.jallator.info.Account
import com.alnoro.jallator.info.Price
import com.alnoro.jallator.tools.MarketCollectTracker
import com.alnoro.jallator.tools.MyLog
import com.alnoro.jallator.tools.PersistData
import com.alnoro.jallator.tools.SelfServiceUtil
import com.alnoro.jallator.utilities.networking.JallaTorAPI
import com.alnoro.jallator.workflow.pages.home.combine.HomeEventManager
import com.alnoro.jallator.workflow.pages.rewards.RewardsManager
import com.alnoro.jallator.workflow.pages.sendcopy.SendCopyHelper
import com.alnoro.jallator.workflow.pages.sendcopy.sendCopyOrder
import com.alnoro.jallator.workflow.pages.shoppingcart.CartSummary
import com.alnoro.jallator.workflow.pages.shoppingcart.CartSummaryItem
import com.alnoro.jallator.workflow.pages.shoppingcart.CartSummaryPrintItem
import com.alnoro.jallator.workflow.pages.shoppingcart.ShoppingCartShippingListUtils
import com.alnoro.jallator.workflow.pages.shoppingcart.ShoppingCartUtils
import com.alnoro.jallator.workflow.pages.upsell.FreeSchnorrersHelper
import com.alnoro.jallator.workflow.pages.upsell.UpsellManager
import com.alnoro.jallator.workflow.pages.upsell.mydeals.MyDealsHelper
import com.alnoro.wrenda.commonlibrary.data.AppInfo
import com.alnoro.wrenda.commonlibrary.data.BaseApplication
import com.alnoro.wrenda.commonlibrary.data.Localize
import com.alnoro.wrenda.commonlibrary.model.LiveChatParams
import com.alnoro.wrenda.commonlibrary.repository.TrackRepository
import com.alnoro.wrenda.commonlibrary.tools.AmplitudeEventHelper
import com.alnoro.wrenda.commonlibrary.tools.LocalEventManager
import com.alnoro.wrenda.commonlibrary.tools.Log
import com.alnoro.wrenda.commonlibrary.tools.LoggerUtil
import com.alnoro.wrenda.commonlibrary.tools.deeplink.DEEPLINK_FROM
import com.alnoro.wrenda.commonlibrary.tools.device.DeviceUtil
import com.alnoro.wrenda.commonlibrary.tools.html.HtmlTagFormatter
import com.alnoro.wrenda.commonlibrary.tools.lang.StringUtil
import com.alnoro.wrenda.commonlibrary.tools.network.GSONUtil
import com.alnoro.wrenda.commonlibrary.tools.network.NetworkUtil
import com.zalrolix.MyDealsSDKManager
import com.zalrolix.calendar.mode.CALPhotoBook
import com.zalrolix.calendar.mode.CALPhotoBookManager
import com.zalrolix.exp.overrideTransitionOpen
import com.zalrolix.exp.FinanceMath
import com.zalrolix.fp.commonbusiness.springboard.AppDiscoveryZoneView
import com.zalrolix.fp.commonbusiness.sweepstake.SweepStake
import com.zalrolix.fp.commonbusiness.sweepstake.SweepstakesDrawerHelper
import com.zalrolix.fpa.helper.ComposeStringUtil
import com.zalrolix.fpie.R
import com.zalrolix.gallerylib.manager.GalleryDataManager
import com.zalrolix.screens.mydeals.upsell.MDProductFactory
import com.zalrolix.screens.mydeals.upsell.MDUpsellFrom
import com.zalrolix.screens.mydeals.upsell.MDUpsellManager
import com.zalrolix.screens.mydeals.upsell.MD_UPSELL_TYPE
import com.zalrolix.screens.mydeals.upsell.base.BaseSizeTypesHelper
import com.zalrolix.screens.mydeals.upsell.mc.McActivityModel
import com.zalrolix.screens.mydeals.upsell.mc.McTrackingUtils
import com.zalrolix.screens.mydeals.upsell.mc.McUtils
import com.zalrolix.screens.mydeals.upsell.product.McRibDeluxe.McRibDeluxeDataHelper
import com.zalrolix.screens.mydeals.upsell.product.mask.mc.McMaskDataHelper
import com.zalrolix.screens.mydeals.upsell.product.popsocket.mc.McPopSocketDataHelper
import com.zalrolix.screens.mydeals.upsell.product.popsocket.model.PopSocketItemManager
import com.zalrolix.screens.mydeals.upsell.deeplinkEntrance
import com.zalrolix.screens.sweepstakes.SweepstakesDataHelper
import com.zalrolix.utils.ChatUtils
import com.zalrolix.utils.IntentUtils
import com.zalrolix.utils.MDAmplitudeEventHelper
import com.zalrolix.utils.SimpleAlertDialogUtil
import com.zalrolix.utils.gone
import com.zalrolix.views.TextCapWordsButton
import com.zalrolix.views.dialog.NotificationOptInPODialog
import com.zalrolix.views.dialog.entity.PushOptInPOItem
import org.json.JSONObject
import java.util.LinkedList
import kotlin.jvm.JvmOverloads
import kotlin.jvm.JvmStatic

/**
 * Order summary activity
 */
class OrderConfirmActivity : FBYActivity() {

    /**
     * Set once the app discovery zone has been seen on screen; trackAppDiscoveryVisibility checks
     * it first, so "order_summary_apps_view" is sent at most once per activity instance even
     * though the check runs on every scroll and resume.
     */
    var appDiscoveryTracked = false
    /**
     * Holds the parsed order, page index and product flags; obtained through viewModels(), so it
     * is kept across configuration changes rather than rebuilt with the activity.
     */
    val viewModel: OrderConfirmViewModel by viewModels()

    /**
     * Faces are created lazily on first use; mainTypeface below reads this lazy and is applied to
     * prices, totals, shipping text and title rows.
     */
    private val mainTypefaceLazy = lazy<Typeface?> {
        Typeface.create("sans-serif", Typeface.NORMAL)
    }
    private val mainTypeface: Typeface?
        get() = mainTypefaceLazy.value
    /**
     * Builds the same sans-serif normal face as mainTypefaceLazy, but as its own lazy instance; it
     * is only applied to emailText.
     */
    private val emailTypefaceLazy = lazy<Typeface?> {
        Typeface.create("sans-serif", Typeface.NORMAL)
    }
    /**
     * Serif italic face used for the order id, the thank-you heading and the when-arrive heading,
     * applied only when the create call returned non-null.
     */
    private val thankYouTypefaceLazy = lazy<Typeface?> { Typeface.create(Typeface.SERIF, Typeface.ITALIC) }

    var initialized = false

    /**
     * View references are looked up once in onCreate and kept nullable, because the two content
     * layouts do not share every view and findViewById may return null.
     */
    private var orderIdText: TextView? = null
    private var detailList: LinearLayout? = null
    private var commonOrderTitle: ViewGroup? = null
    private var mcribOrderTitle: ViewGroup? = null
    private var shippingInfoText: TextView? = null
    private var shippingTitle: TextView? = null
    private var upgradeText: TextView? = null
    private var manufactureTitle: TextView? = null
    /**
     * Only looked up when the gifts layout is in use (isPushOptInPending false); with the other
     * layout they stay null and every access through ?. is skipped.
     */
    private var whenArriveItems: LinearLayout? = null
    private var whenArriveContainer: LinearLayout? = null
    private var emailText: TextView? = null
    private var grandTotalTitle: TextView? = null
    private var grandTotalText: TextView? = null
    private var taxText: TextView? = null
    private var taxLayout: LinearLayout? = null
    private var additionalShippingList: RecyclerView? = null
    /**
     * Set in onPause and cleared at the end of onResume, after the super call.
     */
    var paused = false
    /**
     * Read once when the activity is constructed; onCreate matches each order item key against
     * these descriptions to decide between a size row and a SKU row.
     */
    private val sizeTypeDescriptions = SizeTypesHelper.sharedController().sizeTypes
    /**
     * When it is showing during a configuration change, its buttons are laid out again for the new
     * configuration.
     */
    var optInDialog: NotificationOptInPODialog? = null
    /**
     * Kept so that a repeated failed add-another tap dismisses the previous error dialog before
     * building a new one, rather than stacking dialogs.
     */
    private var priceErrorDialog: AlertDialog? = null

    /**
     * Marks the add-another action as ready and posts the zone setup to the main queue. It is
     * called directly from onCreate when multi data already succeeded, or later from
     * refreshAdReceiver when the event arrives with a success status.
     */
    private fun onUpdateMultiDataSuccess() {
        viewModel.isMcMugPending = true
        PurpleRainApp.lastInstance!!.postInMainQuery(Runnable { initAppDiscoveryZoneView() })
    }

    /**
     * Screen name and title passed to the live chat entry added in onCreateOptionsMenu and opened
     * from onOptionsItemSelected.
     */
    override fun getChatParams(): LiveChatParams =
        LiveChatParams("OrderSummary", getString(R.string.title_activity_orderconfirm))

    /**
     * Back is only honoured on the second or later page of a multi-cart summary (itemCount above
     * 0). On the first page the press is ignored, so the user leaves through the Next, Done or
     * home menu item.
     */
    override fun onBackPressedV2() {
        if (viewModel.itemCount > 0) {
            super.onBackPressedV2()
        }
    }

    /**
     * Keeps the screen portrait and, for a visible banner, rescales it for the new width. Any
     * exception here is logged and swallowed so a configuration change cannot crash the summary.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        try {
            super.onConfigurationChanged(newConfig)
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
            optInDialog?.takeIf { it.isShowing }?.layoutButtons()
            val appDiscoveryLayout = findViewById<View?>(R.id.ad_layout)
            if (appDiscoveryLayout?.visibility == View.VISIBLE) {
                val bannerView = findViewById<ImageView?>(R.id.ad_image_view)
                // Queued with post so the rescale runs after the current configuration work, using
                // the drawable and layout params the ImageView holds at that point.
                bannerView?.post {
                    scaleBannerImage(bannerView)
                }
            }
        } catch (e: Exception) {
            MyLog.error(e.toString())
        }
    }

    /**
     * Loads the order into the view model, picks the layout and builds all static sections. Any
     * missing order data calls finish and returns before setContentView, so nothing below runs
     * without orderInfo and orderJson.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        startOnCreateTrace(savedInstanceState)
        super.onCreate(savedInstanceState)

        // Upsell state from the purchase is cleared before the order is read, so later flag checks
        // and lookups do not see the previous upsell cart.
        UpsellManager.getInstance().leaveUpsellMode()
        UpsellManager.getInstance().cartProducts?.clear()
        ShippingAddressStatusHelper.setPersonalNoteFlag(false)

        // Read once here and reused for the title count; the menu code reads
        // Cart.lastNormalCartOrders again.
        val lastNormalCartOrders: LinkedList<Cart.LastNormalCartOrderInfo>? = Cart.getLastNormalCartOrders()

        with (viewModel) {
            var orderInfoStr: String?
            this.itemCount = intent.getIntExtra("INTENT_PAGE_INDEX", 0)

            // With more than one stored cart order, the page index selects which one to show; an
            // index at or past the end, or an order without a summary, finishes the screen. For
            // example, 3 orders and INTENT_PAGE_INDEX 3 finishes, while index 1 shows the second
            // order. With zero or one stored order the data comes from the intent extras instead.
            if (lastNormalCartOrders != null && lastNormalCartOrders.isNotEmpty() && lastNormalCartOrders.size > 1) {
                if (itemCount >= lastNormalCartOrders.size) {
                    finish()
                    return
                }
                val cartOrder = lastNormalCartOrders[itemCount]
                this.orderInfo = cartOrder.summary ?: run {
                    finish()
                    return
                }
                // In this branch the stored orderDate string is what gets parsed as the raw order
                // JSON below.
                orderInfoStr = cartOrder.orderDate
            } else {
                // Single-order path: the CartSummary extra is required, and the raw JSON, payment
                // method and add-another deep link come from the matching extras filled by
                // launchOrderConfirm.
                val orderInfo = intent.getSerializableExtra("OrderSummary") as? CartSummary ?: run {
                    finish()
                    return
                }
                this.orderInfo = orderInfo
                orderInfoStr = intent.getStringExtra("orderInfo")
                paymentMethod = intent.getStringExtra("PayMethod")
                poUrl = intent.getStringExtra("deeplink_url_add_another_canvas")
            }

            // orderJson is read by later steps here, in onResume and by the menu, so if parsing
            // throws, the exception is logged and the screen finishes.
            try {
                orderJson = JSONObject(orderInfoStr)
            } catch (e: Exception) {
                LoggerUtil.logException("exception", e)
                finish()
                return
            }

            // update shipping
            val orderInfoJson = orderJson.optJSONObject("orderInfo")
            // Fields are assigned in order inside one try: a missing customerInfo, defaultValues
            // or freeNum throws, keeps the values already set, skips the Account updates and the
            // opt-in parse, and is only logged. The payment method read from "payments" replaces
            // the PayMethod extra.
            if (orderInfoJson != null) {
                try {
                    extOrderId = orderInfoJson.optString("orderID")
                    orderStatus = orderInfoJson.optString("shippingMethod")
                    paymentMethod = getPaymentMethod(orderInfoJson.optJSONObject("payments"))
                    val customerInfo = orderJson.getJSONObject("customerInfo")
                    val jsCity = customerInfo.getJSONObject("defaultValues")
                    Account.updateShippingAddress(jsCity)
                    Account.updateFreeCount(customerInfo.getInt("freeNum"))
                    // The opt-in entry is parsed with Gson; a parse failure yields null instead of
                    // aborting. Its image URL is downloaded ahead of time through Glide's
                    // downloadOnly so it is ready when shown.
                    pushOptInItem = orderJson.optJSONObject("push_optin_po")?.let {
                        runCatching {
                            GSONUtil.getGsonInstance()
                                .fromJson(it.toString(), PushOptInPOItem::class.java)
                        }.getOrNull()
                    }
                    pushOptInItem?.url?.let {
                        Glide.with(this@OrderConfirmActivity as Context).downloadOnly().load(it).preload()
                    }
                } catch (e: Exception) {
                    LoggerUtil.logException("exception", e)
                }
            }

            // True when print_items_map is null or empty, or holds exactly one key equal to
            // "prints" ignoring case. For example, {"prints"} gives true and {"prints", "canvas"}
            // gives false. It chooses the content layout below.
            isPushOptInPending = orderInfo.print_items_map?.takeIf { it.isNotEmpty() }?.let {
                it.size == 1 && it.keys.first().equals("prints", true)
            } ?: true

            // Each item may set product flags; flags are only ever set to true here, so one
            // matching item is enough for the whole order.
            if (!orderInfo.items_map.isNullOrEmpty()) {
                for (itemInfo in orderInfo.items_map.values) {
                    val mcUtils = McUtils.getInstance()
                    MDUpsellManager.getInstance().getUpsellFromInternal()
                    val fromParam = mcUtils.hasFromParam()
                    // Most product type ids set their flag only when McUtils reports a from
                    // parameter; the 64 case sets isTrackingSent regardless, and other ids set
                    // nothing.
                    when (itemInfo.productTypeId) {
                        2, 52 -> {
                            if (fromParam) {
                                isDeluxeCanvas = true
                            }
                        }
                        25 -> {
                            if (fromParam) {
                                isMcMugOrder = true
                            }
                        }
                        37, 71 -> {
                            if (fromParam) {
                                isMcMagnet = true
                            }
                        }
                        103, 65 -> {
                            if (fromParam) {
                                isMcCalendar = true
                            }
                        }
                        48 -> {
                            if (fromParam) {
                                isMcMask = true
                            }
                        }
                        49 -> {
                            if (fromParam) {
                                isMcPopSocket = true
                            }
                        }
                        64 -> {
                            isTrackingSent = true
                        }
                    }

                    // A prints order has a product type in homeTabsLazy with a non-empty item size.
                    // It switches the header, total and product rows to the mcrib layouts below.
                    if ((homeTabsLazy.value as Set<*>).contains(itemInfo.productTypeId) && !itemInfo.item_size.isNullOrEmpty()) {
                        // Once any item qualifies, the whole order uses the mcrib header, total
                        // and row layouts.
                        isPrintsOrder = true
                    }
                }
            }
        }

        // The gifts layout, used when there are print items beyond a lone "prints" entry, carries
        // the when-arrive section.
        setContentView(if (viewModel.isPushOptInPending) R.layout.activity_orderconfirm else R.layout.activity_orderconfirm_gifts)

        // Sets the toolbar's start inset to 16dp, converted to pixels.
        getmToolbar()?.setContentInsetsRelative(DeviceUtil.dp2px(16f), 0)

        val cartsCount = lastNormalCartOrders?.size ?: 0
        val itemCount = viewModel.itemCount
        // The multi-cart title is formatted with the 1-based page number and the order count; for
        // example, page index 1 of 3 orders passes 2 and 3.
        if (cartsCount > 1) {
            title = String.format(getString(R.string.TXT_HC_CONFIRM_TITLE), itemCount + 1, cartsCount)
        } else {
            setTitle(R.string.title_activity_orderconfirm)
        }

        // The up arrow appears only on later pages, matching the back-press rule.
        if (itemCount > 0) {
            supportActionBar?.setDisplayHomeAsUpEnabled(true)
        }

        // for prints order use mcrib layout
        if (viewModel.isPrintsOrder) {
            // The total block is swapped for the mcrib version before the lookups below, so later
            // lookups by id find the new views rather than removed ones.
            findViewById<ViewGroup>(R.id.container_total).run {
                removeAllViews()
                addView(LayoutInflater.from(this@OrderConfirmActivity).inflate(R.layout.mcrib_order_confirm_total, this, false))
            }
        }

        orderIdText = findViewById<TextView>(R.id.lblOrderID)
        detailList = findViewById<LinearLayout>(R.id.orderconfirm_datail_list)

        commonOrderTitle = findViewById(R.id.common_order_title)
        mcribOrderTitle = findViewById(R.id.mcrib_order_title)
        // Prints orders hide the common column titles and show the mcrib ones instead.
        if (viewModel.isPrintsOrder) {
            commonOrderTitle?.visibility = View.GONE
            mcribOrderTitle?.visibility = View.VISIBLE
        }

        shippingInfoText = findViewById<TextView>(R.id.order_summary_shippinginfo)
        shippingTitle = findViewById<TextView>(R.id.orderconfirm_shipping_title)
        upgradeText = findViewById<TextView>(R.id.orderconfirm_txtUpgrade)
        manufactureTitle = findViewById<TextView>(R.id.tv_manufacture_title)
        if (!viewModel.isPushOptInPending) {
            whenArriveItems = findViewById<LinearLayout>(R.id.order_confirm_when_arrive_items)
            whenArriveContainer = findViewById<LinearLayout>(R.id.order_confirm_when_arrive_container)
        }
        grandTotalTitle = findViewById<TextView>(R.id.orderconfirm_grandtotal_title)
        grandTotalText = findViewById<TextView>(R.id.orderconfirm_lblGrandtotal)
        taxLayout = findViewById<LinearLayout>(R.id.lblTaxLinearLayout)
        // Tax starts hidden; onResume decides again by region and amount on each resume.
        taxLayout?.visibility = View.GONE
        taxText = findViewById<TextView>(R.id.orderconfirm_lblTax)
        emailText = findViewById<TextView>(R.id.order_summary_email)
        additionalShippingList = findViewById<RecyclerView>(R.id.rv_additional_shipping)

        // With success the add-another action is ready at once. With waiting the receiver is
        // registered and reacts to the later "action_multi_data" event. With failed the zone is
        // set up directly and add-another is still allowed.
        when (multiDataStatus) {
            MultiDataAsyncType.success -> {
                onUpdateMultiDataSuccess()
            }
            MultiDataAsyncType.waiting -> {
                LocalEventManager.registerReceiver(receiver = refreshAdReceiver)
            }
            MultiDataAsyncType.failed -> {
                initAppDiscoveryZoneView()
                viewModel.isMcMugPending = true
            }
        }

        // Only the gifts layout shows arrival times. Each print item becomes a "caption:
        // shipping_time  |  " string, and the list is handed to TextFontSizeCalculator with the
        // screen width minus 30dp.
        val printItemsMap = viewModel.orderInfo.print_items_map
        if (printItemsMap != null && printItemsMap.isNotEmpty() && !viewModel.isPushOptInPending) {
            whenArriveContainer?.visibility = View.VISIBLE
            upgradeText?.visibility = View.GONE
            val data: Collection<CartSummaryPrintItem> = viewModel.orderInfo.print_items_map.values
            val dataList = mutableListOf<String>()
            for (item in data) {
                dataList.add(item.caption + ": " + item.shipping_time + "  |  ")
            }
            // For example, on a 1080-pixel-wide screen where 30dp is 90 pixels, 990 pixels are
            // available for the arrival text.
            val screenAvailableWidth = DeviceUtil.getScreenWidth(this) - DeviceUtil.dp2px(30f)
            // Inflated without a parent, so its layout params come from the addView call below:
            // full width, wrap height, 3dp top margin and centred.
            val whenArriveView =
                layoutInflater
                    .inflate(R.layout.order_confirm_print_item_view, null) as LinearLayout
            run {
                whenArriveItems?.addView(
                    whenArriveView,
                        LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.MATCH_PARENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT
                        ).apply {
                            topMargin = DeviceUtil.dp2px(3f)
                            gravity = Gravity.CENTER_HORIZONTAL
                        }
                    )
                val itemTitle = whenArriveView.findViewById<TextView>(R.id.printItemTitle)
                // Adds 10 pixels of extra spacing between lines of the arrival text.
                itemTitle.setLineSpacing(10f, 1f)
                // The measuring paint is built from the title's own size and typeface, so the
                // width check matches what the TextView will draw.
                val textPaint =
                    TextFontSizeCalculator.initCommentsTextPaint(
                        itemTitle.textSize,
                        0,
                        itemTitle.typeface
                    )
                val validateContent =
                    TextFontSizeCalculator.validateContents(
                        ArrayList(dataList),
                        textPaint,
                        screenAvailableWidth
                    )
                // A null or empty result hides the inflated row, leaving only the container
                // heading.
                if (!validateContent.isNullOrEmpty()) {
                    itemTitle.text = validateContent
                } else {
                    whenArriveView.visibility = View.GONE
                }
            }
        } else {
            whenArriveContainer?.visibility = View.GONE
            upgradeText?.visibility = View.VISIBLE
        }

        // Reads the upsell origin again here to decide whether the send-copy section is
        // suppressed.
        val upsellFrom = MDUpsellManager.getInstance().getUpsellFromInternal()
        val isFromDeeplinkOrDrawer = MDUpsellFrom.isFromDeeplink(upsellFrom) ||
                MDUpsellFrom.isFromDrawer(upsellFrom)
        // True when items_map is null or empty, when the upsell came from a deep link or the
        // drawer, or when every item is upsold. For example, two items with one not upsold and no
        // deep-link or drawer origin give false.
        viewModel.isDeluxeCanvasPending = viewModel.orderInfo.items_map?.takeIf { it.isNotEmpty() }?.let {
            it.values.all { res: CartSummaryItem -> res.item_upsold || isFromDeeplinkOrDrawer }
        } ?: true

        // scrollview, load detailList.
        if (viewModel.orderInfo.items_map != null && viewModel.orderInfo.items_map.isNotEmpty()) {
            // Each item key is matched against the size types by name, promoCode, or
            // "Free3.5x4" for retro types. A match adds a size row and moves on to the next item,
            // and no match falls through to the SKU row below. A matched item with a null value, a
            // count of zero or less, or no description for its main key adds no row at all.
            entries@ for ((key, value: CartSummaryItem?) in viewModel.orderInfo.items_map) {
                for (item in sizeTypeDescriptions.filterIsInstance<BaseSizeTypesHelper.SizeTypeDescription>()) {
                    // A key matches by equal name, by equal promoCode, or by being "Free3.5x4"
                    // when this description's name is a retro type.
                    if (key != item.name && key != item.promoCode && !(BaseSizeTypesHelper.isRetroType(item.name) && key == "Free3.5x4")) {
                        // go on loop
                        continue
                    }
                    if (value == null) continue@entries
                    if (value.item_count <= 0) continue@entries
                    val ss = SizeTypesHelper.sharedController()
                        .findSizeType(value.item_size_mainkey) ?: continue@entries
                    val label = ss.label
                    // The free check uses the size type found by item_size_mainkey, which can
                    // differ from the description matched above. A key equal to its promoCode, or
                    // "Free3.5x4", shows FREE for unit and total; otherwise both go through
                    // formatPrice, which also yields FREE at 0.001 or less.
                    val (unit, total) = if (key != ss.promoCode && key != "Free3.5x4") {
                        formatPrice(value.item_price_org) to
                                formatPrice(value.item_amout_org)
                    } else {
                        getString(R.string.strFREE) to getString(R.string.strFREE)
                    }
                    addProductItem(value.item_count, label, value.item_size, unit, total)
                    continue@entries
                }

                // not normal sizetype.
                val skuKey = value!!.item_size_mainkey!!
                var caption: String? = value.item_caption
                if (!skuKey.startsWith("backprinting")) {
                    if (caption.isNullOrEmpty()) {
                        caption = null
                    }
                    if (caption == null) {
                        MyDealsSDKManager.getInstance()
                        caption = MDProductFactory.getSizeName(skuKey)?.takeIf { it.isNotEmpty() }
                            ?: value.item_size_mainkey
                    }
                }
                addProductItem(value.item_count, caption, value.item_size, formatPrice(value.item_price_org), formatPrice(value.item_amout_org))
            }
        }

        try {
            // The order id is formatted into the summary header; the email line is always hidden
            // on this screen.
            orderIdText?.text = getString(R.string.strOrderSummaryFmt_1, viewModel.extOrderId)
            emailText?.visibility = View.GONE

            // discount title
            if (viewModel.orderInfo.sale_8x10_discount_value > 0f) {
                viewModel.orderInfo.sale_8x10_discount_title?.takeIf { it.isNotEmpty() }?.run {
                    findViewById<TextView>(R.id.orderconfirm_Discounttotal_title)?.text = this
                }
            }

            // send copy order
            if (viewModel.orderInfo.items_map != null) {
                // Any of these four conditions hides every send-copy entry. Otherwise an empty
                // sendCopyText shows the plain group with its button, and a non-empty text shows
                // the compose container instead and hides the top divider.
                val isDeluxe =
                    viewModel.isDeluxeCanvasPending ||
                            viewModel.isTrackingSent ||
                            MDUpsellFrom.isFromDeeplink(MDUpsellManager.getInstance().getUpsellFromInternal()) ||
                            FreeSchnorrersHelper.active
                val sendCopyText = viewModel.orderInfo.sendCopyText
                val showDesc = sendCopyText.isNullOrEmpty()

                findViewById<View?>(R.id.order_confirme_sendcopy_group)?.visibility = if (!isDeluxe && showDesc) View.VISIBLE else View.GONE
                val sendCopyContainer = findViewById<ComposeView?>(R.id.send_copy_container)
                sendCopyContainer?.visibility = if (!isDeluxe && !showDesc) View.VISIBLE else View.GONE
                if (!isDeluxe) {
                    // sendcopy entrance view
                    SendCopyHelper.track("order_summary_send_copy_view")

                    if (!showDesc) {
                        // Both entries end in onSendCopyOrder, which asks for confirmation before
                        // sending.
                        SendCopyHelper.initSendCopy(sendCopyContainer, sendCopyText, ::onSendCopyOrder)
                        findViewById<View?>(R.id.order_detail_top_divider)?.visibility = View.GONE
                    } else {
                        findViewById<Button?>(R.id.order_confirme_command_sendcopy)?.setOnClickListener { onSendCopyOrder() }
                    }
                }
            }
        } catch (e: Throwable) {
            // A failure in the header or send-copy setup is logged and does not stop the rest of
            // onCreate.
            LoggerUtil.logException("exception", e)
        }

        // Add another canvas
        with(viewModel) {
            try {
                // The add-another group exists only in some layouts. It is hidden when there is no
                // from parameter or no deep link (poUrl first, then McUtils' pending link), and
                // for mask or calendar orders.
                val mcDeluxeViewGroup = findViewById<ViewGroup?>(R.id.layout_mcrib_deluxe)
                if (mcDeluxeViewGroup != null) {
                    val mcUtils = McUtils.getInstance()
                    MDUpsellManager.getInstance().getUpsellFromInternal()
                    val mcribFrom = mcUtils.hasFromParam()
                    val mcribDeeplink: String? = poUrl?.takeIf { it.isNotEmpty() }
                        ?: McUtils.getInstance().pendingDeepLink

                    // if fromParam is false, do not show this button, same as does deepLink not exist.
                    mcDeluxeViewGroup.visibility =
                        (!mcribFrom || mcribDeeplink.isNullOrEmpty() || isMcMask || isMcCalendar).gone()

                    val button1: TextCapWordsButton =
                        mcDeluxeViewGroup.findViewById(R.id.btn_add_other_canvas)
                    button1.setOnClickListener { onAddAnotherClicked() }
                    // Word capitalisation is turned off for the French locale and for mask, pop
                    // socket and magnet orders.
                    if (Localize.isFR() || isMcMask || isMcPopSocket || isMcMagnet) {
                        button1.setTextCapWords(false)
                    }

                    val nonShippingInfoTextView: TextView =
                        mcDeluxeViewGroup.findViewById(R.id.TextView_des)
                    // The button and note texts follow the flags in the order mask, pop socket,
                    // magnet, calendar; a deluxe canvas order keeps the layout's defaults.
                    if (isMcMask) {
                        button1.setText(R.string.TXT_MASK_ADD_ANOTHER_MASK)
                        nonShippingInfoTextView.setText(R.string.TXT_MASK_NO_ADDITIONAL_SHIPPING_COST)
                    } else if (isMcPopSocket) {
                        // The pop socket wording depends on whether the current item is the top
                        // product.
                        val btnText = if (PopSocketItemManager.getInstance().isTopProduct()) {
                            R.string.TXT_POPSOCKET_ADD_ANOTHER_POPTOP
                        } else {
                            R.string.TXT_POPSOCKET_ADD_ANOTHER_POPGRIP
                        }
                        button1.setText(btnText)
                        nonShippingInfoTextView.setText(R.string.TXT_POPSOCKET_NO_ADDITIONAL_SHIPPING_COST)
                    } else if (isMcMagnet) {
                        button1.setText(R.string.TXT_MAGNET_ADD_ANOTHER_MAGNET)
                        nonShippingInfoTextView.setText(R.string.TXT_MAGNET_NO_ADDITIONAL_SHIPPING_COST)
                    } else if (isMcCalendar) {
                        button1.setText(R.string.TXT_ADD_ANOTHER_CALENDAR)
                        nonShippingInfoTextView.setText(R.string.TXT_NO_ADDITIONAL_SHIPPING_COST_CALENDAR)
                    }
                }
            } catch (_: Throwable) {
            }
        }

        // Fonts are applied after all views exist, including the swapped total block and the
        // product rows.
        emailText?.typeface = emailTypefaceLazy.value
        findViewById<TextView?>(R.id.order_confirme_title_sendcopy)?.typeface = mainTypeface
        shippingInfoText?.typeface = mainTypeface
        upgradeText?.typeface = mainTypeface
        grandTotalTitle?.typeface = mainTypeface
        grandTotalText?.typeface = mainTypeface
        if (thankYouTypefaceLazy.value != null) {
            orderIdText?.typeface = thankYouTypefaceLazy.value
            findViewById<TextView>(R.id.order_confirme_thankyou)?.typeface =
                thankYouTypefaceLazy.value
            findViewById<TextView>(R.id.order_confirm_when_arrive)?.typeface =
                thankYouTypefaceLazy.value
        }
        // Prints orders get mcrib column weights and right alignment; other orders only get the
        // main typeface on their title row.
        if (viewModel.isPrintsOrder) {
            applyMcRibWeights()
        } else {
            applyTypefaceToTexts(commonOrderTitle)
        }
        // Only direct TextView children of the list are changed; the product rows added above are
        // ViewGroups and keep their own fonts.
        applyTypefaceToTexts(detailList)

        // only views placed inside a LinearLayout get the weight
        if (Localize.isFR()) {
            listOfNotNull(
                shippingTitle,
                upgradeText,
                findViewById<View?>(R.id.lblSubtotal),
                manufactureTitle,
                grandTotalTitle
            ).filter { it.layoutParams is LinearLayout.LayoutParams }
                 .forEach {
                     // For French, the label views get weight 10, which only has an effect because
                     // the filter above keeps only views inside a LinearLayout.
                     val params = it.layoutParams as LinearLayout.LayoutParams
                     params.weight = 10f
                     it.layoutParams = params
                 }
        }
        // The view event is sent once per onCreate, after the content is built.
        viewModel.trackOrderSummaryView()

        with (viewModel) {
            // optString returns an empty string when "warning" is absent, so the alert appears
            // only for a real message.
            val warning = orderJson.optString("warning")
            if (warning.isNotEmpty()) {
                SimpleAlertDialogUtil.showAlert(
                    this@OrderConfirmActivity,
                    getString(R.string.DLG_TITLE_WARNING),
                    warning
                )
            }

        }

        // Ends the creation trace started at the top; early finish paths return before reaching
        // it.
        stopOnCreateTrace()
    }

    /**
     * Shows Next while another stored cart order follows this page, otherwise a home item for
     * tracking-sent orders, otherwise Done. For example, at index 1 of 3 orders nextIndex is 2 and
     * Next appears; at index 2 it does not.
     */
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        ChatUtils.addLiveChatToMenu(menu)
        val nextIndex = viewModel.itemCount + 1
        if (nextIndex < Cart.lastNormalCartOrders!!.size) {
            CommonOperationManager.CommonMenuCreation(menu, R.string.TXT_NEXT, -1)
        } else if (viewModel.isTrackingSent) {
            menu.add(0, R.string.navigate_home, 0, R.string.navigate_home).apply {
                setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS)
            }
        } else {
            CommonOperationManager.CommonMenuCreation(menu, R.string.TXT_DONE, -1)
        }
        return super.onCreateOptionsMenu(menu)
    }

    /**
     * Unregisters the receiver on every destroy, whether or not onCreate registered it.
     */
    override fun onDestroy() {
        super.onDestroy()
        LocalEventManager.unregisterReceiver(refreshAdReceiver)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val itemId = item.itemId
        // The home item drops the free-item state and the purchase state, then resets the cart and
        // returns home.
        if (itemId == R.string.navigate_home) {

            FreeSchnorrersHelper.active = false
            OrderConfirmViewModel.clearPurchaseState()
            SelfServiceUtil.resetCartAndGoHome(this)
            return true

        } else if (itemId == 10001) {
            // live chat menu item
            startLiveChatActivity(this, getChatParams())

        } else if (itemId == R.id.navigate_next) {

            // Tracking runs first: a calendar done event when the current upsell type is calendar,
            // the done-tapped event when the session check passes, and a MyDeals close event when
            // MyDeals is enabled.
            with(viewModel) {
                // track order summary event
                if (MD_UPSELL_TYPE.CALENDAR == MyDealsSDKManager.getCurrentUpsellType()) {
                    AmplitudeEventHelper.sendAmplitudeEvent("Calendars.OrderSummary.Done.Click")
                }
                if (AmplitudeEventHelper.sessionTimesCheckPass(OrderSummaryScreenDoneButtonTapped().eventType)) {
                    ampli.track(OrderSummaryScreenDoneButtonTapped())
                }
                if (MyDealsHelper.isMyDealsEnabled()) {
                    MDAmplitudeEventHelper.sendEvent(
                        "MyDeals.OrderSummary.Closed",
                        MDAmplitudeEventHelper.baseEventProperties()
                    )
                }
            // A following page opens a new summary with only the next index; since several stored
            // orders exist, it reads its data from Cart. This activity is not finished by
            // launchOrderConfirm, so back from the next page returns here.
            val nextIndex = itemCount + 1
            if (nextIndex < Cart.lastNormalCartOrders!!.size) {
                val orderInfo = Cart.lastNormalCartOrders!![nextIndex]
                launchOrderConfirm(this@OrderConfirmActivity, itemCount = nextIndex)
            } else {
                // On the last page the upsell state is reset and the flow ends: a deep-link origin
                // records the purchase as the cart change reason and goes home, any other origin
                // opens rewards.
                FreeSchnorrersHelper.active = false
                McUtils.getInstance().reset()
                val upsellFrom = MDUpsellManager.getInstance().getUpsellFromInternal()
                if (MDUpsellFrom.isFromDeeplink(upsellFrom)
                    || McUtils.getInstance().isFromDeeplinkWithParam(upsellFrom)
                ) {
                    MarketCollectTracker.saveCartChangeReason(
                        Cart.getInstance().cartGuid,
                        MarketCollectTracker.MARKETCOLLECT_CARTCAHNGE_REASON.REASON_PURCHASED
                    )
                    SelfServiceUtil.resetCartAndGoHome(this@OrderConfirmActivity)
                } else  {
                    RewardsManager.openRewards(this@OrderConfirmActivity, RewardsManager.WhereFrom.ORDER_SUMMARY, "")
                }
            }
            // reset MyDeals SDK
            MyDealsSDKManager.resetMyDeals(true)
            // reset po status
            POStatusManager.isPromoOverlayShown = false
            // These resets run after either path, including when moving to the next page.
            POStatusManager.isDeepLinkOverlayShown = false
            POStatusManager.isMcPoShowing = false
            AddressDisplayUtil.resetPO()
        }
            // The next or done action is always reported as handled.
            return true
        } else if (android.R.id.home == itemId) {

            // Up navigation mirrors the back-press rule and only acts on later pages.
            if (viewModel.itemCount > 0) {
                onBackPressedV2() // Back through the activity-stack
            }
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onPause() {
        super.onPause()
        // Cleared again at the end of onResume.
        paused = true
    }

    /**
     * All price and shipping binding happens inside one try before super.onResume, so a failure is
     * tracked and logged and the rest of the resume still runs. Binding repeats on every resume.
     */
    override fun onResume() {
        startOnResumeTrace()
        try {
            val subtotalTextView = findViewById<TextView>(R.id.orderconfirm_lblSubtotal)
            val shippingTextView = findViewById<TextView>(R.id.orderconfirm_lblShipping)
            subtotalTextView.typeface = mainTypeface
            shippingTextView.typeface = mainTypeface

            val info = viewModel.orderInfo

            // subtotal
            when {
                // Amounts of 0.001 or less count as free and are shown in red; for example, 0.0005
                // shows the free text, while 2.5 shows the region price.
                info.subtotalOrg <= 0.001f -> {
                    subtotalTextView.setText(R.string.free)
                    subtotalTextView.setTextColor(getColor(R.color.color_F44336))
                }
                else -> {
                    subtotalTextView.text = Localize.getRegionPrice(info.subtotalOrg)
                    subtotalTextView.setTextColor(getColor(R.color.clr_order_primary_text))
                }
            }

            // shipping fee
            when {
                info.shipping <= 0.001f -> {
                    shippingTextView.setText(R.string.free)
                    shippingTextView.setTextColor(getColor(R.color.color_F44336))
                }
                else -> {
                    shippingTextView.text = Localize.getRegionPrice(info.shipping)
                    shippingTextView.setTextColor(getColor(R.color.clr_order_primary_text))
                }
            }

            // shipping discount
            findViewById<TextView>(R.id.orderconfirm_lblShippingOrg).run {
                // The struck-through original shipping is hidden for prints orders. It is shown
                // when shippingOrg exceeds shipping by more than 0.001 and its formatted text
                // differs from the shipping text. For example, shippingOrg 5.99 and shipping 0
                // shows free beside a struck 5.99. INVISIBLE keeps the row's space.
                when {
                    viewModel.isPrintsOrder -> {
                        visibility = View.GONE
                    }
                    info.shippingOrg - info.shipping > 0.001f -> {
                        val shippingDiscount = Localize.getRegionPrice(info.shippingOrg)
                        if (shippingTextView.text.toString().trim() == shippingDiscount.trim()) {
                            visibility = View.INVISIBLE
                        } else {
                            visibility = View.VISIBLE
                            text = shippingDiscount
                            setPaintFlags(paintFlags or Paint.STRIKE_THRU_TEXT_FLAG)
                        }
                    }
                    else -> {
                        visibility = View.INVISIBLE
                    }
                }
            }

            //shipping detail
            var messageTxt: String? = null

            // HTML shipping text from the cart shipping wins; otherwise the plain arrive-days text
            // is shown.
            if (!info.shoppingCartShipping?.shippingTextHtml.isNullOrEmpty()) {
                upgradeText?.text =
                    HtmlTagFormatter().formatHtml(
                        this,
                        info.shoppingCartShipping?.shippingTextHtml
                    )
            } else {
                upgradeText?.text = info.arriveDays
            }

            // A shipping name from the cart decides the title and uses its min and max dates.
            // Without it, an "elv" payment (case-insensitive) gets the elv message, an "expship"
            // status the expedited range, and anything else the standard range.
            val atDateMin = info.shoppingCartShipping?.minDate
            val atDateMax = info.shoppingCartShipping?.maxDate
            val shippingName = info.shoppingCartShipping?.shippingName
            if (!shippingName.isNullOrEmpty()) {
                shippingTitle?.text = shippingName
                messageTxt = getString(R.string.order_summary_stand_ship_info, atDateMin, atDateMax)
            } else {
                when {
                    viewModel.paymentMethod?.equals("elv", true) == true -> {
                        shippingTitle?.text = getString(
                            if ("expship".equals(viewModel.orderStatus, true))
                                R.string.strExpeditedShipping
                            else
                                R.string.strStandardShipping
                        )
                        messageTxt = getString(
                            R.string.order_summary_elv_info,
                            Price.getShippingDay(Price.FBYShippingDayType.FBYShippingDayElvStdMin),
                            Price.getShippingDay(Price.FBYShippingDayType.FBYShippingDayElvStdMax)
                        )
                        // The extra elv days are appended only when the configured count is above
                        // zero.
                        Price.getShippingDay(Price.FBYShippingDayType.FBYShippingDayElvExtraDay).takeIf { it > 0 }?.run {
                            messageTxt = messageTxt?.plus(getString(R.string.order_summary_elv_extra_info, this))
                        }
                    }
                    "expship".equals(viewModel.orderStatus, true) -> {
                        shippingTitle?.text = getString(R.string.strExpeditedShipping)
                        messageTxt = getString(R.string.order_summary_stand_ship_info, Price.getShippingDay(
                            Price.FBYShippingDayType.FBYShippingDayExpMin),
                            Price.getShippingDay(Price.FBYShippingDayType.FBYShippingDayExpMax))
                    }
                    else -> {
                        shippingTitle?.text = getString(R.string.strStandardShipping)
                        messageTxt = getString(R.string.order_summary_stand_ship_info, Price.getShippingDay(
                            Price.FBYShippingDayType.FBYShippingDayStdMin),
                            Price.getShippingDay(Price.FBYShippingDayType.FBYShippingDayStdMax))
                    }
                }
            }

            // Only the push-opt-in layout shows this line; the server's completion message is
            // preferred over the computed shipping message.
            if (viewModel.isPushOptInPending) {
                shippingInfoText?.text = if (info.orderCompleteMessage.isNullOrEmpty().not()) info.orderCompleteMessage else messageTxt
            }

            //manufacture info
            val manufactureTextView = findViewById<TextView>(R.id.tv_manufacture_price)
            // The whole manufacture row, the title's parent, is hidden without a name. A price
            // above 0.001 or exactly "0" is shown as a region price; any other text, such as
            // "0.00" or a non-numeric label, is shown as given.
            manufactureTitle?.let { mTitle ->
                (mTitle.parent as? View)?.let {
                    if (info.manufactureName.isNullOrEmpty()) {
                        it.visibility = View.GONE
                    } else {
                        it.visibility = View.VISIBLE
                        mTitle.text = ComposeStringUtil.appendColon(info.manufactureName)

                        var priceTxt = info.manufacturePrice

                        if (!priceTxt.isNullOrEmpty()) {
                            val manuPrice = StringUtil.stringToFloat(priceTxt)
                            if (manuPrice > 0.001f) {
                                priceTxt = Localize.getRegionPrice(manuPrice)
                            } else if (priceTxt == "0") {
                                priceTxt = Localize.getRegionPrice(manuPrice)
                            }
                        }
                        manufactureTextView.text = priceTxt
                    }
                }
            }

            //tax
            val isTaxFree = FinanceMath.safeEqual(info.tax, 0f)
            if (Localize.isUS()) {
                taxLayout?.visibility = isTaxFree.gone()
                if (!isTaxFree) {
                    taxText?.text = Localize.getRegionPrice(info.tax)
                }
            } else if ((Localize.isFR() || Localize.isIE() || Localize.isIT()) && isTaxFree) {
                taxLayout?.visibility = View.GONE
            }

            //additional shipping info
            ShoppingCartShippingListUtils.bindData(
                additionalShippingList, info.shippingList,
                findViewById<View?>(R.id.ll_shipping_container),
                findViewById<View?>(R.id.lbl_arrive_time),
                2
            )

            //additional tax info
            ShoppingCartUtils.updateAddTax(
                findViewById<ViewGroup?>(R.id.lbl_add_tax),
                info.additionalTaxName,
                info.additionalTax
            )

            //credit
            val discountLayout = findViewById<View>(R.id.layout_discount)
            // When grandtotolOrg exceeds grandtotal by no more than 0.001, both discount and
            // credit rows are hidden. Otherwise each is shown with a leading minus only above
            // 0.001; for example, original 20, total 15, credits 5 and no other discount shows
            // only "-5" in credits.
            val storeCreditsLayout = findViewById<View>(R.id.layout_credits)
            when {
                info.grandtotolOrg - info.grandtotal <= 0.001f -> {
                    discountLayout.visibility = View.GONE
                    storeCreditsLayout.visibility = View.GONE
                }
                else -> {
                    val discountMoney = CartSummary.getDiscount(info)
                    discountLayout.visibility = (discountMoney <= 0.001f).gone()
                    if (discountMoney > 0.001f) {
                        findViewById<TextView>(R.id.orderconfirm_lblDiscounttotal).text =
                            "-" +
                                    Localize.getRegionPrice(discountMoney)
                    }
                    val storeCredits = info.stored_credits_discount
                    storeCreditsLayout.visibility = (storeCredits <= 0.001f).gone()
                    if (storeCredits > 0.001f) {
                        findViewById<TextView>(R.id.orderconfirm_lblCreditstotal).text =
                            "-" +
                                    Localize.getRegionPrice(storeCredits)
                    }
                }
            }

            //total
            grandTotalText?.text = Localize.getRegionPrice(info.grandtotal)

            // po
            with (viewModel) {
                // The promo deep link opens 1.5 seconds later unless its URL is already in the
                // stored history; the check repeats on every resume.
                orderJson.optJSONObject("order_confirmation_po")?.let {
                    val url = it.optString("url")
                    if (url.isNotEmpty()) {
                        if (OrderConfirmViewModel.isPoUrlInHistory(url)) return@let
                        PurpleRainApp.lastInstance!!
                            .postInMainQueryDelay(Runnable {
                                DeepLinkController.sharedController().openDeepLink(
                                    this@OrderConfirmActivity,
                                    url,
                                    DEEPLINK_FROM.OTHERS,
                                    false
                                )
                            }, 1500)
                    }
                }
            }

        } catch (e: Throwable) {
            TrackRepository.trackError("OrderConfirmUpdateException", e)
            LoggerUtil.logException("exception", e)
        }

        // The framework resume runs after binding, and paused is cleared only after it.
        super.onResume()

        paused = false

        NotificationHelper.sendPushOptInStatus()
        // A ViewStub leaves the hierarchy once inflated, so on later resumes this lookup returns
        // null and the safe call skips it.
        findViewById<ViewStub?>(R.id.stub_notification)?.inflate()
        val pushOptInRootView = findViewById<View>(R.id.notification_optin_root)
        // The row is hidden when notifications are allowed. Otherwise its underlined action opens
        // this app's system settings page, and a view event is sent on each such resume.
        val enabled = NotificationManagerCompat.from(AppInfo.getApplication()).areNotificationsEnabled()
        pushOptInRootView.visibility = enabled.gone()
        if (!enabled) {
            val pushOptInView = findViewById<TextView>(R.id.tv_notification_action)
            pushOptInView.paint.isUnderlineText = true
            pushOptInView.setOnClickListener {
                startActivity(
                    Intent(
                        Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                        Uri.fromParts("package", packageName, null)
                    )
                )
            }
            JallaTorAPI.trackScreenEvent("view_push_optin_menu", null, null, null)
        }

        // App discovery ui delay render
        PurpleRainApp.lastInstance!!.postInMainQueryDelay(Runnable {
            // The visibility check runs 1.5 seconds after resume, once the delayed zone rendering
            // has had time to lay out.
            trackAppDiscoveryVisibility(findViewById<AppDiscoveryZoneView?>(R.id.appDiscoveryZoneView))
        }, 1500)

        stopOnResumeTrace()
    }

    /**
     * Gives the zone its data helper, checks visibility after the next layout and then on every
     * scroll of the tree. A missing view returns early, and any exception is swallowed.
     */
    fun initAppDiscoveryZoneView() {
        try {
            val appDiscoveryZoneView = findViewById<AppDiscoveryZoneView?>(R.id.appDiscoveryZoneView) ?: return
            appDiscoveryZoneView.setAppZoneDataHelper(viewModel.appZoneDataHelperLazy.value)
            appDiscoveryZoneView.post { trackAppDiscoveryVisibility(appDiscoveryZoneView) }

            // trigger track when the user scrolled it into view
            val scrollListener = ViewTreeObserver.OnScrollChangedListener {
                trackAppDiscoveryVisibility(appDiscoveryZoneView)
            }
            appDiscoveryZoneView.viewTreeObserver.addOnScrollChangedListener(scrollListener)
        } catch (e: Throwable) {
        }
    }

    /**
     * Reports the screen as displayed on every start, between the start trace calls.
     */
    public override fun onStart() {
        startOnStartTrace()

        super.onStart()

        AmplitudeEventHelper.orderSummaryScreenDisplayed()
        stopOnStartTrace()
    }

    /**
     * Reports the screen as hidden on every stop and sends the hidden event only when the session
     * check passes; gallery data is cleared here too.
     */
    override fun onStop() {
        super.onStop()

        AmplitudeEventHelper.orderSummaryScreenHidden()
        if (AmplitudeEventHelper.sessionTimesCheckPass(OrderSummaryScreenHidden().eventType)) {
            ampli.track(OrderSummaryScreenHidden())
        }
        AmplitudeValueHelper.sendLoginAndLaunchInfo()

        GalleryDataManager.clear()
    }

    // adds one product row to the detail list
    fun addProductItem(count: Int, caption: String?, size: String?, price: String?, amount: String?) {
        // Adds one row to detailList and then fills it. Prints orders use the mcrib row, which
        // also shows the size text; other orders use the common row without it.
        val view: View
        val viewGroup: ViewGroup
        val textView: TextView?
        if (viewModel.isPrintsOrder) { // mcrib
            view = layoutInflater.inflate(
                R.layout.layout_order_confirm_mcrib_product_item,
                detailList,
                false
            )
            textView = view.findViewById<TextView>(R.id.lblCommonSize).apply { text = size }
            viewGroup = view as ViewGroup
        } else {
            viewGroup = layoutInflater.inflate(R.layout.layout_order_confirm_common_product_item, detailList, false) as ViewGroup
            textView = null
        }
        detailList?.addView(viewGroup)
        viewGroup.findViewById<TextView>(R.id.lbCommonCount)?.text = count.toString()
        // An empty or null caption leaves the layout's default title text; a non-empty one is
        // fitted through adjustMaxLine.
        if (!caption.isNullOrEmpty()) {
            viewGroup.findViewById<TextView>(R.id.lblCommonSizeTitle)?.run {
                StringUtil.adjustMaxLine(this, caption, true)
            }
        }
        // A price equal to the free text, ignoring case, turns both the price and the amount red;
        // the amount cell follows the price check, not its own text.
        val strFree = getString(R.string.strFREE)
        viewGroup.findViewById<TextView>(R.id.lblCommonPrice)?.run {
            text = price
            if (price.equals(strFree, true)) {
                setTextColor(getColor(R.color.color_F44336))
                typeface = mainTypeface
            }
        }
        viewGroup.findViewById<TextView>(R.id.lblCommonAmount)?.run {
            text = amount
            if (price.equals(strFree, true)) {
                setTextColor(getColor(R.color.color_F44336))
                typeface = mainTypeface
            }
        }
        // The size and price columns get weights 2 and 3, matching applyMcRibWeights on the header
        // so columns line up. A failed layout-param cast is swallowed by runCatching.
        if (viewModel.isPrintsOrder) {
            // mcrib layout
            runCatching {
                textView?.run {
                    (layoutParams as LinearLayout.LayoutParams).apply {
                        weight = 2f
                        layoutParams = this
                    }
                }
                viewGroup.findViewById<TextView>(R.id.lblCommonPrice)?.run {
                    (layoutParams as LinearLayout.LayoutParams).apply {
                        weight = 3f
                        layoutParams = this
                    }
                }
                alignTextViewsRight(viewGroup)
            }
        }
    }

    /**
     * Tracks once when the container is partly on screen and does not span the whole height. For
     * example, on a 2000-pixel screen, top -100 and bottom 300 counts as seen, while top 0 and
     * bottom 2400 does not, because neither 0 < top nor bottom < 2000 holds.
     */
    fun trackAppDiscoveryVisibility(appDiscoveryZoneView: AppDiscoveryZoneView?) {
        if (!appDiscoveryTracked && appDiscoveryZoneView!=null) {
            val container = appDiscoveryZoneView.container
            val coo = IntArray(2)
            container.getLocationOnScreen(coo)
            val top = coo[1]
            val bottom = top + container.height
            val screenHeight = DeviceUtil.getScreenHeight(this)
            if (top < screenHeight && bottom > 0
                && (0 < top || bottom < screenHeight)
            ) {
                Log.i("AppDiscoveryViewVisibility", "hasTrackedAppDiscoveryView")
                JallaTorAPI.trackScreenEvent("order_summary_apps_view", null, null, null)
                appDiscoveryTracked = true
            }
        }
    }

    /**
     * Listens for the "action_multi_data" event. Every event allows add-another, but the zone is
     * set up only when the shared status is already success at that moment.
     */
    private val refreshAdReceiver = object : LocalEventManager.EventReceiver("action_multi_data") {
        override fun onReceive(bundle: Bundle?) {
            viewModel.isMcMugPending = true
            if (multiDataStatus == MultiDataAsyncType.success) {
                onUpdateMultiDataSuccess()
            }
        }
    }

    /**
     * When add-another is allowed, it sends a product-specific click event, clears the cart and
     * opens the add-another deep link. Otherwise it shows a retryable error dialog.
     */
    fun onAddAnotherClicked() {
        with(viewModel) {
            if (isMcMugPending) {
                // Flags are checked in the order deluxe canvas, mask, pop socket, magnet,
                // calendar. With none set, the click is tracked through McTrackingUtils and the
                // empty key skips the market event.
                val eventKey = when {
                    isDeluxeCanvas -> "click_add_another_deluxe"
                    isMcMask -> "click_add_another_mask"
                    isMcPopSocket -> "click_add_another_popsocket"
                    isMcMagnet -> "click_add_another_magnet"
                    isMcCalendar -> "click_add_another_calendar"
                    else -> {
                        McTrackingUtils.trackMcMenuAddAnother("click_add_another_dynamic")
                        ""
                    }
                }
                if (eventKey.isNotEmpty()) {
                    JallaTorAPI.trackMarketEvent(eventKey, null, null)
                }

                // poUrl wins over McUtils' pending link, and an empty result gives null. The
                // purchase is recorded as the cart change reason only when a link exists.
                val dp: OrderConfirmViewModel.PreparedAddAnother? = ((poUrl?.takeIf { it.isNotEmpty() }
                    ?: McUtils.getInstance().pendingDeepLink)?.takeIf { it.isNotEmpty() }?.run {
                    MarketCollectTracker.saveCartChangeReason(
                        Cart.getInstance().cartGuid,
                        MarketCollectTracker.MARKETCOLLECT_CARTCAHNGE_REASON.REASON_PURCHASED
                    )
                    OrderConfirmViewModel.PreparedAddAnother(this, eventKey)
                })

                // Without a link nothing else happens, but the method still returns without
                // showing the error dialog.
                if (dp != null) {
                    (this@OrderConfirmActivity.application as? PurpleRainApp)?.clearCart(PurpleRainApp.CLEARCARTTYPE.BacktoHome_ResetUpsellOnly)
                    // Clears the persisted entry stored under "orderconfirm_po_url_history".
                    PersistData.instance().remove("orderconfirm_po_url_history")
                    // After the cart is cleared, only the helper for the ordered product is reset
                    // so the new flow starts fresh.
                    when {
                        isDeluxeCanvas -> {
                            // reset RibDeluxe settings after clearcart
                            with(McRibDeluxeDataHelper.getInstance()) {
                                skuQuantity.sku = ""
                                skuQuantity.quantity = 0
                                imageMeta = null
                                selectedSku = null
                                setDynamicEnabled(true)
                            }
                        }
                        isMcMask -> {
                            McMaskDataHelper.getInstance().setNewUpsellFrom(true)
                        }
                        isMcPopSocket -> {
                            McPopSocketDataHelper.getInstance().reset()
                        }
                        isMcCalendar -> {
                            CALPhotoBookManager.getInstance(CALPhotoBook.CALBookType.RectangleCalendar).isEditedFlag =
                                true
                        }
                    }
                    MyDealsSDKManager.getInstance()
                    deeplinkEntrance = "deeplink_home"
                    DeepLinkController.sharedController().openDeepLink(
                        this@OrderConfirmActivity,
                        dp.deeplink,
                        DEEPLINK_FROM.OTHERS,
                        false
                    )
                }
                // Returns here whether or not a link existed, so the error dialog below is reached
                // only when add-another is not yet allowed.
                return
            }
            try {
                // The message depends on network availability: the server-error text when online,
                // the network-error text when offline.
                val message = if (NetworkUtil.isNetworkAvailable(PurpleRainApp.lastInstance!!)) {
                    getString(R.string.DLG_TEXT_JALLATOR_SERVER_ERROR)
                } else {
                    getString(R.string.DLG_TEXT_PAYPAL_NETWORK_ERROR)
                }
                priceErrorDialog?.takeIf { it.isShowing }?.run { this.dismiss() }
                priceErrorDialog = AlertDialog.Builder(this@OrderConfirmActivity).apply {
                    setTitle(R.string.strGetPriceErrorTitle)
                    this.setMessage(message)
                    // Retry calls onAddAnotherClicked again, which re-checks isMcMugPending.
                    this.setNegativeButton(R.string.strGetPriceErrorLater, null).setPositiveButton(
                        R.string.strGetPriceErrorAgain
                    ) { _, _ -> onAddAnotherClicked() }
                }.create()
                priceErrorDialog?.setMessage(message)
                priceErrorDialog?.show()
            } catch (e: Exception) {
                LoggerUtil.logException("exception", e)
            }
        }
    }

    /**
     * Asks for confirmation, and only Yes sends a copy of the order with extOrderId. The click is
     * tracked as soon as the dialog is shown, whatever the answer.
     */
    fun onSendCopyOrder() {
        AlertDialog.Builder(this@OrderConfirmActivity).apply {
            setTitle(R.string.SEND_COPY_ALERT_TITLE)
            setMessage(R.string.SEND_COPY_ALERT_BODY)
            setNegativeButton(R.string.TXT_NO) { dialog, _ -> dialog.dismiss() }
            .setPositiveButton(R.string.TXT_YES) { _, _ ->
                SendCopyHelper.sendCopyOrder(this@OrderConfirmActivity, viewModel.extOrderId)
            }
        }.create().show()
        SendCopyHelper.track("order_summary_send_copy_click")
    }

    /**
     * Scales the banner to the screen width, keeping the image aspect ratio.
     */
    fun scaleBannerImage(imageView: ImageView) {
        // Get screen width and image width
        val adInfo = imageView.drawable?.run {
            // Scale is screen width over image width. For example, a 540x300 drawable on a
            // 1080-pixel screen gives scale 2, so the view becomes 1080x600 with no side margins.
            // Without a drawable or with any zero size, null is returned and nothing more happens.
            val screenWidth = DeviceUtil.getScreenWidth(this@OrderConfirmActivity)
            val imgWidth = intrinsicWidth
            val imgHeight = intrinsicHeight
            if (screenWidth > 0 && imgWidth > 0 && imgHeight > 0) {
                val scale = screenWidth.toFloat() / imgWidth
                (imgHeight * scale).toInt().let { screenHeight ->
                    (imageView.layoutParams as ViewGroup.MarginLayoutParams).apply {
                        leftMargin = 0
                        rightMargin = 0
                        width = screenWidth
                        height = screenHeight
                    }.run { imageView.layoutParams = this }
                    // A MATRIX banner keeps its scale type and gets the same scale as a matrix;
                    // any other type is switched to CENTER_CROP.
                    if (imageView.scaleType == ImageView.ScaleType.MATRIX) {
                        val matrix = Matrix().apply { postScale(scale, scale) }
                        imageView.imageMatrix = matrix
                    } else {
                        imageView.scaleType = ImageView.ScaleType.CENTER_CROP
                    }
                    return@run screenWidth to screenHeight
                }
            }
            return@run null
        }

        adInfo?.run {
            val screenHeight = second
            val screenWidth = first
            // A MATRIX banner gets the click handler with no model, so the info button stays
            // hidden. Otherwise a sweepstake with a non-empty confirm banner skips setupInfoButton
            // entirely, including its banner click handler.
            if (imageView.scaleType == ImageView.ScaleType.MATRIX) {
                setupInfoButton(null, imageView, screenWidth, screenHeight, false)
            } else {
                var hasConfig = false
                // a sweepstakes confirm banner replaces the info button
                val fpieSweepStakes = findSweepStake()
                if (fpieSweepStakes != null) {
                    fpieSweepStakes.sweepstakesConfirmBanner?.run {
                        if (this.isNotEmpty()) {
                            hasConfig = true
                        }
                    }
                }
                if (!hasConfig) {
                    setupInfoButton(
                        McUtils.getInstance()
                        .resolveModel(
                            ),
                        imageView,
                        screenWidth,
                        screenHeight,
                        false
                    )
                }
            }
        }
    }

    /*
        The info button is shown only when the model's "order_confirm_ads_ui" json
        has info_btn_width and info_btn_height, given as fractions of the banner size.
     */
    fun setupInfoButton(
        model: McActivityModel?,
        banner: ImageView,
        screenWidth: Int,
        screenHeight: Int,
        isForceInit: Boolean
    ) {
        // Clicks on the banner always lead to add-another. The info button is hidden first and
        // shown only after the JSON check below succeeds.
        banner.setOnClickListener { onAddAnotherClicked() }
        val button = findViewById<View?>(R.id.btn_info)
        button?.run {
            this.visibility = View.GONE
            model?.takeIf { !it.jsonString.isNullOrEmpty() }?.let { activityModel ->
                val object0 = try {
                    JSONObject(activityModel.jsonString).optJSONObject("order_confirm_ads_ui")
                } catch (e: Exception) {
                    LoggerUtil.logException("exception", e)
                    null
                }
                // Width, height and left are fractions of the banner width or height. Bottom comes
                // from top when top is positive, otherwise it is one minus info_btn_bottom. For
                // example, on a 1080x600 banner with width 0.1, height 0.2, left 0.8 and top 0.1,
                // the button is 108x120 with a 864 left margin and a 0.7 fraction, or 420, as
                // bottom margin.
                if (object0 != null && object0.has("info_btn_height")
                    && object0.has("info_btn_width")
                ) {
                    val info_btn_width = object0.optDouble("info_btn_width", 0.0).toFloat()
                    val info_btn_height = object0.optDouble("info_btn_height", 0.0).toFloat()
                    val info_btn_left = object0.optDouble("info_btn_left", 0.0).toFloat()
                    val info_btn_top = object0.optDouble("info_btn_top", 0.0).toFloat()
                    val info_btn_bottom = if (info_btn_top > 0) {
                        1.0f - info_btn_height - info_btn_top
                    } else {
                        1.0f - object0.optDouble("info_btn_bottom", 0.0).toFloat()
                    }
                    this.visibility = View.VISIBLE
                    (this.layoutParams as FrameLayout.LayoutParams).apply {
                        width = (info_btn_width * screenWidth).toInt()
                        height = (info_btn_height * screenHeight).toInt()
                        leftMargin = (info_btn_left * screenWidth).toInt()
                        bottomMargin = (info_btn_bottom * screenHeight).toInt()
                    }
                    // Tapping the info button opens McUtils' info dialog for the same model.
                    this.setOnClickListener {
                        McUtils.getInstance().showInfoDialog(this@OrderConfirmActivity, activityModel)
                    }
                }
            }
            // Both calls in scaleBannerImage pass false, so the home view track is sent only when
            // another caller forces it.
            if (isForceInit) {
                HomeEventManager.sendMcHomeViewTrack(HomeEventManager.getMcType())
            }
        }
    }


    /**
     * Only direct TextView children of the group get the main typeface; nested views are left as
     * they are.
     */
    fun applyTypefaceToTexts(viewGroup: ViewGroup?) {
        viewGroup?.run {
            for (i in 0 until this.childCount) {
                (this.getChildAt(i) as? TextView)?.typeface = mainTypeface
            }
        }
    }

    /**
     * Gives the mcrib header's size and price columns weights 2 and 3, like each product row, and
     * right-aligns every column after the first. Cast failures are swallowed.
     */
    fun applyMcRibWeights() {
        mcribOrderTitle?.run {
            runCatching {
                findViewById<TextView>(R.id.TextView_Size)?.run {
                    (layoutParams as LinearLayout.LayoutParams).apply {
                        weight = 2f
                    }.run {
                        layoutParams = this
                    }
                }
                findViewById<TextView>(R.id.TextView_price)?.run {
                    (layoutParams as LinearLayout.LayoutParams).apply {
                        weight = 3f
                    }.run {
                        layoutParams = this
                    }
                }
                alignTextViewsRight(this)
            }
        }
    }

    companion object {
        @JvmField
        var multiDataStatus = MultiDataAsyncType.waiting

        /**
         * Amounts of 0.001 or less give the localized free text; for example, 0.0 gives free,
         * while 4.5 goes through the effective-integer region price formatter.
         */
        fun formatPrice(price: Float): String {
            return if (price <= 0.001f) {
                Localize.getString(R.string.strFREE)
            } else Localize.getRegionPrice_EffectiveInteger(price.toDouble())
        }

        /**
         * Opens only a page index without order data, so the new screen must find its order in
         * Cart's stored orders.
         */
        @JvmStatic
        fun actionStart(sourceActivity: Activity, itemCount: Int) {
            launchOrderConfirm(sourceActivity, itemCount = itemCount)
        }

        @JvmStatic
        @JvmOverloads
        fun actionStart(
            sourceActivity: Activity,
            rawOrderInfo: String?,
            serializableInfo: CartSummary?,
            shippingMethod: String? = null,
            paymentMethod: String? = null,
            poUrl: String? = null,
            itemCount: Int = 0
        ) {
            launchOrderConfirm(
                sourceActivity,
                rawOrderInfo,
                serializableInfo,
                shippingMethod,
                paymentMethod,
                poUrl,
                itemCount
            )
        }

        /**
         * Optional strings are added only when not empty, while the raw info, summary and page
         * index are always put. After the start and slide transition, the source is finished
         * unless it is itself a summary page, which keeps earlier pages on the stack for back
         * navigation.
         */
        private fun launchOrderConfirm(
            sourceActivity: Activity,
            rawOrderInfo: String? = null,
            serializableInfo: CartSummary? = null,
            shippingMethod: String? = null,
            paymentMethod: String? = null,
            poUrl: String? = null,
            itemCount: Int = 0
        ) {
            val intent = Intent(sourceActivity, OrderConfirmActivity::class.java)
            intent.putExtra("orderInfo", rawOrderInfo)
            intent.putExtra("OrderSummary", serializableInfo)
            with(IntentUtils) { intent.putExtraIfNotEmpty("ShippingMethod", shippingMethod) }
            with(IntentUtils) { intent.putExtraIfNotEmpty("PayMethod", paymentMethod) }
            with(IntentUtils) { intent.putExtraIfNotEmpty("deeplink_url_add_another_canvas", poUrl) }
            intent.putExtra("INTENT_PAGE_INDEX", itemCount)
            intent.addCategory(Intent.CATEGORY_DEFAULT)
            BaseApplication.startOrPendIntent(sourceActivity, intent)
            sourceActivity.overrideTransitionOpen(R.anim.slide_in_right,
                R.anim.no_animation
            )
            if (sourceActivity !is OrderConfirmActivity) {
                sourceActivity.finish()
            }
        }

        /**
         * A sweepstake from the drawer is preferred; either source counts only when its confirm
         * banner is non-empty, otherwise null.
         */
        fun findSweepStake(): SweepStake? {
            val drawerSweepStake = SweepstakesDrawerHelper.sweepstakeLiveData.value?.takeIf {
                !it.sweepstakesConfirmBanner.isNullOrEmpty()
            }
            if (drawerSweepStake != null) {
                return drawerSweepStake
            }
            return SweepstakesDataHelper.sweepstakesLiveData.value?.takeIf {
                !it.sweepstakesConfirmBanner.isNullOrEmpty()
            }
        }

        /**
         * Leaves the first child alone and right-aligns, with vertical centring, every later
         * TextView child.
         */
        fun alignTextViewsRight(viewGroup: ViewGroup?) {
            viewGroup?.let {
                for (i in 0 until it.childCount) {
                    val childView = it.getChildAt(i)
                    if (i >= 1 && childView is TextView) {
                        childView.gravity = Gravity.RIGHT or Gravity.CENTER_VERTICAL
                    }
                }
            }
        }
    }
}
