/*
 * Holds the order confirmation screen's state (order-kind flags, pending flags, order data and
 * identifiers) and turns it into tracking. getPaymentMethod reduces a payment-types JSON to one
 * method key, and trackOrderSummaryView picks a screen name from the flags and sends
 * market-collect, Amplitude and screen events. The companion checks a URL against a persisted URL
 * history and clears purchase-related global state when the done button is tapped.
 */
package com.alnoro.jallator.workflow.pages.orderconfirm

import android.text.TextUtils
import androidx.lifecycle.ViewModel
import com.jallator.shippingaddress.addressutil.AddressDisplayUtil
import com.alnoro.jallator.Cart
import com.alnoro.jallator.helper.AmplitudeValueHelper
import com.alnoro.jallator.helper.POStatusManager
import com.alnoro.jallator.info.Preference
import com.alnoro.jallator.tools.MarketCollectTracker
import com.alnoro.jallator.tools.PersistData
import com.alnoro.jallator.utilities.networking.JallaTorAPI
import com.alnoro.jallator.workflow.pages.home.tabs.HomeTabsDispatchFunction0
import com.alnoro.jallator.workflow.pages.shoppingcart.CartSummary
import com.alnoro.jallator.workflow.pages.upsell.mydeals.MyDealsHelper
import com.alnoro.wrenda.commonlibrary.tools.AmplitudeEventHelper
import com.alnoro.wrenda.commonlibrary.tools.LoggerUtil
import com.zalrolix.MyDealsSDKManager
import com.zalrolix.fp.commonbusiness.springboard.AppZoneDataHelper
import com.zalrolix.screens.mydeals.upsell.MDUpsellManager
import com.zalrolix.screens.mydeals.upsell.MD_UPSELL_TYPE
import com.zalrolix.screens.mydeals.upsell.mc.McActivityModel
import com.zalrolix.screens.mydeals.upsell.mc.McTrackingUtils
import com.zalrolix.screens.mydeals.upsell.mc.McUtils
import com.zalrolix.utils.MDAmplitudeEventHelper
import com.zalrolix.views.dialog.entity.PushOptInPOItem
import org.json.JSONArray
import org.json.JSONObject

class OrderConfirmViewModel : ViewModel() {
    var itemCount = 0

    var isPrintsOrder = false
    var isDeluxeCanvas = false

    var isMcMask = false
    var isMcMagnet = false
    var isMcPopSocket = false
    var isMcMugOrder = false
    var isMcCalendar = false
    var isPushOptInPending = false

    var poUrl: String? = null
    var pushOptInItem: PushOptInPOItem? = null
    var isMcMugPending = false
    var isDeluxeCanvasPending = false
    var orderStatus: String? = null
    /**
     * Reading orderInfo or orderJson before assignment throws
     * UninitializedPropertyAccessException.
     */
    lateinit var orderInfo: CartSummary
    lateinit var orderJson: JSONObject
    var paymentMethod: String? = null
    var isTrackingSent = false
    /**
     * trackOrderSummaryView sends this only when it is non-empty.
     */
    var extOrderId = ""
    var defaultPoUrl = ""

    /**
     * Built on the first read of value and reused after; the cast throws ClassCastException if the
     * supplier returns another type.
     */
    val appZoneDataHelperLazy = lazy { OrderConfirmSupplier(this, 3).invoke() as AppZoneDataHelper }
    val homeTabsLazy = lazy(HomeTabsDispatchFunction0(4))

    /**
     * Keys are checked in a fixed order and each later match overwrites earlier ones, so the last
     * key present wins: {"cc":1,"paypal":1} gives "paypal". org.json isNull is true for missing
     * keys and JSON nulls alike. With a null JSON or none of these keys, the current paymentMethod
     * property is returned, and that property is never changed here because the local shadows it.
     */
    fun getPaymentMethod(creditCardTypesJson: JSONObject?): String? {
        var paymentMethod = paymentMethod
        if (creditCardTypesJson == null) return paymentMethod
        if (!creditCardTypesJson.isNull("cc")) paymentMethod = "cc"
        // OTCH is reported as paypal.
        if (!creditCardTypesJson.isNull("paypal") || !creditCardTypesJson.isNull("OTCH")) paymentMethod =
            "paypal"
        if (!creditCardTypesJson.isNull("KlarnaAuth")) paymentMethod = "KlarnaAuth"
        if (!creditCardTypesJson.isNull("elv")) paymentMethod = "elv"
        if (!creditCardTypesJson.isNull("cab")) paymentMethod = "cab"
        if (!creditCardTypesJson.isNull("GPAY")) paymentMethod = "GPAY"
        if (!creditCardTypesJson.isNull("BNCT")) paymentMethod = "BNCT"
        if (!creditCardTypesJson.isNull("IDEL")) paymentMethod = "IDEL"
        if (!creditCardTypesJson.isNull("SAMS")) paymentMethod = "SAMS"

        if (!creditCardTypesJson.isNull("P24")) {
            paymentMethod = "P24"
        }
        if (!creditCardTypesJson.isNull("GIRO")) {
            paymentMethod = "GIRO"
        }
        if (!creditCardTypesJson.isNull("KPNS")) {
            paymentMethod = "KPNS"
        }
        if (!creditCardTypesJson.isNull("gw")) {
            paymentMethod = "gw"
        }
        if (!creditCardTypesJson.isNull("BLIK")) {
            paymentMethod = "BLIK"
        }
        if (!creditCardTypesJson.isNull("MyBank")) {
            paymentMethod = "MyBank"
        }
        return paymentMethod
    }

    data class PreparedAddAnother(val deeplink: String, val clickEvent: String)

    fun trackOrderSummaryView() {
        /**
         * The enter_screen market-collect request goes out only when the app zone has a link; a
         * session key is added if there is one, and ext_order_id only when known.
         */
        if ((appZoneDataHelperLazy.value as AppZoneDataHelper).hasAnyLink()) {
            JallaTorAPI.getsInstance()
            val methodNameQueryMap = JallaTorAPI.getMethodNameQueryMap(Preference.urlMarketCollect())
            val headers = HashMap<String, String>()
            JallaTorAPI.addSessionKeyIfHave(headers)
            headers["event"] = "enter_screen"
            if (!TextUtils.isEmpty("order_summary_prints_only")) {
                headers["screen_id"] = "order_summary_prints_only"
            }
            if (!TextUtils.isEmpty(extOrderId)) {
                headers["ext_order_id"] = extOrderId
            }
            JallaTorAPI.postRequest2(methodNameQueryMap, headers, null)
        }
        if (MyDealsHelper.isMyDealsEnabled()) {
            MDAmplitudeEventHelper.sendEvent(
                "MyDeals.OrderSummary.Displayed",
                MDAmplitudeEventHelper.baseEventProperties()
            )
        }
        if (MD_UPSELL_TYPE.CALENDAR == MyDealsSDKManager.getCurrentUpsellType()) {
            AmplitudeEventHelper.sendAmplitudeEvent("Calendars.OrderSummary.View")
        }
        /**
         * The first matching flag picks the screen name, so the order sets priority: a prints
         * order beats every merchandise flag, and with isMcMagnet and isMcMask both true the
         * result is mcmagnet_order_summary.
         */
        var osv: String
        if (isPrintsOrder) {
            osv =
                if (isDeluxeCanvas) "deluxe_canvas_order_summary" else "order_summary"
        } else if (isMcMagnet) {
            osv = "mcmagnet_order_summary"
        } else if (isMcMask) {
            osv = "mcmask_order_summary"
        } else if (isMcPopSocket) {
            osv = "mcpopsocket_order_summary"
        } else if (isMcCalendar) {
            osv = "mccalendar_order_summary"
        } else if (MyDealsSDKManager.getCurrentUpsellType() == MD_UPSELL_TYPE.DYNAMIC) {
            if (McUtils.getInstance()
                    .isFromDeeplinkWithParam(MDUpsellManager.getInstance().getUpsellFrom())
            ) {
                osv = "dynamic_order_summary"
            } else {
                osv = "order_summary_view"
            }
        } else {
            osv = "order_summary_view"
        }
        val mcResultModel: McActivityModel? = McUtils.lastResolvedModel
        var forceMc: McTrackingUtils.ForceMc? = null
        /**
         * forceMc is built only when the last resolved model came from the activity API; otherwise
         * tracking receives null.
         */
        if (mcResultModel != null && mcResultModel.isMcActivityApi()) {
            forceMc = McTrackingUtils.ForceMc()
            forceMc.activityName = ""
            forceMc.forced = true
            forceMc.activityName = mcResultModel.getActivityName()
            McUtils.getInstance()
        }

        McTrackingUtils.trackMcMenuOrderSummary(osv, forceMc)
        /**
         * Order-placed events follow the summary view: deluxe canvas and mug orders add their own,
         * then the general one is always sent.
         */
        if (isDeluxeCanvas) {
            AmplitudeEventHelper.mcCanvasOrderPlaced()
        }
        if (isMcMugOrder) {
            McTrackingUtils.ampTrackMcABOrderPlaced("McMug.Order.Placed")
        }
        McTrackingUtils.ampTrackMcMenuOrderPlaced()
        JallaTorAPI.trackScreenEvent(
            "enter_screen", "order_summary", null, null
        )
    }

    companion object {

        @JvmStatic
        fun isPoUrlInHistory(poUrl: String?): Boolean {
            // A null poUrl passes this check, since null is not 0, but still ends as false because
            // no non-empty saved URL equals null.
            if (poUrl?.length == 0) {
                return false
            }
            // History is a JSON array string of objects with a url field; a missing or empty
            // string means no history.
            val urlJsonStr = PersistData.instance().prefs.getString("orderconfirm_po_url_history", null)
            if (urlJsonStr == null || urlJsonStr.length == 0) {
                return false
            }
            try {
                val jsonArray = JSONArray(urlJsonStr)
                for (i in 0 until jsonArray.length()) {
                    val entry = jsonArray.opt(i)
                    // Non-object entries are skipped instead of failing the lookup.
                    if (entry !is JSONObject) continue

                    val savedUrl = entry.optString("url")
                    // Matching ignores case, so a saved "Abc" matches "aBC".
                    if (savedUrl.isNotEmpty() && savedUrl.equals(poUrl, true)) {
                        return true
                    }
                }
            } catch (e: Exception) {
                // Malformed JSON is logged and treated as not found.
                LoggerUtil.logException("exception", e)
            }
            return false
        }

        /**
         * Resets MyDeals and the cached model, sends the done and login events, stores the
         * purchase reason against the current cart GUID, and clears the POStatusManager overlay
         * flags so a later order starts without them.
         */
        @JvmStatic
        fun clearPurchaseState() {
            MDUpsellManager.getInstance()
            MyDealsSDKManager.resetMyDeals(true)
            McUtils.lastResolvedModel = null
            AmplitudeEventHelper.orderSummaryScreenDoneButtonTapped()
            AmplitudeValueHelper.sendLoginAndLaunchInfo()
            MarketCollectTracker.saveCartChangeReason(
                Cart.getInstance().cartGuid,
                MarketCollectTracker.MARKETCOLLECT_CARTCAHNGE_REASON.REASON_PURCHASED
            )
            POStatusManager.isPromoOverlayShown = false
            POStatusManager.isDeepLinkOverlayShown = false
            POStatusManager.isMcPoShowing = false
            AddressDisplayUtil.resetPO() //reset AddressDisplay
        }
    }

}
