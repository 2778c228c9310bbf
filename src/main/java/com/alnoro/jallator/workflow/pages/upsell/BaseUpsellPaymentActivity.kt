/*
 * Runs the shared payment steps behind the upsell pages: asking the price, paying with a saved
 * card, PayPal or Braintree checkout, and the 3D Secure round trip. onCreate reads the intent
 * extras into checkoutType, upsellType, originalOrderId and paymentMethod, lets a saved
 * checkoutType override them, then builds FPPayHelper with this activity as its listener and
 * fetches a token. handleUpsellState and payWithCardOrSca start a payment, and payWithCardOrSca
 * stores checkoutType in checkoutWay. startThreeDSecure needs checkoutWay set, and its outcome
 * comes back through onNonceReceived, onError or onCancel, which route by checkoutWay. State is
 * shared through the UpsellManager and Cart singletons: pendingFlag, deeplinkUrl, lastTemplateId,
 * promoCode and orderData.
 */
package com.alnoro.jallator.workflow.pages.upsell

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.widget.Toast

import androidx.appcompat.app.AlertDialog

import com.braintreepayments.api.core.PaymentMethodNonce
import com.alnoro.jallator.Cart
import com.alnoro.jallator.DeepLinkController
import com.alnoro.jallator.PurpleRainApp
import com.alnoro.jallator.info.Account
import com.alnoro.jallator.info.Preference
import com.alnoro.jallator.info.Price
import com.alnoro.jallator.tools.IntentUtils
import com.alnoro.jallator.utilities.networking.AskPriceHelper
import com.alnoro.jallator.utilities.networking.JallaTorAPI
import com.alnoro.jallator.utilities.networking.PromoCodeStrategy
import com.alnoro.jallator.workflow.pages.home.StartActivity
import com.alnoro.jallator.workflow.pages.payment.BasePaymentActivity
import com.alnoro.jallator.workflow.pages.payment.PaymentActivity
import com.alnoro.jallator.workflow.pages.payment.sub.ProductCheckoutManager
import com.alnoro.jallator.workflow.pages.shoppingcart.CartSummary
import com.alnoro.wrenda.commonlibrary.data.Localize
import com.alnoro.wrenda.commonlibrary.tools.Log
import com.alnoro.wrenda.commonlibrary.tools.LoggerUtil
import com.alnoro.wrenda.commonlibrary.view.SafeToast
import com.zalrolix.MyDealsSDKManager
import com.zalrolix.common.MDCart
import com.zalrolix.common.MDProductJsonManager
import com.zalrolix.exp.overrideTransitionOpen
import com.zalrolix.fpie.R
import com.zalrolix.pay.PaymentMethod
import com.zalrolix.pay.braintreepayments.BrainTreeDeviceDataUtil
import com.zalrolix.pay.braintreepayments.BraintreePayListener
import com.zalrolix.pay.braintreepayments.FPPayHelper
import com.zalrolix.pay.braintreepayments.PayHelper
import com.zalrolix.pay.braintreepayments.threedsecure.ThreeDSecureCallback
import com.zalrolix.pay.braintreepayments.threedsecure.ThreeDSecureParams
import com.zalrolix.pay.params.BtPayParams
import com.zalrolix.pay.params.CardPayParams
import com.zalrolix.screens.mydeals.upsell.MDUpsellFrom
import com.zalrolix.screens.mydeals.upsell.MDUpsellManager
import com.zalrolix.screens.mydeals.upsell.MD_UPSELL_TYPE
import com.zalrolix.screens.mydeals.upsell.product.McRibDeluxe.McRibDeluxeDataHelper

import java.math.BigDecimal
import java.util.ArrayList
import java.util.HashMap
import java.util.Timer

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * Gets upsell order outcomes through UpsellManager.INoUpsellRequestListener and 3D Secure or nonce
 * results through BraintreePayListener; subclasses supply the page and call the payment entry
 * points below.
 */
abstract class BaseUpsellPaymentActivity : BasePaymentActivity(), UpsellManager.INoUpsellRequestListener, BraintreePayListener {

    /**
     * Built once by requestPrice, which also attaches its listener at that time; later calls reuse
     * the same helper and listener.
     */
    var askPriceHelper: AskPriceHelper? = null

    /**
     * Created on first demand by the price listener's getPromoCodeStrategy and reused for every
     * later price request from this activity.
     */
    var promoCodeStrategy: PromoCodeStrategy? = null

    /**
     * Checkout type saved when a card or SCA payment starts.
     */
    var checkoutWay: ProductCheckoutManager.CHECKOUT? = null
    /**
     * Copy of the flag last passed to handleUpsellState.
     */
    var skipUpsell2 = false
    /**
     * Assigned in onCreate; reading it earlier throws UninitializedPropertyAccessException.
     */
    lateinit var payHelper: FPPayHelper
    /**
     * Read once from the Cart singleton when the activity object is built; later cart changes do
     * not update it.
     */
    var cartTotal = Cart.getInstance().priceTotal
    /**
     * Set true only by the 3D Secure authentication callback and cleared by each Braintree outcome
     * callback; outside the US, onError uses it to decide whether to fall back to an update-cart
     * checkout.
     */
    var threeDSecureCompleted = false
    /**
     * Set true by each of onError, onCancel and onNonceReceived.
     */
    var paymentFinished = false

    /**
     * Falls back to a normal checkout: the split order is reset, pendingFlag is raised, and the
     * flow continues. handleSeparateOrder also calls this after a successful separate-order
     * response.
     */
    override fun onNoUpsellOrder() {
        checkoutType = ProductCheckoutManager.CHECKOUT.NORMAL
        skipUpsell = true
        UpsellManager.getInstance().pendingFlag = true
        Cart.getInstance().resetSplitOrder()
        UpsellManager.updateMyDealFlag(true)
        continueFlow()
    }

    /**
     * Clears the app cart and rebuilds the MDCart from the Cart's cartGuid, then continues the
     * flow.
     */
    override fun onDuplicateOrder() {
        Cart.getInstance().resetCart()
        MDCart.getInstance().restoreCart(Cart.getInstance().cartGuid)
        continueFlow()
    }

    override fun onNetworkFailure() {}
    /**
     * Reopens PaymentActivity with the current product, order id, checkout type and new-order
     * flag, after raising pendingFlag. This activity stays on the stack. It runs for error code 12
     * from onPaymentUpdate and from the price listener.
     */
    override fun onCartInvalid() {
        UpsellManager.getInstance().pendingFlag = true
        val intent = Intent(this, PaymentActivity::class.java)
        intent.putExtra("INTENT_PARAM_PRODUCT", upsellType)
        intent.putExtra("INTENT_PARAM_ORDER_ID", originalOrderId)
        intent.putExtra("INTENT_PARAM_CHECKOUT_WAY", checkoutType)
        intent.putExtra("INTENT_PARAM_HAS_PROCEED_AS_NEW_ORDER", skipUpsell)
        startActivity(intent)
    }

    override fun onPaymentLogged() {

    }

    override fun refreshPaymentState() {

    }

    override fun resetPaymentUi() {

    }

    /**
     * Handles a payment server response. A null response fails the non-null assertion; the catch
     * block below logs it and no dialog is shown.
     */
    override fun onPaymentUpdate(response: JSONObject?, retryFlag: Boolean, allowRetry: Boolean) {
        try {
            dismissProgressSafely()
            response!!
            // A freeNum inside customerInfo updates the account's free count before any error
            // handling, so it applies even when the response carries an error.
            if (response.has("customerInfo")) {
                val customerInfo: JSONObject = response.getJSONObject("customerInfo")
                if (customerInfo != null && customerInfo.has("freeNum")) {
                    Account.updateFreeCount(customerInfo.getInt("freeNum"))
                }
            }
            if (response.has("error")) {
                val errorCode = response.getInt("error")
                // Code 12 reopens the payment screen and returns early, so neither dialog below is
                // shown.
                if (12 == errorCode) {
                    onCartInvalid()
                    return
                }
                // Code 11 with a missingFiles array strips those files from the stored photo
                // selections, then falls through to the error dialog.
                if (11 == errorCode && response.has("missingFiles")) {
                    val missingFiles: JSONArray? = response.optJSONArray("missingFiles")
                    if (missingFiles != null) {
                        val fileList = ArrayList<String>()
                        for (index in 0 until missingFiles.length()) {
                            try {
                                fileList.add(missingFiles.get(index) as String)
                            } catch (e: JSONException) {
                                LoggerUtil.logException("exception", e)
                            }
                            MDProductJsonManager.removePhotoSelections(fileList)
                        }
                    }
                }
            }
            // optInt returns -1 when "error" is absent, so only an explicit 23 shows the alert
            // dialog. Every other response, including one with no error, goes to showErrorDialog
            // with the caller's retry flags. Example: {"error":11,"missingFiles":[...]} removes
            // the files, then shows the error dialog.
            if (23 == response.optInt(
                    "error",
                    -1
                )
            ) {
                showAlertDialog(response)
            } else {
                showErrorDialog(response, retryFlag, allowRetry)
            }
        } catch (e: Exception) {
            LoggerUtil.logException("exception", e)
        }
    }

    /**
     * Continues an upsell order after it is placed. orderData holds a Boolean per deeplinkUrl, and
     * onCancel sets it to true. When the flag is true, a stored promoCode leads to a request for a
     * fresh 3D Secure nonce; without one, a Braintree checkout runs under checkoutWay. When the
     * flag is false or absent, 3D Secure starts with the given nonce, which must then be non-null.
     */
    override fun onUpsellOrderPlaced(nonce: String?) {
        onPaymentError()
        @Suppress("UNCHECKED_CAST")
        val orderData = UpsellManager.getInstance().orderData as Map<String, Boolean>
        // A key that is missing yields null, and the check below treats it as false.
        val orderFlag = orderData[UpsellManager.getInstance().deeplinkUrl]
        if (orderFlag != null && orderFlag) {
            onPaymentError()
            if (!TextUtils.isEmpty(UpsellManager.getInstance().promoCode)) {
                onPaymentError()
                // promoCode is sent as agreement_id to the endpoint given by
                // Preference.urlGetThreeDNonce; the callback below handles the reply.
                val jallaTorApi = JallaTorAPI.getsInstance()
                val agreementId = UpsellManager.getInstance().promoCode
                val callBack: JallaTorAPI.APICallBack = object : JallaTorAPI.APICallBack() {
                    override fun handleSuccess(response: JSONObject?) {
                        // A null reply dismisses the progress dialog and shows the generic
                        // payment-failure dialog.
                        if (response == null) {
                            dismissProgressSafely()
                            if (response != null) {
                                if (!TextUtils.isEmpty(response.optString("message"))) {
                                    showErrorDialog(response, false, false)
                                } else {
                                    showPaymentError()
                                }
                            } else {
                                showPaymentError()
                            }
                            return
                        }
                        // Reads the nonce under "3ds_nonce" and the "3ds_nonce_available" flag,
                        // with "" and false as defaults when they are missing.
                        val key = response.optString("3ds_nonce", "")
                        val available = response.optBoolean("3ds_nonce_available", false)
                        if (available) {
                            // The fresh nonce replaces deeplinkUrl, so later onError, onCancel and
                            // onNonceReceived calls use this new value as their key.
                            UpsellManager.getInstance().deeplinkUrl = key
                            startThreeDSecure(key)
                        } else {
                            dismissProgressSafely()
                            // With no nonce available, the order goes to an update-cart Braintree
                            // checkout without a nonce, and the missing nonce is reported through
                            // report3dsError.
                            checkoutType = ProductCheckoutManager.CHECKOUT.UPDATE_CART
                            val btParams = BtPayParams(Account.getRechargeAgreementId(), UpsellManager.getInstance().pendingFlag, originalOrderId, null, paymentMethod, false, true,
                                PaymentActivity.enablePaypalPayLater(), "", "", UpsellManager.getInstance().deeplinkUrl, "", UpsellManager.getInstance().lastTemplateId)
                            ProductCheckoutManager.getCheckoutFactory(checkoutType).checkoutBraintree(this@BaseUpsellPaymentActivity, upsellType, btParams)
                            JallaTorAPI.getsInstance()
                            JallaTorAPI.report3dsError("3D Secure nonce is not available")
                        }
                    }

                    // A request error only dismisses the progress dialog; no message is shown.
                    override fun handleError(response: JSONObject) {
                        dismissProgressSafely()
                    }
                }
                val url: HashMap<String, String> = JallaTorAPI.getMethodNameQueryMap(Preference.urlGetThreeDNonce())
                val param: HashMap<String, String> = HashMap()
                JallaTorAPI.addSessionKeyIfHave(param)
                param["agreement_id"] = agreementId
                JallaTorAPI.postRequest2(url, param, callBack)
            } else {
                // No promo code: the Braintree checkout runs through the factory for checkoutWay,
                // so payWithCardOrSca must have set it.
                val btParams: BtPayParams = BtPayParams(Account.getRechargeAgreementId(), UpsellManager.getInstance().pendingFlag, originalOrderId, null, paymentMethod, false, true,
                    PaymentActivity.enablePaypalPayLater(), "", "", UpsellManager.getInstance().deeplinkUrl, "", UpsellManager.getInstance().lastTemplateId)
                ProductCheckoutManager.getCheckoutFactory(checkoutWay).checkoutBraintree(this, upsellType, btParams)
            }
        } else {
            startThreeDSecure(nonce!!)
        }
    }

    /** The reset request runs behind the progress dialog that onNoUpsellResponse dismisses. */
    override fun onNoUpsellRequest() {
        showProgressDialog4(Localize.getString(R.string.TXT_PAYPAL_SUBMITTING), Localize.getString(R.string.TXT_GETTING_HISTORY_MSG))
    }

    /**
     * Result of the no-upsell request. A separate_order value of 1 goes to handleSeparateOrder and
     * leaves the progress dialog up, because that path dismisses it later through continueFlow.
     * Otherwise the dialog is dismissed here. A true result updates the account, fills cartSummary
     * from the response and opens order confirmation. A false result shows the server error. A
     * missing "result" key throws, and the exception is logged.
     */
    override fun onNoUpsellResponse(response: JSONObject) {
        Log.d("UpsellActivity", "afterExecute")
        if (response.optInt("separate_order", 0) == 1) {
            handleSeparateOrder(response)
            return
        }
        dismissProgressSafely()
        try {
            if (response.getBoolean("result")) {
                Account.updateDirectly(response.optJSONObject("customerInfo"))
                CartSummary.convertPayResponseToOrderInfo(response, cartSummary)
                proceedToOrder("", response)
            } else if (!response.getBoolean("result")) {
                showErrorDialog(response, false, false)
            }
        } catch (e: Exception) {
            LoggerUtil.logException("exception", e)
        }
    }
    /* --------------------------- 3DS ----------------------------------*/

    fun startThreeDSecure(nonce: String) {
        checkoutType = checkoutWay!!
        val payHelper: PayHelper = payHelper
        val params = ThreeDSecureParams()
        params.nonce = nonce
        params.email = Account.getEmail()
        // The amount below is checked against this SCA minimum inside the pay helper.
        params.minAmount = Price.scaMinValue
        // The amount is parsed from the text form of the grand total, so the BigDecimal carries
        // exactly the digits that toString prints.
        val bigDecimal = BigDecimal(
            cartSummary.grandtotal
                .toString()
        )
        params.amount = bigDecimal
        payHelper.performThreeDSecure(params, object : ThreeDSecureCallback {
            override fun onAuthenticationComplete() {
                this@BaseUpsellPaymentActivity.threeDSecureCompleted = true
            }
        })
    }

    /**
     * In the US a 3D Secure error only clears the flag. Elsewhere, if authentication had already
     * completed, the order falls back to an update-cart checkout with no nonce, empty nonce and
     * template strings, and deeplinkUrl as the link. If authentication never completed, nothing
     * more happens.
     */
    override fun onError(e: Exception) {
        dismissProgressSafely()
        paymentFinished = true
        if (Localize.isUS()) {
            threeDSecureCompleted = false
        } else {
            if (threeDSecureCompleted) {
                threeDSecureCompleted = false
                payUpdateCart(
                    UpsellManager.getInstance().deeplinkUrl,
                    "",
                    "",
                    null
                )
            }
        }
    }

    /**
     * Marks the current deeplinkUrl in orderData, so a later onUpsellOrderPlaced with the same key
     * takes the flagged branch instead of starting 3D Secure again. lastTemplateId gets
     * deeplinkUrl only when it is still empty.
     */
    override fun onCancel() {
        dismissProgressSafely()
        threeDSecureCompleted = false
        paymentFinished = true
        UpsellManager.getInstance().orderData[UpsellManager.getInstance().deeplinkUrl] = true
        if (TextUtils.isEmpty(UpsellManager.getInstance().lastTemplateId)) {
            UpsellManager.getInstance().lastTemplateId = UpsellManager.getInstance().deeplinkUrl
        }
    }

    /**
     * Routes the Braintree nonce by the checkout type saved in checkoutWay. For UPDATE_CART it
     * pays through payUpdateCart with the nonce and lastTemplateId. For UPSELL it runs the
     * checkout with MD_UPSELL_TYPE.ALL, not upsellType. A null or any other type only dismisses
     * the progress dialog.
     */
    override fun onNonceReceived(paymentMethodNonce: PaymentMethodNonce) {
        threeDSecureCompleted = false
        paymentFinished = true
        if (checkoutWay == null) {
            dismissProgressSafely()
            return
        }
        if (checkoutWay == ProductCheckoutManager.CHECKOUT.UPDATE_CART) {
            payUpdateCart(
                UpsellManager.getInstance().deeplinkUrl,
                paymentMethodNonce.string,
                UpsellManager.getInstance().lastTemplateId,
                paymentMethodNonce
            )
        } else if (checkoutWay == ProductCheckoutManager.CHECKOUT.UPSELL) {
            val params = BtPayParams(
                Account.getRechargeAgreementId(),
                UpsellManager.getInstance().pendingFlag,
                originalOrderId,
                paymentMethodNonce,
                paymentMethod,
                false,
                true,
                PaymentActivity.enablePaypalPayLater(),
                "",
                "",
                UpsellManager.getInstance().deeplinkUrl,
                paymentMethodNonce.string,
                UpsellManager.getInstance().lastTemplateId
            )
            ProductCheckoutManager.getCheckoutFactory(checkoutWay)
                .checkoutBraintree(this, MD_UPSELL_TYPE.ALL, params)
        } else {
            dismissProgressSafely()
        }
    }

    /* --------------------------- 3DS end ---------------------------------*/

    fun readIntentExtras() {
        checkoutType = ProductCheckoutManager.CHECKOUT.UPSELL_ASK_PRICE
        upsellType = com.google.android.gms.internal.mlkit_vision_text_common.UpsellInlineHelper.i()
        val intent = intent
        try {
            pendingUpdate = intent.getBooleanExtra("INTENT_PARAM_FROM_MYDEALS", false)
            val up = intent.getSerializableExtra("INTENT_PARAM_PRODUCT")
            if (up != null) {
                upsellType = up as MD_UPSELL_TYPE
            }
            val way = intent.getSerializableExtra("INTENT_PARAM_CHECKOUT_WAY")
            if (way != null) {
                checkoutType = way as ProductCheckoutManager.CHECKOUT
            }
            // Null when the extra is absent.
            originalOrderId = intent.getStringExtra("INTENT_PARAM_ORDER_ID")
            if (intent.hasExtra("PayMethod")) {
                paymentMethod = intent.getSerializableExtra("PayMethod") as PaymentMethod
            }
        } catch (ex: Exception) {
            LoggerUtil.logException("exception", ex)
        }
    }

    override fun proceedToOrder(debugMessage: String?, response: JSONObject) {
        goToOrderConfirm(debugMessage, response!!)
    }

    /**
     * Leaves the upsell page after cancelling the timer, if there is one, depending on where the
     * upsell came from. Sources other than drawer, normal and deeplink do nothing beyond the timer
     * cancel.
     */
    fun closeUpsell(timer: Timer?) {
        timer?.cancel()
        when (UpsellManager.getUpsellFrom().source) {
            "drawer", "normal" -> {
                // From MyDeals the page just finishes. Otherwise an active MyDeals SDK gets the
                // next upsell, and if it is not active the manager is told there is no upsell. The
                // cached items are cleared in all three cases.
                if (pendingUpdate) {
                    finish()
                } else if (MyDealsSDKManager.isMyDealsActive()) {
                    startMyDealsUpsell()
                } else {
                    UpsellManager.getInstance().notifyNoUpsellAndClear(this)
                }
                UpsellManager.getInstance().cachedItems.clear()
            }
            "deeplink" -> {
                // For MAGNET, MASK, JOURNAL, POPSOCKET and CANVAS_SHIP, the stored deep link and
                // UTM data are cleared only when the deep link still matches that type's upsell
                // data.
                if (MD_UPSELL_TYPE.MAGNET == com.google.android.gms.internal.mlkit_vision_text_common.UpsellInlineHelper.i()) {
                    val currentUpsellData =
                        UpsellManager.getUpsellData(MD_UPSELL_TYPE.MAGNET)
                    if (DeepLinkController.sharedController()
                            .isCurrentDeepLink(currentUpsellData)
                    ) {
                        DeepLinkController.sharedController().clearAllDeepLinkData()
                        DeepLinkController.clearUtmData()
                    }
                }
                if (MD_UPSELL_TYPE.MASK == com.google.android.gms.internal.mlkit_vision_text_common.UpsellInlineHelper.i()) {
                    val currentUpsellData =
                        UpsellManager.getUpsellData(MD_UPSELL_TYPE.MASK)
                    if (DeepLinkController.sharedController()
                            .isCurrentDeepLink(currentUpsellData)
                    ) {
                        DeepLinkController.sharedController().clearAllDeepLinkData()
                        DeepLinkController.clearUtmData()
                    }
                }
                if (MD_UPSELL_TYPE.JOURNAL == com.google.android.gms.internal.mlkit_vision_text_common.UpsellInlineHelper.i()) {
                    val currentUpsellData =
                        UpsellManager.getUpsellData(MD_UPSELL_TYPE.JOURNAL)
                    if (DeepLinkController.sharedController()
                            .isCurrentDeepLink(currentUpsellData)
                    ) {
                        DeepLinkController.sharedController().clearAllDeepLinkData()
                        DeepLinkController.clearUtmData()
                    }
                }
                if (MD_UPSELL_TYPE.POPSOCKET == com.google.android.gms.internal.mlkit_vision_text_common.UpsellInlineHelper.i()) {
                    val currentUpsellData =
                        UpsellManager.getUpsellData(MD_UPSELL_TYPE.POPSOCKET)
                    if (DeepLinkController.sharedController()
                            .isCurrentDeepLink(currentUpsellData)
                    ) {
                        DeepLinkController.sharedController().clearAllDeepLinkData()
                        DeepLinkController.clearUtmData()
                    }
                }
                if (MD_UPSELL_TYPE.CANVAS_SHIP == com.google.android.gms.internal.mlkit_vision_text_common.UpsellInlineHelper.i()) {
                    // In the deluxe workflow, the helper is reset and StartActivity is brought
                    // back. The assignment replaces any earlier flags with CLEAR_TOP alone, which
                    // drops the activities above an existing StartActivity.
                    if (McRibDeluxeDataHelper.getInstance().isDeluxeWorkFlow) {
                        McRibDeluxeDataHelper.getInstance().reset()
                        val intent = Intent(this, StartActivity::class.java)
                        intent.addCategory(Intent.CATEGORY_DEFAULT)
                        intent.flags = (Intent.FLAG_ACTIVITY_CLEAR_TOP)
                        intent.putExtra("INTENT_PARAM_JUMP_TO_SELECT_PHOTO", false)
                        startActivity(intent)
                        this.overrideTransitionOpen(R.anim.fade_in,
                            R.anim.no_animation
                        )
                    }
                    val currentUpsellData =
                        UpsellManager.getUpsellData(MD_UPSELL_TYPE.CANVAS_SHIP)
                    if (DeepLinkController.sharedController()
                            .isCurrentDeepLink(currentUpsellData)
                    ) {
                        DeepLinkController.sharedController().clearAllDeepLinkData()
                        DeepLinkController.clearUtmData()
                    }
                }
                // Every deeplink exit leaves upsell mode and finishes, whatever the type.
                UpsellManager.getInstance().leaveUpsellMode()
                finish()
            }
            else -> {}
        }
    }

    /**
     * Asks the server for the upsell price. The helper and its listener are built only on the
     * first call, and a BC source leaves upsellType unset on the helper. Each call sets
     * UPSELL_ASK_PRICE and calls askPrice again.
     */
    fun requestPrice() {
        checkoutType = ProductCheckoutManager.CHECKOUT.UPSELL_ASK_PRICE
        if (askPriceHelper == null) {
            askPriceHelper = if (MDUpsellFrom.isFromBC(MDUpsellManager.getInstance().upsellFromInternal)
            ) {
                AskPriceHelper()
            } else {
                AskPriceHelper().also { it.upsellType = upsellType }
            }
            askPriceHelper!!.listener = (object : AskPriceHelper.IAskPriceListener {
                override fun onResponse(response: JSONObject) {
                    // The full price response goes to onPaymentResult with no second argument.
                    onPaymentResult(response, null)
                }

                override fun getPromoCodeStrategy(): PromoCodeStrategy? {
                    if (this@BaseUpsellPaymentActivity.promoCodeStrategy == null) {
                        this@BaseUpsellPaymentActivity.promoCodeStrategy =
                            PromoCodeStrategy()
                    }
                    return this@BaseUpsellPaymentActivity.promoCodeStrategy
                }

                override fun hideLoading() {
                    dismissProgressSafely()
                }

                override fun resetState() {}
                override fun onRequestDone(
                ) {
                }

                override fun onPriceResult(
                    result: Boolean,
                    errorCode: Int,
                    title: String?,
                    msg: String?,
                    retryFlag: Boolean,
                    recoverFlag: Boolean,
                    hasInventoryError: Boolean,
                    error: JSONObject?
                ) {
                    // A dialog appears only when there is a message. An empty title falls back to
                    // the cart-error title, and error code 48 forces an empty title. The OK
                    // handler receives the error code and the recover and inventory flags. The
                    // progress dialog is dismissed whether or not a dialog was shown.
                    if (!TextUtils.isEmpty(msg)) {
                        var errorTitle = title
                        if (TextUtils.isEmpty(errorTitle)) {
                            errorTitle = Localize.getString(R.string.DLG_TITLE_CART_ERROR)
                        }
                        if (48 == errorCode) {
                            errorTitle = ""
                        }
                        val builder = AlertDialog.Builder(this@BaseUpsellPaymentActivity)
                            .setTitle(errorTitle)
                            .setMessage(msg)
                            .setPositiveButton(
                                R.string.TXT_OK,
                                PaymentDialogClickListener(
                                    this@BaseUpsellPaymentActivity,
                                    errorCode,
                                    recoverFlag,
                                    hasInventoryError
                                )
                            )
                            .setCancelable(false)
                        builder.create().show()
                    }
                    dismissProgressSafely()
                }

                // Only code 12 is handled here; it reopens the payment screen, and any exception
                // from that is logged.
                override fun onErrorCode(errorCode: Int) {
                    if (12 == errorCode) {
                        try {
                            onCartInvalid()
                        } catch (ex: Exception) {
                            LoggerUtil.logException("exception", ex)
                        }
                    }
                }
            })
        }
        onPaymentError()
        askPriceHelper!!.askPrice()
    }

    /**
     * Picks the payment path from the position of the order type in its enum. Position 0 asks the
     * price. Positions 1 and 2 pay with the saved card, keeping UPSELL_ASK_PRICE because
     * keepCheckoutWay is true. Other positions do nothing. Reordering that enum changes this
     * routing.
     */
    fun handleUpsellState(skipUpsell: Boolean) {
        skipUpsell2 = skipUpsell
        when (UpsellManager.getOrderType().ordinal) {
            0 -> requestPrice()
            1, 2 -> {
                checkoutType = ProductCheckoutManager.CHECKOUT.UPSELL_ASK_PRICE
                payWithSavedCard(false, true)
            }
            else -> {}
        }
    }

    /**
     * Shows a modal payment-failure dialog that only OK closes; any exception while it is built or
     * shown is logged, not thrown.
     */
    fun showPaymentError() {
        try {
            val builder = AlertDialog.Builder(this)
            builder.setTitle(Localize.getString(R.string.DLG_TITLE_PAYMENT_FAILED))
            builder.setMessage(Localize.getString(R.string.DLG_TEXT_NETWORK_ERROR_PAYMENT))
            builder.setPositiveButton(
                R.string.TXT_OK
            ) { dialog, _ -> dialog.dismiss() }
            builder.setCancelable(false)
            val dialog = builder.create()
            dialog.show()
        } catch (e: Exception) {
            LoggerUtil.logException("exception", e)
        }
    }

    /**
     * A null response shows a network-error toast. A true result updates the account, fills
     * cartSummary and continues as a normal order through onNoUpsellOrder. A false result shows
     * the server error. A missing "result" key is logged.
     */
    fun handleSeparateOrder(response: JSONObject?) {
        try {
            if (response == null) {
                SafeToast.makeText(
                    this,
                    Localize.getString(R.string.DLG_TEXT_NETWORK_ERROR_PAYMENT),
                    Toast.LENGTH_LONG
                ).show()
            } else if (response.getBoolean("result")) {
                Account.updateDirectly(response.optJSONObject("customerInfo"))
                CartSummary.convertPayResponseToOrderInfo(response, cartSummary)
                onNoUpsellOrder()
            } else if (!response.getBoolean("result")) {
                showErrorDialog(response, false, false)
            }
        } catch (e: Exception) {
            LoggerUtil.logException("exception", e)
        }
    }

    /**
     * With the express-shipping upsell, an active MyDeals SDK resumes the upsell flow, and without
     * it the manager is told there is no upsell. Otherwise the target upsell activity opens. The
     * progress dialog is dismissed after either path.
     */
    open fun continueFlow() {
        if (UpsellManager.isExpShippingUpsell()) {
            if (MyDealsSDKManager.isMyDealsActive()) {
                resumeUpsellFlow()
            } else {
                UpsellManager.getInstance().notifyNoUpsellAndClear(this)
            }
        } else {
            openTargetUpsell()
        }
        dismissProgressSafely()
    }

    /**
     * Passes the current state under the same extra keys that readIntentExtras reads, so the
     * target activity starts with the same product, order, checkout type, MyDeals flag and pay
     * method. This activity is not finished.
     */
    fun openTargetUpsell() {
        val intent = Intent(this, IntentUtils.getTargetUpsellActivity())
        intent.putExtra("INTENT_PARAM_PRODUCT", upsellType)
        intent.putExtra("INTENT_PARAM_ORDER_ID", originalOrderId)
        intent.putExtra("INTENT_PARAM_CHECKOUT_WAY", checkoutType)
        intent.putExtra("INTENT_PARAM_FROM_MYDEALS", pendingUpdate)
        intent.putExtra("PayMethod", paymentMethod)
        startActivity(intent)
    }

    /**
     * Pays with the card stored on the account. Unless keepCheckoutWay is true, the checkout
     * switches to UPDATE_CART, and the factory for the resulting type runs the card checkout.
     */
    fun payWithSavedCard(isRecharge: Boolean, keepCheckoutWay: Boolean) {
        if (!keepCheckoutWay) {
            checkoutType = ProductCheckoutManager.CHECKOUT.UPDATE_CART
        }
        var showedCC = Account.getCCNumber()
        // Only the last four digits are kept behind twelve bullets, and %S upper-cases them.
        // "4111111111111111" becomes "••••••••••••1111", a two-digit "12" becomes
        // "••••••••••••12", and an empty number stays empty.
        if (!showedCC.isEmpty()) {
            showedCC = if (showedCC.length >= 4) {
                java.lang.String.format(
                    "••••••••••••%S",
                    showedCC.substring(showedCC.length - 4)
                )
            } else {
                java.lang.String.format("••••••••••••%S", showedCC)
            }
        }
        val params = CardPayParams(
            "cc",
            showedCC,
            "",
            "",
            "",
            Account.getRememberForUser(),
            false,
            originalOrderId,
            false,
            isRecharge,
            Account.getEmail(),
            Account.getCCCountry(),
            Account.getRechargeAgreementId(),
            BasePaymentActivity.paymentStarted,
            PaymentActivity.enablePaypalPayLater()
        )
        ProductCheckoutManager.getCheckoutFactory(checkoutType)
            .checkoutCreditCard(this, upsellType, params)
    }

    /**
     * Opens PaymentActivity for this order after raising pendingFlag. A BC source always sends
     * NORMAL_PRINT with NORMAL checkout; any other source sends the current upsellType and
     * checkoutType.
     */
    fun openPaymentScreen() {
        UpsellManager.getInstance().pendingFlag = true
        val intent = Intent(this, PaymentActivity::class.java)
        intent.putExtra("OrderSummary", cartSummary)
        if (MDUpsellFrom.isFromBC(MDUpsellManager.getInstance().upsellFromInternal)) {
            intent.putExtra("INTENT_PARAM_PRODUCT", MD_UPSELL_TYPE.NORMAL_PRINT)
            intent.putExtra(
                "INTENT_PARAM_CHECKOUT_WAY",
                ProductCheckoutManager.CHECKOUT.NORMAL
            )
        } else {
            intent.putExtra("INTENT_PARAM_PRODUCT", upsellType)
            intent.putExtra("INTENT_PARAM_CHECKOUT_WAY", checkoutType)
        }
        intent.putExtra("INTENT_PARAM_ORDER_ID", originalOrderId)
        intent.putExtra("INTENT_PARAM_HAS_PROCEED_AS_NEW_ORDER", skipUpsell)
        startActivity(intent)
    }

    /**
     * Starts a card or SCA payment. checkoutType is saved to checkoutWay first, so the later 3D
     * Secure callbacks route by the type in force at this moment. With 3DS enabled and an order
     * pending, the inline upsell runs a card checkout with empty card fields under
     * UPSELL_ASK_PRICE; otherwise onUpsellOrderPlaced runs with deeplinkUrl as its nonce. In all
     * other cases the saved card is charged as a recharge.
     */
    fun payWithCardOrSca(keepCheckoutWay: Boolean) {
        checkoutWay = checkoutType
        if (Price.is3DSEnabled
            && UpsellManager.getInstance().orderPending
        ) {
            if (shouldShowUpsellInline()) {
                checkoutType = ProductCheckoutManager.CHECKOUT.UPSELL_ASK_PRICE
                val ccParams = CardPayParams(
                    "cc", "", "", "", "", false, false, originalOrderId, false, false,
                    Account.getEmail(), Account.getCCCountry(),
                    "", BasePaymentActivity.paymentStarted, PaymentActivity.enablePaypalPayLater()
                )
                val cpm = ProductCheckoutManager.getCheckoutFactory(checkoutType)

                cpm.checkoutCreditCard(
                    this, upsellType, ccParams
                )
            } else {
                onUpsellOrderPlaced(UpsellManager.getInstance().deeplinkUrl)
            }
        } else {
            payWithSavedCard(true, keepCheckoutWay)
        }
    }

    /**
     * Always sends an UPDATE_CART Braintree checkout. The nonce may be null, as it is when onError
     * falls back here.
     */
    fun payUpdateCart(
        deeplinkUrl: String,
        braintreeNonce: String,
        lastTemplateId: String?,
        nonce: PaymentMethodNonce?
    ) {
        checkoutType = ProductCheckoutManager.CHECKOUT.UPDATE_CART
        val btParams = BtPayParams(
            Account.getRechargeAgreementId(),
            UpsellManager.getInstance().pendingFlag,
            originalOrderId,
            nonce,
            paymentMethod,
            false,
            true,
            PaymentActivity.enablePaypalPayLater(),
            "",
            "",
            deeplinkUrl,
            braintreeNonce,
            lastTemplateId
        )
        ProductCheckoutManager.getCheckoutFactory(checkoutType)
            .checkoutBraintree(this, upsellType, btParams)
    }

    /**
     * The intent extras are read before the saved state, so a saved checkoutType overrides the
     * intent's. The pay helper gets this activity as its listener, so Braintree results arrive in
     * onError, onCancel and onNonceReceived.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        readIntentExtras()
        Log.d("test mydeal", " product = $upsellType")
        if (savedInstanceState != null) {
            Log.d("UpsellActivity", "onCreate--->savedInstanceState != null")
            if (savedInstanceState.containsKey("INTENT_PARAM_CHECKOUT_WAY")) {
                checkoutType =
                    savedInstanceState.getSerializable("INTENT_PARAM_CHECKOUT_WAY") as ProductCheckoutManager.CHECKOUT
            }
        }
        val config = FPPayHelper.getBtConfigure(PurpleRainApp.payAppLinkReturnUrl)
        payHelper = FPPayHelper(this, config, this)
        payHelper.fetchBtToken()
        BrainTreeDeviceDataUtil.getDeviceDataCustom()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Uses the same key as the intent extra, and onCreate restores the value from it.
        outState.putSerializable("INTENT_PARAM_CHECKOUT_WAY", checkoutType)
    }

}
