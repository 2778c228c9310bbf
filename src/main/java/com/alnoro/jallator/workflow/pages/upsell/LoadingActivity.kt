/*
 * Acts as a short-lived loading screen. It reads the launch extras, waits until prices, the SKU
 * map and McUtils are ready, sends the user to the My Deals list or to one of many upsell screens,
 * and then finishes itself. onCreate parses the extras into from, uiType, deepLinkSku and
 * upsellJson. It then starts startUpsellFlow on a background thread, after a price update, or from
 * a polling timer. startUpsellFlow clears any unfinished cart, installs a MyDealStatusManager
 * listener and branches on from: deals sources go through checkRestoreOrder to openMyDealsList,
 * and the others build a product and pass through launchUpsellForType, prepareUpsell and
 * launchUpsellActivity. State lives mostly in shared singletons, and each async failure opens
 * showErrorDialog, whose numeric type picks the retry action.
 */
package com.alnoro.jallator.workflow.pages.upsell

import android.app.Activity
import android.app.ProgressDialog
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.FragmentActivity
import com.alnoro.jallator.Cart
import com.alnoro.jallator.DeepLinkController
import com.alnoro.jallator.FBYActivity
import com.alnoro.jallator.PurpleRainApp
import com.alnoro.jallator.info.Account
import com.alnoro.jallator.info.Preference
import com.alnoro.jallator.info.Price
import com.alnoro.jallator.tools.MarketCollectTracker
import com.alnoro.jallator.tools.MyLog
import com.alnoro.jallator.tools.PersistData
import com.alnoro.jallator.utilities.networking.JallaTorAPI
import com.alnoro.jallator.workflow.pages.home.ResotreOrderManager
import com.alnoro.jallator.workflow.pages.home.StartActivity
import com.alnoro.jallator.workflow.pages.upsell.mydeals.MyDealsHelper
import com.alnoro.wrenda.commonlibrary.base.BaseActivity
import com.alnoro.wrenda.commonlibrary.data.AppInfo
import com.alnoro.wrenda.commonlibrary.data.Localize
import com.alnoro.wrenda.commonlibrary.repository.TrackRepository
import com.alnoro.wrenda.commonlibrary.retrofit.ApiCallback
import com.alnoro.wrenda.commonlibrary.tools.LocalEventManager
import com.alnoro.wrenda.commonlibrary.tools.Log
import com.alnoro.wrenda.commonlibrary.tools.LoggerUtil
import com.alnoro.wrenda.commonlibrary.tools.network.NetworkUtil
import com.zalrolix.MyDealStatusManager
import com.zalrolix.MyDealsSDKManager
import com.zalrolix.calendar.info.CALDeveloperPreferences
import com.zalrolix.common.MDFontCacheManager
import com.zalrolix.exp.overrideTransitionOpen
import com.zalrolix.fpie.R
import com.zalrolix.mydeaslib.HolidaySource
import com.zalrolix.pay.PaymentMethod
import com.zalrolix.repository.MyDealsRepository
import com.zalrolix.repository.PreferencesRepository
import com.zalrolix.screens.mydeals.list.MyDealsListActivity
import com.zalrolix.screens.mydeals.upsell.COME_FROM
import com.zalrolix.screens.mydeals.upsell.MDProductFactory
import com.zalrolix.screens.mydeals.upsell.MDUpsellFrom
import com.zalrolix.screens.mydeals.upsell.MDUpsellManager
import com.zalrolix.screens.mydeals.upsell.MDUpsellTrackingSource
import com.zalrolix.screens.mydeals.upsell.MD_UPSELL_TYPE
import com.zalrolix.screens.mydeals.upsell.McRibDeluxeDepth
import com.zalrolix.screens.mydeals.upsell.base.IMcListener
import com.zalrolix.screens.mydeals.upsell.base.basetemplate.TemplateManager
import com.zalrolix.screens.mydeals.upsell.deeplinkJson
import com.zalrolix.screens.mydeals.upsell.holidaycard.model.MDCardCacheManager
import com.zalrolix.screens.mydeals.upsell.mc.McUtils
import com.zalrolix.screens.mydeals.upsell.page.MDFullScreenImageActivity
import com.zalrolix.screens.mydeals.upsell.page.MDUpsellActivity
import com.zalrolix.screens.mydeals.upsell.page.MDUpsellTemplateActivity
import com.zalrolix.screens.mydeals.upsell.product.McRibDeluxe.McRibDeluxeDataHelper
import com.zalrolix.screens.mydeals.upsell.product.McRibDeluxe.McRibDeluxeParam
import com.zalrolix.screens.mydeals.upsell.product.dynamic.DynamicPCUManager
import com.zalrolix.screens.mydeals.upsell.product.dynamic.McDynamicDataHelperManager
import com.zalrolix.screens.mydeals.upsell.product.dynamic.model.DynamicItemManager
import com.zalrolix.screens.mydeals.upsell.product.dynamic.template.DynamicTemplateManager
import com.zalrolix.screens.mydeals.upsell.product.dynamic.template.DynamicUiCell
import com.zalrolix.screens.mydeals.upsell.product.journal.model.JournalItemManager
import com.zalrolix.screens.mydeals.upsell.product.mask.model.MaskItemManager
import com.zalrolix.screens.mydeals.upsell.product.pca.MDComboPbPtPCAActivity
import com.zalrolix.screens.mydeals.upsell.product.pcu.PhotoBookGifPCUActivity
import com.zalrolix.screens.mydeals.upsell.product.pcu.PhotoBookPCUActivity
import com.zalrolix.screens.mydeals.upsell.product.pcu.PhotoTileGifPCUActivity
import com.zalrolix.screens.mydeals.upsell.product.pcu.TilesPCUActivity
import com.zalrolix.screens.mydeals.upsell.product.utils.MDTShirtDesignerUtil
import com.zalrolix.screens.mydeals.upsell.sku.SkuHelper
import com.zalrolix.screens.mydeals.upsell.stationery.MDStationeryActivity
import java.io.Serializable
import java.util.ArrayList
import java.util.HashMap
import java.util.Timer
import java.util.TimerTask
import org.json.JSONException
import org.json.JSONObject

/**
 * Every routing method reads from, and onCreate has already ensured it is non-null before any flow
 * can start.
 */
class LoadingActivity : FBYActivity() {

    /**
     * Source of the launch; onCreate closes the activity when it is missing, so the later from!!
     * uses rely on that check.
     */
    var from: MDUpsellFrom? = null
    /**
     * uiType and deepLinkSku are only forwarded to MyDealsListActivity as the "ui" and
     * "kDeepLink_Sku" extras, and uiType is forwarded only when it is non-empty.
     */
    var uiType: String? = null
    var deepLinkSku: String? = null

    /**
     * Listens for "refresh_remain_count". It is registered only by the retry of error dialog type
     * 3, and it is unregistered in onPause and in prepareUpsell.
     */
    val refreshReceiver: LocalEventManager.EventReceiver = object :
        LocalEventManager.EventReceiver("refresh_remain_count") {
        override fun onReceive(bundle: Bundle?) {
            // A successful account refresh relaunches the last product type with the SDK's current
            // product info, and a null last type does nothing. A missing or false flag shows
            // dialog type 3 again, so the user can keep retrying.
            if (bundle?.getBoolean("isGetAccountInfoSuccessfully", false) == true) {
                UpsellManager.getLastProductType()?.run {
                    launchUpsellForType(this, MyDealsSDKManager.getCurrentProductInfo())
                }
            } else {
                showErrorDialog(3, this@LoadingActivity, null, null, null)
            }
        }
    }
    /**
     * Both dialogs are held here so that onPause can cancel a showing progress dialog and
     * showErrorDialog can dismiss a visible alert before it builds the next one.
     */
    var progressDialog: ProgressDialog? = null
    var alertDialog: AlertDialog? = null

    /**
     * The parsed PARAM_UPSELL_OBJ payload, also copied into the shared deeplinkJson. It stays null
     * when the extra is missing, empty or not valid JSON.
     */
    var upsellJson: JSONObject? = null

    public override fun onCreate(bundle: Bundle?) {
        // The trace start and stop bracket the whole method, including the readiness dispatch
        // below.
        startOnCreateTrace(bundle)
        super.onCreate(bundle)
        setContentView(R.layout.activity_loading)
        try {
            // Posts a LoadingSetupRunnable with code 1 to the main queue after 500 ms. A failure
            // to post is only logged, and loading continues.
            AppInfo.getApplication().postInMainQueryDelay(LoadingSetupRunnable(this, 1), 500L)
        } catch (e: Exception) {
            LoggerUtil.logException("exception", e)
        }

        // Parameters arrive either packed in a "jumpParam" bundle or as top-level intent extras.
        // Both branches read the same four keys into the same fields.
        val bundleExtra = intent.getBundleExtra("jumpParam")
        if (bundleExtra == null) {
            from = intent.getSerializableExtra("PARAM_FROM") as MDUpsellFrom?
            val stringExtra = intent.getStringExtra("PARAM_UPSELL_OBJ")
            uiType = intent.getStringExtra("ui")
            deepLinkSku = intent.getStringExtra("kDeepLink_Sku")
            if (!stringExtra.isNullOrEmpty()) {
                try {
                    // A malformed payload is logged and leaves upsellJson null, which makes a PCU
                    // launch finish at the check below.
                    upsellJson = JSONObject(stringExtra)
                    deeplinkJson = upsellJson!!
                } catch (e: JSONException) {
                    LoggerUtil.logException(e)
                }
            }
        } else {
            from = bundleExtra.getSerializable("PARAM_FROM") as MDUpsellFrom?
            val it = bundleExtra.getString("PARAM_UPSELL_OBJ")
            uiType = bundleExtra.getString("ui")
            deepLinkSku = bundleExtra.getString("kDeepLink_Sku")
            if (!it.isNullOrEmpty()) {
                try {
                    upsellJson = JSONObject(it)
                    deeplinkJson = upsellJson!!
                } catch (e1: JSONException) {
                    LoggerUtil.logException(e1)
                }
            }
        }

        from ?: run {
            // Without a source there is no route, so the activity closes before any flow or
            // readiness wait is started.
            finish()
            return
        }

        // PCU routing builds its product from upsellJson, so a PCU launch without a parsed payload
        // is dropped here. Later PCU code, including the DYNAMIC branch of launchUpsellActivity,
        // depends on upsellJson being non-null.
        if (MDUpsellFrom.isPCU(from!!) && upsellJson == null) {
            finish()
            return
        }

        // Clears any pending upsell info left from an earlier run before the new flow begins.
        MDUpsellManager.getInstance().pendingUpsellInfo = null
        // There are three cases. When everything is ready, startUpsellFlow runs on a new thread.
        // When prices are missing, an update is requested, and success and error alike re-check
        // through scheduleStartWhenReady. When prices are ready but the SKU map or McUtils is not,
        // a timer polls.
        if (Price.isReady() && isReadyForUpsell()) {
            object : Thread() {
                override fun run() {
                    super.run()
                    startUpsellFlow()
                }
            }.start()
        } else if (!Price.isReady()) {
            Price.requestUpdate(object : JallaTorAPI.APICallBack() {
                override fun handleSuccess(retObj: JSONObject?) {
                    scheduleStartWhenReady(this@LoadingActivity)
                }

                override fun handleError(retObj: JSONObject?) {
                    scheduleStartWhenReady(this@LoadingActivity)
                }
            })
        } else if (!isReadyForUpsell()) {
            pollUntilReady(this)
        }
        // These preferences are set on the main thread after the flow has been kicked off,
        // whichever branch ran above.
        CALDeveloperPreferences.setIsMcWorkFlow(McUtils.getInstance().isFromDeeplinkWithParam(from!!))
        CALDeveloperPreferences.initialized = MDUpsellFrom.isFromBC(MDUpsellManager.getInstance().upsellFromInternal)
        stopOnCreateTrace()
    }

    override fun onBackPressedV2() {
        // Back is ignored while loading.
    }

    override fun onResume() {
        startOnResumeTrace()
        super.onResume()
        stopOnResumeTrace()
    }

    override fun onStart() {
        startOnStartTrace()
        super.onStart()
        stopOnStartTrace()
    }

    override fun onPause() {
        super.onPause()
        // Clearing the font cache listener and unregistering the refresh receiver means a later
        // refresh event cannot relaunch an upsell from this paused screen.
        MDFontCacheManager.getInstance().listener = null
        LocalEventManager.unregisterReceiver(refreshReceiver)
        if (progressDialog?.isShowing == true) {
            progressDialog?.cancel()
        }
    }

    fun startUpsellFlow() {
        // Runs on a worker or timer thread or from a network callback, never directly from
        // onCreate. A logged-in user with items in the cart has them cleared first: the reason is
        // recorded, the app clears the cart, and the cart is saved. When an upsell order is
        // pending, a no-upsell notice with an empty listener is sent and upsell mode is left
        // before saving.
        if (Account.hasLogin()) {
            Cart.getInstance().load()
            val cartItems = Cart.getInstance().getItems()
            if (cartItems != null && !cartItems.isEmpty()) {
                val cartID = Cart.getInstance().cartGuid
                // The change reason is recorded against the cart id before the cart is cleared,
                // while that id still refers to the old contents.
                MarketCollectTracker.saveCartChangeReason(
                    cartID,
                    MarketCollectTracker.MARKETCOLLECT_CARTCAHNGE_REASON.REASON_FP_UPSELL_CLEAR_UNFINISHED_ORDER
                )
                val app = (application as PurpleRainApp)
                app.clearCart(PurpleRainApp.CLEARCARTTYPE.Default)
                if (!UpsellManager.hasPendingUpsellOrder()) {
                    Cart.saveCart()
                } else {
                    UpsellManager.getInstance().notifyNoUpsell(object :
                        UpsellManager.INoUpsellRequestListener {
                        override fun onNoUpsellRequest() {}
                        override fun onNoUpsellResponse(response: JSONObject?) {}
                    })
                    UpsellManager.getInstance().leaveUpsellMode()
                    Cart.saveCart()
                }
            }
        }
        // Every route below starts from the SDK's current upsell type, with credit card as the
        // payment method and a fresh UpSellPaymentParam.
        UpsellManager.getInstance().setUpsellInfo(
            MyDealsSDKManager.getCurrentUpsellType(),
            PaymentMethod.CREDIT_CARD,
            UpSellPaymentParam()
        )
        // Registers a global SDK status listener. Checkout goes to the shipping address, No Thanks
        // goes back from the upsell, and back finishes this activity and resets My Deals. FP
        // upsell requests are launched from this activity rather than from the context passed in.
        MyDealStatusManager.setMyDealsStatusListener(
            object : MyDealStatusManager.MyDealsStatusListener {
                override fun onCheckOut(
                    context: FragmentActivity,
                    isUcoCheckout: Boolean
                ) {
                    MyDealsHelper
                        .goToShippingAddress(context, isUcoCheckout)
                }

                override fun onNoThanks(context: FragmentActivity?) {
                    // context is dereferenced with !!, so the SDK must pass a non-null activity
                    // here.
                    MyDealsHelper.getInstance().goBackFromUpsell(context!!, null, true)
                }

                override fun onBack(
                    activity: Activity?,
                    goBackUpSellType: MyDealStatusManager.GoBackUpSellType?,
                    goBackActionType: MyDealStatusManager.GoBackActionType?
                ) {
                    finish()
                    MyDealsSDKManager.resetMyDeals(true)
                }

                override fun onGoFPUpsell(
                    context: Activity?,
                    upsellType: MD_UPSELL_TYPE?,
                    source: HolidaySource,
                    fromCOC: Boolean,
                    comeFrom: COME_FROM
                ) {
                    MyDealsHelper.gotoFPUpsell(
                        this@LoadingActivity,
                        upsellType!!,
                        source,
                        fromCOC,
                        comeFrom
                    )
                }
            })
        // Deals sources end in the My Deals list. A deep link always fetches the list from the
        // service, while other deals sources fetch only when loadMyDealsFromDrawerInfo returns
        // null. Each fetch returns early and leaves finishing to openMyDealsList. A fetch failure
        // shows dialog type 2, whose retry repeats the fetch.
        if (MDUpsellFrom.isDeals(from!!)) {
            if (from == MDUpsellFrom.DEALS_FROM_DEEPLINK) {
                MyDealsRepository.getInstance()!!
                    .getMyDealsListFromService(object : ApiCallback<JSONObject?>() {
                        override fun onSuccess(result: JSONObject?) {
                            checkRestoreOrder()
                        }

                        override fun onFailure(msg: String) {
                            showErrorDialog(
                                2,
                                this@LoadingActivity,
                                null,
                                null,
                                null
                            )
                        }

                        override fun onFinish() {
                        }
                    })
                return
            } else {
                // When the drawer copy exists, checkRestoreOrder runs synchronously here, and the
                // method then also reaches the final finish().
                if (MyDealsRepository.getInstance()!!.loadMyDealsFromDrawerInfo() == null) {
                    MyDealsRepository.getInstance()!!
                        .getMyDealsListFromService(object : ApiCallback<JSONObject?>() {
                            override fun onSuccess(result: JSONObject?) {
                                checkRestoreOrder()
                            }

                            override fun onFailure(msg: String) {
                                showErrorDialog(
                                    2,
                                    this@LoadingActivity,
                                    null,
                                    null,
                                    null
                                )
                            }

                            override fun onFinish() {
                            }
                        })
                    return
                } else {
                    checkRestoreOrder()
                }
            }
        } else if (MDUpsellFrom.isFromDrawer(from!!)) {
            // A drawer launch puts "selection_ui" with a null value, which in org.json removes
            // that key before the product is built. Only JSONException is caught here.
            try {
                upsellJson!!.put("selection_ui", null)
            } catch (e: JSONException) {
                LoggerUtil.logException("exception", e)
            }
            // A null product returns without finishing. A built product is registered first, and a
            // false result from launchUpsellForType means a callback or posted runnable will
            // continue the flow.
            val product = MDProductFactory.createProductInfo(upsellJson, null)
            if (product != null) {
                MDProductFactory.registerProduct(product)
                if (!launchUpsellForType(product.upsellType, product)) {
                    return
                }
            } else {
                return
            }
        } else if (MDUpsellFrom.isPCU(from!!)) {
            // PCU launches build the product from the SKUs in upsellJson. When that fails or the
            // product has no type, the UCDMD fallback further down is used instead.
            val product: MDProductFactory.MDProductInfo? =
                MDProductFactory.createProductFromSkus(upsellJson, false)
            if (product != null && product.upsellType != null) {
                MDProductFactory.updateUiType(product)
                UpsellManager.getInstance()
                    .setLastProduct(product.upsellType, product)
                val upsellType = product.upsellType
                // Photo book, photo tile, their GIF forms and the combo PCA each open their own
                // PCU activity, flagged as coming from My Deals, and then reach the final
                // finish().
                if (upsellType === MD_UPSELL_TYPE.PHOTOBOOK) {
                    val intent = Intent(this, PhotoBookPCUActivity::class.java)
                    intent.putExtra("INTENT_PARAM_FROM_MYDEALS", true)
                    intent.addCategory(Intent.CATEGORY_DEFAULT)
                    startActivity(intent)
                } else if (upsellType === MD_UPSELL_TYPE.PHOTOTILE) {
                    val intent = Intent(this, TilesPCUActivity::class.java)
                    intent.putExtra("INTENT_PARAM_FROM_MYDEALS", true)
                    intent.addCategory(Intent.CATEGORY_DEFAULT)
                    startActivity(intent)
                } else if (upsellType === MD_UPSELL_TYPE.PHOTOBOOK_GIF) {
                    val intent = Intent(this, PhotoBookGifPCUActivity::class.java)
                    intent.putExtra("INTENT_PARAM_FROM_MYDEALS", true)
                    intent.addCategory(Intent.CATEGORY_DEFAULT)
                    startActivity(intent)
                } else if (upsellType === MD_UPSELL_TYPE.PHOTOTILES_GIF) {
                    val intent = Intent(this, PhotoTileGifPCUActivity::class.java)
                    intent.putExtra("INTENT_PARAM_FROM_MYDEALS", true)
                    intent.addCategory(Intent.CATEGORY_DEFAULT)
                    startActivity(intent)
                } else if (upsellType === MD_UPSELL_TYPE.COMBO_PB_PT_PCA) {
                    val intent = Intent(this, MDComboPbPtPCAActivity::class.java)
                    intent.putExtra("INTENT_PARAM_FROM_MYDEALS", true)
                    intent.addCategory(Intent.CATEGORY_DEFAULT)
                    startActivity(intent)
                } else if (upsellType === MD_UPSELL_TYPE.MASK
                    || upsellType === MD_UPSELL_TYPE.JOURNAL
                    || upsellType === MD_UPSELL_TYPE.POPSOCKET
                    || upsellType === MD_UPSELL_TYPE.DYNAMIC
                    || upsellType === MD_UPSELL_TYPE.CALENDAR
                    || upsellType === MD_UPSELL_TYPE.GIFT_CALENDAR
                    || upsellType === MD_UPSELL_TYPE.MAGNET
                ) {
                    // These seven types need template or calendar setup first, so they go through
                    // launchUpsellForType. A false result returns without finishing because the
                    // work continues asynchronously.
                    if (!launchUpsellForType(upsellType, product)) {
                        return
                    }
                } else if (upsellType === MD_UPSELL_TYPE.STATIONERY) {
                    // Stationery enters upsell mode with this source, sets the holiday source to
                    // drawer_holidaycard, and opens MDStationeryActivity as if it had come from
                    // the left drawer.
                    UpsellManager.getInstance().setUpsellFrom(from)
                    MDUpsellManager.getInstance().setUpsellMode(true)
                    MDUpsellManager.getInstance().setUpsellFromOnly(from)
                    MDCardCacheManager.getInstance()
                        .setHolidaySource(HolidaySource.drawer_holidaycard)
                    val intent = Intent(this, MDStationeryActivity::class.java)
                    intent.putExtra("INTENT_PARAM_FROM", COME_FROM.LEFT_DRAWER)
                    intent.addCategory(Intent.CATEGORY_DEFAULT)
                    startActivity(intent)
                } else {
                    if (upsellType != null) {
                        // Any other type opens MDUpsellActivity. The birthday flag and the deep
                        // link products are both taken from the first unapplied deep link item
                        // when there is one.
                        UpsellManager.getInstance().setUpsellFrom(from)
                        var isFromBirthday = false
                        val deeplinkItem =
                            DeepLinkController.sharedController().firstUnappliedItem
                        if (deeplinkItem != null) {
                            isFromBirthday = deeplinkItem.isBirthday
                        }
                        MDUpsellManager.getInstance().setUpsellFrom(from, isFromBirthday)
                        val intent = Intent(this, MDUpsellActivity::class.java)
                        val deeplinkItem2 = DeepLinkController.sharedController()
                            .firstUnappliedItem
                        intent.putExtra(
                            "INTENT_PARAM_DEEPLINK_PRODUCTS",
                            if (deeplinkItem2 == null) null else deeplinkItem2.products
                        )
                        intent.putExtra("INTENT_PARAM_PRODUCT", upsellType)
                        intent.putExtra("INTENT_PARAM_FROM_MYDEALS", true)
                        // Canvas ship also stores McRibDeluxeParam built from the MC PCU deep link
                        // flag, and attaches a McListener only when that flag is set.
                        if (upsellType === MD_UPSELL_TYPE.CANVAS_SHIP) {
                            val isMcPcuDeepLink =
                                DeepLinkController.sharedController().isMcPcuDeepLink
                            McRibDeluxeDataHelper.getInstance().param =
                                McRibDeluxeParam(isMcPcuDeepLink)
                            if (isMcPcuDeepLink) {
                                intent.putExtra("INTENT_PARAM_MC_LISTENER", McListener())
                            }
                        }
                        intent.putExtra("PayMethod", PaymentMethod.CREDIT_CARD)
                        intent.addCategory(Intent.CATEGORY_DEFAULT)
                        startActivity(intent)

                        // The SDK tracking parameters are copied into a new HashMap before
                        // event_type is added, so the map returned by the SDK is left unchanged.
                        val params = HashMap(MDUpsellTrackingSource.getMyDealsSDKTrackingParams())
                        params["event_type"] = "item_click"
                        TrackRepository.trackUpsell(params)
                    } else {
                        Log.e("Mug Issue", "_product == null")
                    }
                }
            } else {
                // Fallback when no SKU product could be built. With entrance_type, a UCDMD product
                // is given that entry type and set on MDUpsellManager with a refresh. A
                // TwoArgDispatchingRunnable with code 11 is then posted to the UI thread, and the
                // method returns without finishing. In both branches a null product returns early.
                if (upsellJson!!.has("entrance_type")) {
                    UpsellManager.getInstance().setUpsellFrom(from)
                    MDUpsellManager.getInstance().setUpsellMode(true)
                    MDUpsellManager.getInstance().setUpsellFromOnly(from)

                    val ucDMdProduct = MDProductFactory.createProductInfo(
                        upsellJson,
                        MD_UPSELL_TYPE.UCDMD_PRODUCTS
                    ) ?: return
                    ucDMdProduct.entryType = upsellJson!!.optString("entrance_type")

                    MDUpsellManager.getInstance().setProductAndRefresh(
                        MD_UPSELL_TYPE.UCDMD_PRODUCTS,
                        ucDMdProduct
                    )
                    runOnUiThread(
                        com.google.mlkit.vision.text.TwoArgDispatchingRunnable(
                            11,
                            this@LoadingActivity,
                            ucDMdProduct
                        )
                    )
                    return
                } else {

                    // Without entrance_type, the UCDMD product is registered and launched the same
                    // way as a drawer product.
                    val ucDMdProduct =
                        MDProductFactory.createProductInfo(upsellJson, MD_UPSELL_TYPE.UCDMD_PRODUCTS)
                            ?: return
                    MDProductFactory.registerProduct(ucDMdProduct)

                    if (!launchUpsellForType(ucDMdProduct.upsellType, ucDMdProduct)) {
                        return
                    }
                }
            }
        }
        // Routes that did not return early close the loading screen here. The early returns leave
        // it open for a callback, posted runnable or error dialog to continue.
        finish()
    }

    fun checkRestoreOrder() {
        // Loads My Deals with a null JSON argument and stores the source in both upsell managers
        // before the cart check.
        MDUpsellManager.getInstance().loadMyDealsFromJson(null)

        MDUpsellManager.getInstance().setUpsellFromOnly(from)
        UpsellManager.getInstance().setUpsellFrom(from)
        // Example: a last cart id equal to the current cart guid triggers a server order check,
        // while an empty or different id goes straight to the list. Every outcome, including a
        // check error, ends in openMyDealsList.
        if (!TextUtils.isEmpty(ResotreOrderManager.getLastCartId())
            && ResotreOrderManager.getLastCartId().equals(Cart.getInstance().cartGuid)
        ) {
            val cartId = Cart.getInstance().cartGuid
            JallaTorAPI.checkOrder(
                cartId,
                object : JallaTorAPI.APICallBack() {
                    override fun handleError(retObj: JSONObject?) {
                        openMyDealsList()
                    }

                    override fun handleSuccess(retObj: JSONObject) {
                        // With no order id, the exception is reported and only the remembered id
                        // is dropped. With an order id, the remembered cart, if found, is also
                        // cleared and reset under the reason REASON_FP_MUG_PURCHASED.
                        val orderId = retObj.optString("orderID")
                        if (TextUtils.isEmpty(orderId)) {
                            MyLog.sendExceptionToGA("order id is null from server!")
                            ResotreOrderManager.removeLastCartId()
                            openMyDealsList()
                        } else {
                            val cart =
                                Cart.CartManager.findCartByCardId(ResotreOrderManager.getLastCartId())
                            if (cart != null) {
                                MarketCollectTracker.saveCartChangeReason(
                                    Cart.getInstance().cartGuid,
                                    MarketCollectTracker.MARKETCOLLECT_CARTCAHNGE_REASON.REASON_FP_MUG_PURCHASED
                                )
                                cart.clear()
                                cart.resetCart()
                            }
                            ResotreOrderManager.removeLastCartId()
                            openMyDealsList()
                        }
                    }
                })
        } else {
            openMyDealsList()
        }
    }

    fun openMyDealsList() {
        // Acts only when the SDK reports My Deals items; otherwise nothing is started and the
        // activity is not finished here. Drawer sources first set "mydeals_notice" to false and
        // send "refresh_holiday_card_status".
        if (MyDealsSDKManager.hasMyDealsItems()) {
            if (MDUpsellFrom.isFromDrawer(from!!)) {
                PersistData.instance().putBoolean("mydeals_notice", false)
                LocalEventManager.sendEventWithoutExtras("refresh_holiday_card_status")
            }
            // The PCU deep link is removed from the normal workflow before the list opens. The
            // list slides in from the right, and then this activity finishes.
            UpsellManager.removePCUDeeplinkFromNormalWorkflow()
            val intent = Intent(this, MyDealsListActivity::class.java)
            if (!TextUtils.isEmpty(uiType)) {
                intent.putExtra("ui", uiType)
            }
            intent.putExtra("kDeepLink_Sku", deepLinkSku)
            startActivity(intent)
            (this@LoadingActivity).overrideTransitionOpen(R.anim.slide_in_right,
                R.anim.no_animation
            )
            finish()
        }
    }

    fun prepareUpsell(type: MD_UPSELL_TYPE?) {
        // Last step before launching. It detaches the font listener and the refresh receiver so no
        // further relaunch can come through refreshReceiver, and it records the source in both
        // managers.
        MDFontCacheManager.getInstance().listener = null
        LocalEventManager.unregisterReceiver(refreshReceiver)
        UpsellManager.getInstance().setUpsellFrom(from)
        // Deep link sources also pass the birthday flag of the first unapplied deep link item, or
        // false when there is none.
        if (MDUpsellFrom.isFromDeeplink(from!!)) {
            var isFromBirthday = false
            val deeplinkItem = DeepLinkController.sharedController().firstUnappliedItem
            if (deeplinkItem != null) {
                isFromBirthday = deeplinkItem.isBirthday
            }
            MDUpsellManager.getInstance().setUpsellFrom(from, isFromBirthday)
        } else {
            MDUpsellManager.getInstance().setUpsellFromOnly(from)
        }
        // This is the same remembered-cart check as checkRestoreOrder, but every outcome continues
        // to launchUpsellActivity instead of the list.
        if (!TextUtils.isEmpty(ResotreOrderManager.getLastCartId())
            && ResotreOrderManager.getLastCartId().equals(Cart.getInstance().cartGuid)
        ) {
            val cartId = Cart.getInstance().cartGuid
            JallaTorAPI.checkOrder(
                cartId,
                object : JallaTorAPI.APICallBack() {
                    override fun handleError(retObj: JSONObject?) {
                        launchUpsellActivity(type)
                    }

                    override fun handleSuccess(retObj: JSONObject) {
                        val orderId = retObj.optString("orderID")
                        if (TextUtils.isEmpty(orderId)) {
                            MyLog.sendExceptionToGA("order id is null from server!")
                            ResotreOrderManager.removeLastCartId()
                            launchUpsellActivity(type)
                        } else {
                            // When the remembered cart has an order id, the journal, mask and
                            // dynamic item managers are reset. PCU sources from a deep link or the
                            // drawer record MAGNET in the deep link history, and then the cart is
                            // cleared.
                            JournalItemManager.getInstance().reset()
                            MaskItemManager.getInstance().clearMaskItems()
                            JournalItemManager.getInstance().reset()
                            DynamicItemManager.getInstance().reset()
                            if (UpsellManager.getUpsellFrom() != null
                                && UpsellManager.getUpsellFrom() == MDUpsellFrom.PCU_FROM_DEEPLINK
                            ) {
                                UpsellManager.getInstance()
                                    .recordHistoryDeeplink(MD_UPSELL_TYPE.MAGNET)
                            } else if (UpsellManager.getUpsellFrom() == MDUpsellFrom.PCU_FROM_DRAWER) {
                                UpsellManager.getInstance()
                                    .recordHistoryDeeplink(MD_UPSELL_TYPE.MAGNET)
                            }

                            val cart =
                                Cart.CartManager.findCartByCardId(ResotreOrderManager.getLastCartId())
                            if (cart != null) {
                                MarketCollectTracker.saveCartChangeReason(
                                    Cart.getInstance().cartGuid,
                                    MarketCollectTracker.MARKETCOLLECT_CARTCAHNGE_REASON.REASON_FP_MUG_PURCHASED
                                )
                                cart.clear()
                                cart.resetCart()
                            }
                            ResotreOrderManager.removeLastCartId()
                            launchUpsellActivity(type)
                        }
                    }
                })
        } else {
            launchUpsellActivity(type)
        }
    }

    fun launchUpsellActivity(type: MD_UPSELL_TYPE?) {
        // Picks the target activity by type, fills the common extras (credit card, from My Deals,
        // product type) and starts it. Every call then tracks an item_click and finishes. A null
        // type, or DYNAMIC from a non-PCU source, starts nothing but is still tracked and
        // finished.
        val isMcPcuDeepLink = DeepLinkController.sharedController().isMcPcuDeepLink
        // The two canvas ship branches differ only in that MC PCU deep links also get the deep
        // link products and the MC listener.
        if (MD_UPSELL_TYPE.CANVAS_SHIP == type) {
            if (isMcPcuDeepLink) {
                val intent = Intent(this, MDUpsellActivity::class.java)
                intent.putExtra("PayMethod", PaymentMethod.CREDIT_CARD)
                intent.putExtra("INTENT_PARAM_FROM_MYDEALS", true)
                intent.putExtra("INTENT_PARAM_PRODUCT", type)
                val deeplinkItem = DeepLinkController.sharedController().firstUnappliedItem
                intent.putExtra(
                    "INTENT_PARAM_DEEPLINK_PRODUCTS",
                    if (deeplinkItem == null) null else deeplinkItem.products
                )
                intent.putExtra("INTENT_PARAM_MC_LISTENER", McListener())
                intent.addCategory(Intent.CATEGORY_DEFAULT)
                startActivity(intent)
            } else {
                val intent = Intent(this, MDUpsellActivity::class.java)
                intent.putExtra("PayMethod", PaymentMethod.CREDIT_CARD)
                intent.putExtra("INTENT_PARAM_FROM_MYDEALS", true)
                intent.putExtra("INTENT_PARAM_PRODUCT", type)
                intent.addCategory(Intent.CATEGORY_DEFAULT)
                startActivity(intent)
            }
        } else if (MD_UPSELL_TYPE.MAGNET == type) {
            // Magnet gets the MC listener for MC PCU deep links but never gets deep link products.
            val intent = Intent(this, MDUpsellActivity::class.java)
            intent.putExtra("INTENT_PARAM_PRODUCT", type)
            intent.putExtra("INTENT_PARAM_FROM_MYDEALS", true)
            intent.putExtra("PayMethod", PaymentMethod.CREDIT_CARD)
            if (isMcPcuDeepLink) {
                intent.putExtra("INTENT_PARAM_MC_LISTENER", McListener())
            }
            intent.addCategory(Intent.CATEGORY_DEFAULT)
            startActivity(intent)
        } else if (MD_UPSELL_TYPE.MASK == type) {
            // Mask and journal use MDUpsellTemplateActivity, while popsocket uses
            // FPUpsellTemplateActivity. None of the three gets deep link products or the MC
            // listener.
            val intent = Intent(this, MDUpsellTemplateActivity::class.java)
            intent.putExtra("PayMethod", PaymentMethod.CREDIT_CARD)
            intent.putExtra("INTENT_PARAM_FROM_MYDEALS", true)
            intent.putExtra("INTENT_PARAM_PRODUCT", type)
            intent.addCategory(Intent.CATEGORY_DEFAULT)
            startActivity(intent)
        } else if (MD_UPSELL_TYPE.JOURNAL == type) {
            val intent = Intent(this, MDUpsellTemplateActivity::class.java)
            intent.putExtra("PayMethod", PaymentMethod.CREDIT_CARD)
            intent.putExtra("INTENT_PARAM_FROM_MYDEALS", true)
            intent.putExtra("INTENT_PARAM_PRODUCT", type)
            intent.addCategory(Intent.CATEGORY_DEFAULT)
            startActivity(intent)
        } else if (MD_UPSELL_TYPE.POPSOCKET == type) {
            val intent = Intent(this, FPUpsellTemplateActivity::class.java)
            intent.putExtra("PayMethod", PaymentMethod.CREDIT_CARD)
            intent.putExtra("INTENT_PARAM_FROM_MYDEALS", true)
            intent.putExtra("INTENT_PARAM_PRODUCT", type)
            intent.addCategory(Intent.CATEGORY_DEFAULT)
            startActivity(intent)
        } else if (MD_UPSELL_TYPE.DYNAMIC == type) {
            // DYNAMIC launches only for PCU sources, whose upsellJson was guaranteed non-null by
            // onCreate.
            if (MDUpsellFrom.isPCU(from!!)) {
                // An MC model whose JSON has "tshirt_select_style" sets the T-shirt designer label
                // to "v1", with a cell built from that style.
                val mcModel = McUtils.getInstance().resolveModel()
                if (mcModel != null) {
                    val data = JSONObject(mcModel.getJsonString())
                    if (data.has("tshirt_select_style")) {
                        MDTShirtDesignerUtil.designerLabel = "v1"
                        MDTShirtDesignerUtil.designerCell =
                            DynamicUiCell(data.optJSONObject("tshirt_select_style"))
                    }
                }
                // The target defaults to MDUpsellTemplateActivity. For a product without smart
                // crop, a welcome screen is chosen when the first SKU has its welcome flag, or
                // when that SKU's configuration has a "welcome" UI cell and showWelcome() is
                // false.
                var intent: Intent = Intent(this, MDUpsellTemplateActivity::class.java)
                val product = UpsellManager.getInstance().productInfo
                if (product != null && product.getFirstSku() != null) {
                    if (!product.smartCrop) {
                        val workflows =
                            DynamicTemplateManager.getInstance().uiCells[product.getFirstSku()!!.configuration]
                        var has = false
                        if (workflows != null) {
                            has = workflows.containsKey("welcome")
                        }
                        val justWelcome = MDUpsellTemplateActivity.showWelcome()
                        if (product.getFirstSku()!!.welcome || (has && !justWelcome)) {
                            var showStyle = ""
                            // A missing workflow map, cell, params entry or page_style anywhere in
                            // this chain throws, is logged, and leaves showStyle empty. Example: a
                            // welcome flag with no "welcome" cell gives "", so
                            // MDFullScreenImageActivity with screen 24 is used. Only a page_style
                            // type of "pt_pca" picks TilesPCUActivity.
                            try {
                                showStyle = workflows!!["welcome"]!!.params["page_style"]!!.type
                            } catch (e: Exception) {
                                LoggerUtil.logException("exception", e)
                            }
                            if (TextUtils.equals(showStyle, "pt_pca")) {
                                intent = Intent(this, TilesPCUActivity::class.java)
                            } else {
                                intent = Intent(this, MDFullScreenImageActivity::class.java)
                                intent.putExtra("INTENT_PARAM_SRCEEN", 24)
                            }
                        }
                    }
                }
                // For a dynamic MC canvas, freeDeluxe comes from the deluxe helper, and the MC
                // listener is attached for MC PCU deep links. Otherwise freeDeluxe comes from the
                // MC model, and it is left unchanged when no model resolves.
                if (McRibDeluxeDataHelper.isDynamicMcCanvas()) {
                    McRibDeluxeDataHelper.getInstance().param = McRibDeluxeParam(isMcPcuDeepLink)
                    if (isMcPcuDeepLink) {
                        intent.putExtra("INTENT_PARAM_MC_LISTENER", McListener())
                    }
                    McDynamicDataHelperManager.getInstance().freeDeluxe =
                        McRibDeluxeDataHelper.isFreeDeluxeCanvas()
                } else {
                    val mcModel = McUtils.getInstance().resolveModel()
                    if (mcModel != null) {
                        McDynamicDataHelperManager.getInstance().freeDeluxe = mcModel.isHasFree
                    }
                }
                // The payload's "from" value becomes the dynamic PCU source; optString yields an
                // empty string when the key is absent.
                DynamicPCUManager.getInstance().upsellFrom = upsellJson!!.optString("from")

                val helper = McRibDeluxeDataHelper.getInstance()
                val productsString = upsellJson
                val ribDeluxeDepth = McRibDeluxeDepth.THICK
                // Rebuilds the deluxe helper's SKU map for the THICK depth only. If the SKU map is
                // not ready or there is no payload, an error is logged and the helper keeps its
                // previous map and flags.
                if (!PreferencesRepository.getInstance().isSKuMapReady()) {
                    Log.e("McRibDeluxeDataHelper", "getAllSkuInfos--->isSkuMapReady failed!")
                } else if (productsString == null) {
                    Log.e("McRibDeluxeDataHelper", "getAllSkuInfos--->productsString failed!")
                } else {
                    // The flags are reset first, and a non-empty "products" array then turns on
                    // the deluxe and size workflows. skuLoaded is left false here.
                    helper.depthSkuMap.clear()
                    helper.inDeluxeFlow = false
                    helper.hasDepthChoice = false
                    helper.sizeWorkflow = false
                    helper.skuLoaded = false
                    val productsJsonArray = productsString.optJSONArray("products")
                    if (productsJsonArray != null && productsJsonArray.length() >= 1) {
                        helper.inDeluxeFlow = true
                        helper.sizeWorkflow = true
                    }
                    var cornerToCornerSkuInfos = ArrayList<MDProductFactory.MDSKUInfo>()
                    if (productsJsonArray != null) {
                        // Each entry is resolved synchronously, and unknown SKUs are logged and
                        // skipped. Example: three entries with one unresolved leave THICK mapped
                        // to two SKU infos, each marked THICK.
                        for (i in 0 until productsJsonArray.length()) {
                            val sku = productsJsonArray.optString(i)
                            val skuInfo = SkuHelper.getSkuSync(sku)
                            if (skuInfo == null) {
                                Log.e("McRibDeluxeDataHelper", "getAllSkuInfos--->skuInfo failed!")
                            } else {
                                skuInfo.selectedDepth = ribDeluxeDepth
                                cornerToCornerSkuInfos.add(skuInfo)
                            }
                        }
                    }

                    // The list is assigned even when "products" is absent, in which case THICK
                    // maps to an empty list.
                    helper.depthSkuMap[ribDeluxeDepth] = cornerToCornerSkuInfos
                }
                intent.putExtra("PayMethod", PaymentMethod.CREDIT_CARD)
                intent.putExtra("INTENT_PARAM_FROM_MYDEALS", true)
                intent.putExtra("INTENT_PARAM_PRODUCT", type)
                val deeplinkItem = DeepLinkController.sharedController().firstUnappliedItem
                intent.putExtra(
                    "INTENT_PARAM_DEEPLINK_PRODUCTS",
                    if (deeplinkItem == null) null else deeplinkItem.products
                )
                intent.addCategory(Intent.CATEGORY_DEFAULT)
                startActivity(intent)
            }
        } else if (type != null) {
            // Any other non-null type opens MDUpsellActivity, with deep link products when an
            // unapplied item exists.
            val intent = Intent(this, MDUpsellActivity::class.java)
            intent.putExtra("PayMethod", PaymentMethod.CREDIT_CARD)
            intent.putExtra("INTENT_PARAM_FROM_MYDEALS", true)
            intent.putExtra("INTENT_PARAM_PRODUCT", type)
            val deeplinkItem = DeepLinkController.sharedController().firstUnappliedItem
            intent.putExtra(
                "INTENT_PARAM_DEEPLINK_PRODUCTS",
                if (deeplinkItem == null) null else deeplinkItem.products
            )
            intent.addCategory(Intent.CATEGORY_DEFAULT)
            startActivity(intent)
        }

        // Tracking and finish run for every type, including calls that started no activity.
        val params = HashMap(MDUpsellTrackingSource.getMyDealsSDKTrackingParams())
        params["event_type"] = "item_click"
        TrackRepository.trackUpsell(params)

        finish()
    }

    fun launchUpsellForType(type: MD_UPSELL_TYPE?, product: MDProductFactory.MDProductInfo?): Boolean {
        // Returns false when the upsell continues asynchronously through a template fetch or a
        // posted calendar runnable, so callers must return without finishing. Returns true
        // otherwise, which includes cases where nothing was started. Logged-in users with a promo
        // code first fire a tracking request whose callbacks only log.
        if (Account.hasLogin() && !TextUtils.isEmpty(DeepLinkController.sharedController().promoCode)) {
            val onApiCallBack = object : JallaTorAPI.APICallBack() {
                override fun handleSuccess(retObj: JSONObject?) {
                    Log.d("trackingDeeplinkOpentime-onSuccess", retObj?.toString() ?: "")
                }

                override fun handleError(retObj: JSONObject?) {
                    Log.d("trackingDeeplinkOpentime-onFailed", retObj?.toString() ?: "")
                }
            }

            val mehodName = Preference.urlTrackingDeeplinkOpentime()
            val promoCode = DeepLinkController.sharedController().promoCode
            // The request carries the session key when one exists plus the promo code, and its
            // result never affects the launch.
            val objectFN = JallaTorAPI.getMethodNameQueryMap(mehodName)
            val params = HashMap<String, String>()
            JallaTorAPI.addSessionKeyIfHave(params)
            params["promo_code"] = promoCode
            JallaTorAPI.postRequest2(objectFN, params, onApiCallBack)
        }

        if (MD_UPSELL_TYPE.DYNAMIC == type) {
            // For DYNAMIC, a PCU entry found by the product's pcuName with its template already
            // selected launches at once. Otherwise the first SKU's configuration is looked up.
            val dynamicPCU =
                DynamicPCUManager.getInstance().getPcuMap()[product?.pcuName]
            if (dynamicPCU != null && dynamicPCU.templateSelected) {
                prepareUpsell(type)
            } else {
                val skus = product?.skus
                if (skus != null && !skus.isEmpty()) {
                    val skuInfo: MDProductFactory.MDSKUInfo = skus[0]
                    val dynamicPCUBySku =
                        DynamicPCUManager.getInstance().getPcuMap()[skuInfo.configuration]
                    // When a PCU exists for that configuration, its template is fetched and marked
                    // loaded, and prepareUpsell follows; a fetch failure shows dialog type 4. With
                    // no matching PCU, prepareUpsell runs directly. With no SKUs at all, nothing
                    // is started and true is returned.
                    if (dynamicPCUBySku != null) {
                        val finalSkuInfo = skuInfo
                        TemplateManager.getInstance().fetchTemplate(
                            product, finalSkuInfo,
                            object : TemplateManager.FetchTemplateCallback {
                                override fun onSuccess(sku: MDProductFactory.MDSKUInfo, product: MDProductFactory.MDProductInfo) {
                                    DynamicPCUManager.getInstance().markTemplateLoaded(true, true)
                                    prepareUpsell(type)
                                }

                                override fun onError(sku: MDProductFactory.MDSKUInfo, product: MDProductFactory.MDProductInfo, error: String) {
                                    showErrorDialog(4, this@LoadingActivity, product, finalSkuInfo, dynamicPCUBySku)
                                }
                            }
                        )
                        return false
                    }
                    prepareUpsell(type)
                }
            }
        } else if (MD_UPSELL_TYPE.CALENDAR == type || MD_UPSELL_TYPE.GIFT_CALENDAR == type) {
            // Calendar types hand off to a LoadingSetupRunnable with code 0 on the main queue and
            // return false. Dialog type 5 retries with the same runnable.
            PurpleRainApp.lastInstance!!
                .postInMainQuery(LoadingSetupRunnable(this, 0))
            return false
        } else if (type === MD_UPSELL_TYPE.JOURNAL || type === MD_UPSELL_TYPE.MASK || type === MD_UPSELL_TYPE.POPSOCKET) {
            // Journal, mask and popsocket fetch the first SKU's template before prepareUpsell, and
            // a fetch failure shows dialog type 6. With no first SKU the branch does nothing and
            // true is returned.
            val skuInfo: MDProductFactory.MDSKUInfo? = product?.getFirstSku()
            if (skuInfo != null) {
                TemplateManager.getInstance()
                    .fetchTemplate(
                        product,
                        skuInfo,
                        object : TemplateManager.FetchTemplateCallback {
                            override fun onSuccess(sku: MDProductFactory.MDSKUInfo, product: MDProductFactory.MDProductInfo) {
                                prepareUpsell(type)
                            }

                            override fun onError(sku: MDProductFactory.MDSKUInfo, product: MDProductFactory.MDProductInfo, error: String) {
                                showErrorDialog(6, this@LoadingActivity, product, skuInfo, null)
                            }
                        }
                    )
                return false
            }
        } else {
            // Every other type, including null, goes straight to prepareUpsell.
            prepareUpsell(type)
        }
        return true
    }

    /**
     * Holds no state and implements Serializable so it can travel as the INTENT_PARAM_MC_LISTENER
     * extra. All of its work reads shared singletons, never this activity.
     */
    class McListener : IMcListener, Serializable {
        /**
         * For magnet, mask, popsocket, dynamic and canvas ship, all deep link and UTM data are
         * cleared only when the last product type is that type and the current deep link matches
         * that type's upsell data. Upsell mode is left on every call.
         */
        override fun onCompleted() {
            // After completed, remove deeplink
            if (MD_UPSELL_TYPE.MAGNET == UpsellManager.getLastProductType()
                && DeepLinkController.sharedController().isCurrentDeepLink(
                    UpsellManager.getUpsellData(
                        MD_UPSELL_TYPE.MAGNET
                    )
                )
            ) {
                DeepLinkController.sharedController().clearAllDeepLinkData()
                DeepLinkController.clearUtmData()
            }

            if (MD_UPSELL_TYPE.MASK == UpsellManager.getLastProductType()
                && DeepLinkController.sharedController().isCurrentDeepLink(
                    UpsellManager.getUpsellData(
                        MD_UPSELL_TYPE.MASK
                    )
                )
            ) {
                DeepLinkController.sharedController().clearAllDeepLinkData()
                DeepLinkController.clearUtmData()
            }

            if (MD_UPSELL_TYPE.POPSOCKET == UpsellManager.getLastProductType()
                && DeepLinkController.sharedController().isCurrentDeepLink(
                    UpsellManager.getUpsellData(
                        MD_UPSELL_TYPE.POPSOCKET
                    )
                )
            ) {
                DeepLinkController.sharedController().clearAllDeepLinkData()
                DeepLinkController.clearUtmData()
            }

            if (MD_UPSELL_TYPE.CANVAS_SHIP == UpsellManager.getLastProductType()) {
                // In the deluxe workflow, the deluxe helper is reset and StartActivity is
                // restarted with CLEAR_TOP and no jump to photo selection. It is started from the
                // activity that getLastPossibleActivity returns, and only when there is one.
                if (McRibDeluxeDataHelper.getInstance().isDeluxeWorkFlow) {
                    McRibDeluxeDataHelper.getInstance().reset()
                    val activity = BaseActivity.getLastPossibleActivity()
                    if (activity != null) {
                        val intent = Intent(activity, StartActivity::class.java)
                        intent.addCategory(Intent.CATEGORY_DEFAULT)
                        intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
                        intent.putExtra("INTENT_PARAM_JUMP_TO_SELECT_PHOTO", false)
                        activity.startActivity(intent)
                        activity?.overrideTransitionOpen(R.anim.fade_in,
                            R.anim.no_animation
                        )
                    }
                }

                // The canvas ship deep link check runs whether or not the deluxe workflow was
                // active.
                if (DeepLinkController.sharedController().isCurrentDeepLink(
                        UpsellManager.getUpsellData(
                            MD_UPSELL_TYPE.CANVAS_SHIP
                        )
                    )
                ) {
                    DeepLinkController.sharedController().clearAllDeepLinkData()
                    DeepLinkController.clearUtmData()
                }
            }

            if (MD_UPSELL_TYPE.DYNAMIC == UpsellManager.getLastProductType() && DeepLinkController.sharedController().isCurrentDeepLink(
                    UpsellManager.getUpsellData(MD_UPSELL_TYPE.DYNAMIC))) {
                DeepLinkController.sharedController().clearAllDeepLinkData()
                DeepLinkController.clearUtmData()
            }
            UpsellManager.getInstance().leaveUpsellMode()
        }
    }

    companion object {
        /**
         * Used after a price update or a price retry. It starts the flow at once, on the calling
         * callback's thread, when prices and the SKU/MC readiness are all in. Otherwise the second
         * condition always holds, so it falls back to polling.
         */
        @JvmStatic
        fun scheduleStartWhenReady(activity: LoadingActivity) {
            if (Price.isReady() && isReadyForUpsell()) {
                activity.startUpsellFlow()
            } else if (!isReadyForUpsell() || !Price.isReady()) {
                pollUntilReady(activity)
            }
        }

        /**
         * Checks every 500 ms, after 100 ms, until prices and readiness are both there, then ends
         * its timer (and with it the thread) and starts the flow once, on the timer thread.
         */
        private fun pollUntilReady(activity: LoadingActivity) {
            val readyTimer = Timer()
            readyTimer.schedule(object : TimerTask() {
                override fun run() {
                    if (isReadyForUpsell() && Price.isReady()) {
                        readyTimer.cancel()
                        activity.startUpsellFlow()
                    }
                }
            }, 100, 500)
        }

        /**
         * Shows a retry dialog whose positive button repeats the failed step chosen by
         * errorDialogType: 0 price update, 1 font preload, 2 My Deals list fetch, 3 account
         * refresh through refreshReceiver, 4 dynamic template fetch, 5 calendar setup runnable, 6
         * first-SKU template fetch. The negative button finishes the activity. Failed retries for
         * types 2, 4 and 6 reopen the same type, and any throwable while building the dialog is
         * logged with no dialog shown.
         */
        @JvmStatic
        fun showErrorDialog(errorDialogType: Int, activity: LoadingActivity,
                            product: MDProductFactory.MDProductInfo?,
                            sku: MDProductFactory.MDSKUInfo?,
                            dynamicPCU: DynamicPCUManager.DynamicPCU?) {
            var errorText: String? = null
            try {
                // The message depends only on network availability: no network gives the network
                // error text, and otherwise the server error text is used.
                if (TextUtils.isEmpty(errorText)) {
                    errorText = if (!NetworkUtil.isNetworkAvailable(PurpleRainApp.lastInstance!!)) {
                        Localize.getString(R.string.DLG_TEXT_PAYPAL_NETWORK_ERROR)
                    } else {
                        Localize.getString(R.string.DLG_TEXT_JALLATOR_SERVER_ERROR)
                    }
                }

                // A visible earlier alert is dismissed first, so only one retry dialog is up at a
                // time.
                if (null != activity.alertDialog && activity.alertDialog?.isShowing == true) {
                    activity.alertDialog!!.dismiss()
                }
                val builder: AlertDialog.Builder = AlertDialog.Builder(activity)
                builder.setTitle(R.string.strGetPriceErrorTitle)
                builder.setMessage(errorText)
                builder.setNegativeButton(
                    R.string.strGetPriceErrorLater
                ) { dialog: DialogInterface?, which: Int -> activity.finish() }
                    .setPositiveButton(
                        R.string.strGetPriceErrorAgain
                    ) { dialog: DialogInterface?, which: Int ->
                        if (errorDialogType == 0) {
                            Price.requestUpdate(object : JallaTorAPI.APICallBack() {
                                override fun handleSuccess(retObj: JSONObject?) {
                                    scheduleStartWhenReady(activity)
                                }

                                override fun handleError(retObj: JSONObject?) {
                                    scheduleStartWhenReady(activity)
                                }
                            })
                        } else if (errorDialogType == 1) {
                            MDFontCacheManager.getInstance().preloadAll()
                        } else if (errorDialogType == 2) {
                            MyDealsRepository.getInstance()!!
                                .getMyDealsListFromService(object : ApiCallback<JSONObject?>() {
                                    override fun onSuccess(result: JSONObject?) {
                                        activity.checkRestoreOrder()
                                    }

                                    override fun onFailure(msg: String) {
                                        showErrorDialog(
                                            2,
                                            activity,
                                            null,
                                            null,
                                            null
                                        )
                                    }

                                    override fun onFinish() {
                                    }
                                })
                        } else if (errorDialogType == 3) {
                            // Registered without lifecycle, so it stays registered until onPause
                            // or prepareUpsell unregisters it.
                            LocalEventManager.registerReceiverWithoutLifecycle(
                                activity.refreshReceiver
                            )
                            Account.requestUpdate()
                        } else if (errorDialogType == 4) {
                            // Type 4 needs the product and SKU passed on from launchUpsellForType,
                            // since both are dereferenced with !!.
                            TemplateManager.getInstance().fetchTemplate(
                                product!!, sku!!,
                                object : TemplateManager.FetchTemplateCallback {
                                    override fun onSuccess(skuInfo: MDProductFactory.MDSKUInfo, product: MDProductFactory.MDProductInfo) {
                                        DynamicPCUManager.getInstance().markTemplateLoaded(true, true)
                                        activity.prepareUpsell(MD_UPSELL_TYPE.DYNAMIC)
                                    }

                                    override fun onError(skuInfo: MDProductFactory.MDSKUInfo, product: MDProductFactory.MDProductInfo, error: String) {
                                        showErrorDialog(4, activity, product, sku, dynamicPCU)
                                    }
                                })
                        } else if (errorDialogType == 5) {
                            PurpleRainApp.lastInstance!!
                                .postInMainQuery(LoadingSetupRunnable(activity, 0))
                        } else if (errorDialogType == 6) {
                            // Type 6 does nothing when the product or its first SKU is missing.
                            val upsellType = product?.upsellType
                            val card = product?.getFirstSku()
                            if (card != null && product != null) {
                                TemplateManager.getInstance()
                                    .fetchTemplate(
                                        product,
                                        card,
                                        object : TemplateManager.FetchTemplateCallback {
                                            override fun onSuccess(sku: MDProductFactory.MDSKUInfo, product: MDProductFactory.MDProductInfo) {
                                                activity.prepareUpsell(upsellType)
                                            }

                                            override fun onError(sku: MDProductFactory.MDSKUInfo, product: MDProductFactory.MDProductInfo, error: String) {
                                                showErrorDialog(6, activity, product, card, null)
                                            }
                                        }
                                    )
                            }
                        }
                    }

                activity.alertDialog = builder.create()
                activity.alertDialog!!.setMessage(errorText)
                activity.alertDialog?.show()
            } catch (e: Throwable) {
                LoggerUtil.logException(e)
            }
        }

        @JvmStatic
        fun isReadyForUpsell(): Boolean {
            // Requires both the SKU map and McUtils to be ready; callers check prices separately.
            return PreferencesRepository.getInstance().isSKuMapReady() && McUtils.getInstance().isReady
        }
    }
}
