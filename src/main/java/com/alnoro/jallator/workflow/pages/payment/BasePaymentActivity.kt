/*
 * Runs the checkout logic shared by the payment screens: card submission, the handling of payment
 * results and errors, and the routing afterwards into upsell, My Deals or the order confirmation.
 * A payment starts with beginCardPayment or submitCardPayment, which hand CardPayParams to the
 * checkout factory that checkoutType selects. The result comes back through onPaymentResult,
 * onPaymentUpdate or onPaymentCancel. onPaymentResult records the order, then branches on
 * checkoutType, upsellType and response flags, and most successful paths end in
 * processOrderResult. Much of the state lives in shared singletons such as Cart, UpsellManager and
 * MyDealsSDKManager and in the companion flag paymentStarted, so the order of resets and reads
 * matters. Subclasses supply the screen-specific reactions through the abstract and open hooks.
 */
package com.alnoro.jallator.workflow.pages.payment

import android.app.Activity
import android.app.ProgressDialog
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.text.TextUtils
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import com.jallator.shippingaddress.ShippingAddressStatusHelper
import com.jallator.shippingaddress.view.ShippingAddressRepository
import com.alnoro.jallator.Cart
import com.alnoro.jallator.DeepLinkController
import com.alnoro.jallator.FBYActivity
import com.alnoro.jallator.GCMSourceManager
import com.alnoro.jallator.helper.AmplitudeValueHelper
import com.alnoro.jallator.helper.TrackerHelper
import com.alnoro.jallator.info.Account
import com.alnoro.jallator.info.CheckoutABTest
import com.alnoro.jallator.info.Price
import com.alnoro.jallator.tools.MarketCollectTracker
import com.alnoro.jallator.tools.MyLog
import com.alnoro.jallator.tools.NetConnectionChangedReceiver
import com.alnoro.jallator.tools.PersistData
import com.alnoro.jallator.utilities.networking.Fake1stLaunchDeeplink
import com.alnoro.jallator.utilities.networking.JallaTorAPI
import com.alnoro.jallator.utilities.networking.ImageUploadHelper
import com.alnoro.jallator.utilities.networking.MultiAPIRepository
import com.alnoro.jallator.utilities.networking.PromoCodeStrategy
import com.alnoro.jallator.utilities.networking.param.MultiDataParam
import com.alnoro.jallator.workflow.pages.account.ErrorDialogFragment
import com.alnoro.jallator.workflow.pages.home.FeedbackQuestionActivity
import com.alnoro.jallator.workflow.pages.home.HomeBaseFragment
import com.alnoro.jallator.workflow.pages.orderconfirm.MultiDataAsyncType
import com.alnoro.jallator.workflow.pages.orderconfirm.OrderConfirmActivity
import com.alnoro.jallator.workflow.pages.payment.sub.ProductCheckoutManager
import com.alnoro.jallator.workflow.pages.shoppingcart.CartSummary
import com.alnoro.jallator.workflow.pages.shoppingcart.CartSummaryItem
import com.alnoro.jallator.workflow.pages.upsell.FreeSchnorrersHelper
import com.alnoro.jallator.workflow.pages.upsell.WelcomeListener
import com.alnoro.jallator.workflow.pages.upsell.UpSellPaymentParam
import com.alnoro.jallator.workflow.pages.upsell.UpsellManager
import com.alnoro.jallator.workflow.pages.upsell.freeschnorrer.FreeUpsellActivity
import com.alnoro.jallator.workflow.pages.upsell.mydeals.MyDealsHelper
import com.alnoro.wrenda.commonlibrary.data.Localize
import com.alnoro.wrenda.commonlibrary.model.FeedbackEmailParams
import com.alnoro.wrenda.commonlibrary.model.LiveChatParams
import com.alnoro.wrenda.commonlibrary.repository.TrackRepository
import com.alnoro.wrenda.commonlibrary.tools.AmplitudeEventHelper
import com.alnoro.wrenda.commonlibrary.tools.LocalEventManager
import com.alnoro.wrenda.commonlibrary.tools.LoggerUtil
import com.alnoro.wrenda.commonlibrary.tools.device.DeviceUtil
import com.alnoro.wrenda.commonlibrary.tools.network.JSONUtil
import com.alnoro.wrenda.commonlibrary.view.SafeToast
import com.zalrolix.MyDealStatusManager
import com.zalrolix.MyDealsSDKManager
import com.zalrolix.calendar.mode.CALPhotoBook
import com.zalrolix.calendar.mode.CALPhotoBookManager
import com.zalrolix.common.MDCart
import com.zalrolix.common.MDProductJsonManager
import com.zalrolix.fpie.R
import com.zalrolix.fplib.workflow.selectphoto.SelectPhotoPicker
import com.zalrolix.fplib.workflow.selectphoto.newphoto.NewPhotoCheckUtils
import com.zalrolix.mydeaslib.HolidaySource
import com.zalrolix.pay.PaymentMethod
import com.zalrolix.pay.params.CardPayParams
import com.zalrolix.pay.trustly.TrustlyPayActivity
import com.zalrolix.pay.ui.ISpinnerDatePickerUpdate
import com.zalrolix.screens.mydeals.upsell.MDUpsellFrom
import com.zalrolix.screens.mydeals.upsell.MDUpsellManager
import com.zalrolix.screens.mydeals.upsell.MDUpsellOrderType
import com.zalrolix.screens.mydeals.upsell.MD_UPSELL_TYPE
import com.zalrolix.screens.mydeals.upsell.holidaycard.model.MDCardCacheManager
import com.zalrolix.screens.mydeals.upsell.holidaycard.model.MDHolidayCardCart
import com.zalrolix.screens.mydeals.upsell.holidaycard.template.MDHolidayCardTemplateManager
import com.zalrolix.screens.mydeals.upsell.ink_stamp.model.MDSelfInkCacheManager
import com.zalrolix.screens.mydeals.upsell.mc.McUtils
import com.zalrolix.screens.mydeals.upsell.product.McRibDeluxe.McRibDeluxeDataHelper
import com.zalrolix.screens.mydeals.upsell.product.custommessage.aimessage.chatgpt.domain.repository.ChatGPTRepository
import com.zalrolix.screens.mydeals.upsell.product.dynamic.DynamicPCUManager
import com.zalrolix.utils.MDAmplitudeEventHelper
import java.util.Observable
import java.util.Observer
import org.json.JSONException
import org.json.JSONObject

/**
 * Base class for payment screens. Contains payment logic and upsell logic.
 */
abstract class BasePaymentActivity: FBYActivity(),
    IForceUpdatePrice,
    ISpinnerDatePickerUpdate,
    ErrorDialogFragment.ErrorDialogListener,
    Observer, IPayMethodObserver {
    /**
     * Stays null until onPaymentResult reads "deeplink_url_add_another_canvas" from a response
     * that has orderInfo. The same value is copied into McUtils.pendingDeepLink, and
     * goToOrderConfirm passes it on to OrderConfirmActivity.
     */
    @JvmField
    var addAnotherCanvasDeeplink: String? = null
    @JvmField
    var lastResponse: JSONObject? = null
    /**
     * Null until onPaymentResult reads an orderID. handlePostUpsell force-unwraps it for
     * free-upsell variants B and C, so that path needs an order to have been placed first.
     */
    @JvmField
    var originalOrderId: String? = null
    /**
     * Holds at most one dialog at a time because showProgressDialog4 dismisses the previous one
     * before it creates a new one. dismissProgressDialog sets it back to null, so null means no
     * progress dialog is showing.
     */
    @JvmField
    var progressDialog: ProgressDialog? = null
    @JvmField
    var titleView: TextView? = null
    /**
     * Filled from the payment response by CartSummary.convertPayResponseToOrderInfo when an order
     * is placed. It is read for analytics (AmplitudeValueHelper.buildOrder), as the argument of
     * the promo dialog, by goToOrderConfirm and by isFreeOrder. Its grandtotal also decides the
     * UK/IE pendingFlag rule and whether the subtitle long-press does anything.
     */
    @JvmField
    var cartSummary: CartSummary = CartSummary()
    /**
     * Set to true in onPaymentResult only after the normal order path has passed the payment-log,
     * Trustly and duplicate-order exits.
     */
    @JvmField
    var orderPlaced = false
    @JvmField
    var pendingUpdate = false
    /**
     * Recomputed from each payment response in onPaymentResult and passed to both purchase
     * tracking calls.
     */
    @JvmField
    var isTestCard = false
    @JvmField
    val netConnectionChangedReceiver = NetConnectionChangedReceiver()

    /**
     * NORMAL_PRINT marks the ordinary print checkout. Any other value sends control through the
     * upsell branches of handlePostUpsell, onPaymentResult, showErrorDialog and
     * processOrderResult. The failure analytics in onPaymentUpdate and onPaymentCancel are sent
     * only for NORMAL_PRINT.
     */
    @JvmField
    var upsellType = MD_UPSELL_TYPE.NORMAL_PRINT
    /**
     * Chooses the checkout factory in submitCardPayment and the top-level branch in
     * onPaymentResult. UPSELL_ASK_PRICE is handled first, any value other than UPDATE_CART goes
     * through order placement, and UPDATE_CART falls through to the new-order and can_upsell
     * handling.
     */
    @JvmField
    var checkoutType: ProductCheckoutManager.CHECKOUT = ProductCheckoutManager.CHECKOUT.NORMAL
    /**
     * submitCardPayment always overwrites this with CREDIT_CARD before submitting. Its name goes
     * into the Amplitude order events, and the UK/IE rule that clears pendingFlag compares it with
     * CREDIT_CARD.
     */
    @JvmField
    var paymentMethod = PaymentMethod.CREDIT_CARD

    /**
     * When true, a response whose orderInfo status is empty skips the upsell check and goes
     * straight to processOrderResult. The can_upsell paths of onPaymentResult set it back to
     * false.
     */
    @JvmField
    var skipUpsell = false
    /**
     * onResume checks this only for null. The touch listener is attached to the toolbar's
     * home_subtitle view, not to this container.
     */
    @JvmField
    var toolbarContainer: ViewGroup? = null // for detect longclick
    @JvmField
    var toolbarSubtitle: TextView? = null

    /**
     * Runs the delayed long-press task of the subtitle touch listener. onDestroy removes all of
     * its callbacks and messages, so a pending task cannot fire after the activity is destroyed.
     */
    @JvmField
    val handler: Handler = Handler()

    /**
     * Called where a series upsell is active and the flow did not come from deals. When
     * MDUpsellManager has a current product, its pcuName is recorded as the current PCU in
     * DynamicPCUManager before the post-PCU My Deals screen starts, so that screen sees the
     * product just bought.
     */
    fun openMyDeals() {
        val upSellPaymentParam = UpSellPaymentParam()
        if (MDUpsellManager.getInstance().currentProduct != null) {
            DynamicPCUManager.getInstance().setCurrentPcu(MDUpsellManager.getInstance().currentProduct.pcuName)
        }
        MyDealsHelper.startMyDealsPostPcu(this)
    }

    /**
     * With isPostPcu, both the holiday card cache and the self-ink cache get HolidaySource.pcu
     * before the post upsell starts. The response is force-unwrapped there, so a null response
     * throws. It is sent with an UpSellPaymentParam built from 0 and marked fromPostPcu. Without
     * isPostPcu the response is ignored and the normal deals flow starts.
     */
    fun startUpsell(response: JSONObject?, isPostPcu: Boolean) {
        if (isPostPcu) {
            MDCardCacheManager.getInstance()
                .setHolidaySource(HolidaySource.pcu)
            MDSelfInkCacheManager.getInstance().holidaySource = HolidaySource.pcu
            MyDealsHelper.getInstance().startPostUpsell(
                this, response!!, UpSellPaymentParam(0).apply {
                    this.fromPostPcu = true
                }
            )
        } else {
            MyDealsHelper.getInstance().startNormalDeals(
                this,
                UpSellPaymentParam()
            )
        }
    }

    /** Whether an upsell order placed on this page is handed to [onUpsellOrderPlaced]. */
    open fun shouldShowUpsellInline(): Boolean {
        return false
    }

    /**
     * Decides what follows a placed order, in this order: a non-null "free_post_upsell" block with
     * variant B or C opens FreeUpsellActivity; a later call without that block, while variant B or
     * C still has stored products, starts the post upsell from the stored config; otherwise the
     * normal post-upsell rules run and end in startUpsell or goToOrderConfirm. A null response
     * does nothing and navigates nowhere.
     */
    fun handlePostUpsell(
        response: JSONObject?,
        deeplinkUrl: String?,
        paymentMethod: PaymentMethod?
    ) {
        if (response != null) {
            var hasStartUpsell = false
            // has plus isNull skips both a missing key and an explicit JSON null, so
            // {"free_post_upsell": null} goes to the else-if branch below.
            if (response.has("free_post_upsell") && !response.isNull("free_post_upsell")) {
                val freePostUpsell = response.optJSONObject("free_post_upsell")
                if (freePostUpsell != null) {
                    // The variant comes from "ab_result" of the block. If optJSONObject returns
                    // null, the variant from an earlier call stays in effect for the check below.
                    FreeSchnorrersHelper.variant = freePostUpsell.optString("ab_result")
                }
                if (FreeSchnorrersHelper.isVariantBOrC()) {
                    // The response is kept as upsellConfig so a later call can resume through the
                    // else-if branch below without the free block. checkoutType and
                    // originalOrderId are copied into locals before the resets and handed to
                    // WelcomeListener.
                    UpsellManager.getInstance().pendingFlag = true
                    FreeSchnorrersHelper.upsellConfig = response
                    val checkout = checkoutType
                    val orderId = originalOrderId
                    UpsellManager.getInstance().resetToNormalFrom()
                    MyDealsSDKManager.resetMyDeals(true)
                    FreeSchnorrersHelper.upsellItems.clear()
                    // The cart items are copied into upsellItems before Cart.clear(); doing it the
                    // other way round would copy an empty list and lose the ordered items.
                    FreeSchnorrersHelper.upsellItems
                        .addAll(Cart.getInstance().items)
                    Cart.getInstance().clear()
                    // paymentMethod and orderId are force-unwrapped here, so this path requires a
                    // payment method and an order id from an earlier onPaymentResult; a null
                    // throws out of this method.
                    MyDealStatusManager.setMyDealsStatusListener(
                        WelcomeListener(
                            checkout,
                            paymentMethod!!,
                            orderId!!,
                            this
                        )
                    )
                    startActivity(Intent(this, FreeUpsellActivity::class.java))
                    hasStartUpsell = true
                }
            } else if (FreeSchnorrersHelper.isVariantBOrC() && FreeSchnorrersHelper.hasPostUpsellProducts()) {
                FreeSchnorrersHelper.active = true
                UpsellManager.getInstance().setUpsellFrom(MDUpsellFrom.NORMAL_POST_PCU)
                startUpsell(FreeSchnorrersHelper.upsellConfig, true)
                // Only variant C also resets My Deals; variant B keeps it.
                if (FreeSchnorrersHelper.variant
                        .equals("C", ignoreCase = true)
                ) {
                    MyDealsSDKManager.resetMyDeals(true)
                }
                FreeSchnorrersHelper.reset(false)
                hasStartUpsell = true
            }
            // Also reached when free_post_upsell is present but the variant is neither B nor C, so
            // those responses take the normal post-upsell rules below.
            if (!hasStartUpsell) {
                FreeSchnorrersHelper.reset(false)
                SelectPhotoPicker.removeSelectPhotoPickerListener()
                val postUpsell = response.optJSONObject("post_upsell")
                var isMcFlow = false
                // For non-print upsell types the normal post-upsell rules apply only when McUtils
                // has a from param. Without it, control ends in goToOrderConfirm in the last else
                // below.
                if (upsellType != MD_UPSELL_TYPE.NORMAL_PRINT) {
                    val mcUtils = McUtils.getInstance()
                    MyDealsSDKManager.upsellFrom
                    isMcFlow = mcUtils.hasFromParam()
                }
                if (upsellType == MD_UPSELL_TYPE.NORMAL_PRINT || isMcFlow) {
                    MyDealsSDKManager.applyMyDealsConfig(response)
                    // A missing post_upsell, a missing products key or a null products value means
                    // there are no post-upsell products. The normal deals flow then starts if My
                    // Deals has items; otherwise the order confirmation opens.
                    if (postUpsell == null || !postUpsell.has("products") || postUpsell.isNull(
                            "products"
                        )
                    ) {
                        if (MyDealsSDKManager.hasMyDealsItems()) {
                            startUpsell(response, false)
                        } else {
                            goToOrderConfirm(deeplinkUrl, response)
                        }
                    } else {
                        // pay_again becomes pendingFlag, which submitCardPayment later sends in
                        // CardPayParams.
                        UpsellManager.getInstance().pendingFlag =
                                postUpsell.optBoolean("pay_again")
                        // For UK and IE users with a remembered card paying by credit card, a paid
                        // order clears pendingFlag again. The 0.001 threshold treats a float total
                        // as free only when it is near zero: a grandtotal of 0.0 keeps pay_again,
                        // while 12.5 sets the flag to false.
                        if (Localize.isUK() || Localize.isIE()) {
                            if (Account.getRememberForUser() && paymentMethod == PaymentMethod.CREDIT_CARD) {
                                val cartSummary = this.cartSummary
                                if (cartSummary != null && cartSummary.grandtotal >= 0.001f) {
                                    UpsellManager.getInstance().pendingFlag = false
                                }
                            }
                        }
                        // This reads the same post_upsell object checked above, which is non-null
                        // here.
                        val pcuName = response.optJSONObject("post_upsell")
                            .optString("pcu_name")
                        // The post upsell starts only if MDUpsellManager can parse product info
                        // from the response or pcu_name is a series upsell type. Otherwise the
                        // order confirmation opens even though products were sent.
                        if (MDUpsellManager.parseProductInfo(response) != null ||
                            MyDealsSDKManager.isSeriesUpsellType(
                                pcuName
                            )
                        ) {
                            UpsellManager.getInstance().setUpsellFrom(MDUpsellFrom.NORMAL_POST_PCU)
                            startUpsell(response, true)
                        } else {
                            goToOrderConfirm(deeplinkUrl, response)
                        }
                    }
                } else {
                    goToOrderConfirm(deeplinkUrl, response)
                }
            }
        }
    }

    /**
     * Called from onPaymentCancel before the progress dialog is dismissed.
     */
    abstract fun onNetworkFailure()

    /**
     * Called from onPaymentUpdate right after the progress dialog is dismissed and before the
     * response's error code is examined.
     */
    abstract fun resetPaymentUi()

    /**
     * Shows the submitting progress dialog. Any throwable is only logged, so a failure in the
     * dialog cannot escape this callback. onPaymentSubmitting delegates here by default.
     */
    override fun onPayMethodReset() {
        try {
            showProgressDialog4(
                Localize.getString(R.string.TXT_PAYPAL_SUBMITTING),
                Localize.getString(R.string.TXT_GETTING_HISTORY_MSG)
            )
        } catch (e: Throwable) {
            LoggerUtil.logException("exception", e)
        }
    }

    /**
     * Does nothing in this class. showPromoCodeDialog passes this activity to PromoCodeDialog as
     * its forceUpdateTarget.
     */
    override fun forcePriceUpdate() {
    }

    override fun onYearMonthChanged(year: Int, month: Int) {
    }

    /**
     * Runs two checks in order. An invalid exported cart posts a client event, shows a toast,
     * starts photo selection and finishes with RESULT_OK. A valid cart without a shipping address
     * posts the event, shows a toast and goes back. A valid cart with an address causes no action.
     * Exceptions are only logged.
     */
    fun validateCartBeforePay() {
        try {
            val exportCart =
                Cart.getInstance().exportCart(upsellType, null)
            if (!exportCart.isCartValid()) {
                val localizeText = Localize.getString(R.string.TXT_SHOPPING_CART_EMPTY)
                val events = HashMap<String?, String?>()
                events["payment_validate_error"] = localizeText
                TrackRepository.postClientEvents(events)
                SafeToast.makeText(this, localizeText, Toast.LENGTH_LONG)
                    .show()
                try {
                    // If startSelectPhoto throws, setResult and finish are skipped, and the inner
                    // catch logs the error while the activity stays open.
                    HomeBaseFragment.startSelectPhoto(this)
                    setResult(Activity.RESULT_OK)
                    finish()
                } catch (e: Exception) {
                    LoggerUtil.logException("exception", e)
                }
            } else if (Cart.getInstance().shippingAddress == null) {
                val localizeText: String =
                    Localize.getString(R.string.DLG_TEXT_REQUIRE_FIELDS_ADDRESS)
                val events = HashMap<String?, String?>()
                events["payment_validate_error"] = localizeText
                TrackRepository.postClientEvents(events)
                SafeToast.makeText(this, localizeText, Toast.LENGTH_LONG)
                    .show()
                // The super call uses FBYActivity's onBackPressedV2, so a subclass override of it
                // is not used here.
                super.onBackPressedV2()
            }
        } catch (e2: Exception) {
            LoggerUtil.logException("exception", e2)
        }
    }

    /**
     * Called for error 12 in onPaymentUpdate and when the user confirms the error dialog for code
     * 101003.
     */
    abstract fun onCartInvalid()

    /**
     * Final, so subclasses cannot change it; the error dialog is simply dismissed.
     */
    final override fun onErrorDismissed(dialogFragment: DialogFragment) {
        dialogFragment.dismiss()
    }

    /**
     * Does nothing by default. It is reached only in the UPSELL_ASK_PRICE branch of
     * onPaymentResult, when the order type is not NEW_ORDER, can_upsell holds and
     * shouldShowUpsellInline returns true, and it receives UpsellManager's deeplinkUrl.
     */
    open fun onUpsellOrderPlaced(deepLinkUrl: String?) {
    }

    /**
     * Sets the flag shared by all instances through the companion object. onPaymentUpdate calls it
     * for error 53 before showing the error dialog. submitCardPayment sends the flag in
     * CardPayParams, and onPaymentResult and onDestroy clear it.
     */
    open fun markPaymentStarted() {
        paymentStarted = true
    }

    /**
     * Called when a payment response has a non-empty payment_log_id, after the progress dialog is
     * dismissed. No order bookkeeping follows.
     */
    abstract fun onPaymentLogged()

    /**
     * Shows the same submitting progress dialog, with the same title and message, as
     * onPayMethodReset rather than an error message. Throwables are logged.
     */
    override fun onPaymentError() {
        try {
            showProgressDialog4(
                Localize.getString(R.string.TXT_PAYPAL_SUBMITTING),
                Localize.getString(R.string.TXT_GETTING_HISTORY_MSG)
            )
        } catch (e: Throwable) {
            LoggerUtil.logException("exception", e)
        }
    }

    open fun onPaymentSubmitting() {
        onPayMethodReset()
    }

    /**
     * Builds a dialog from a server response, used for error 23. Index 0 of "buttons" is the
     * negative text and index 1 the positive text. An empty or missing entry becomes null, which
     * AlertDialog leaves out: ["Close", ""] shows only a Close button that dismisses. Without a
     * "buttons" array both buttons are omitted.
     */
    fun showAlertDialog(response: JSONObject) {
        val title = response.optString("title")
        val message = response.optString("message")
        val buttons = response.optJSONArray("buttons")
        var negativeText: String? = null
        var positiveText: String? = null
        if (buttons != null) {
            negativeText = if (TextUtils.isEmpty(buttons.optString(0))) {
                null
            } else {
                buttons.optString(0)
            }
            positiveText = if (TextUtils.isEmpty(buttons.optString(1))) {
                null
            } else {
                buttons.optString(1)
            }
        }
        AlertDialog.Builder(this)
            .setTitle(title)
            .setMessage(message)
            .setNegativeButton(negativeText,
                DialogInterface.OnClickListener { dialog, which -> dialog.dismiss() }).setPositiveButton(
                positiveText
            ) { dialog, which ->
                dialog.dismiss()
                // The positive button opens FeedbackQuestionActivity with a high-priority email
                // form and live chat turned off. getChatParams supplies the base parameters.
                val feedbackEmailParams = FeedbackEmailParams()
                feedbackEmailParams.priority = "High"
                feedbackEmailParams.subject = "Problem with the order"
                val chatParams = getChatParams()
                chatParams.showLiveChat = false
                chatParams.feedbackEmailParams = feedbackEmailParams
                FeedbackQuestionActivity.showFeedbackQuestionActivity(
                    this@BasePaymentActivity,
                    chatParams
                )
            }.create()
            .show()
    }

    /**
     * Final. Maps the chosen method to its connecting text; any method not listed, credit card
     * included, gets the submitting text. The progress dialog is shown and the soft keyboard
     * hidden; a throwable in either is only logged.
     */
    final override fun onPaymentMethodSelected(payMethod: PaymentMethod) {
        try {
            val text = when (payMethod) {
                PaymentMethod.IDEAL -> getString(R.string.TXT_IDEAL_CONNECTING)
                PaymentMethod.BANCONTACT -> getString(R.string.TXT_BANCONTACT_CONNECTING)
                PaymentMethod.P24 -> getString(R.string.TXT_P24_CONNECTING)
                PaymentMethod.SOFORT_BRAIN_TREE -> getString(R.string.TXT_KLARNA_CONNECTING)
                PaymentMethod.GIRO -> getString(R.string.TXT_GIRO_CONNECTING)
                else -> getString(R.string.TXT_PAYPAL_SUBMITTING)
            }
            showProgressDialog4(
                text, Localize.getString(R.string.TXT_GETTING_HISTORY_MSG)
            )
            DeviceUtil.hideSoftKeyboard(this)
        } catch (e: Throwable) {
            LoggerUtil.logException("exception", e)
        }
    }

    /**
     * Handles a successful payment response. It first does common bookkeeping, then handles
     * UPSELL_ASK_PRICE. Every other checkout type except UPDATE_CART goes through order placement
     * and processOrderResult. UPDATE_CART goes to the new-order, can_upsell or no-upsell handling
     * below. Any throwable is logged and processOrderResult is tried once with the same response,
     * its own failure only logged.
     */
    override fun onPaymentResult(response: JSONObject, payMethod: PaymentMethod?) {
        try {
            // The UTM data is read here, before DeepLinkController.clearUtmData runs further down,
            // so the ecommerce tracking still receives it.
            ChatGPTRepository.deleteChatGPTAllMessage()
            val validUtm = DeepLinkController.getValidUtm()
            // The shared started flag ends with a result, so the next CardPayParams reports
            // paymentStarted false.
            if (paymentStarted) {
                paymentStarted = false
            }
            MDUpsellManager.getInstance().unusedText =
                (response.optString("order_confirm_my_deals_drawer_po"))
            // For customers who are not returning users, the last edited address is cleared and
            // the address list is fetched again for the account email.
            if (!Account.isReturningUser()) {
                ShippingAddressStatusHelper.setLastEditAddress(null)
                ShippingAddressRepository.getInstance()!!
                    .fetchAddressList(Account.getEmail())
            }
            // Ordered photos are saved for every checkout type except the ask-price upsell.
            if (checkoutType != ProductCheckoutManager.CHECKOUT.UPSELL_ASK_PRICE) {
                Cart.getInstance().saveOrderedPhotos()
            }
            // Variant B of the free upsell keeps the last normal orders and the cached upsell
            // items; other print checkouts clear them.
            if (upsellType == MD_UPSELL_TYPE.NORMAL_PRINT && !FreeSchnorrersHelper.isVariantB()) {
                Cart.clearLastNormalCartOrders()
                UpsellManager.getInstance().cachedItems.clear()
            }
            Cart.getInstance().abTestData = null
            CheckoutABTest.setABTestJsonObject(response.optJSONObject("ab_test"))
            // Read before Account.updateDirectly applies customerInfo. isFirstOrder is read after
            // it: an order count of 0 or 1 counts as a first order, so a count of 1 after the
            // first purchase gives true.
            val noLastOrder = TextUtils.isEmpty(Account.getLastOrderNo())
            PersistData.instance().putBoolean("has_new_order_last_launch", true)
            Account.updateDirectly(response.optJSONObject("customerInfo"))
            val isFirstOrder = Account.orderCountInFpSystem() <= 1
            isTestCard = TrackerHelper.isTestCard(response)
            // Every outcome of this branch returns. A NEW_ORDER goes to onUpsellRequired;
            // can_upsell goes either to onUpsellOrderPlaced (inline) or to onUpsellRequired after
            // resetting skipUpsell and the My Deals flag; otherwise the order is recorded as a
            // last normal order and onNoUpsellOrder is called.
            if (checkoutType == ProductCheckoutManager.CHECKOUT.UPSELL_ASK_PRICE) {
                if (UpsellManager.getOrderType() == MDUpsellOrderType.NEW_ORDER) {
                    onUpsellRequired(response)
                    return
                } else if (JSONUtil.optBoolean(response, "can_upsell", true)) {
                    if (shouldShowUpsellInline()) {
                        CartSummary.convertResponseToOrderInfo(response, cartSummary)
                        onUpsellOrderPlaced(UpsellManager.getInstance().deeplinkUrl)
                        return
                    }
                    skipUpsell = false
                    UpsellManager.updateMyDealFlag(false)
                    onUpsellRequired(response)
                    return
                } else {
                    val lastOrderSummary = CartSummary()
                    // The order is recorded only when the conversion reports success. The stored
                    // entry keeps the whole response as its orderDate text, with "cc" as the note.
                    if (CartSummary.convertPayResponseToOrderInfo(
                            response,
                            lastOrderSummary
                        )
                    ) {
                        val lastNormalCartOrderInfo = Cart.LastNormalCartOrderInfo()
                        lastNormalCartOrderInfo.orderDate = response.toString()
                        lastNormalCartOrderInfo.orderNote = "cc"
                        lastNormalCartOrderInfo.summary = lastOrderSummary
                        Cart.addLastNormalCartOrder(lastNormalCartOrderInfo)
                    }
                    onNoUpsellOrder()
                    return
                }
            }
            val orderInfoJson = response.optJSONObject("orderInfo")
            // UPDATE_CART skips this whole block and continues at the order-type handling after
            // it.
            if (checkoutType != ProductCheckoutManager.CHECKOUT.UPDATE_CART) {
                // An UPSELL checkout with can_upsell false is recorded and ends in onNoUpsellOrder
                // before the payment-log, Trustly and duplicate checks. A missing can_upsell
                // counts as true and continues.
                if (checkoutType == ProductCheckoutManager.CHECKOUT.UPSELL && !JSONUtil.optBoolean(
                        response,
                        "can_upsell",
                        true
                    )
                ) {
                    val lastOrderSummary = CartSummary()
                    CartSummary.convertPayResponseToOrderInfo(response, lastOrderSummary)
                    val info = Cart.LastNormalCartOrderInfo().apply {
                        this.orderDate = response.toString()
                        this.orderNote = "cc"
                        this.summary = lastOrderSummary
                    }
                    Cart.addLastNormalCartOrder(info)
                    onNoUpsellOrder()
                    return
                }
                // A non-empty payment_log_id ends handling here: the progress dialog is dismissed
                // and onPaymentLogged runs, with no order recorded.
                if (!TextUtils.isEmpty(response.optString("payment_log_id"))) {
                    dismissProgressSafely()
                    onPaymentLogged()
                    return
                }
                // A Trustly authorisation response opens TrustlyPayActivity with the response's
                // url and returns without dismissing the progress dialog.
                if ("TrustlyAuth" == response.optString("type")) {
                    TrustlyPayActivity.show(this, response.optString("url"))
                    return
                }
                Cart.getInstance().priceTotal = -1.0
                if (upsellType != MD_UPSELL_TYPE.NORMAL_PRINT) {
                    // Duplicate orders are checked only for non-print upsell types; those go to
                    // onDuplicateOrder. Otherwise the upsell cart is reset and the shipping method
                    // set to "stdship".
                    if (response.optBoolean("duplicateOrder", false)) {
                        onDuplicateOrder()
                        return
                    }
                    Cart.getInstance().resetUpsellingAndFinal()
                    Cart.getInstance().updateShippingMethod("stdship")
                }
                // Only the NORMAL checkout records a purchased reason for the cart id change and
                // hands the payment method to UpsellManager.
                if (checkoutType == ProductCheckoutManager.CHECKOUT.NORMAL) {
                    MarketCollectTracker.saveCartChangeReason(
                        Cart.getInstance().cartGuid,
                        MarketCollectTracker.MARKETCOLLECT_CARTCAHNGE_REASON.REASON_PURCHASED
                    )
                    MarketCollectTracker.trackCartIdChangedReason()
                    UpsellManager.getInstance().paymentMethod = paymentMethod
                }
                if (McRibDeluxeDataHelper.getInstance().isDeluxeWorkFlow()) {
                    McRibDeluxeDataHelper.getInstance().reset()
                }
                // Per-order marketing state is cleared after the purchase: the GCM source in
                // memory and in PersistData, the promo code and the UTM data. The photo reminder
                // time is stored in seconds.
                GCMSourceManager.getInstance().sourceData = JSONObject()
                PersistData.instance().remove("GCMSourceInPersistData")
                PromoCodeStrategy.RemovePromoAfterPayment()
                DeepLinkController.clearUtmData()
                NewPhotoCheckUtils.setPhotoRemindLocalOrderTime(
                    System.currentTimeMillis() / 1000
                )
                NewPhotoCheckUtils.resetBanner()
                // Assumes getPromoCode returns non-null; a null throws and control moves to the
                // catch block, which still calls processOrderResult.
                cartSummary.promo = Cart.getInstance().getPromoCode()!!
                orderPlaced = true
                CartSummary.convertPayResponseToOrderInfo(response, cartSummary)
                // getJSONObject throws when orderInfo is missing, which also moves control to the
                // catch block and its processOrderResult call.
                val orderInfo = response.getJSONObject("orderInfo")
                if (!orderInfo.isNull("orderID")) {
                    val orderId = orderInfo.getString("orderID")
                    // For a new order, or a split first order, the pendingFlag comes from one of
                    // two places: the UK/IE remembered-card rule (a grandtotal of at least 0.001
                    // clears it) or, elsewhere, pay_again from post_upsell_mydeals_drawer. If
                    // neither applies, the flag is left unchanged.
                    if (UpsellManager.getOrderType() == MDUpsellOrderType.NEW_ORDER || UpsellManager.isSplitFirstOrderFromEntry()) {
                        if ((Localize.isUK() || Localize.isIE()) && Account.getRememberForUser() && paymentMethod == PaymentMethod.CREDIT_CARD) {
                            val summary = cartSummary
                            if (summary != null && summary.grandtotal >= 0.001f) {
                                UpsellManager.getInstance().pendingFlag = false
                            }
                        } else if (response.has("post_upsell_mydeals_drawer")) {
                            val drawerUpsell =
                                response.optJSONObject("post_upsell_mydeals_drawer")
                            if (drawerUpsell != null) {
                                UpsellManager.getInstance()
                                    .pendingFlag =
                                    (drawerUpsell.optBoolean("pay_again"))
                            }
                        }
                    }
                    // The order id is kept in UpsellManager and persisted under "upsell_order_id",
                    // so it is available to code that reads PersistData later.
                    val upsellManager = UpsellManager.getInstance()
                    upsellManager.currentOrderId = orderId
                    if (orderId == null) {
                        PersistData.instance().remove("upsell_order_id")
                    } else {
                        PersistData.instance().putString(
                            "upsell_order_id",
                            upsellManager.currentOrderId
                        )
                    }
                    // This order id is passed back in CardPayParams on the next card submission
                    // and to WelcomeListener.
                    originalOrderId = UpsellManager.getInstance().currentOrderId
                    // A new order resets the split-order flag and marks MDCart as not loaded.
                    Cart.getInstance().isSplitOrderCreated = false
                    MDCart.getInstance().isLoaded = false
                    // A separate summary is built for the last-order list so that later changes to
                    // cartSummary do not affect the stored entry.
                    val lastOrderSummary = CartSummary()
                    CartSummary.convertPayResponseToOrderInfo(response, lastOrderSummary)
                    val lastNormalCartOrderInfo =
                        Cart.LastNormalCartOrderInfo()
                    lastNormalCartOrderInfo.orderDate = response.toString()
                    lastNormalCartOrderInfo.orderNote = "cc"
                    lastNormalCartOrderInfo.summary = lastOrderSummary
                    Cart.addLastNormalCartOrder(lastNormalCartOrderInfo)
                    // Purchase tracking uses the UTM captured at the start, the test-card flag and
                    // the first-order flags computed before the account update.
                    TrackerHelper.sendoutEcommerceTracking(
                        this,
                        cartSummary,
                        orderId,
                        validUtm,
                        isTestCard,
                        noLastOrder,
                        isFirstOrder,
                        paymentMethod
                    )
                    TrackerHelper.sendPurchaseTrackingForFrame(
                        cartSummary,
                        upsellType,
                        isTestCard
                    )
                } else {
                    // A null orderID is only reported to analytics; the flow continues and the
                    // status handling below still runs.
                    MyLog.sendExceptionToGA("order id is null from server!")
                }
                PersistData.instance().putBoolean("CopyOrder_stored", true)
                val orderInfo2 = response.optJSONObject("orderInfo")
                if (orderInfo2 != null) {
                    // Any non-empty status ends in processOrderResult; UPSOLD and
                    // NOT_COMPLETE_UPSELL give the same result as any other status. With an empty
                    // status, a non-print upsell that is not skipped calls onNoUpsellOrder and
                    // returns, unless the product has expedited shipping up, the order type is
                    // NEW_ORDER or it is a split first order.
                    val status: String? = orderInfo2.optString("status")
                    addAnotherCanvasDeeplink =
                        response.optString("deeplink_url_add_another_canvas")
                    McUtils.getInstance().pendingDeepLink = addAnotherCanvasDeeplink
                    McUtils.getInstance().cachedModel = null
                    // A non-print upsell with a deeplink_url stores it through
                    // Fake1stLaunchDeeplink; a print order deletes the stored value.
                    if (upsellType != MD_UPSELL_TYPE.NORMAL_PRINT) {
                        val deeplinkUrl = response.optString("deeplink_url")
                        if (!TextUtils.isEmpty(deeplinkUrl)) {
                            Fake1stLaunchDeeplink.saveFake1stLaunchPromoCode(
                                deeplinkUrl
                            )
                            Fake1stLaunchDeeplink.hackFake1stLaunchPromoCode()
                        }
                    } else {
                        Fake1stLaunchDeeplink.deleteFake1stLaunchPromoCode()
                    }
                    if (status != null && status.equals(
                            "UPSOLD",
                            ignoreCase = true
                        )
                    ) {
                        processOrderResult(response)
                    } else if (status != null && status.equals(
                            "NOT_COMPLETE_UPSELL",
                            ignoreCase = true
                        )
                    ) {
                        processOrderResult(response)
                    } else if (status != null && !status.isEmpty()) {
                        processOrderResult(response)
                    } else if (!skipUpsell && upsellType != MD_UPSELL_TYPE.NORMAL_PRINT) {
                        if (!MDUpsellManager.isExpShippingUp(
                                MDUpsellManager.getInstance().currentProduct
                            ) && UpsellManager.getOrderType() != MDUpsellOrderType.NEW_ORDER &&
                            !UpsellManager.isSplitFirstOrderFromEntry()
                        ) {
                            onNoUpsellOrder()
                            return
                        }
                        processOrderResult(response)
                    } else {
                        processOrderResult(response)
                    }
                }
                // For non-print upsells with an order id, the cart is updated with the current My
                // Deals product after the result has been processed.
                if (!orderInfo.isNull("orderID") && upsellType != MD_UPSELL_TYPE.NORMAL_PRINT) {
                    UpsellManager.getInstance()
                        .updateCartWithProduct(
                            MyDealsSDKManager.getCurrentProductInfo()
                        )
                }
                val currentProductInfo =
                    MyDealsSDKManager.getCurrentProductInfo()
                // For an instant-book product the progress dialog stays up; in every other case it
                // is dismissed here.
                if (currentProductInfo != null && currentProductInfo.upsellType == MD_UPSELL_TYPE.INSTANT_BOOK) {
                    return
                }
                dismissProgressSafely()
                return
            }
            // Reached only for UPDATE_CART. A new order deletes the current rectangle calendar
            // book, resets the product state and clears holiday card items for holiday cards or
            // for stamp orders containing an item with productTypeId 1. It then opens My Deals for
            // a series upsell outside deals, starts the My Deals upsell, or reports no thanks.
            val orderType = UpsellManager.getOrderType()
            val calendarType = CALPhotoBook.CALBookType.RectangleCalendar
            if (orderType == MDUpsellOrderType.NEW_ORDER) {
                if (CALPhotoBookManager.getInstance(calendarType).currentBook != null) {
                    CALPhotoBookManager.getInstance(calendarType).deleteCurrentBook()
                }
                MyDealsSDKManager.resetProductState()
                if (upsellType == MD_UPSELL_TYPE.HOLIDAY_CARD) {
                    MDCardCacheManager.clearCardItems()
                    MDCardCacheManager.getInstance()
                        .setLastClicked(MDHolidayCardTemplateManager.getHolidayId(), 3)
                }
                // The stamp check converts orderInfo into a throwaway summary only to look at item
                // product types; the loop stops at the first match.
                if (upsellType == MD_UPSELL_TYPE.STAMP && orderInfoJson != null) {
                    val summary = CartSummary()
                    CartSummary.convertItems(orderInfoJson, summary)
                    val itemsMap = summary.items_map
                    if (itemsMap != null) {
                        for (entry in itemsMap.entries) {
                            if (entry.value.productTypeId == 1) {
                                MDCardCacheManager.clearCardItems()
                                MDCardCacheManager.getInstance()
                                    .setLastClicked(MDHolidayCardTemplateManager.getHolidayId(), 3)
                                break
                            }
                        }
                    }
                }
                if (MyDealsSDKManager.isSeriesUpsellActive() &&
                    !MDUpsellFrom.isDeals(MyDealsSDKManager.upsellFrom)
                ) {
                    MDCart.getInstance().clearProductsOfType(upsellType)
                    openMyDeals()
                    return
                }
                UpsellManager.getInstance()
                    .updateCartWithProduct(MyDealsSDKManager.getCurrentProductInfo())
                if (MyDealsSDKManager.isMyDealsActive()) {
                    startMyDealsUpsell()
                    return
                }
                MyDealStatusManager.myDealsNoThanks(this)
                return
            }
            // false is the fallback here, so a missing can_upsell leads to the no-upsell path
            // below. This repeats the new-order cleanup, and each exit also resets skipUpsell and
            // the My Deals flag.
            if (JSONUtil.optBoolean(response, "can_upsell", false)) {
                if (CALPhotoBookManager.getInstance(calendarType).currentBook != null) {
                    CALPhotoBookManager.getInstance(calendarType).deleteCurrentBook()
                }
                MyDealsSDKManager.resetProductState()
                if (upsellType == MD_UPSELL_TYPE.HOLIDAY_CARD) {
                    MDCardCacheManager.clearCardItems()
                    MDCardCacheManager.getInstance()
                        .setLastClicked(MDHolidayCardTemplateManager.getHolidayId(), 3)
                }
                if (upsellType == MD_UPSELL_TYPE.STAMP && orderInfoJson != null) {
                    val summary = CartSummary()
                    CartSummary.convertItems(orderInfoJson, summary)
                    val itemsMap = summary.items_map
                    if (itemsMap != null) {
                        for (entry in itemsMap.entries) {
                            if (entry.value.productTypeId == 1) {
                                MDCardCacheManager.clearCardItems()
                                MDCardCacheManager.getInstance()
                                    .setLastClicked(MDHolidayCardTemplateManager.getHolidayId(), 3)
                                break
                            }
                        }
                    }
                }
                if (MyDealsSDKManager.isSeriesUpsellActive() &&
                    !MDUpsellFrom.isDeals(MyDealsSDKManager.upsellFrom)
                ) {
                    MDCart.getInstance().clearProductsOfType(upsellType)
                    openMyDeals()
                    skipUpsell = false
                    UpsellManager.updateMyDealFlag(false)
                    return
                }
                UpsellManager.getInstance()
                    .updateCartWithProduct(MyDealsSDKManager.getCurrentProductInfo())
                if (MyDealsSDKManager.isMyDealsActive()) {
                    startMyDealsUpsell()
                } else {
                    MyDealStatusManager.myDealsNoThanks(this)
                }
                skipUpsell = false
                UpsellManager.updateMyDealFlag(false)
                return
            }
            // Without NEW_ORDER or can_upsell the order is only recorded as a last normal order
            // before onNoUpsellOrder runs.
            val order3 = CartSummary()
            CartSummary.convertPayResponseToOrderInfo(response, order3)
            val info = Cart.LastNormalCartOrderInfo().apply {
                this.orderDate = response.toString()
                this.orderNote = "cc"
                this.summary = order3
            }
            Cart.addLastNormalCartOrder(info)
            onNoUpsellOrder()
            return
        } catch (e: Throwable) {
            // After any throwable the response is still passed to processOrderResult, so the user
            // can still reach the order flow; a second failure is only logged.
            LoggerUtil.logException("exception", e)
            try {
                processOrderResult(response)
            } catch (e2: Throwable) {
                LoggerUtil.logException("exception", e2)
            }
        }
    }

    /**
     * Called only for non-print upsell types whose response has duplicateOrder true; no order
     * bookkeeping follows.
     */
    abstract fun onDuplicateOrder()

    /**
     * Called after the order has been recorded in several paths of onPaymentResult; on those paths
     * this class does not dismiss the progress dialog.
     */
    abstract fun onNoUpsellOrder()

    /**
     * dismissProgressDialog already catches Exception; this wrapper also catches Errors, so
     * callers never see a throwable from dismissing.
     */
    fun dismissProgressSafely() {
        try {
            dismissProgressDialog()
        } catch (e: Throwable) {
            LoggerUtil.logException("exception", e)
        }
    }

    /**
     * Does nothing by default; called from the ask-price branch of onPaymentResult for new orders
     * and for upsellable orders shown outside the inline path.
     */
    open fun onUpsellRequired(response: JSONObject) {
    }

    /**
     * Does nothing by default; called when the user confirms the error dialog for code 52.
     */
    open fun onCartChangeRequired() {

    }

    /**
     * For a non-print upsell, error 10 requests a price update and finishes without any dialog.
     * Otherwise a dialog shows the optional title, the message and an OK button whose action
     * depends on the error code. Exceptions while building it are logged and no dialog appears.
     */
    fun showErrorDialog(
        response: JSONObject,
        showReuploadFragmentFlag: Boolean,
        showToastWhenDeviceHasResume: Boolean
    ) {
        if (10 == response.optInt("error")) {
            if (upsellType != MD_UPSELL_TYPE.NORMAL_PRINT) {
                Price.requestUpdate(null)
                finish()
                return
            }
        }
        try {
            val builder = AlertDialog.Builder(this)
            val title = response.optString("title")
            if (!TextUtils.isEmpty(title)) {
                builder.setTitle(title)
            }
            builder.setMessage(response.optString("message"))
            builder.setPositiveButton(
                R.string.TXT_OK,
                DialogInterface.OnClickListener { _, _ ->
                    var errorCode = response.optInt("error")
                    if (errorCode == 0) {
                        errorCode = response.optInt("code")
                    }
                    if (errorCode != 0) {
                        if (10 == errorCode) {
                            Price.requestUpdate(null)
                            finish()
                            return@OnClickListener
                        } else if (47 == errorCode) {
                            try {
                                if (MyDealsSDKManager.isSeriesUpsellActive()) {
                                    DynamicPCUManager.getInstance().reset(
                                        true,
                                        true
                                    )
                                    MyDealsHelper.startMyDealsPostPcu(this)
                                    finish()
                                    return@OnClickListener
                                }
                            } catch (e: Exception) {
                                LoggerUtil.logException("exception", e)
                                return@OnClickListener
                            }
                        } else if (11 == errorCode) {
                            // Code 11 reuploads the app cart, passing the two flags through
                            // unchanged from onPaymentUpdate.
                            ImageUploadHelper.reUploadAppCart(
                                this,
                                showReuploadFragmentFlag,
                                showToastWhenDeviceHasResume
                            )
                            return@OnClickListener
                        } else if (52 == errorCode) {
                            onCartChangeRequired()
                            return@OnClickListener
                        } else if (101003 == errorCode) {
                            onCartInvalid()
                            return@OnClickListener
                        } else {
                            return@OnClickListener
                        }
                    }
                })
            builder.create().show()
        } catch (e2: Exception) {
            LoggerUtil.logException("exception", e2)
        }
    }

    /**
     * The previous dialog is dismissed first, so repeated calls never stack dialogs. The new one
     * is not cancelable, so the user cannot close it with back; it stays until
     * dismissProgressDialog runs. Exceptions are logged and leave no dialog.
     */
    fun showProgressDialog4(title: String?, message: String?) {
        try {
            dismissProgressDialog()
            progressDialog = ProgressDialog(this)
            progressDialog!!.setTitle(title)
            progressDialog!!.setMessage(message)
            progressDialog!!.setCancelable(false)
            progressDialog!!.show()
        } catch (e: Exception) {
            LoggerUtil.logException("exception:", e)
        }
    }

    /**
     * The dialog receives cartSummary as the serialized "OrderSummary" and whether a promo code is
     * set. An empty promo code means none; getPromoCode is force-unwrapped, so a null throws here.
     */
    fun showPromoCodeDialog() {
        val promoCodeDialog = PromoCodeDialog()
        promoCodeDialog.forceUpdateTarget = this
        val bundle = Bundle()
        bundle.putSerializable("OrderSummary", cartSummary)
        val promoCodeOrEmpty = Cart.getInstance().getPromoCode()!!
        bundle.putBoolean("hasPromoCode", !promoCodeOrEmpty.isEmpty())
        promoCodeDialog.arguments = bundle
        promoCodeDialog.show(
            getSupportFragmentManager(),
            "PromoCodeDialog"
        )
    }

    /**
     * Handles a failed or changed payment. It sends failure analytics for print checkouts,
     * restores the toolbar, dismisses the progress dialog, resets the payment UI, updates the free
     * count, routes error codes and otherwise shows any message. Each part has its own catch, so a
     * toolbar failure does not stop the error handling unless logging itself fails.
     */
    override fun onPaymentUpdate(
        response: JSONObject?,
        showReuploadFragmentFlag: Boolean,
        showToastWhenDeviceHasResume: Boolean
    ) {
        if (upsellType == MD_UPSELL_TYPE.NORMAL_PRINT) {
            // The failure counts as NetworkError when there is no response or network_error is
            // true, and as ApiError otherwise; a missing network_error counts as false.
            val failureType = if (response == null || JSONUtil.optBoolean(response, "network_error", false)) {
                "NetworkError"
            } else {
                "ApiError"
            }
            AmplitudeEventHelper.checkOutPaymentFailure(
                AmplitudeValueHelper.buildOrder(
                    cartSummary,
                    paymentMethod.name
                ), failureType
            )
        }
        try {
            // Home and up navigation are re-enabled, the subtitle's left padding is set to 0 while
            // keeping its other padding, and the options menu is rebuilt.
            val supportActionBar = getSupportActionBar()
            if (supportActionBar != null) {
                supportActionBar.setHomeButtonEnabled(true)
                supportActionBar.setDisplayHomeAsUpEnabled(true)
                supportActionBar.setDisplayShowHomeEnabled(true)
            }
            val view = getmToolbar()
            var subtitleView: TextView? = null
            if (view != null) {
                subtitleView = view.findViewById(R.id.home_subtitle)
            }
            if (subtitleView != null) {
                subtitleView.setPadding(
                    0,
                    subtitleView.paddingTop,
                    subtitleView.paddingRight,
                    subtitleView.paddingBottom
                )
            }
            invalidateOptionsMenu()
        } catch (e: Exception) {
            try {
                LoggerUtil.logException("exception", e)
            } catch (e2: Exception) {
                LoggerUtil.logException("exception", e2)
                return
            }
        }
        try {
            dismissProgressSafely()
            resetPaymentUi()
            // A freeNum in customerInfo updates the account's free count before the error code is
            // examined.
            if (response != null && response.has("customerInfo")) {
                val customerInfo = response.getJSONObject("customerInfo")
                if (customerInfo != null && customerInfo.has("freeNum")) {
                    Account.updateFreeCount(customerInfo.getInt("freeNum"))
                }
            }
            if (response != null) {
                if (response.has("error")) {
                    // getInt throws when "error" is not numeric; the outer catch then logs it and
                    // no dialog is shown. Code 12 calls onCartInvalid, 53 marks the payment as
                    // started before the dialog, 15 rebuilds the holiday card cart and finishes,
                    // 23 shows the server-defined alert, and all others show the error dialog.
                    val errorCode = response.getInt("error")
                    if (12 == errorCode) {
                        onCartInvalid()
                    } else if (53 == errorCode) {
                        markPaymentStarted()
                        showErrorDialog(response, showReuploadFragmentFlag, showToastWhenDeviceHasResume)
                    } else if (15 == errorCode) {
                        // Code 15 recreates the holiday card cart GUID. On success the My Deals
                        // holiday card cart is reuploaded and the activity finishes; on failure it
                        // only finishes.
                        MDHolidayCardCart.resetAndRecreateCartGUID(object :
                            MDHolidayCardCart.OnCartCreatedListener {
                            override fun onSuccess() {
                                ImageUploadHelper.reUploadMydealsCart(
                                    this@BasePaymentActivity,
                                    "holidaycard"
                                )
                                finish()
                            }

                            override fun onFailed() {
                                finish()
                            }
                        })
                    } else if (23 == errorCode) {
                        showAlertDialog(response)
                    } else {
                        if (11 == errorCode && response.has("missingFiles")) {
                            // Clear the upload state of the cart photos whose files are missing.
                            val missingFiles = response.optJSONArray("missingFiles")
                            if (missingFiles != null) {
                                val missingPhotoIds = ArrayList<String?>()
                                var resetCount = 0
                                var index = 0
                                while (index < missingFiles.length()) {
                                    // item stays null when the element cannot be read, and a null
                                    // id finds no cart item, so it is added to missingPhotoIds.
                                    var item: String? = null
                                    try {
                                        item = missingFiles.get(index) as String
                                    } catch (e7: JSONException) {
                                        LoggerUtil.logException("exception", e7)
                                    }
                                    // Get MissingCartItem from cart.
                                    val cartItem =
                                        Cart.getInstance().getItemById(item)
                                    // A missing file that belongs to a cart item has its photo's
                                    // upload state cleared, so the photo is uploaded again; ids
                                    // not found in the cart are collected instead.
                                    if (cartItem != null) {
                                        val selectedPhoto = cartItem.selectedPhoto
                                        selectedPhoto?.uploadCompleted = (false)
                                        selectedPhoto?.uploadTime = (null)
                                        selectedPhoto?.uploadCartId = ("")
                                        selectedPhoto?.guid = ("")
                                        ++resetCount
                                    } else {
                                        missingPhotoIds.add(item)
                                    }
                                    ++index
                                }

                                // Photo selections are removed only when some ids were not found
                                // in the cart. With 3 missing files of which 2 match cart items,
                                // resetCount is 2, which is below 3, so the list with the one
                                // remaining id is removed.
                                if (resetCount < missingFiles.length()) {
                                    MDProductJsonManager.removePhotoSelections(missingPhotoIds.filterNotNull())
                                }
                            }
                        }
                        showErrorDialog(response, showReuploadFragmentFlag, showToastWhenDeviceHasResume)
                    }
                    // The error-code event is sent for every response with an error field,
                    // whatever the upsell type, after the branch for that code has run.
                    AmplitudeEventHelper.checkOutPaymentErrorCode(
                        AmplitudeValueHelper.buildOrder(
                            cartSummary,
                            paymentMethod.name
                        ), "ApiError", errorCode
                    )
                    return
                }
            }
            // Responses without an error field show the error dialog only when they carry a
            // non-empty message.
            if (!TextUtils.isEmpty(response!!.optString("message"))) {
                showErrorDialog(response, showReuploadFragmentFlag, showToastWhenDeviceHasResume)
            }
        } catch (e9: Exception) {
            LoggerUtil.logException("exception", e9)
        }
    }

    /**
     * Shows the submitting progress dialog before submitting the card payment, so the dialog is
     * already up when the checkout starts; exceptions are logged.
     */
    open fun beginCardPayment() {
        try {
            showProgressDialog4(
                Localize.getString(R.string.TXT_PAYPAL_SUBMITTING),
                Localize.getString(R.string.TXT_GETTING_HISTORY_MSG)
            )
            submitCardPayment()
        } catch (e: Exception) {
            LoggerUtil.logException("exception", e)
        }
    }

    /**
     * Setting the field to null makes repeated calls do nothing and lets the next
     * showProgressDialog4 start fresh.
     */
    fun dismissProgressDialog() {
        try {
            if (progressDialog != null) {
                progressDialog!!.dismiss()
                progressDialog = null
            }
        } catch (e: Exception) {
            LoggerUtil.logException("exception:", e)
        }
    }

    /**
     * Sets paymentMethod to credit card before the analytics events so they report it. The factory
     * for checkoutType receives CardPayParams carrying originalOrderId, UpsellManager's
     * pendingFlag, the account email, card country and recharge agreement id, the shared
     * paymentStarted flag and the PayPal pay-later setting.
     */
    fun submitCardPayment() {
        paymentMethod = PaymentMethod.CREDIT_CARD
        AmplitudeEventHelper.checkOutPaymentRequested(
            AmplitudeValueHelper.buildOrder(
                cartSummary,
                paymentMethod.name
            )
        )
        if (MyDealsHelper.isMyDealsEnabled()) {
            MDAmplitudeEventHelper.trackCheckoutSubmitted(paymentMethod.name)
        }
        ProductCheckoutManager.getCheckoutFactory(checkoutType)
            .checkoutCreditCard(
                this, upsellType, CardPayParams(
                    "cc",
                    "",
                    "",
                    "",
                    "",
                    false,
                    true,
                    originalOrderId,
                    UpsellManager.getInstance().pendingFlag,
                    false,
                    Account.getEmail(),
                    Account.getCCCountry(),
                    Account.getRechargeAgreementId(),
                    paymentStarted,
                    PaymentActivity.enablePaypalPayLater()
                )
            )
    }

    /**
     * The same parameters start the feedback screen in showAlertDialog, where live chat is
     * switched off.
     */
    override fun getChatParams(): LiveChatParams {
        return LiveChatParams(
            "Payment", getString(R.string.title_activity_payment)
        )
    }

    /**
     * Pending touch callbacks are removed before super.onDestroy. paymentStarted lives in the
     * companion object, so destroying any payment activity clears it for every instance.
     */
    override fun onDestroy() {
        handler.removeCallbacksAndMessages(null)
        super.onDestroy()
        paymentStarted = false
    }

    /**
     * Final; the observable and its argument are ignored, and every notification refreshes the
     * payment state.
     */
    final override fun update(observable: Observable?, obj: Any?) {
        refreshPaymentState()
    }

    abstract fun refreshPaymentState()

    /**
     * The subtitle long-press is set up only when the upsell came from a deeplink, from the
     * drawer, or McUtils has a from param; an ordinary checkout returns early. It also needs
     * toolbarContainer, the toolbar and the home_subtitle view to be present.
     */
    override fun onResume() {
        super.onResume()
        if (!MDUpsellFrom.isFromDeeplink(UpsellManager.getUpsellFrom())) {
            val mcUtils = McUtils.getInstance()
            MyDealsSDKManager.upsellFrom
            if (!mcUtils.hasFromParam() && !MDUpsellFrom.isFromDrawer(UpsellManager.getUpsellFrom())) {
                return
            }
        }
        if (toolbarContainer != null) {
            val view = getmToolbar()
            if (view != null) {
                val subtitleView: TextView? = view.findViewById(R.id.home_subtitle)
                if (subtitleView != null) {
                    // A long press on the subtitle opens the promo code dialog.
                    val longClickListener = View.OnLongClickListener { _ ->
                        val summary = cartSummary

                        // A total below 0.001, meaning a free order, never opens the promo dialog.
                        if (summary != null && summary.grandtotal < 0.001f) {
                            return@OnLongClickListener false
                        }
                        // In the drawer flow the dialog opens when the PCU promo toggle is off,
                        // and the method then returns. Otherwise the MC flow opens it when the MC
                        // promo toggle is off and McUtils has a from param. Every path returns
                        // false.
                        if (!Price.getPCUTogglePromoCode()) {
                            if (MDUpsellFrom.isFromDrawer(UpsellManager.getUpsellFrom())) {
                                showPromoCodeDialog()
                                return@OnLongClickListener false
                            }
                        }
                        if (!Price.mcTogglePromoCode) {
                            val mcUtils = McUtils.getInstance()
                            MyDealsSDKManager.upsellFrom
                            if (mcUtils.hasFromParam()) {
                                showPromoCodeDialog()
                            }
                        }
                        false
                    }
                    subtitleView.setOnTouchListener(object : View.OnTouchListener {
                        private var touchDownX: Int = 0
                        private var touchDownY: Int = 0
                        // One task is created per listener and reused: each touch-down removes it
                        // and posts it again, so only the latest press can fire it.
                        private val longPressTask = LongClickRunnable(longClickListener, subtitleView)

                        // A hold of 5000 ms on the subtitle runs the long-press task. Lifting the
                        // finger (action 1) or a cancelled gesture (action 3) cancels it, and so
                        // does moving more than 50 px on either axis from the touch-down point
                        // (action 2). For example, a drag from x=10 to x=70 cancels it. Returning
                        // true consumes every touch, so the subtitle gets no ordinary click or long
                        // click.
                        override fun onTouch(v: View, event: MotionEvent): Boolean {
                            val x: Int = event.x.toInt()
                            val y: Int = event.y.toInt()
                            when (event.action) {
                                0 -> {
                                    handler.removeCallbacks(longPressTask)
                                    touchDownX = x
                                    touchDownY = y
                                    handler.postDelayed(longPressTask, 5000)
                                }
                                1, 3 -> {
                                    handler.removeCallbacks(longPressTask)
                                }
                                2 -> if (Math.abs(touchDownX - x) > 50 || Math.abs(touchDownY - y) > 50) {
                                    handler.removeCallbacks(longPressTask)
                                }
                            }
                            return true
                        }
                    })
                }
            }
        }
    }

    /**
     * A cancelled payment is treated as a network failure: the print analytics event is built
     * without a payment method, a toast is shown, onNetworkFailure runs and the progress dialog is
     * dismissed last.
     */
    override fun onPaymentCancel() {
        if (upsellType == MD_UPSELL_TYPE.NORMAL_PRINT) {
            AmplitudeEventHelper.checkOutPaymentFailure(
                AmplitudeValueHelper.buildOrder(
                    cartSummary,
                    null
                ), "NetworkError"
            )
        }
        SafeToast.makeText(this, Localize.getString(R.string.DLG_TEXT_NETWORK_ERROR_PAYMENT), Toast.LENGTH_LONG)
            .show()
        onNetworkFailure()
        dismissProgressSafely()
    }

    /**
     * Go to order confirm page
     * @param deeplinkUrl deeplinkUrl
     * @param jsonObject PaymentResponse
     */
    fun goToOrderConfirm(deeplinkUrl: String?, jsonObject: JSONObject) {
        val lastOrders = Cart.lastNormalCartOrders
        if (lastOrders != null && !lastOrders.isEmpty()) {
            val cartOrderInfo = lastOrders[0] as Cart.LastNormalCartOrderInfo
        }
        try {
            // The shipping method is read from the cart at the moment of the call. A failure to
            // start OrderConfirmActivity is only logged, and the user stays on this screen.
            val shippingMethod = Cart.getInstance().shippingMethod
            OrderConfirmActivity.actionStart(
                this, jsonObject.toString(), cartSummary, shippingMethod,
                deeplinkUrl, addAnotherCanvasDeeplink, 0
            )
        } catch (e: java.lang.Exception) {
            LoggerUtil.logException("exception", e)
        }
    }

    /** Masks all but the last four characters of a card number. */
    fun maskCardNumber(cardNumber: String): String {
        // %S prints the argument in upper case. "4242424242424242" becomes four dot groups
        // followed by "4242", and an input shorter than 4 characters is shown whole, so "ab" gives
        // the three dot groups followed by "AB".
        if (cardNumber.length >= 4) {
            return String.format(
                "\u2022\u2022\u2022\u2022 \u2022\u2022\u2022\u2022 \u2022\u2022\u2022\u2022 %S",
                cardNumber.substring(cardNumber.length - 4)
            )
        }
        return String.format("\u2022\u2022\u2022\u2022 \u2022\u2022\u2022\u2022 \u2022\u2022\u2022\u2022 %S", cardNumber)
    }

    /**
     * Compares the total with exactly 0.0, unlike the 0.001 threshold used elsewhere; a total of
     * 0.0001 is not free here. Only print checkouts can count as free.
     */
    fun isFreeOrder(): Boolean {
        return upsellType == MD_UPSELL_TYPE.NORMAL_PRINT && cartSummary.grandtotal == 0.0f
    }

    /**
     * Refreshes the multi data, clears finished product caches, records the A/B test
     * user properties and continues with the upsell or the order flow.
     * @param jsonObject response from server
     */
    fun processOrderResult(jsonObject: JSONObject) {
        // The multi-data request asks for the ab, activity and customer blocks. The status is set
        // to waiting before the request, and each callback sets success or failed and broadcasts
        // action_multi_data, so OrderConfirmActivity can tell a pending fetch from a finished one.
        val strArr: MutableList<String> = ArrayList()
        strArr.add("ab")
        strArr.add("activity")
        strArr.add("customer")
        OrderConfirmActivity.multiDataStatus = MultiDataAsyncType.waiting
        MultiAPIRepository.getInstance().fetchMultiData(true, false, ArrayList(strArr), object : JallaTorAPI.APICallBack() {
            override fun handleError(errorData: JSONObject?) {
                OrderConfirmActivity.multiDataStatus = MultiDataAsyncType.failed
                LocalEventManager.sendEventWithoutExtras("action_multi_data")
            }

            override fun handleSuccess(jsonResult: JSONObject?) {
                OrderConfirmActivity.multiDataStatus = MultiDataAsyncType.success
                LocalEventManager.sendEventWithoutExtras("action_multi_data")
            }

        })
        if (CALPhotoBookManager.getInstance(CALPhotoBook.CALBookType.RectangleCalendar).currentBook != null) {
            CALPhotoBookManager.getInstance(CALPhotoBook.CALBookType.RectangleCalendar).deleteCurrentBook()
        }
        if (upsellType == MD_UPSELL_TYPE.HOLIDAY_CARD) {
            MDCardCacheManager.clearCardItems()
            MDCardCacheManager.getInstance()
                .setLastClicked(MDHolidayCardTemplateManager.getHolidayId(), 3)
        } else if (upsellType == MD_UPSELL_TYPE.STAMP) {
            val cartSummary1 = CartSummary()
            val orderInfo = jsonObject.optJSONObject("orderInfo")
            CartSummary.convertItems(orderInfo, cartSummary1)
            for (entry in cartSummary1.items_map.entries) {
                if ((entry.value as CartSummaryItem).productTypeId == 1) {
                    MDCardCacheManager.clearCardItems()
                    MDCardCacheManager.getInstance()
                        .setLastClicked(MDHolidayCardTemplateManager.getHolidayId(), 3)
                    break
                }
            }
        } else if (upsellType == MD_UPSELL_TYPE.NORMAL_PRINT) {
            try {
                val cartSummary2 = CartSummary()
                val orderInfo2 = jsonObject.optJSONObject("orderInfo")
                CartSummary.convertItems(orderInfo2, cartSummary2)
                for (entry2 in cartSummary2.items_map.entries) {
                    if ((entry2.value as CartSummaryItem).productTypeId == 1) {
                        MDCardCacheManager.clearCardItems()
                        MDCardCacheManager.getInstance()
                            .setLastClicked(MDHolidayCardTemplateManager.getHolidayId(), 3)
                        break
                    }
                }
            } catch (e: Exception) {
                LoggerUtil.logException("exception", e)
            }
        }
        // For each configured experiment name found in "ab", a user property is set to its
        // ab_result. An experiment "checkout" with version "2" and result "B" gives
        // "ABTest.checkout_2" = "B", and without a version the key is "ABTest.checkout".
        val abJson = jsonObject.optJSONObject("ab")
        if (abJson != null) {
            val experimentNames =
                MultiDataParam.getExperimentNames()
            for (i in 0 until experimentNames.length()) {
                val experimentName = experimentNames.optString(i)
                if (!TextUtils.isEmpty(experimentName)) {
                    val experiment =
                        abJson.optJSONObject(experimentName)
                    if (experiment != null) {
                        var name = experiment.optString("experiment_name")
                        val abResult = experiment.optString("ab_result")
                        val version = experiment.optString("version")
                        if (!version.isEmpty()) {
                            name = name + "_" + version
                        }
                        AmplitudeEventHelper.setUserProperty(
                            "ABTest.$name",
                            abResult
                        )
                    }
                }
            }
        }
        // Print and tile orders skip the upsell routing and go straight to proceedToOrder after
        // the product state is reset.
        if (upsellType != MD_UPSELL_TYPE.NORMAL_PRINT && upsellType != MD_UPSELL_TYPE.TILE) {
            // A series upsell outside deals reopens My Deals instead of proceeding to the order.
            if (MyDealsSDKManager.isSeriesUpsellActive()) {
                if (!MDUpsellFrom.isDeals(MyDealsSDKManager.upsellFrom)) {
                    MyDealsSDKManager.resetProductState()
                    openMyDeals()
                    return
                }
            }
            // purchase in My Deals - start the upsell flow
            if (MyDealsSDKManager.isMyDealsActive() &&
                (MDUpsellFrom.isLoopDeals(MyDealsSDKManager.upsellFrom) ||
                        MyDealsSDKManager.upsellFrom == MDUpsellFrom.NORMAL_POST_PCU)
            ) {
                MyDealsSDKManager.resetProductState()
                if (FreeSchnorrersHelper.variant.equals("C", ignoreCase = true)) {
                    proceedToOrder("CC", jsonObject)
                    return
                }
                startMyDealsUpsell()
                return
            }
            val upsellFrom = MyDealsSDKManager.upsellFrom
            // Drawer-list purchases notify UpsellManager that there is no further upsell before
            // the order proceeds.
            if (MDUpsellFrom.PCU_FROM_DRAWER_LIST == upsellFrom) {
                UpsellManager.getInstance().notifyNoUpsellAndClear(null)
            }
            MyDealsSDKManager.resetProductState()
            proceedToOrder("CC", jsonObject)
        } else {
            MyDealsSDKManager.resetProductState()
            proceedToOrder("CC", jsonObject)
        }
    }

    /**
     * start Upsell flow
     */
    fun startMyDealsUpsell() {
        val upSellPaymentParam = UpSellPaymentParam()
        // Routes by the helper's upsellMode: when it is set, a normal post-PCU flow starts normal
        // deals and any other flow opens the My Deals list; when it is not set, normal deals
        // start.
        if (com.google.android.gms.internal.mlkit_vision_text_common.UpsellInlineHelper.h().upsellMode) {
            if (MyDealsSDKManager.upsellFrom == MDUpsellFrom.NORMAL_POST_PCU) {
                MyDealsHelper.getInstance()
                    .startNormalDeals(this, upSellPaymentParam)
            } else {
                MyDealsHelper.openMyDealsList(this, true)
            }
        } else {
            MyDealsHelper.getInstance().startNormalDeals(this, upSellPaymentParam)
        }
    }

    /**
     * Resume upsell flow
     */
    fun resumeUpsellFlow() {
        // The pending-upsell flag is cleared before the flow resumes. The progress dialog is dismissed after
        // the next screen is started.
        com.google.android.gms.internal.mlkit_vision_text_common.UpsellInlineHelper.h().hasUpsellPending = false
        // Uses the same routing as startMyDealsUpsell, then dismisses the progress dialog.
        val upSellPaymentParam = UpSellPaymentParam()
        if (com.google.android.gms.internal.mlkit_vision_text_common.UpsellInlineHelper.h().upsellMode) {
            if (MyDealsSDKManager.upsellFrom == MDUpsellFrom.NORMAL_POST_PCU) {
                MyDealsHelper.getInstance().startNormalDeals(this, upSellPaymentParam)
            } else {
                MyDealsHelper.openMyDealsList(this, true)
            }
        } else {
            MyDealsHelper.getInstance().startNormalDeals(this, upSellPaymentParam)
        }
        dismissProgressSafely()
    }

    /**
     * Receives "CC" as the pay type and the payment response from every call in
     * processOrderResult.
     */
    abstract fun proceedToOrder(payType: String?, jsonObject: JSONObject)

    companion object {
        // Shared by all instances: set by markPaymentStarted, sent in CardPayParams, and cleared
        // by onPaymentResult and onDestroy.
        @JvmField
        var paymentStarted: Boolean = false
    }
}
