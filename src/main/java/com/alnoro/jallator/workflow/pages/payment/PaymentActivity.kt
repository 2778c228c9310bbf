/*
 * Runs the checkout screen: it builds a payment form that differs by region, checks card input,
 * and sends each payment method either to FPPayHelper for Braintree tokenization or directly to
 * the checkout factory from ProductCheckoutManager. Tokenized results come back through the
 * BraintreePayListener callbacks (onNonceReceived, onError, onCancel), where the three 3DS flags
 * decide whether to verify first or check out. Several steps share state held in fields:
 * paymentMethod, the 3DS flags, the card values captured at submit, and rememberInfoChanging,
 * which stops repeated clearing of fields. onCreate reads intent, bundle and preference state
 * before it inflates views, and it creates fpPayHelper and restores card fields only after the
 * views are bound. onPause writes order state to preferences, onSaveInstanceState writes it to the
 * bundle, and restoreOrderSummaryFromPrefs reads the preferences back when no initialized summary
 * arrived.
 */
package com.alnoro.jallator.workflow.pages.payment

import android.annotation.SuppressLint
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.ActivityInfo
import android.content.res.ColorStateList
import android.content.res.Configuration
import android.graphics.Color
import android.net.ConnectivityManager
import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.text.InputType
import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.text.style.ForegroundColorSpan
import android.text.style.UnderlineSpan
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatCheckBox
import androidx.appcompat.widget.SwitchCompat
import androidx.core.view.ViewCompat
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import com.amplitude.ampli.CheckOutPaymentMethodTapped
import com.amplitude.ampli.SchnorrersPcuCheckoutDisplayed
import com.amplitude.ampli.ampli
import com.braintreepayments.api.card.CardNonce
import com.braintreepayments.api.core.PaymentMethodNonce
import com.braintreepayments.api.core.UserCanceledException
import com.braintreepayments.api.googlepay.GooglePayCardNonce
import com.braintreepayments.api.localpayment.LocalPaymentAuthRequest
import com.braintreepayments.api.localpayment.LocalPaymentNonce
import com.braintreepayments.api.localpayment.LocalPaymentPendingRequest
import com.braintreepayments.api.threedsecure.ThreeDSecureAdditionalInformation
import com.braintreepayments.api.threedsecure.ThreeDSecureNonce
import com.braintreepayments.api.threedsecure.ThreeDSecurePostalAddress
import com.braintreepayments.cardform.utils.CardType
import com.jallator.shippingaddress.addressutil.PhoneNumberFormatter
import com.jallator.shippingaddress.entity.ShippingAddress
import com.jallator.shippingaddress.view.addressview.ZipCodeAutoCompleteTextView
import com.google.android.gms.wallet.button.PayButton
import com.google.mlkit.vision.text.CardScannerActivity
import com.alnoro.jallator.Cart
import com.alnoro.jallator.CommonOperationManager
import com.alnoro.jallator.PurpleRainApp
import com.alnoro.jallator.ada.ADAManager
import com.alnoro.jallator.helper.AmplitudeEventManager
import com.alnoro.jallator.helper.AmplitudeValueHelper
import com.alnoro.jallator.helper.TrackerHelper
import com.alnoro.jallator.info.Account
import com.alnoro.jallator.info.Preference
import com.alnoro.jallator.info.Price
import com.alnoro.jallator.tools.MarketCollectTracker
import com.alnoro.jallator.tools.MyLog
import com.alnoro.jallator.tools.NetConnectionChangedReceiver
import com.alnoro.jallator.tools.PersistData
import com.alnoro.jallator.utilities.networking.JallaTorAPI
import com.alnoro.jallator.workflow.pages.payment.sub.ProductCheckoutManager
import com.alnoro.jallator.workflow.pages.shoppingcart.CartSummary
import com.alnoro.jallator.workflow.pages.upsell.FreeSchnorrersHelper
import com.alnoro.jallator.workflow.pages.upsell.UpsellManager
import com.alnoro.jallator.workflow.pages.upsell.mydeals.MyDealsHelper
import com.alnoro.wrenda.commonlibrary.data.AppInfo
import com.alnoro.wrenda.commonlibrary.data.Localize
import com.alnoro.wrenda.commonlibrary.repository.TogglesRepository
import com.alnoro.wrenda.commonlibrary.repository.TrackRepository
import com.alnoro.wrenda.commonlibrary.tools.AmplitudeEventHelper
import com.alnoro.wrenda.commonlibrary.tools.AmplitudePlanEventHelper
import com.alnoro.wrenda.commonlibrary.tools.Log
import com.alnoro.wrenda.commonlibrary.tools.LoggerUtil
import com.alnoro.wrenda.commonlibrary.tools.account.PaymentUtil
import com.alnoro.wrenda.commonlibrary.tools.device.DeviceUtil
import com.alnoro.wrenda.commonlibrary.tools.device.FileUtil
import com.alnoro.wrenda.commonlibrary.tools.network.GSONUtil
import com.alnoro.wrenda.commonlibrary.tools.network.JSONUtil
import com.alnoro.wrenda.commonlibrary.tools.network.NetworkUtil
import com.alnoro.wrenda.commonlibrary.tools.payment.PendingRequestStoreHelper
import com.alnoro.wrenda.commonlibrary.view.LiveText
import com.alnoro.wrenda.commonlibrary.view.SafeToast
import com.zalrolix.common.MDCart
import com.zalrolix.fpie.R
import com.zalrolix.pay.PaymentMethod
import com.zalrolix.pay.braintreepayments.BrainTreeDeviceDataUtil
import com.zalrolix.pay.braintreepayments.BraintreePayListener
import com.zalrolix.pay.braintreepayments.FPPayHelper
import com.zalrolix.pay.braintreepayments.PayHelper
import com.zalrolix.pay.braintreepayments.card.CardPaymentParams
import com.zalrolix.pay.braintreepayments.card.bin.BinViewModel
import com.zalrolix.pay.braintreepayments.localpayment.LocalPaymentHelper
import com.zalrolix.pay.braintreepayments.localpayment.LocalPaymentParams
import com.zalrolix.pay.braintreepayments.paypal.PaypalPaymentParams
import com.zalrolix.pay.braintreepayments.sepa.SEPAPaymentActivity
import com.zalrolix.pay.braintreepayments.threedsecure.ThreeDSecureParams
import com.zalrolix.pay.exception.BasePayException
import com.zalrolix.pay.exception.LocalPaymentException
import com.zalrolix.pay.exception.getPayType
import unnamed.DialogClickListener
import com.alnoro.jallator.info.AddressBookHelper
import com.zalrolix.pay.params.BtPayParams
import com.zalrolix.pay.params.CardPayParams
import com.zalrolix.pay.ui.SpinnerDatePicker
import com.zalrolix.pay.utils.PayUtils
import com.zalrolix.pay.utils.PaymentCvvHelper
import com.zalrolix.repository.FPABTestRepository
import com.zalrolix.screens.mydeals.upsell.MDUpsellManager
import com.zalrolix.screens.mydeals.upsell.MD_UPSELL_TYPE
import com.zalrolix.screens.mydeals.upsell.mc.McTrackingUtils
import com.zalrolix.utils.ChatUtils
import com.zalrolix.utils.MDAmplitudeEventHelper
import com.zalrolix.wrenda.tools.addButtonForContentDescription
import java.math.BigDecimal
import java.util.Calendar
import java.util.HashMap
import java.util.concurrent.Executors
import org.json.JSONObject

@SuppressLint("SimpleDateFormat", "NewApi")
class PaymentActivity : BasePaymentActivity(), BraintreePayListener {

    /**
     * Two remember-card controls exist. isRememberCardChecked reads the checkbox in DE and AT and
     * the switch elsewhere, and restoreCardFields sets both from Cart.rememberSwitchValue.
     */
    var rememberSwitch: SwitchCompat? = null
    var rememberCheckbox: AppCompatCheckBox? = null
    /**
     * Bound in onCreate to the billing card field when isUsLocale is true and to the plain card
     * field otherwise. Text containing the bullet character means a saved card is shown masked
     * rather than typed.
     */
    var cardNumberEdit: EditText? = null
    var cvvEdit: EditText? = null
    /**
     * Assigned only in setupZipCodeField, which returns early outside the US, so this stays null
     * in other locales and the code null-checks it before use.
     */
    var zipEdit: ZipCodeAutoCompleteTextView? = null
    /**
     * Its visibility decides whether validateCardInput checks the zip. setupZipCodeField hides it
     * when no billing zip is saved and the saved card country is not "USA".
     */
    var zipContainer: ViewGroup? = null
    /**
     * Disabled while a card payment is in flight. The error, cancel and network-failure handlers
     * re-enable it only when the network is available.
     */
    var creditCardPayButton: ViewGroup? = null
    /**
     * Bound in onCreate for every layout. setPayPalButtonsEnabled toggles it together with the
     * other two PayPal buttons.
     */
    var paypalButtonContainer: ViewGroup? = null
    var paypalAndroidButton: ViewGroup? = null
    /**
     * Found only by setupPayPalPayLater when pay later is enabled. Its tag holds a
     * PaypalPaymentParams, which startPaypalPayment reads to offer pay later.
     */
    var paypalPayLaterButton: View? = null
    /**
     * The summary TextViews are bound only in the DE/AT layout. updateOrderSummaryUi fills them
     * only in those locales.
     */
    var subtotalText: TextView? = null
    var shippingText: TextView? = null
    var grandTotalText: TextView? = null
    var discountText: TextView? = null
    var discountLayout: RelativeLayout? = null
    /**
     * Current text color of the card number field, read in onCreate. validateCardInput paints the
     * field red on a Luhn failure.
     */
    var defaultTextColor = 0
    var payButton: PayButton? = null
    /**
     * Created at the end of onCreate, outside its try block, with this activity as listener. Later
     * calls use !! and assume onCreate has finished.
     */
    var fpPayHelper: FPPayHelper? = null
    /**
     * Set up only in the US path of setupZipCodeField. Its result LiveData is observed by
     * LoadingObserver.
     */
    var binViewModel: BinViewModel? = null
    /**
     * Rebound to the billing picker when isUsLocale is true. In both layouts its date callback is
     * onYearMonthChanged.
     */
    var datePicker: SpinnerDatePicker? = null

    /**
     * Reset to false together with isGooglePay3DSVerified on each card submission and in
     * proceedByMethod, so needsThreeDSecure asks for 3DS again. Both are persisted in onPause and
     * onSaveInstanceState.
     */
    var is3DSVerified = false
    /**
     * True when a saved, masked card is submitted. needsThreeDSecure then skips 3DS for card
     * nonces, and BtPayParams carries the recharge agreement id.
     */
    var is3DSRecharge = false
    var isGooglePay3DSVerified = false
    /**
     * Unmasked card number: either the typed input or Account.getCCNumber for a saved card.
     * handleCardNumberTextChanged masks it, and onNonceReceived masks it for BtPayParams.
     */
    var rawCardNumber: String? = null

    /** Set once a card has been read by the card scanner. */
    var cardScanned = false
    /**
     * These three hold the values sent to checkout. A field that still shows bullets keeps its
     * earlier value or falls back to saved account data.
     */
    var expirationDate: String? = null
    var cvv: String? = null
    var zipCode: String? = null


    /**
     * Read once when the activity object is constructed. onCreate uses it to pick the US billing
     * card views over the plain ones.
     */
    val isUsLocale = Localize.isUS()
    /**
     * Once true, the card number watcher and onYearMonthChanged stop clearing fields, so the reset
     * of a masked saved card happens at most once. restoreCardFields raises it briefly while it
     * writes the masked number, so that write does not count as a user edit.
     */
    var rememberInfoChanging = false
    /**
     * Only carried through onPause, onSaveInstanceState and the two restore paths here.
     */
    var paymentToken: String? = null
    /**
     * Both price fields get the same intent extra and the same saved or persisted value.
     */
    var holidayCardPrice = 0.0
    var holidayCardPriceBackup = 0.0
    /**
     * Snapshots of the raw field contents, taken by submitCreditCardPayment before any processing.
     * submitCardWithoutThreeDs needs them already set.
     */
    var rawCardNumberInput: String? = null
    var rawExpiry: String? = null
    var rawCvv: String? = null
    var billingZipInput = ""
    /**
     * Both launchers are registered during construction because AndroidX requires
     * registerForActivityResult to be called before the activity is started. Their results go to
     * PaymentEventHandler.
     */
    val cardScanLauncher: ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult(), PaymentEventHandler(this, 2))
    val sepaLauncher: ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult(), PaymentEventHandler(this, 4))
    val phoneNumberFormatter = PhoneNumberFormatter()

    /**
     * 处理支付成功后返回的 PaymentMethodNonce。
     * - Google Pay 流程会优先考虑 3DS 验证：未验证时发起 3DS 请求。
     * - LocalPayment（如 iDEAL/Bancontact）直接进入下单流程。
     * - 银行卡/ThreeDSecure 流程最终统一交由 ProductCheckoutManager 处理。
     */
    override fun onNonceReceived(nonce: PaymentMethodNonce) {
        // For Google Pay, needsThreeDSecure is true only for an unverified card nonce that is not
        // network-tokenized. The 3DS request then reports through ThreeDSecureSuccessCallback, and
        // the return stops this unverified nonce from being checked out.
        if (paymentMethod === PaymentMethod.GOOGLE_PAY) {
            if (needsThreeDSecure(nonce)) {
                val nonceString = nonce!!.string
                fpPayHelper!!.performThreeDSecure(buildThreeDSecureParams(nonceString), ThreeDSecureSuccessCallback(this))
                return
            }
            // The recharge agreement id is sent only when the saved-card path set is3DSRecharge.
            // Otherwise the id is empty.
            val reagreeId = if (is3DSRecharge) Account.getRechargeAgreementId() else ""
            // The last five strings are empty for Google Pay. The card path at the end of this
            // method puts the masked number and zipCode in the first two of them.
            val btPayParams = BtPayParams(
                reagreeId,
                UpsellManager.getInstance().pendingFlag, originalOrderId, nonce, paymentMethod,
                isRememberCardChecked(), false, enablePaypalPayLater(),
                "", "", "", "", ""
            )
            // The factory is chosen by checkoutType. onNoUpsellOrder and proceedByMethod reset
            // checkoutType to NORMAL before a resubmit.
            ProductCheckoutManager.getCheckoutFactory(checkoutType).checkoutBraintree(
                this, upsellType, btPayParams
            )
        } else {
            // Local payment nonces are handled before the 3DS test, so they are never vaulted or
            // verified, and they always carry an empty agreement id.
            if (nonce is LocalPaymentNonce) {
                val btPayParams = BtPayParams(
                    "",
                    UpsellManager.getInstance().pendingFlag, originalOrderId, nonce, paymentMethod,
                    isRememberCardChecked(), false, enablePaypalPayLater(),
                    "", "", "", "", ""
                )
                ProductCheckoutManager.getCheckoutFactory(checkoutType).checkoutBraintree(this, upsellType, btPayParams)
                return
            }
            if (needsThreeDSecure(nonce)) {
                // A null or empty nonce string skips the vault request. The return below still
                // applies, so nothing is checked out on that path.
                if (nonce != null && !TextUtils.isEmpty(nonce.string)) {
                    // vault the card before the 3DS verification
                    val methodNameQueryMap =
                        JallaTorAPI.getMethodNameQueryMap(Preference.urlVaultCreditCard())
                    val params = HashMap<String, String>()
                    JallaTorAPI.addSessionKeyIfHave(params)
                    params["payment_nonce"] = nonce.string
                    // Checkout does not start here. ThreeDsNonceCallback receives the vault reply,
                    // and the method returns so the unverified nonce is never checked out
                    // directly.
                    JallaTorAPI.postRequest2(methodNameQueryMap, params, ThreeDsNonceCallback(this))
                }
                return
            }
            var maskedCardNum: String? = null
            // A ThreeDSecureNonce arrives after verification. needsThreeDSecure returns false for
            // it, so it falls through to checkout after its details are logged and the in-progress
            // flag is cleared.
            if (nonce is ThreeDSecureNonce) {
                nonce.threeDSecureInfo.let { threeDSInfo ->
                    Log.d(
                        "ThreeDSecureHelper",
                        "3ds version = " + threeDSInfo.threeDSecureVersion
                                + "  lookupTransactionStatus = " + threeDSInfo.lookupTransactionStatus
                    )

                    setIn3dsProgress(false)
                    //Track only the situations where we have got the challenge
                    if (threeDSInfo.lookupTransactionStatus == "C"){
                        TrackRepository.getInstance().trackEvent("3DS_challenge_received", null)
                    }
                }
            }
            // The masked number goes into BtPayParams only when rawCardNumber passes the Luhn
            // check. Otherwise null is sent in that slot.
            if (PaymentUtil.isValidLuhnCreditCard(rawCardNumber)) {
                maskedCardNum = BrainTreeDeviceDataUtil.getCCNumberMask(rawCardNumber)
            }
            val reagreeId = if (is3DSRecharge) Account.getRechargeAgreementId() else ""
            val btPayParams = BtPayParams(
                reagreeId,
                UpsellManager.getInstance().pendingFlag, originalOrderId, nonce, paymentMethod,
                isRememberCardChecked(), false, enablePaypalPayLater(),
                maskedCardNum, zipCode, "", "", ""
            )
            ProductCheckoutManager.getCheckoutFactory(checkoutType).checkoutBraintree(
                this,
                upsellType,
                btPayParams
            )
        }
    }


    /**
     * Sets the shared paymentStarted flag. onYearMonthChanged reads it to stop clearing card
     * fields, and CardPayParams carries it. The expiry is wiped from both the picker and
     * expirationDate.
     */
    override fun markPaymentStarted() {
        BasePaymentActivity.paymentStarted = true
        datePicker?.clearExpirationDate()
        expirationDate = ""
    }


    /**
     * Re-enables the card button only when the network is available. Otherwise the button stays as
     * updatePayButtonState left it.
     */
    override fun resetPaymentUi() {
        if (NetworkUtil.isNetworkAvailable(this)) {
            creditCardPayButton?.isEnabled = true
        }
    }


    override fun onPaymentLogged() {
        val localPaymentHelper: LocalPaymentHelper = fpPayHelper!!.localPaymentHelper
        val activity: FragmentActivity = localPaymentHelper.activity
        val readyToLaunch: LocalPaymentAuthRequest.ReadyToLaunch? = localPaymentHelper.readyToLaunch
        // Does nothing when LocalPaymentHelper has no prepared request. Otherwise it launches the
        // external authorization flow.
        if (readyToLaunch != null) {
            when (val request = localPaymentHelper.localPaymentLauncher.launch(activity, readyToLaunch)) {
                is LocalPaymentPendingRequest.Started -> {
                    // The Braintree local payment launcher returns a pending request string. It is
                    // stored under a fixed key so the flow can be completed when the app is
                    // reopened from the external page.
                    PendingRequestStoreHelper.savePendingRequest(
                        activity,
                        "LOCAL_PAYMENT_PENDING_REQUEST",
                        request.pendingRequestString
                    )
                }

                is LocalPaymentPendingRequest.Failure -> {
                    // A launch failure is passed to the helper's pay listener as a
                    // LocalPaymentException, which reaches the error handling in onError.
                    localPaymentHelper.payListener.onError(LocalPaymentException(request.error))
                }
            }
        }
    }


    /**
     * Hides the keyboard and shows the submitting progress dialog with the shared history message.
     */
    override fun onPaymentError() {
        DeviceUtil.hideSoftKeyboard(this)
        val title = Localize.getString(R.string.TXT_PAYPAL_SUBMITTING)
        val msg = Localize.getString(R.string.TXT_GETTING_HISTORY_MSG)
        showProgressDialog4(title, msg)
    }


    /**
     * Empties the card number before clearCardFields, so the user re-enters the whole card. The
     * button comes back only with network.
     */
    override fun onCartInvalid() {
        cardNumberEdit?.setText("")
        clearCardFields()
        if (NetworkUtil.isNetworkAvailable(this)) {
            creditCardPayButton?.isEnabled = true
        }
    }


    override fun onNetworkFailure() {
        if (NetworkUtil.isNetworkAvailable(this)) {
            creditCardPayButton?.isEnabled = true
        }
    }


    override fun onDuplicateOrder() {
        //重复提交处理逻辑
        Cart.getInstance().resetCart()
        MDCart.getInstance().restoreCart(Cart.getInstance().cartGuid)
        proceedByMethod()
    }


    override fun onNoUpsellOrder() {
        // Forces a normal checkout without upsell before the split is undone.
        var ifReload = true
        skipUpsell = true
        checkoutType = ProductCheckoutManager.CHECKOUT.NORMAL

        // Both guids are read before and after resetSplitOrder to see whether the split changed
        // the carts. Only a change leads to proceedByMethod.
        val preCartGuid = Cart.getInstance().cartGuid
        val preMDCartGuid = MDCart.getInstance().cartGuid

        Cart.getInstance().resetSplitOrder()
        val currentCartGuid = Cart.getInstance().cartGuid
        val currentMDCartGuid = MDCart.getInstance().cartGuid
        // For NORMAL_PRINT only the main cart guid counts. For other types both must change: main
        // A→B with MD X→X gives no reload, A→B with X→Y reloads, and A→A never reloads.
        if (upsellType === MD_UPSELL_TYPE.NORMAL_PRINT) {
            ifReload = !TextUtils.equals(preCartGuid, currentCartGuid)
        } else {
            ifReload = if (TextUtils.equals(preCartGuid, currentCartGuid)) {
                false
            } else if (!TextUtils.equals(preMDCartGuid, currentMDCartGuid)) {
                true
            } else {
                false
            }
        }

        if (ifReload) {
            proceedByMethod()
        }
    }


    /**
     * The picker value is built without zero padding, for example month 3 of year Y gives "3/Y".
     * It is compared with expirationDate, ignoring case.
     */
    override fun onYearMonthChanged(year: Int, month: Int) {
        val date = "$month/$year"
        // Clears the card number and CVV when the date differs from expirationDate or a field
        // still shows a mask. A null expirationDate leaves only the mask test.
        // rememberInfoChanging is raised before the clears, so the card watcher ignores them, and
        // nothing is cleared once paymentStarted is set.
        if (expirationDate != null && date.compareTo(expirationDate!!, ignoreCase = true) != 0
            || hasMaskedCardFields()
        ) {
            if (!rememberInfoChanging && !BasePaymentActivity.paymentStarted) {
                rememberInfoChanging = true
                cvvEdit!!.setText("")
                cardNumberEdit!!.setText("")
            }
        }
    }


    /**
     * Passes the result to handlePostUpsell with the "CC" tag and the current paymentMethod.
     */
    override fun proceedToOrder(paymentIdNew: String?, ipnResult: JSONObject) {
        handlePostUpsell(ipnResult, "CC", paymentMethod)
    }


    /**
     * Disables the card button after the base class starts the payment. onResume calls this for
     * free orders. Exceptions are logged rather than passed up to the lifecycle caller.
     */
    override fun beginCardPayment() {
        try {
            super.beginCardPayment()
            creditCardPayButton?.isEnabled = false
        } catch (e: Exception) {
            LoggerUtil.logException("exception", e)
        }
    }


    fun startLocalPayment(paymentMethodLocal: PaymentMethod) {
        paymentMethod = paymentMethodLocal
        var strProgress = ""
        // Chooses the connecting text for the progress dialog. Methods not listed fall back to the
        // generic submitting text.
        when (paymentMethodLocal) {
            PaymentMethod.IDEAL -> strProgress = Localize.getString(R.string.TXT_IDEAL_CONNECTING)
            PaymentMethod.BANCONTACT -> strProgress =
                Localize.getString(R.string.TXT_BANCONTACT_CONNECTING)

            PaymentMethod.P24 -> strProgress = Localize.getString(R.string.TXT_P24_CONNECTING)
            PaymentMethod.SOFORT_BRAIN_TREE -> strProgress =
                Localize.getString(R.string.TXT_KLARNA_CONNECTING)

            PaymentMethod.GIRO -> strProgress = Localize.getString(R.string.TXT_GIRO_CONNECTING)
            else -> strProgress = Localize.getString(R.string.TXT_PAYPAL_SUBMITTING)
        }
        val strMsg = Localize.getString(R.string.TXT_GETTING_HISTORY_MSG)
        // The progress dialog stays up until a result or error handler dismisses it.
        showProgressDialog4(strProgress, strMsg)
        val localParams = LocalPaymentParams()
        localParams.paymentMethod = paymentMethodLocal
        localParams.currency = Localize.getCurrencyCode()
        localParams.country = Localize.getCountry()
        localParams.email = Account.getEmail()
        localParams.givenName = Account.getAccountFirstName()
        localParams.surname = Account.getAccountLastName()
        // The Float total goes through its string form, so 19.99f becomes BigDecimal 19.99. A
        // direct conversion would give the binary expansion 19.9899997….
        localParams.price = BigDecimal(cartSummary!!.grandtotal.toString())
        // The id callback is built with the same method that was just stored in paymentMethod.
        // Results of launchPay reach this activity as fpPayHelper's listener.
        localParams.paymentIdCallback = PaymentIdHandler(this, paymentMethodLocal)
        fpPayHelper!!.launchPay(localParams)
    }


    override fun onPaymentStarted() {
        val title = Localize.getString(R.string.TXT_PAYPAL_SUBMITTING)
        val msg = Localize.getString(R.string.TXT_GETTING_HISTORY_MSG)
        showProgressDialog4(title, msg)
    }


    /**
     * Disables the tapped button to block repeat taps. v is null when proceedByMethod resubmits,
     * and then pay later stays off.
     */
    fun startPaypalPayment(v: View?) {
        v?.setEnabled(false)

        isTestCard = false
        val title = Localize.getString(R.string.TXT_PAYPAL_SUBMITTING)
        paymentMethod = PaymentMethod.PAYPAL
        // payLater lives on the shared PAYPAL enum constant. It is reset before each launch so an
        // earlier pay-later tap does not carry over to the standard button.
        paymentMethod!!.payLater = false
        var msg = Localize.getString(R.string.TXT_GETTING_HISTORY_MSG)
        try {
            showProgressDialog4(title, msg)
        } catch (ex: Exception) {
            LoggerUtil.logException("exception", ex)
        }
        AmplitudeEventHelper.checkOutPaymentRequested(
            AmplitudeValueHelper.buildOrder(
                cartSummary,
                paymentMethod!!.name
            )
        )
        // The total goes Float to Double to string before BigDecimal. For example 24.5f becomes
        // 24.5.
        val orderTotal = cartSummary!!.grandtotal.toDouble()
        val paypalParams = PaypalPaymentParams()
        paypalParams.currency = Localize.getCurrencyCode()
        paypalParams.price = BigDecimal(orderTotal.toString())
        paypalParams.displayName = getString(R.string.app_name)
        // In this code only the pay-later button gets a PaypalPaymentParams tag (in
        // setupPayPalPayLater), so only that button turns pay later on.
        if (v != null && v.getTag() != null && v.getTag() is PaypalPaymentParams) {
            val isPaylater = (v.getTag() as PaypalPaymentParams).shouldOfferPayLater
            paypalParams.shouldOfferPayLater = isPaylater
            paymentMethod!!.payLater = isPaylater
        }
        fpPayHelper!!.launchPay(paypalParams)
    }


    /**
     * Checks in a fixed order: card number present, Luhn, expiry chosen, CVV, US zip, and for
     * remembered cards whether the expiry has passed. It returns false at the first failure after
     * showing a toast or dialog, and true otherwise.
     */
    fun validateCardInput(): Boolean {
        var cardNumber = cardNumberEdit!!.getText().toString()
        cardNumber = cardNumber.replace(" ", "")
        // When isFreeOrder() is true, every card check below is skipped and the input is
        // accepted.
        val walletCart = isFreeOrder()
        if (!walletCart) {
            if (TextUtils.isEmpty(cardNumber)) {
                SafeToast.makeText(
                    this,
                    Localize.getString(R.string.DLG_TEXT_CREDIT_CARD_INVALID),
                    Toast.LENGTH_SHORT
                ).show()
                return false
            }
            if (Price.enableCreditCardLuhnCheck()) {
                // Luhn is skipped for masked saved cards and for the literal values that
                // submitCreditCardPayment and submitCardWithoutThreeDs also treat as test cards.
                if (!cardNumber.contains("•") && !cardNumber.equals("TEST", ignoreCase = true)
                    && !cardNumber.equals("11223344", ignoreCase = true) && !cardNumber.equals(
                        "44332211",
                        ignoreCase = true
                    )
                ) {
                    if (!PaymentUtil.isValidLuhnCreditCard(cardNumber)) {
                        // The third argument is 2 for a number of at least 9 characters and 1
                        // otherwise. For example "4111" sends 1 and "411111111" sends 2.
                        JallaTorAPI.trackInvalidCard(
                            Cart.getInstance().cartGuid,
                            0,
                            (if (cardNumber.length >= 9) 2 else 1),
                            TrackCreditCardCallback()
                        )

                        cardNumberEdit!!.setTextColor(getResources().getColor(R.color.accent_colors_red))
                        val builder = AlertDialog.Builder(this)
                        builder.setPositiveButton(R.string.TXT_OK, null)
                        builder.setTitle(R.string.INVALID_CREDIT_CARD_TITLE)
                        builder.setMessage(R.string.INVALID_CREDIT_CARD_MESSAGE)
                        builder.create().show()
                        return false
                    }
                }
                // Reached when the number passed Luhn or was exempt from it. This second report
                // uses different arguments and its own callback.
                JallaTorAPI.trackInvalidCard(
                    Cart.getInstance().cartGuid,
                    1,
                    0,
                    TrackCreditCardRetryCallback()
                )
            }
            // The expiry counts as missing when it is null, empty, or still equal to the picker's
            // placeholder text, compared ignoring case.
            if (datePicker!!.expirationDate == null
                || datePicker!!.expirationDate!!.isEmpty() || datePicker!!.expirationDate.equals(
                    Localize.getString(R.string.TXT_EXPIRATION_DATE), ignoreCase = true
                )
            ) {
                SafeToast.makeText(
                    this,
                    Localize.getString(R.string.DLG_TEXT_EXPIRATION_DATE_INVALID),
                    Toast.LENGTH_SHORT
                ).show()
                return false
            }
            // CVV is checked only when the field is shown and the country requires it. A CVV still
            // showing the saved mask is not checked.
            if (PaymentCvvHelper.shouldShowCvvField()
                && PaymentCvvHelper.isCvvValidationRequiredCountry()
            ) {
                val cvv = getCvvText()
                if (!cvv.contains("•")) {
                    var cardNumberText = ""
                    if (this.cardNumberEdit != null
                        && this.cardNumberEdit!!.getText() != null
                    ) {
                        cardNumberText = cardNumberEdit!!.getText().toString()
                        cardNumberText = cardNumberText.replace(" ", "")
                        // A masked card number is replaced by the saved number, so the CVV is
                        // checked against the real card rather than the bullet text.
                        if (cardNumberText.contains("•")) {
                            cardNumberText = Account.getCCNumber()
                        }
                    }
                    if (!PaymentCvvHelper.isValidCvv(cardNumberText, cvv)) {
                        SafeToast.makeText(
                            this,
                            (Localize.getString(
                                R.string.DLG_TEXT_CVV_INVALID
                            )),
                            Toast.LENGTH_SHORT
                        ).show()
                        return false
                    }
                }
            }
            if (Localize.isUS() && zipEdit != null) {
                // Only a visible zip container with unmasked input is validated. A hidden
                // container or a masked saved zip skips the check.
                if (zipContainer != null && zipContainer!!.getVisibility() == View.VISIBLE
                    && !zipEdit!!.getData().contains("•") && !zipEdit!!.isValid()
                ) {
                    val builder = AlertDialog.Builder(this)
                    builder.setPositiveButton(
                        R.string.TXT_OK,
                        DialogClickListener(2)
                    )
                    builder.setTitle(R.string.INVALID_CREDIT_ZIPCODE_TITLE)
                    builder.setMessage(R.string.INVALID_CREDIT_ZIPCODE_MESSAGE)
                    builder.create().show()
                    return false
                }
            }
            // The expiry check runs only when remembering is on. A masked picker value keeps the
            // earlier expirationDate, which restoreCardFields set to the current month for a saved
            // card.
            if (rememberSwitch!!.isChecked() || rememberCheckbox!!.isChecked()) {
                try {
                    val date = datePicker!!.expirationDate
                    if (date != null && !date.contains("•")) {
                        expirationDate = date
                    }
                    val c = Calendar.getInstance()
                    val curYear = c[Calendar.YEAR]
                    val curMonth = c[Calendar.MONTH] + 1
                    // Splits month and year at the slash. If today is month 5 of year Y, "4/Y" is
                    // rejected and the picker reset, while "5/Y" passes. A null date or a parse
                    // error is caught and logged, and the method still returns true.
                    val iXie = expirationDate!!.indexOf("/")
                    val expiredYear = expirationDate!!.substring(iXie + 1).toInt()
                    val expiredMonth = expirationDate!!.substring(0, iXie).toInt()
                    if (expiredYear < curYear || expiredYear == curYear && expiredMonth < curMonth) {
                        SafeToast.makeText(
                            this,
                            (Localize.getString(
                                R.string.TXT_CREDIT_CARD_EXPIRED
                            )),
                            Toast.LENGTH_SHORT
                        ).show()
                        datePicker?.setSpinnerDate(
                            Localize.getString(R.string.TXT_EXPIRATION_DATE)
                        )
                        return false
                    }
                } catch (e: Exception) {
                    LoggerUtil.logException("exception", e)
                }
            }
        }
        return true
    }


    /**
     * Does nothing unless the pay-later toggle is on and Venmo is not offered, as
     * enablePaypalPayLater decides.
     */
    fun setupPayPalPayLater() {
        if (enablePaypalPayLater()) {
            val payLaterLayout = findViewById<LinearLayout>(R.id.layout_paypal_pay_latter)
            if (payLaterLayout != null) {
                payLaterLayout.setVisibility(View.VISIBLE)
                paypalPayLaterButton = payLaterLayout.findViewById(R.id.btnPayPal_pay_latter)
                if (paypalPayLaterButton != null) {
                    //tag used to distinguish the paypal btn if it's paylater
                    val payLaterParams = PaypalPaymentParams()
                    payLaterParams.shouldOfferPayLater = true
                    paypalPayLaterButton!!.setTag(payLaterParams)
                    // The pay-later button shares the PayPal click route. startPaypalPayment tells
                    // it apart by its tag.
                    paypalPayLaterButton!!.setOnClickListener(PaymentClickListener(this, 5))
                }
                val payLaterMessage = payLaterLayout.findViewById<TextView>(R.id.tv_pay_later_message)
                // The message is fetched only when a summary exists; PayLaterTextCallback
                // receives the reply for payLaterMessage.
                if (cartSummary != null) {
                    val amount = cartSummary!!.grandtotal
                    val methodNameQueryMap =
                        JallaTorAPI.getMethodNameQueryMap(Preference.urlGetPayLaterMessage())
                    val params = HashMap<String, String>()
                    // The Float total is sent as its string form, for example "24.5".
                    params["amount"] = "" + amount
                    JallaTorAPI.addSessionKeyIfHave(params)
                    JallaTorAPI.postRequest2(
                        methodNameQueryMap,
                        params,
                        PayLaterTextCallback(this, payLaterMessage)
                    )
                }
            }
        }
    }


    /**
     * Captures the raw field values, then routes the card. With 3DS off, submitCardWithoutThreeDs
     * decides. With 3DS on, a saved card asks the server for a 3DS nonce, a test card checks out
     * directly, and a new card is tokenized by Braintree, whose nonce reaches onNonceReceived.
     */
    fun submitCreditCardPayment() {
        paymentMethod = PaymentMethod.CREDIT_CARD
        if (MyDealsHelper.isMyDealsEnabled()) {
            MDAmplitudeEventHelper.trackCheckoutSubmitted(paymentMethod!!.name)
        }
        rawCardNumberInput = cardNumberEdit!!.getText().toString()
        rawExpiry = datePicker!!.expirationDate
        rawCvv = getCvvText()
        if (this.zipEdit != null) {
            billingZipInput = zipEdit!!.getData()
        }
        // With 3DS off the whole decision moves to submitCardWithoutThreeDs. The button is still
        // disabled at the end in both cases.
        if (!Price.is3DSEnabled) {
            submitCardWithoutThreeDs()
        } else {
            rawCardNumberInput =
                rawCardNumberInput!!.replace(" ", "")
            var isWalletOrder = false
            val cardNumber: String
            // A bullet in the input means the saved card is shown. Its real number comes from
            // Account and is masked again for cardNumber, which is "" when no number is saved.
            if (rawCardNumberInput!!.contains("•")) {
                isWalletOrder = true
                rawCardNumber = Account.getCCNumber()
                cardNumber =
                    if (!rawCardNumber!!.isEmpty()) maskCardNumber(rawCardNumber!!) else ""
            } else {
                rawCardNumber = rawCardNumberInput
                cardNumber = rawCardNumberInput!!
            }
            // A masked or empty CVV is sent as "", so saved cards go out without a CVV.
            if (!rawCvv.isNullOrEmpty() && !rawCvv!!.contains("•")) {
                cvv = rawCvv
            } else {
                cvv = ""
            }
            // All three 3DS flags are reset on each submit, so a verification from an earlier
            // attempt cannot make needsThreeDSecure skip 3DS.
            is3DSRecharge = isWalletOrder
            is3DSVerified = false
            isGooglePay3DSVerified = false
            if (is3DSRecharge) {
                // A saved test card skips the server 3DS request and checks out with isWalletOrder
                // true.
                isTestCard = Account.isTestCC()
                if (isTestCard) {
                    val params = CardPayParams(
                        "cc",
                        cardNumber,
                        rawExpiry!!,
                        cvv,
                        zipCode,
                        isRememberCardChecked(), isFreeOrder(),
                        originalOrderId,
                        UpsellManager.getInstance().pendingFlag, isWalletOrder,
                        Account.getEmail(),
                        Account.getCCCountry(), Account.getRechargeAgreementId(),
                        BasePaymentActivity.paymentStarted, enablePaypalPayLater()
                    )
                    ProductCheckoutManager.getCheckoutFactory(checkoutType).checkoutCreditCard(
                        this, upsellType, params
                    )
                } else {
                    // The request carries only the session key and the saved card's agreement id.
                    val methodNameQueryMap =
                        JallaTorAPI.getMethodNameQueryMap(Preference.urlGetThreeDNonce())
                    val requestParams = HashMap<String, String>()
                    JallaTorAPI.addSessionKeyIfHave(requestParams)
                    requestParams["agreement_id"] = Account.getRechargeAgreementId()
                    // The checkout continues in ThreeDsStatusCallback once the server replies.
                    JallaTorAPI.postRequest2(methodNameQueryMap, requestParams, ThreeDsStatusCallback(this))
                }
            } else {
                if (rawCardNumber!!.contains("•")) {
                    rawCardNumber = Account.getCCNumber()
                } else {
                    rawCardNumber = rawCardNumberInput
                }
                // A card is a test card for the two literal numbers, for "TEST" in any case, or
                // when the DisableBraintree preference is set. Test cards bypass Braintree
                // tokenization.
                isTestCard =
                    rawCardNumber.equals("11223344") || rawCardNumber.equals("44332211") || rawCardNumber.equals("TEST", ignoreCase = true) || PersistData.instance()
                        .prefs.getBoolean("DisableBraintree", false)
                if (isTestCard) {
                    val params = CardPayParams(
                        "cc",
                        cardNumber,
                        rawExpiry!!,
                        cvv,
                        zipCode,
                        isRememberCardChecked(), isFreeOrder(),
                        originalOrderId,
                        UpsellManager.getInstance().pendingFlag, false, Account.getEmail(),
                        Account.getCCCountry(), Account.getRechargeAgreementId(),
                        BasePaymentActivity.paymentStarted, enablePaypalPayLater()
                    )
                    ProductCheckoutManager.getCheckoutFactory(checkoutType)
                        .checkoutCreditCard(
                            this, upsellType, params
                        )
                } else {
                    // The CVV is added to the Braintree card params only when non-empty. For
                    // example a hidden CVV field leaves it unset.
                    val expireDate = rawExpiry
                    val cvvValue = cvv
                    // start brain tree payment
                    val cardPaymentParams = CardPaymentParams()
                    cardPaymentParams.number = cardNumber
                    cardPaymentParams.expiry = expireDate
                    if (!TextUtils.isEmpty(cvvValue)) {
                        cardPaymentParams.cvv = cvvValue
                    }
                    fpPayHelper!!.launchPay(cardPaymentParams)
                }
            }
        }
        // Runs after every branch, including the asynchronous ones, so the button stays disabled
        // until an error, cancel or network handler re-enables it.
        creditCardPayButton?.isEnabled = false
    }


    /**
     * Used when 3DS is off and by proceedByMethod for resubmits. rawCardNumberInput must already
     * be non-null from submitCreditCardPayment, or the first !! throws.
     */
    fun submitCardWithoutThreeDs() {
        rawCardNumberInput =
            rawCardNumberInput!!.replace(" ", "")
        var isWalletOrder = false
        val cardNumber: String
        if (rawCardNumberInput != null && rawCardNumberInput!!.contains("•")) {
            isWalletOrder = true
            rawCardNumber = Account.getCCNumber()
            cardNumber =
                if (!rawCardNumber!!.isEmpty()) maskCardNumber(rawCardNumber!!) else ""
        } else {
            cardNumber = rawCardNumberInput!!
            rawCardNumber = cardNumber
        }
        // Same test-card rule as the 3DS path, applied to the resolved rawCardNumber.
        isTestCard =
            rawCardNumber.equals("11223344") || rawCardNumber.equals("44332211") || rawCardNumber.equals("TEST", ignoreCase = true) || PersistData.instance()
                .prefs.getBoolean("DisableBraintree", false)
        // A masked expiry keeps the earlier expirationDate, which is the current-month value
        // restoreCardFields stored for a saved card.
        if (rawExpiry != null && !rawExpiry!!.contains("•")) {
            expirationDate = rawExpiry
        }
        if (!rawCvv.isNullOrEmpty() && !rawCvv!!.contains("•")) {
            cvv = rawCvv
        } else {
            cvv = ""
        }
        // A masked zip falls back to the saved billing zip. Typed input, including empty input, is
        // used as it is.
        if (!billingZipInput.contains("•")) {
            zipCode = billingZipInput
        } else {
            zipCode = Account.getBillingZipCode()
        }
        // Only a new card that is not a test card goes to Braintree. Saved and test cards go
        // straight to checkout with the resolved values.
        if (!isWalletOrder && !isTestCard) {
            val cvvValue = cvv
            val cardPaymentParams = CardPaymentParams()
            cardPaymentParams.number = cardNumber
            cardPaymentParams.expiry = rawExpiry
            if (!TextUtils.isEmpty(cvvValue)) {
                cardPaymentParams.cvv = cvvValue
            }
            fpPayHelper!!.launchPay(cardPaymentParams)
        } else {
            // expirationDate must be non-null here. For a typed card it comes from rawExpiry
            // above, and for a saved card from restoreCardFields.
            val cardPayParams = CardPayParams(
                "cc",
                cardNumber,
                expirationDate!!,
                cvv,
                zipCode,
                isRememberCardChecked(), isFreeOrder(),
                originalOrderId,
                UpsellManager.getInstance().pendingFlag, isWalletOrder, Account.getEmail(),
                Account.getCCCountry(), Account.getRechargeAgreementId(),
                BasePaymentActivity.paymentStarted, enablePaypalPayLater()
            )
            ProductCheckoutManager.getCheckoutFactory(checkoutType)
                .checkoutCreditCard(this, upsellType, cardPayParams)
        }
    }


    /**
     * Clears expiry, CVV and zip in both the views and the fields that feed checkout. The card
     * number is left to the caller.
     */
    fun clearCardFields() {
        if (datePicker != null) {
            datePicker!!.clearExpirationDate()
        }
        expirationDate = ""
        if (cvvEdit != null) {
            cvvEdit!!.setText("")
        }
        cvv = ""
        if (zipEdit != null) {
            zipEdit!!.setText("")
        }
        zipCode = ""
    }


    /**
     * Shared by the card pay button and the toolbar action. Progress and submission happen only
     * after validateCardInput returns true, and exceptions in either step are logged.
     */
    fun onCreditCardSubmit() {
        AmplitudeEventHelper.checkOutScreenConfirmOrderButtonTapped("Submit Order")
        AmplitudeEventManager.trackCheckOutPaymentMethodTapped(CheckOutPaymentMethodTapped.PaymentMethod.CREDIT_CART)
        trackPayWay("credit_card")
        try {
            if (validateCardInput()) {
                var title = Localize.getString(R.string.TXT_PAYPAL_SUBMITTING)
                var msg = Localize.getString(R.string.TXT_GETTING_HISTORY_MSG)
                showProgressDialog4(title, msg)
                submitCreditCardPayment()
            }
        } catch (ex: Exception) {
            LoggerUtil.logException("exception", ex)
        }
    }


    /**
     * Keeps the card and PayPal buttons in line with network availability. It runs on resume,
     * after errors and after cancel.
     */
    fun updatePayButtonState() {
        if (!NetworkUtil.isNetworkAvailable(this)) {
            creditCardPayButton?.isEnabled = false
            setPayPalButtonsEnabled(false)
        } else {
            creditCardPayButton?.isEnabled = true
            setPayPalButtonsEnabled(true)
        }
    }


    /**
     * Three cases. A saved bundle restores what onSaveInstanceState wrote. Without one, a
     * remembered card shows a masked number, CVV and expiry and registers the network receiver.
     * Otherwise the expiry is cleared. The watchers added at the end do not see the text written
     * here.
     */
    fun restoreCardFields(savedInstanceState: Bundle?) {
        if (rememberSwitch != null) {
            rememberSwitch!!.setChecked(Cart.rememberSwitchValue)
            rememberSwitch!!.setOnCheckedChangeListener(CartFlagCheckListener(0))
        }
        if (rememberCheckbox != null) {
            rememberCheckbox!!.setChecked(Cart.rememberSwitchValue)
            rememberCheckbox!!.setOnCheckedChangeListener(CartFlagCheckListener(1))
        }
        // A failure part-way, such as a null view, stops the rest of the keys from being restored.
        // The exception is not logged.
        if (savedInstanceState != null) {
            try {
                rememberInfoChanging = savedInstanceState.getBoolean("rememberInfoChanging", false)
                if (savedInstanceState.containsKey("cc_num")) {
                    rawCardNumber = savedInstanceState.getString("cc_num")
                    if (cardNumberEdit != null && rawCardNumber != null) {
                        // Spaces are removed from the saved number before it is put back in the
                        // field.
                        cardNumberEdit!!.setText(rawCardNumber!!.replace(" ", ""))
                    }
                }
                // The CVV is restored only when the field is shown. Otherwise cvv is reset to "".
                if (savedInstanceState.containsKey("cc_cvv") && PaymentCvvHelper.shouldShowCvvField()) {
                    cvv = savedInstanceState.getString("cc_cvv")
                    cvvEdit!!.setText(cvv)
                } else {
                    cvv = ""
                }
                if (savedInstanceState.containsKey("cc_zipCode")) {
                    zipCode = savedInstanceState.getString("cc_zipCode")
                    zipEdit?.setText(zipCode)
                }
                if (savedInstanceState.containsKey("cc_date")) {
                    expirationDate = savedInstanceState.getString("cc_date")
                    datePicker!!.setSpinnerDate(expirationDate)
                    datePicker!!.invalidate()
                }
            } catch (ex: Exception) {
            }
        } else if (Cart.rememberSwitchValue) {
            rawCardNumber = Account.getCCNumber()
            if (!rawCardNumber!!.isEmpty()) {
                val userCCNumber: String = maskCardNumber(rawCardNumber!!)
                // The old value is kept so rememberInfoChanging is raised only around the masked
                // write, then set back to false if it was false before.
                val oldValue = rememberInfoChanging
                if (!rememberInfoChanging) {
                    rememberInfoChanging = true
                }
                cardNumberEdit?.setText(userCCNumber)
                if (PaymentCvvHelper.shouldShowCvvField()) {
                    cvvEdit!!.setText("•••")
                } else {
                    cvv = ""
                }
                if (!oldValue) {
                    rememberInfoChanging = false
                }

                // the saved card is used, so the date need not be chosen again
                if (datePicker != null) {
                    // The expiry is stored as the current month and year without zero padding, for
                    // example "7/Y", while the picker shows a fully masked placeholder. The expiry
                    // check in validateCardInput therefore passes for this month.
                    val c = Calendar.getInstance()
                    val month = (c[Calendar.MONTH] + 1).toString()
                    val year = c[Calendar.YEAR].toString()
                    expirationDate = String.format("%s/%s", month, year)
                    datePicker!!.setSpinnerDate("••/••••")
                    datePicker!!.invalidate()
                }
            }
            // The receiver is registered only on this branch. onPause unregisters it inside a try,
            // which catches the exception Android throws for a receiver that was never registered.
            if (netConnectionChangedReceiver != null) {
                // register network observer
                if (NetConnectionChangedReceiver.observable == null) {
                    NetConnectionChangedReceiver.observable =
                        NetConnectionChangedReceiver.NetConnectionObservable()
                }
                NetConnectionChangedReceiver.observable!!
                    .addObserver(this@PaymentActivity)
                registerReceiver(
                    netConnectionChangedReceiver,
                    IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION)
                )
            }
        } else {
            datePicker!!.clearExpirationDate()
            expirationDate = ""
        }
        // The error-clearing watcher is added to the CVV only for a remembered card with the CVV
        // field shown.
        if (Cart.rememberSwitchValue && PaymentCvvHelper.shouldShowCvvField() && cvvEdit != null) {
            cvvEdit!!.addTextChangedListener(ClearErrorTextWatcher(this))
        }
        if (cardNumberEdit != null) {
            cardNumberEdit!!.addTextChangedListener(CardNumberFormatWatcher(this))
        }
    }

    /**
     * 生成条款文字：链接部分带下划线、可点击并着色
     */
    fun buildTermsSpannable(): SpannableString {
        var ssbPrivacy = SpannableString(Localize.getString(R.string.TXT_PAYMENT_S_1));
        try {
            // Finds the link text TXT_PAYMENT_S_2 inside TXT_PAYMENT_S_1. For example, a link
            // found at index 10 with length 8 spans 10 to 18. If it is absent, indexOf gives -1,
            // setSpan throws on the negative start, and the text is returned without spans.
            var iIndex: Int = ssbPrivacy.toString().indexOf(Localize.getString(R.string.TXT_PAYMENT_S_2));
            val length: Int = Localize.getString(R.string.TXT_PAYMENT_S_2).length;
            iIndex += length;
            val iIndex2: Int = iIndex - length;
            ssbPrivacy.setSpan(UnderlineSpan(), iIndex2, iIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            ssbPrivacy.setSpan(TermsClickableSpan(this), iIndex2, iIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            ssbPrivacy.setSpan(
                ForegroundColorSpan(Color.parseColor("#8a000000")),
                iIndex2,
                iIndex,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            );
        } catch (
            e: Exception,
        ) {
            LoggerUtil.logException("exception", e);
        }
        return ssbPrivacy;
    }

    override fun isApplyImeInsetsEnabled() = true


    /**
     * Returns "" when the CVV field is hidden, missing or has no text, so callers treat a hidden
     * CVV as empty.
     */
    fun getCvvText(): String {
        return if (PaymentCvvHelper.shouldShowCvvField() && cvvEdit != null && cvvEdit!!.editableText != null) {
            cvvEdit!!.editableText.toString()
        } else {
            ""
        }
    }


    /**
     * Builds the 3DS request from the cart total and stored account data: optional additional
     * information, the billing address, and card-verify preferences. Each optString default is
     * null, so a missing key leaves the field unset rather than empty.
     */
    fun buildThreeDSecureParams(nonce: String?): ThreeDSecureParams {
        val threeDSecureParams = ThreeDSecureParams()
        threeDSecureParams.nonce = nonce
        threeDSecureParams.email = Account.getEmail()
        // The minimum amount comes from Price.scaMinValue. The amount is the grand total,
        // converted through its string form as in startLocalPayment.
        threeDSecureParams.minAmount = Price.scaMinValue
        threeDSecureParams.amount = BigDecimal(cartSummary!!.grandtotal.toString())
        val addInfo = Account.get_3dsAdditionalInfo()
        if (addInfo != null) {
            val threeDSecureAdditionalInformation = ThreeDSecureAdditionalInformation()
            // The shipping address is attached only when the additional information holds a
            // shippingAddress object.
            val jsonShippingAddress = addInfo.optJSONObject("shippingAddress")
            if (jsonShippingAddress != null) {
                val threeDSecurePostalAddress = ThreeDSecurePostalAddress()
                threeDSecurePostalAddress.givenName =
                    JSONUtil.optString(
                        jsonShippingAddress,
                        "shippingGivenName",
                        null
                    )
                threeDSecurePostalAddress.surname =
                    JSONUtil.optString(
                        jsonShippingAddress,
                        "shippingSurname",
                        null
                    )
                threeDSecurePostalAddress.streetAddress =
                    JSONUtil.optString(
                        jsonShippingAddress,
                        "streetAddress",
                        null
                    )
                threeDSecurePostalAddress.extendedAddress =
                    JSONUtil.optString(
                        jsonShippingAddress,
                        "extendedAddress",
                        null
                    )
                threeDSecurePostalAddress.locality =
                    JSONUtil.optString(
                        jsonShippingAddress,
                        "locality",
                        null
                    )
                threeDSecurePostalAddress.postalCode =
                    JSONUtil.optString(
                        jsonShippingAddress,
                        "postalCode",
                        null
                    )
                threeDSecurePostalAddress.countryCodeAlpha2 =
                    JSONUtil.optString(
                        jsonShippingAddress,
                        "countryCodeAlpha2",
                        null
                    )
                threeDSecureAdditionalInformation.shippingAddress = threeDSecurePostalAddress
            }

            // shippingMethod is set on the top-level params, while the neighbouring keys go on the
            // additional information object.
            threeDSecureParams.shippingMethod =
                JSONUtil.optString(
                    addInfo,
                    "shippingMethod",
                    null
                )
            threeDSecureAdditionalInformation.shippingMethodIndicator =
                JSONUtil.optString(
                    addInfo,
                    "shippingMethodIndicator",
                    null
                )
            threeDSecureAdditionalInformation.productCode =
                JSONUtil.optString(
                    addInfo,
                    "productCode",
                    null
                )
            threeDSecureAdditionalInformation.deliveryTimeframe =
                JSONUtil.optString(
                    addInfo,
                    "deliveryTimeframe",
                    null
                )
            threeDSecureAdditionalInformation.deliveryEmail =
                JSONUtil.optString(
                    addInfo,
                    "deliveryEmail",
                    null
                )
            threeDSecureAdditionalInformation.reorderIndicator =
                JSONUtil.optString(
                    addInfo,
                    "reorderIndicator",
                    null
                )
            threeDSecureAdditionalInformation.accountAgeIndicator =
                JSONUtil.optString(
                    addInfo,
                    "accountAgeIndicator",
                    null
                )
            threeDSecureAdditionalInformation.accountCreateDate =
                JSONUtil.optString(
                    addInfo,
                    "accountCreateDate",
                    null
                )
            threeDSecureAdditionalInformation.accountChangeIndicator =
                JSONUtil.optString(
                    addInfo,
                    "accountChangeIndicator",
                    null
                )
            threeDSecureAdditionalInformation.accountChangeDate =
                JSONUtil.optString(
                    addInfo,
                    "accountChangeDate",
                    null
                )
            threeDSecureAdditionalInformation.shippingAddressUsageIndicator =
                JSONUtil.optString(
                    addInfo,
                    "shippingAddressUsageIndicator",
                    null
                )
            threeDSecureAdditionalInformation.shippingAddressUsageDate =
                JSONUtil.optString(
                    addInfo,
                    "shippingAddressUsageDate",
                    null
                )
            threeDSecureAdditionalInformation.transactionCountDay =
                JSONUtil.optString(
                    addInfo,
                    "transactionCountDay",
                    null
                )
            threeDSecureAdditionalInformation.transactionCountYear =
                JSONUtil.optString(
                    addInfo,
                    "transactionCountYear",
                    null
                )
            threeDSecureAdditionalInformation.accountPurchases =
                JSONUtil.optString(
                    addInfo,
                    "accountPurchases",
                    null
                )
            threeDSecureAdditionalInformation.fraudActivity =
                JSONUtil.optString(
                    addInfo,
                    "fraudActivity",
                    null
                )
            threeDSecureAdditionalInformation.paymentAccountIndicator =
                JSONUtil.optString(
                    addInfo,
                    "paymentAccountIndicator",
                    null
                )
            threeDSecureAdditionalInformation.paymentAccountAge =
                JSONUtil.optString(
                    addInfo,
                    "paymentAccountAge",
                    null
                )
            threeDSecureAdditionalInformation.addressMatch =
                JSONUtil.optString(
                    addInfo,
                    "addressMatch",
                    null
                )
            threeDSecureAdditionalInformation.accountId =
                JSONUtil.optString(
                    addInfo,
                    "accountId",
                    null
                )
            threeDSecureAdditionalInformation.ipAddress =
                JSONUtil.optString(
                    addInfo,
                    "ipAddress",
                    null
                )
            threeDSecureAdditionalInformation.orderDescription =
                JSONUtil.optString(
                    addInfo,
                    "orderDescription",
                    null
                )
            threeDSecureAdditionalInformation.userAgent =
                JSONUtil.optString(
                    addInfo,
                    "userAgent",
                    null
                )
            threeDSecureAdditionalInformation.authenticationIndicator =
                JSONUtil.optString(
                    addInfo,
                    "authenticationIndicator",
                    null
                )
            threeDSecureParams.additionalInformation = threeDSecureAdditionalInformation
        }
        // The billing address is read with the same key names as the shipping address, including
        // shippingGivenName and shippingSurname.
        val jsonBillingAddress = Account.getBillingAddress()
        if (jsonBillingAddress != null) {
            val threeDSecurePostalAddress2 = ThreeDSecurePostalAddress()
            threeDSecurePostalAddress2.givenName =
                JSONUtil.optString(
                    jsonBillingAddress,
                    "shippingGivenName",
                    null
                )
            threeDSecurePostalAddress2.surname =
                JSONUtil.optString(
                    jsonBillingAddress,
                    "shippingSurname",
                    null
                )
            threeDSecurePostalAddress2.streetAddress =
                JSONUtil.optString(
                    jsonBillingAddress,
                    "streetAddress",
                    null
                )
            threeDSecurePostalAddress2.extendedAddress =
                JSONUtil.optString(
                    jsonBillingAddress,
                    "extendedAddress",
                    null
                )
            threeDSecurePostalAddress2.locality =
                JSONUtil.optString(
                    jsonBillingAddress,
                    "locality",
                    null
                )
            threeDSecurePostalAddress2.postalCode =
                JSONUtil.optString(
                    jsonBillingAddress,
                    "postalCode",
                    null
                )
            threeDSecurePostalAddress2.countryCodeAlpha2 =
                JSONUtil.optString(
                    jsonBillingAddress,
                    "countryCodeAlpha2",
                    null
                )
            threeDSecureParams.postalAddress = threeDSecurePostalAddress2
        }
        val jsonVerify = Account.get_3dsVerifyCard()
        if (jsonVerify != null) {
            // An email in the verify data replaces the account email set at the start.
            if (jsonVerify.has("email")) {
                threeDSecureParams.email = JSONUtil.optString(jsonVerify, "email", null)
            }
            if (jsonVerify.has("mobilePhoneNumber")) {
                threeDSecureParams.phoneNumber =
                    JSONUtil.optString(
                        jsonVerify,
                        "mobilePhoneNumber",
                        null
                    )
            }
            // Without the key, challengeRequested is null rather than false, which leaves it
            // unset.
            if (jsonVerify.has("cardAddChallengeRequested")) {
                threeDSecureParams.challengeRequested =
                    JSONUtil.optBoolean(
                        jsonVerify,
                        "cardAddChallengeRequested",
                        false
                    )
            } else {
                threeDSecureParams.challengeRequested = null
            }
            if (jsonVerify.has("lastPaymentCardType")) {
                // An exemption is requested only for MasterCard. With empty or masked input, the
                // stored last card type decides, for example "mastercard" matches because case is
                // ignored, and an empty type gives null. A typed number is classified by CardType.
                // Without the key, exemptionRequested is not touched.
                if (TextUtils.isEmpty(rawCardNumberInput) || rawCardNumberInput!!.contains("•")) {
                    val lastPaymentCardType = jsonVerify.optString("lastPaymentCardType")
                    if (!TextUtils.isEmpty(lastPaymentCardType)) {
                        threeDSecureParams.exemptionRequested =
                            "MasterCard".equals(
                                lastPaymentCardType,
                                ignoreCase = true
                            )
                    } else {
                        threeDSecureParams.exemptionRequested = null
                    }
                } else {
                    threeDSecureParams.exemptionRequested =
                        CardType.forCardNumber(
                            rawCardNumberInput
                        ) === CardType.MASTERCARD
                }
            }
        }
        return threeDSecureParams
    }


    /**
     * US only. Loads BIN data, limits the zip to five digits, and either shows a masked saved
     * billing zip or shows or hides the field by the saved card country.
     */
    fun setupZipCodeField() {
        if (!Localize.isUS()) {
            return
        }
        binViewModel = ViewModelProvider(this).get(
            BinViewModel::class.java
        )
        binViewModel!!.initDB()

        zipEdit = findViewById<View>(R.id.edt_ZipCode_billing) as ZipCodeAutoCompleteTextView
        zipContainer = findViewById<View>(R.id.llZipCode) as ViewGroup
        zipEdit!!.setMaxLength(5)
        zipEdit!!.setInputType(InputType.TYPE_CLASS_NUMBER)
        zipCode = Account.getBillingZipCode()
        if (!TextUtils.isEmpty(zipCode)) {
            zipContainer!!.setVisibility(View.VISIBLE)
            // One bullet per saved zip character, so a five-digit zip shows five bullets.
            val sb = StringBuilder()
            for (i in 0 until zipCode!!.length) {
                sb.append("•")
            }
            val editText = zipEdit!!.getEditText()
            if (editText != null) {
                // The filters are removed while the bullets are written, so length or character
                // filters cannot reject or trim that text, and are put back afterwards.
                val filters = editText.getFilters()
                editText.setFilters(arrayOfNulls<InputFilter>(0))
                zipEdit!!.setText(sb.toString())
                editText.setFilters(filters)
                editText.setOnKeyListener(BackspaceKeyListener(this))
            }
        } else {
            // Without a saved zip, the field is hidden only when a card country is saved and it is
            // not "USA". No saved country also shows it.
            if (!TextUtils.isEmpty(Account.getCCCountry())) {
                if (Account.getCCCountry() != "USA") {
                    zipContainer!!.setVisibility(View.GONE)
                } else {
                    zipContainer!!.setVisibility(View.VISIBLE)
                }
            } else {
                zipContainer!!.setVisibility(View.VISIBLE)
            }
        }
        // Added before restoreCardFields writes the saved card number in onCreate, so this watcher
        // also sees that write.
        cardNumberEdit!!.addTextChangedListener(CardNumberLuhnWatcher(this))
        binViewModel!!.result.observe(this, LoadingObserver(this))
    }


    /**
     * DE and AT use the checkbox and other locales the switch. A missing view counts as unchecked.
     */
    fun isRememberCardChecked(): Boolean {
        if (!Localize.isDE() && !Localize.isAT()) {
            return rememberSwitch != null && rememberSwitch!!.isChecked
        }
        return rememberCheckbox != null && rememberCheckbox!!.isChecked
    }


    /**
     * True if the CVV text, the captured rawExpiry or the card number shows a bullet. rawExpiry is
     * set only by submitCreditCardPayment, so before the first submit only the two views count.
     * cvvEdit and cardNumberEdit must be bound.
     */
    fun hasMaskedCardFields(): Boolean {
        val isMaskedCvv = cvvEdit!!.getText().toString().contains("•")
        val isMaskedExp = !TextUtils.isEmpty(rawExpiry) && rawExpiry!!.contains("•")
        val isCardMasked = cardNumberEdit!!.getText().toString().contains("•")
        return isMaskedCvv || isMaskedExp || isCardMasked
    }

    /**
     * 判断是否需要走 3DS 验证流程：
     * - 仅当后台配置了 3DS 且当前还未完成验证时才返回 true。
     * - Google Pay：需排除已 Tokenized 和已在本轮完成验证的场景。
     * - 银行卡：排除充值/已验证场景。
     */
    fun needsThreeDSecure(nonce: PaymentMethodNonce?): Boolean {
        if (!Price.is3DSEnabled) {
            return false
        }
        return if (paymentMethod === PaymentMethod.GOOGLE_PAY) {
            // Any other nonce type gives false. For example a ThreeDSecureNonce returning from
            // verification, or a PayPal nonce, goes straight to checkout in onNonceReceived.
            nonce is GooglePayCardNonce &&
                    !nonce.isNetworkTokenized && !isGooglePay3DSVerified
        } else nonce is CardNonce && !is3DSVerified && !is3DSRecharge
    }

    /**
     * 系统回调入口，重点处理 Trustly 等需要跳转外部流程的结果。
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only request code 1111 is handled here. The extras are tried in order: order info JSON,
        // then a cart id equal to the current cart guid, then a message, and otherwise a generic
        // failure toast.
        if (requestCode == 1111) {
            if (data == null) {
                val message = Localize.getString(R.string.DLG_TITLE_PAYMENT_FAILED)
                SafeToast.makeText(
                    this,
                    message,
                    Toast.LENGTH_LONG
                ).show()
                dismissProgressSafely()
                return
            }
            val result = data.getStringExtra("trustly_order_info")
            val payCartId = data.getStringExtra("trustly_pay_cart_id")
            val message = data.getStringExtra("trustly_pay_msg")
            if (!TextUtils.isEmpty(result)) {
                try {
                    val resultJson = JSONObject(result)
                    // A "result" of true goes to onPaymentResult and false or absent to
                    // onPaymentUpdate. Malformed JSON is logged and handled as onPaymentCancel.
                    if (JSONUtil.optBoolean(resultJson, "result", false)) {
                        onPaymentResult(resultJson, paymentMethod)
                    } else {
                        onPaymentUpdate(resultJson, false, false)
                    }
                } catch (e: java.lang.Exception) {
                    LoggerUtil.logException("exception", e)
                    onPaymentCancel()
                }
            } else if (payCartId != null && payCartId == Cart.getInstance()
                    .cartGuid
            ) {
                // Reached when no order info came back but the returned cart id matches the
                // current cart. The order is then submitted by name through
                // submitWithPaymentMethod.
                try {
                    var title = Localize.getString(R.string.TXT_PAYPAL_SUBMITTING)
                    var msg = Localize.getString(R.string.TXT_GETTING_HISTORY_MSG)
                    showProgressDialog4(title, msg)
                } catch (e: java.lang.Exception) {
                    LoggerUtil.logException("exception", e)
                }
                submitWithPaymentMethod("trustly")
            } else if (!TextUtils.isEmpty(message)) {
                // The message is wrapped in a plain RuntimeException, so onError treats it as a
                // non-cancel error that is not a BasePayException and shows it in the cart error
                // dialog.
                val e = RuntimeException(message)
                onError(e)
                dismissProgressSafely()
            } else {
                SafeToast.makeText(
                    this,
                    Localize.getString(R.string.DLG_TITLE_PAYMENT_FAILED),
                    Toast.LENGTH_LONG
                ).show()
                dismissProgressSafely()
            }
        }
    }

    /**
     * 返回键：保持与基类一致的返回逻辑。
     */
    override fun onBackPressedV2() {
        super.onBackPressedV2()
    }

    /**
     * BrainTree 3DS 取消：统一记录埋点并重置 UI。
     */
    override fun onCancel() {
        // Records the cancellation in three trackers, then restores the buttons and clears the
        // in-3DS flag like onError does.
        val debugBundle = HashMap<String, String>()
        val eventMessage = "3DS verifying cancelled."
        if (!TextUtils.isEmpty(eventMessage)) {
            debugBundle["message"] = eventMessage
        }
        TrackRepository.trackEventWithOptions("3ds_debug_info", null, debugBundle, null)
        AmplitudeEventHelper.checkOutPaymentFailure(null,"PaymentCancel")
        AmplitudeEventHelper.checkOutPaymentCancel()
        TrackRepository.getInstance().trackEvent("bt_payment_cancel", null)
        dismissProgressSafely()
        updatePayButtonState()
        setIn3dsProgress(false)
    }


    /**
     * The scan result goes to the PaymentEventHandler registered with cardScanLauncher at
     * construction.
     */
    fun onCardIOScanPress(v: View?) {
        val scanIntent = Intent(this, CardScannerActivity::class.java)
        cardScanLauncher.launch(scanIntent)
    }


    /**
     * Keeps the screen in portrait and redraws the summary. Exceptions are only logged.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        try {
            super.onConfigurationChanged(newConfig)
            this.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
            updateOrderSummaryUi()
        } catch (exp: Exception) {
            MyLog.error(exp.toString())
        }
    }


    fun updateOrderSummaryUi() {
        if (Localize.isDE() || Localize.isAT()) {
            if (cartSummary != null) {
                if (subtotalText != null) {
                    // Amounts below 0.01 show the free text. For example shipping 0.0 shows free
                    // and 0.01 shows the price.
                    if (cartSummary!!.subtotalOrg.compareTo(0.01f) >= 0) {
                        subtotalText!!.text = Localize.getRegionPrice(cartSummary!!.subtotalOrg)
                    } else {
                        subtotalText!!.text = Localize.getString(R.string.TXT_PAYMENT_SUBTOTAL_FREE)
                    }
                }
                if (shippingText != null) {
                    if (cartSummary!!.shipping.compareTo(0.01f) >= 0) {
                        shippingText!!.text = Localize.getRegionPrice(cartSummary!!.shipping)
                    } else {
                        shippingText!!.text = Localize.getString(R.string.TXT_PAYMENT_SUBTOTAL_FREE)
                    }
                }
                val discount = CartSummary.getDiscount(cartSummary)
                // The discount row appears only for a discount of at least 0.01, shown with a
                // leading minus, and only when both views exist.
                if (discount.compareTo(0.01f) >= 0 && discountLayout != null && discountText != null) {
                    discountLayout!!.visibility = View.VISIBLE
                    discountText!!.text = "-" + Localize.getRegionPrice(discount)
                } else {
                    discountLayout?.visibility = View.GONE
                }
                grandTotalText?.text = Localize.getRegionPrice(cartSummary!!.grandtotal)
            }
        }
        // a free normal print order needs no payment input
        if (upsellType === MD_UPSELL_TYPE.NORMAL_PRINT && cartSummary!!.grandtotal < 0.001f
            && !FreeSchnorrersHelper.isVariantB()
        ) {
            // Reached when the NORMAL_PRINT grand total is below 0.001 outside
            // FreeSchnorrersHelper variant B. The card inputs and PayPal buttons are then
            // disabled, and otherwise all of them are re-enabled.
            cardNumberEdit!!.isEnabled = false
            datePicker!!.isEnabled = false
            rememberSwitch!!.isEnabled = false
            rememberCheckbox!!.isEnabled = false
            setPayPalButtonsEnabled(false)
            return
        }
        cardNumberEdit!!.isEnabled = true
        datePicker!!.isEnabled = true
        rememberSwitch!!.isEnabled = true
        rememberCheckbox!!.isEnabled = true
        setPayPalButtonsEnabled(true)
    }


    /**
     * Order matters. Intent extras come first, the saved bundle overrides them, and preferences
     * are used when no initialized summary arrived. Views are bound next, and only then are
     * fpPayHelper, the PayPal buttons, the zip field and the card fields set up.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        startOnCreateTrace(savedInstanceState)
        super.onCreate(savedInstanceState)

        // prevents screenshot
        if (!PersistData.instance().prefs.getBoolean("DebugShowPayScreenshot", false)) {
            window.addFlags(WindowManager.LayoutParams.FLAG_SECURE)
        }
        try {
            var from = ""
            val extras = getIntent().getExtras()

            // [WORKFLOW] optional last configuration
            if (extras != null) {
                // The bundle needs the app class loader to read the Serializable app types stored
                // as extras, such as CartSummary.
                extras.setClassLoader(javaClass.classLoader)
                val orderObj = extras
                    .getSerializable("OrderSummary")
                if (orderObj != null) {
                    cartSummary = orderObj as CartSummary
                    from = "intent"
                }
                val productObj = extras.getSerializable("INTENT_PARAM_PRODUCT")
                if (productObj != null) {
                    upsellType = productObj as MD_UPSELL_TYPE
                }
                Log.d("test mydeal", " product = $upsellType")
                // Can be null. The bundle branch below fills it only when it is still empty.
                originalOrderId = extras.getString("INTENT_PARAM_ORDER_ID")
                val checkoutWayObj =
                    extras.getSerializable("INTENT_PARAM_CHECKOUT_WAY")
                if (checkoutWayObj != null) {
                    checkoutType =
                        checkoutWayObj as ProductCheckoutManager.CHECKOUT
                }
                holidayCardPrice =
                    extras.getDouble("INTENT_PARAM_HOLIDAY_CARD_PRICE", 0.0)
                holidayCardPriceBackup =
                    extras.getDouble("INTENT_PARAM_HOLIDAY_CARD_PRICE", 0.0)
                skipUpsell =
                    extras.getBoolean("INTENT_PARAM_HAS_PROCEED_AS_NEW_ORDER", false)
            }

            //Set shipping address for the myDeals
            if (Account.hasLogin()) {
                // Falls back to the cart's shipping address when the address book has no current
                // one. No address leaves MDUpsellManager unchanged.
                var curAddress: ShippingAddress? = AddressBookHelper.getCurrentAddress()
                if (curAddress == null) {
                    curAddress = Cart.getInstance().shippingAddress
                }
                if (curAddress != null) {
                    MDUpsellManager.getInstance().setShippingAddress(curAddress)
                }
            }
            McTrackingUtils.trackMcMenuPaymentView(upsellType)
            McTrackingUtils.ampTrackMcMenuPaymentDisplayed()
            if (cartSummary != null) {
                TrackerHelper.trackingForFramePayment(cartSummary)
            }
            if (MyDealsHelper.isMyDealsEnabled()) {
                if (AmplitudeEventHelper.isTrackingPlanEnabled) {
                    AmplitudePlanEventHelper.myDealsCheckoutDisplayed()
                } else {
                    MDAmplitudeEventHelper.sendEvent(
                        "MyDeals.Checkout.Displayed", MDAmplitudeEventHelper
                            .baseEventProperties()
                    )
                }
            }

            // The variant B checkout event is sent only when the session-times check passes for
            // its event type.
            if (FreeSchnorrersHelper.isVariantB()
                && AmplitudeEventHelper.sessionTimesCheckPass(SchnorrersPcuCheckoutDisplayed().eventType)
            ) {
                ampli.track(SchnorrersPcuCheckoutDisplayed())
            }

            // [WORKFLOW] retrieve last configuration, just in case
            if (savedInstanceState != null) {
                // Bundle values replace what the intent supplied, except originalOrderId, which
                // the bundle fills only when the intent left it empty.
                is3DSRecharge = savedInstanceState.getBoolean("is3DSRecharge")
                is3DSVerified = savedInstanceState.getBoolean("is3DSVerified")
                isGooglePay3DSVerified = savedInstanceState.getBoolean("isGooglePay3DSVerified")
                holidayCardPrice = savedInstanceState.getDouble(
                    "INTENT_PARAM_HOLIDAY_CARD_PRICE",
                    0.0
                )
                holidayCardPriceBackup = savedInstanceState.getDouble(
                    "INTENT_PARAM_HOLIDAY_CARD_PRICE",
                    0.0
                )
                if (TextUtils.isEmpty(originalOrderId)) {
                    originalOrderId = savedInstanceState.getString("originalId")
                }
                if (savedInstanceState.containsKey("checkout")) {
                    checkoutType =
                        savedInstanceState.getSerializable("checkout") as ProductCheckoutManager.CHECKOUT
                }
                if (savedInstanceState.containsKey("product")) {
                    upsellType =
                        savedInstanceState.getSerializable("product") as MD_UPSELL_TYPE
                }
                if (savedInstanceState.containsKey("payment_method")) {
                    paymentMethod =
                        savedInstanceState.getSerializable("payment_method") as PaymentMethod
                }
                if (savedInstanceState.containsKey("payment_token")) {
                    paymentToken = savedInstanceState.getString("payment_token")
                }
                val saveOrderObj =
                    savedInstanceState.getSerializable("payment_order_info")
                if (saveOrderObj != null) {
                    from = "savedInstanceState"
                    cartSummary = saveOrderObj as CartSummary
                }
            }
            // A summary that is missing or not initialized is replaced by the persisted one. from
            // records which source was used for tracking.
            if (cartSummary == null || !cartSummary!!.hasInit) {
                from = "Preferences"
                restoreOrderSummaryFromPrefs()
            }
            val sourceMap = HashMap<String, String>()
            sourceMap["payment_order_info_source"] = from
            TrackRepository.trackEventWithResult("payment_order_info_source", sourceMap["payment_order_info_source"])
            // On a fresh start the file and keys persisted by an earlier onPause are removed. This
            // runs after the restore above has had its chance to read them.
            if (savedInstanceState == null) {
                FileUtil.deleteInternalStorageFile(
                    this,
                    "payment_saved_cart_file.json"
                ) // remove the file saved in payActivity
                clearSavedOrderState()
            }
            setContentView(R.layout.activity_payment)
            supportActionBar!!.setDisplayHomeAsUpEnabled(true)
            setTitle(R.string.title_activity_payment)
            ProductCheckoutManager.setFilterSquarePhotos(true)
            val paymentDetailLayout = findViewById<LinearLayout>(R.id.payment_detail_layout_parent)
            val inflater = getSystemService(LAYOUT_INFLATER_SERVICE) as LayoutInflater
            // Names of enabled payment methods. Null becomes an empty list, so every contains
            // check below is false.
            val list = Price.paymentMethods ?: ArrayList()
            var layoutId = 0
            // The layout depends on the locale: CA, US, DE/AT, PL, SE, NL/BE, or the generic EU
            // layout for the rest.
            if (Localize.isUS() || Localize.isCA()) {
                if (Localize.isCA()) {
                    layoutId = R.layout.fp_ca_payment_detail
                } else {
                    layoutId = R.layout.common_payment_detail_items
                }
                paymentDetailLayout.addView(inflater.inflate(layoutId, null) as LinearLayout)
                paypalButtonContainer = findViewById(R.id.btnPayPayPal)
            } else {
                (paymentDetailLayout.getParent() as View)
                    .setBackgroundResource(R.color.clrWhite)
                val layoutContent: LinearLayout?
                layoutContent = if (Localize.isDE() || Localize.isAT()) {
                    layoutId = R.layout.de_payment_detail
                    (inflater.inflate(layoutId, null) as LinearLayout)
                } else if (Localize.isPL()) {
                    layoutId = R.layout.pl_payment_detail
                    (inflater.inflate(layoutId, null) as LinearLayout)
                } else if (Localize.isSE()) {
                    layoutId = R.layout.se_payment_detail
                    (inflater.inflate(layoutId, null) as LinearLayout)
                } else if (Localize.isNL() || Localize.isBE()) {
                    layoutId = R.layout.nl_payment_detail
                    (inflater.inflate(layoutId, null) as LinearLayout)
                } else {
                    layoutId = R.layout.eu_payment_detail
                    (inflater.inflate(layoutId, null) as LinearLayout)
                }
                paymentDetailLayout.addView(layoutContent)
                paypalButtonContainer = findViewById(R.id.btnPayPayPal)
                val btnSofort = findViewById<View>(R.id.btnSofort)
                val btnSepa = findViewById<View>(R.id.imagebtn_sepa_payment)
                val title = findViewById<ImageView>(R.id.shopping_cart_title_visa)
                if (Localize.isDE() || Localize.isAT()) {
                    val per_mock = findViewById<LinearLayout>(R.id.payment_per_mock)
                    val divider = findViewById<View>(R.id.divider_up_title)
                    if (per_mock != null) {
                        per_mock.visibility = View.VISIBLE
                        divider?.visibility = View.GONE
                        subtotalText = findViewById(R.id.payment_subtotal)
                        shippingText = findViewById(R.id.payment_shipping_price)
                        grandTotalText = findViewById(R.id.payment_grand_total)
                        discountText = findViewById(R.id.payment_discount)
                        discountLayout = findViewById(R.id.payment_discount_relative)
                    }
                    if (list.contains("sofort")) {
                        btnSofort!!.visibility = View.VISIBLE
                        btnSofort.setOnClickListener(PaymentClickListener(this, 6))
                    } else {
                        btnSofort?.visibility = View.GONE
                    }
                    //SEPA Payment Method
                    val grandTotal = cartSummary!!.grandtotal
                    // SEPA is shown only when it is enabled and the total is within
                    // Price.sepaMaxAmount. Otherwise the card title image is swapped for the
                    // version without SEPA.
                    val isSepaLimitValid = PayUtils.isSepaWithinLimit(
                        Price.sepaMaxAmount,
                        grandTotal
                    )
                    if (list.contains("sepa") && isSepaLimitValid) {
                        btnSepa!!.visibility = View.VISIBLE
                        btnSepa.setOnClickListener(PaymentClickListener(this, 8))
                    } else {
                        btnSepa?.visibility = View.GONE
                        title?.setImageResource(R.drawable.creditcards_paypal_no_sepa)
                    }
                } else {
                    btnSepa?.visibility = View.GONE
                    btnSofort?.visibility = View.GONE
                    if (Localize.isNL()) {
                        val btnIDeals = findViewById<View>(R.id.btnIdeals)
                        if (btnIDeals != null) {
                            btnIDeals.visibility = View.VISIBLE
                            btnIDeals.setOnClickListener(PaymentClickListener(this, 9))
                        }
                    }
                    if (Localize.isIT()) {
                        val btnBank = findViewById<View>(R.id.btnMyBank)
                        if (btnBank != null) {
                            if (list.contains("mybank")) {
                                btnBank.visibility = View.VISIBLE
                                btnBank.setOnClickListener(PaymentClickListener(this, 10))
                            } else {
                                title?.setImageResource(R.drawable.creditcards_paypal_it_no_bank)
                            }
                        }
                    }
                    if (Localize.isBE()) {
                        val btnBC = findViewById<View>(R.id.btnBancontact)
                        if (btnBC != null) {
                            btnBC.visibility = View.VISIBLE
                            btnBC.setOnClickListener(PaymentClickListener(this, 11))
                        }
                    }
                    if (Localize.isPL()) {
                        val btnPaymentMethod = findViewById<View>(R.id.btnP24)
                        if (btnPaymentMethod != null) {
                            btnPaymentMethod.visibility = View.VISIBLE
                            btnPaymentMethod.setOnClickListener(PaymentClickListener(this, 12))
                        }
                        val btnPaymentBlik = findViewById<View>(R.id.btnBlik)
                        if (btnPaymentBlik != null) {
                            if (list.contains("blik")) {
                                btnPaymentBlik.visibility = View.VISIBLE
                                btnPaymentBlik.setOnClickListener(PaymentClickListener(this, 13))
                            } else {
                                title?.setImageResource(R.drawable.creditcards_paypal_pl_no_blik)
                            }
                        }
                    }
                }
            }
            val titleCreditCard = findViewById<ImageView>(R.id.shopping_cart_title_visa)
            if (titleCreditCard != null) {
                titleCreditCard.setContentDescription(
                    ADAManager.getLabel(R.id.shopping_cart_title_visa)
                )
            }
            datePicker = findViewById(R.id.payment_btnShowDatePicker)
            creditCardPayButton = findViewById(R.id.btnCreditCardPay)
            if (creditCardPayButton != null) {
                creditCardPayButton!!.setContentDescription(addButtonForContentDescription(R.string.strPay))
                creditCardPayButton!!.setOnClickListener(PaymentClickListener(this, 0))
            }
            // In PL and SE the Trustly button shows when "trustly" is enabled, and its listener is
            // set either way.
            if (Localize.isPL() || Localize.isSE()) {
                val Trustly = findViewById<View>(R.id.btnTrustly)
                if (Trustly != null) {
                    if (list.contains("trustly")) {
                        titleCreditCard?.setImageResource(R.drawable.creditcards_paypa_trustly)
                        Trustly.visibility = View.VISIBLE
                    } else {
                        Trustly.visibility = View.GONE
                    }
                    Trustly.setOnClickListener(TrustlyClickListener(this))
                }
            }
            // US billing layout: the card number and date picker are rebound to the billing views,
            // replacing the picker found just above.
            if (isUsLocale) {
                findViewById<View>(R.id.tv_billing_title).visibility = View.VISIBLE
                findViewById<View>(R.id.payment_ccnumber_linearlayout).visibility = View.GONE
                findViewById<View>(R.id.ll_payment_cvv).visibility = View.GONE
                findViewById<View>(R.id.rel_billing).visibility = View.VISIBLE
                cardNumberEdit = findViewById(R.id.edtCreditCartNumber_billing)
                datePicker = findViewById(R.id.edt_ExpirationDate_billing)
                val tvScanCard = findViewById<TextView>(R.id.tv_ScanCard)
                tvScanCard.setOnClickListener(PaymentClickListener(this, 1))

            } else {
                if (Localize.isUS()) {
                    findViewById<View>(R.id.tv_billing_title).visibility = View.GONE
                    findViewById<View>(R.id.rel_billing).visibility = View.GONE
                    findViewById<View>(R.id.payment_ccnumber_linearlayout).visibility = View.VISIBLE
                    findViewById<View>(R.id.ll_payment_cvv).visibility = View.VISIBLE
                }
                cardNumberEdit = findViewById(R.id.edtCreditCartNumber)
                datePicker = findViewById(R.id.payment_btnShowDatePicker)
            }
            // Date changes from whichever picker is bound arrive in onYearMonthChanged.
            datePicker!!.onDatePickerUpdate = this
            if (Localize.isDE() || Localize.isAT()) {
                val tvPrivacy = findViewById<TextView>(R.id.tvTermsAndPrivacy)
                if (tvPrivacy != null) {
                    tvPrivacy.text = buildTermsSpannable()
                    tvPrivacy.movementMethod = LinkMovementMethod.getInstance()
                }
            }
            cvvEdit = findViewById(R.id.payment_cvv_edt)
            val viewCVVHelp = findViewById<View>(R.id.btnCVVHelp)
            if (viewCVVHelp != null) {
                viewCVVHelp.setOnClickListener(PaymentClickListener(this, 2))
            }
            val viewScan = findViewById<View>(R.id.btnCardIOScan)
            if (viewScan != null) {
                viewScan.setOnClickListener(PaymentClickListener(this, 7))
            }
            val llCvv = findViewById<ViewGroup>(R.id.payment_cvv_linearlayout)

            if (PaymentCvvHelper.shouldShowCvvField()) {
                llCvv.visibility = View.VISIBLE
                if (!Localize.isUS()) {
                    // Outside the US the card text shrinks by 1sp, and by another 1sp in ES. At
                    // 1sp = 3px, a 42px size becomes 39px, or 36px in ES.
                    var textSize = cardNumberEdit!!.textSize - DeviceUtil.sp2px(1f)
                    if (Localize.isES()) {
                        textSize -= DeviceUtil.sp2px(1f).toFloat()
                    }
                    datePicker!!.setTextSize(textSize)
                    cardNumberEdit!!.setTextSize(
                        TypedValue.COMPLEX_UNIT_PX,
                        textSize
                    )
                    cvvEdit!!.setTextSize(
                        TypedValue.COMPLEX_UNIT_PX,
                        textSize
                    )
                }
            } else {
                llCvv.visibility = View.GONE
            }
            if (cardNumberEdit != null) {
                cardNumberEdit!!.setSelected(false)
                // Read before any validation colors the field.
                defaultTextColor = cardNumberEdit!!.currentTextColor
            }
            rememberSwitch = findViewById(R.id.payment_btnRemberPaymentmethod)
            rememberCheckbox = findViewById(R.id.payment_btnRemberPaymentmethod_b)
            MarketCollectTracker.trackScreen(MarketCollectTracker.MARKETCOLLECT_SCREEN_INDEX.INDEX_PAYMENT)
            // Loaded here because restoreCardFields, called later in onCreate, reads it.
            Cart.rememberSwitchValue = Account.getRememberSwitchValue()
            if (!Localize.isUS()) {
                JallaTorAPI.track3dsDebugInfo()
            }
            setupBanner()
            trackVenmoInstalled()
        } catch (ex: Exception) {
            LoggerUtil.logException("exception", ex)
        }
        // Built after the try block, so the helper exists even when view setup threw. fetchBtToken
        // starts the Braintree token request before any pay button can launch a payment.
        val btConfigure = FPPayHelper.getBtConfigure(
            PurpleRainApp.payAppLinkReturnUrl,
            PaymentEventHandler(this, 3)
        );
        fpPayHelper = FPPayHelper(this, btConfigure, this);
        fpPayHelper!!.fetchBtToken()
        BrainTreeDeviceDataUtil.getDeviceDataCustom()
        setupPayPalButtons()
        setupZipCodeField()
        restoreCardFields(savedInstanceState)
        stopOnCreateTrace()
    }


    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        ChatUtils.addLiveChatToMenu(menu)
        CommonOperationManager.CommonMenuCreation(menu, R.string.TXT_FEEDBACKQUESTION_SUBMIT, -1)
        return super.onCreateOptionsMenu(menu)
    }


    override fun onDestroy() {
        unRegisterPromoOverlayReceiver()
        super.onDestroy()
    }

    /**
     * 统一处理 BrainTree 返回的错误事件：区分用户取消/真正错误，并必要时弹窗提示。
     */
    override fun onError(error: java.lang.Exception) {
        // A UserCanceledException counts as a cancel. It is only tracked and never shows a dialog.
        val isCancel: Boolean = error is UserCanceledException

        if (isCancel) {
            AmplitudeEventHelper.checkOutPaymentFailure(null,"PaymentCancel")
            AmplitudeEventHelper.checkOutPaymentCancel()
            TrackRepository.trackError("bt_payment_cancel",error)
        } else {
            val extras = HashMap<String, String?>()
            extras["failure_desc"] = error.message
            extras["error_type"] = getPayType(error)
            TrackRepository.trackEventWithExtras("braintree_client_error", extras, null)
            TrackRepository.trackError("bt_payment_error",error)
        }
        dismissProgressSafely()
        resetPaymentUi()
        updatePayButtonState()
        // Dialogs appear only for real errors while the activity is not finishing. A
        // BasePayException shows the generic failure dialog, another error shows its message, and
        // an empty message shows nothing.
        if (!isCancel && !isFinishing) {
            when (error) {
                is BasePayException -> {
                    showPaymentFailedDialog()
                }

                else -> {
                    if (!TextUtils.isEmpty(error.message)) {
                        AlertDialog.Builder(this)
                            .setTitle(R.string.DLG_TITLE_CART_ERROR)
                            .setMessage(error.message)
                            .setPositiveButton(R.string.TXT_OK, DialogClickListener(11))
                            .create()
                            .show()
                    }
                }
            }
        }
        setIn3dsProgress(false)
    }


    override fun onNewIntent(intent: Intent) {
        // setIntent makes later getIntent calls return the new intent.
        super.onNewIntent(intent)
        setIntent(intent)
    }


    /**
     * The next action submits the card form, home acts as back, 10001 opens live chat, and
     * anything else goes to the common menu handler. Every item reports as handled.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val id = item.itemId
        // [WORKFLOW] detects action bar arrow button
        if (id == R.id.navigate_next) {
            AmplitudeEventHelper.checkOutScreenConfirmOrderButtonTapped("Submit")
            onCreditCardSubmit()
        } else if (id == android.R.id.home) {
            onBackPressedV2()
        } else if (item.itemId == 10001) {
            // live chat menu item
            this@PaymentActivity.startLiveChatActivity(
                this@PaymentActivity,
                this@PaymentActivity.getChatParams()
            )
        } else {
            CommonOperationManager.CommangMenuOperation(this, this, 0, item)
        }
        return true
    }


    /**
     * Persists order state under the keys that restoreOrderSummaryFromPrefs reads. The card
     * number, expiry and CVV are written as empty, while the zip text is kept.
     */
    override fun onPause() {
        try {
            val per = PersistData.instance()

            // Workflow
            per.putString(
                "last_order_info_json",
                GSONUtil.getGsonInstance().toJson(cartSummary)
            )
            per.putBoolean("is3DSVerified", is3DSVerified)
            per.putBoolean("rememberInfoChanging", rememberInfoChanging)
            per.putBoolean("isGooglePay3DSVerified", isGooglePay3DSVerified)
            per.putBoolean("is3DSRecharge", is3DSRecharge)
            per.putString("originalId", originalOrderId)
            // checkoutType, upsellType and paymentMethod must be non-null. A null one throws, and
            // the catch skips the remaining writes.
            per.putString("checkout", checkoutType!!.name)
            per.putString("product", upsellType!!.name)
            per.putString("payment_method", paymentMethod!!.name)
            per.putBoolean("INTENT_PARAM_HAS_PROCEED_AS_NEW_ORDER", skipUpsell)
            per.putString("payment_token", paymentToken)
            per.putString("cc_num", "")
            per.putString("cc_date", "")
            per.putString("cc_cvv", "")
            per.putString(
                "cc_zipCode",
                if (zipEdit != null) "" + zipEdit!!.getText() else ""
            )
            per.setHolidayCardPrice(holidayCardPrice.toFloat())
            per.setHolidayCardPrice(holidayCardPriceBackup.toFloat())
        } catch (e: Exception) {
            LoggerUtil.logException("exception", e)
        }
        try {
            // un-register network observer
            if (NetConnectionChangedReceiver.observable == null) {
                NetConnectionChangedReceiver.observable =
                    NetConnectionChangedReceiver.NetConnectionObservable()
            }
            NetConnectionChangedReceiver.observable!!
                .deleteObserver(this@PaymentActivity)
            // Removes this observer and the receiver that restoreCardFields may have registered.
            // Exceptions are logged.
            unregisterReceiver(netConnectionChangedReceiver)
        } catch (e: Exception) {
            LoggerUtil.logException("exception", e)
        }
        if (cardNumberEdit != null) {
            DeviceUtil.hideSoftKeyboard(this, cardNumberEdit!!)
        } else {
            DeviceUtil.hideSoftKeyboard(this, currentFocus)
        }
        // The runnable runs on a new cached thread pool, off the main thread.
        val bgThread = Executors.newCachedThreadPool()
        bgThread.execute(PaymentTaskRunnable(this, 0))
        super.onPause()
    }


    override fun onResume() {
        startOnResumeTrace()
        super.onResume()
        try {
            updateOrderSummaryUi()

            // keep the keyboard hidden on page init
            getWindow()
                .setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN)
            updatePayButtonState()
            // A free order (grand total below 0.001) that is not yet placed starts card payment on
            // every resume, unless variant B is active.
            if (!FreeSchnorrersHelper.isVariantB() && !orderPlaced && cartSummary!!
                    .grandtotal < 0.001f) {
                beginCardPayment()
            }
            // An empty card field raises rememberInfoChanging, so later typing is not treated as
            // editing a masked saved card.
            if (TextUtils.isEmpty(cardNumberEdit!!.getText().toString())) {
                rememberInfoChanging = true
            }
        } catch (e: Exception) {
            LoggerUtil.logException("exception", e)
        }
        stopOnResumeTrace()
    }


    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Writes the bundle keys that onCreate and restoreCardFields read. Unlike onPause, it
        // keeps the typed card number, expiry and CVV here.
        outState.putBoolean("is3DSVerified", is3DSVerified)
        outState.putBoolean("isGooglePay3DSVerified", isGooglePay3DSVerified)
        outState.putBoolean("rememberInfoChanging", rememberInfoChanging)
        outState.putBoolean("is3DSRecharge", is3DSRecharge)
        outState.putString("originalId", originalOrderId)
        outState.putSerializable("checkout", checkoutType)
        outState.putSerializable("product", upsellType)
        outState.putSerializable("payment_method", paymentMethod)
        outState.putSerializable("payment_order_info", cartSummary)
        outState.putDouble("INTENT_PARAM_HOLIDAY_CARD_PRICE", holidayCardPrice)
        outState.putDouble(
            "INTENT_PARAM_HOLIDAY_CARD_PRICE",
            holidayCardPriceBackup
        )
        if (!TextUtils.isEmpty(paymentToken)) {
            outState.putString("payment_token", paymentToken)
        }
        // Empty card, date, CVV and zip values are left out, so restoreCardFields skips those
        // keys.
        if (cardNumberEdit != null && !TextUtils.isEmpty(cardNumberEdit!!.getText())) {
            outState.putString(
                "cc_num",
                "" + cardNumberEdit!!.getText()
            )
        }
        if (datePicker != null && !TextUtils.isEmpty(datePicker!!.expirationDate)) {
            outState.putString("cc_date", datePicker!!.expirationDate)
        }
        if (!TextUtils.isEmpty(getCvvText())) {
            outState.putString("cc_cvv", getCvvText())
        }
        if (zipEdit != null && !TextUtils.isEmpty(zipEdit!!.getText())) {
            outState.putString(
                "cc_zipCode",
                "" + zipEdit!!.getText()
            )
        }
    }


    override fun onStart() {
        // The Amplitude displayed and hidden screen events are paired between onStart and onStop.
        startOnStartTrace()
        super.onStart()
        AmplitudeEventHelper.checkOutScreenDisplayed("ShoppingCart")
        stopOnStartTrace()
    }


    override fun onStop() {
        super.onStop()
        AmplitudeEventHelper.checkOutScreenHidden()
    }


    /**
     * Checks out a method named by the server, for example "sepa", "sofort" or "trustly". Card
     * fields are empty and the remember and free flags false.
     */
    fun submitWithPaymentMethod(paymentMethodNew: String) {
        val cardPayParams = CardPayParams(
            paymentMethodNew, "", "", "", "",
            false, false, originalOrderId, UpsellManager.getInstance().pendingFlag, false,
            Account.getEmail(),
            Account.getCCCountry(), Account.getRechargeAgreementId(),
            BasePaymentActivity.paymentStarted, enablePaypalPayLater()
        )
        ProductCheckoutManager.getCheckoutFactory(checkoutType)
            .checkoutCreditCard(this, upsellType, cardPayParams)
    }


    fun startSepaPayment() {
        isTestCard = false
        paymentMethod = PaymentMethod.SEPA_BRAIN_TREE
        // With sepaUseBt, SEPAPaymentActivity collects the details and reports through
        // sepaLauncher. Otherwise the order is submitted by name with a progress dialog.
        if (Price.sepaUseBt()) {
            val intent = Intent()
            intent.setClass(this, SEPAPaymentActivity::class.java)
            sepaLauncher.launch(intent)
        } else {
            val title = Localize.getString(R.string.TXT_SEPA_CONNECTING)
            val msg = Localize.getString(R.string.TXT_GETTING_HISTORY_MSG)
            showProgressDialog4(title, msg)
            submitWithPaymentMethod("sepa")
        }
    }


    fun clearAddressField() {
        // clear all address
        if (zipEdit != null) {
            zipEdit!!.setText("")
        }
    }


    fun startKlarnaPayment() {
        isTestCard = false
        paymentMethod = PaymentMethod.SOFORT_BRAIN_TREE
        val channel = Price.klarnaChannel
        // The "bc" channel, compared ignoring case, submits by name. Any other channel, including
        // null, starts a Braintree local payment.
        if ("bc".equals(channel, ignoreCase = true)) {
            val title = Localize.getString(R.string.TXT_KLARNA_CONNECTING)
            val msg = Localize.getString(R.string.TXT_GETTING_HISTORY_MSG)
            showProgressDialog4(title, msg)
            isTestCard = false
            submitWithPaymentMethod("sofort")
        } else {
            startLocalPayment(PaymentMethod.SOFORT_BRAIN_TREE)
        }
    }


    /**
     * Also used when the returned order info cannot be parsed. It shows the network error toast
     * and re-enables the card button when online.
     */
    override fun onPaymentCancel() {
        SafeToast.makeText(
            this,
            Localize.getString(R.string.DLG_TEXT_NETWORK_ERROR_PAYMENT),
            Toast.LENGTH_LONG
        ).show()
        dismissProgressSafely()
        if (NetworkUtil.isNetworkAvailable(this)) {
            creditCardPayButton?.isEnabled = true
        }
    }


    /**
     * After refreshing the buttons, a free NORMAL_PRINT order outside variant B keeps the card
     * button disabled.
     */
    override fun refreshPaymentState() {
        try {
            updatePayButtonState()
            if (upsellType === MD_UPSELL_TYPE.NORMAL_PRINT &&
                cartSummary!!
                    .grandtotal < 0.001f && !FreeSchnorrersHelper.isVariantB()
            ) {
                creditCardPayButton?.isEnabled = false
            }
        } catch (e: Exception) {
            LoggerUtil.logException("exception", e)
        }
    }


    /**
     * Resubmits with the current paymentMethod after a duplicate order or an undone split. It
     * resets the checkout type and the two verification flags. A credit card uses
     * submitCardWithoutThreeDs whatever the 3DS setting, reusing values captured at the first
     * submit. Methods not listed here, such as Google Pay, do nothing.
     */
    fun proceedByMethod() {
        checkoutType = ProductCheckoutManager.CHECKOUT.NORMAL
        is3DSVerified = false
        isGooglePay3DSVerified = false
        if (paymentMethod === PaymentMethod.CREDIT_CARD) {
            submitCardWithoutThreeDs()
        } else if (paymentMethod === PaymentMethod.PAYPAL) {
            startPaypalPayment(null)
        } else if (paymentMethod === PaymentMethod.SOFORT_BRAIN_TREE) {
            startKlarnaPayment()
        } else if (paymentMethod === PaymentMethod.SEPA_BRAIN_TREE) {
            startSepaPayment()
        }
    }


    /** Removes what onPause stored for restoreOrderSummaryFromPrefs. */
    fun clearSavedOrderState() {
        val per = PersistData.instance()
        // The key list must match what onPause writes. A key missing here would survive into the
        // next fresh start.
        for (key in arrayOf(
            "last_order_info_json", "is3DSVerified", "rememberInfoChanging", "isGooglePay3DSVerified",
            "is3DSRecharge", "originalId", "checkout", "product", "payment_method",
            "INTENT_PARAM_HAS_PROCEED_AS_NEW_ORDER", "payment_token", "cc_num", "cc_date", "cc_cvv", "cc_zipCode"
        )) {
            per.remove(key)
        }
    }

    fun restoreOrderSummaryFromPrefs() {
        try {
            val prefs = PersistData.instance()
                .prefs
            val lastOrderJSON = prefs.getString(
                "last_order_info_json",
                ""
            )
            // Gson returns null for an empty string, so a missing summary stays null. A missing
            // checkout, product or method key makes its !! throw, and the catch then leaves
            // paymentToken, zipCode and the prices unrestored.
            cartSummary = GSONUtil.getGsonInstance()
                .fromJson(lastOrderJSON, CartSummary::class.java)
            is3DSVerified = prefs
                .getBoolean("is3DSVerified", false)
            rememberInfoChanging = prefs
                .getBoolean("rememberInfoChanging", false)
            isGooglePay3DSVerified = prefs
                .getBoolean("isGooglePay3DSVerified", false)
            is3DSRecharge = prefs
                .getBoolean("is3DSRecharge", false)
            skipUpsell = prefs
                .getBoolean("INTENT_PARAM_HAS_PROCEED_AS_NEW_ORDER", false)
            originalOrderId = prefs.getString(
                "originalId",
                null
            )

            // checkout & product
            checkoutType = ProductCheckoutManager.CHECKOUT.valueOf(
                prefs.getString(
                    "checkout",
                    null
                )!!
            )
            upsellType = MD_UPSELL_TYPE.valueOf(
                prefs.getString(
                    "product",
                    null
                )!!
            )
            paymentMethod = PaymentMethod.valueOf(
                prefs.getString(
                    "payment_method",
                    null
                )!!
            )
            paymentToken = prefs.getString("payment_token", null)

            // credit card
            zipCode = prefs.getString(
                "cc_zipCode",
                null
            )
            // The CVV is reset only when its field is hidden. Otherwise the current value is kept.
            if (!PaymentCvvHelper.shouldShowCvvField()) {
                cvv = ""
            }

            // holiday price
            holidayCardPrice = PersistData.instance()
                .getHolidayCardPrice().toDouble()
            // Both price fields read the single persisted holiday price.
            holidayCardPriceBackup = PersistData.instance()
                .getHolidayCardPrice().toDouble()
        } catch (e: Exception) {
            LoggerUtil.logException("exception", e)
        }
    }

    /**
     * Wires the PayPal buttons, restyles the container in the US, then sets up pay later and
     * Venmo. Each part has its own try, so a failure in PayPal setup still lets Venmo be shown.
     */
    fun setupPayPalButtons() {
        try {
            paypalAndroidButton = findViewById(R.id.btnPayPayPalWithAndroid)
            if (paypalAndroidButton != null) {
                paypalAndroidButton?.contentDescription =
                    addButtonForContentDescription(R.string.TXT_PAYPAL)
            }
            if (paypalButtonContainer != null) {
                paypalButtonContainer?.contentDescription =
                    addButtonForContentDescription(R.string.PaywithPaypal)
                paypalButtonContainer?.setOnClickListener(PaymentClickListener(this, 4))
                // Applies the container's current enabled state to all PayPal buttons, so they
                // start in sync.
                setPayPalButtonsEnabled(paypalButtonContainer?.isEnabled == true)
            }
            if (Localize.isUS()) {
                paypalAndroidButton?.visibility = View.GONE
                if (paypalButtonContainer != null) {
                    paypalButtonContainer?.visibility = View.VISIBLE
                    paypalButtonContainer?.let {
                        ViewCompat.setBackgroundTintList(
                            it,
                            ColorStateList.valueOf(
                                getColor(R.color.bg_paypal_pay_later)
                            )
                        )
                        val payWithText = it.findViewById<TextView>(R.id.tv_pay_with)
                        payWithText?.setVisibility(View.GONE)
                        val paypalBtnIV = it.findViewById<ImageView>(R.id.iv_paypal)
                        if (paypalBtnIV != null) {
                            paypalBtnIV.setImageResource(R.drawable.paypal_paylator_category_logo_wrap)
                            paypalBtnIV.setBackground(null)
                            val layoutParams: ViewGroup.LayoutParams = paypalBtnIV.getLayoutParams()
                            // The logo height is fixed at 22dp, converted to pixels for the layout
                            // params.
                            layoutParams.height = DeviceUtil.dp2px(22f)
                            paypalBtnIV.setLayoutParams(layoutParams)
                        }
                    }
                }
            }
            setupPayPalPayLater()
            paypalAndroidButton?.setOnClickListener(PaymentClickListener(this, 4))
        } catch (e: Exception) {
            LoggerUtil.logException(e)
        }

        //show venmo btn
        try {
            // Venmo is shown only when enabled, installed, and not in the test baseline, as
            // enableVenmo decides.
            if (enableVenmo()) {
                val venmoLayout = findViewById<View>(R.id.layout_venmo)
                if (venmoLayout != null) {
                    venmoLayout.visibility = View.VISIBLE
                    venmoLayout.setOnClickListener(PaymentClickListener(this, 3))
                }
            }

        } catch (e: Exception) {
            LoggerUtil.logException(e)
        }
    }

    /**
     * Each PayPal button is optional, and absent ones are skipped.
     */
    fun setPayPalButtonsEnabled(enabled: Boolean) {
        if (paypalButtonContainer != null) {
            paypalButtonContainer!!.isEnabled = enabled
        }
        if (paypalAndroidButton != null) {
            paypalAndroidButton!!.isEnabled = enabled
        }
        if (paypalPayLaterButton != null) {
            paypalPayLaterButton!!.isEnabled = enabled
        }
    }

    /**
     * 显示支付页的公告条，并上报是否有公告条展示。
     */
    fun setupBanner() {
        // With no summary it reports an order data error and binds neither banner.
        if (cartSummary == null) {
            TrackRepository.trackEventWithOptions("order_data_error", null, null, null)
            return
        }
        val bannerLayout = findViewById<View>(R.id.layout_banner)
        val liveBanner = findViewById<LiveText>(R.id.payment_banner)
        var json: JSONObject? = null
        // Malformed live banner JSON is logged, and the banner is then bound with null.
        try {
            if (!TextUtils.isEmpty(cartSummary!!.liveBannerOnPayment)) {
                json = JSONObject(cartSummary!!.liveBannerOnPayment)
            }
        } catch (e: Exception) {
            LoggerUtil.logException(e)
        }
        liveBanner.bindBanner(json, "emergency_banner_v2", false)
        liveBanner.setOnLinkClickListener(PaymentEventHandler(this, 0))
        if (!TextUtils.isEmpty(cartSummary!!.bannerOnPayment)) {
            bannerLayout.visibility = View.VISIBLE
            val tvContent = bannerLayout.findViewById<TextView>(R.id.tv_banner_text)
            val mContent = bannerLayout.findViewById<TextView>(R.id.tv_banner_sub_text)
            // Larger banner text on 3x4 tablets.
            if (DeviceUtil.checkDeviceType(AppInfo.getApplication()) === DeviceUtil.DeviceType.PAD_3x4) {
                tvContent.setTextSize(
                    TypedValue.COMPLEX_UNIT_SP,
                    22f
                )
                mContent.setTextSize(
                    TypedValue.COMPLEX_UNIT_SP,
                    20f
                )
            }
            tvContent.text = cartSummary!!.bannerOnPayment
            tvContent.visibility = View.VISIBLE
        } else {
            bannerLayout.visibility = View.GONE
        }
        // The no-banner event is sent only when the live banner is hidden or empty and the static
        // banner is hidden too. Any visible banner sends the viewed event.
        if (liveBanner.visibility != View.VISIBLE || liveBanner.childCount <= 0) {
            if (bannerLayout.visibility != View.VISIBLE) {
                TrackRepository.trackEventWithScreen(
                    "backgrounding_payment_no_banner_displayed",
                    ""
                )
                return
            }
        }
        TrackRepository.trackEventWithScreen("backgrounding_payment_banner_viewed", "")
    }

    /**
     * Not cancelable, so the user must tap OK. Exceptions while showing the dialog are logged.
     */
    fun showPaymentFailedDialog() {
        try {
            val alert = AlertDialog.Builder(this)
            alert.setTitle(Localize.getString(R.string.DLG_TITLE_PAYMENT_FAILED))
            alert.setMessage(
                Localize.getString(R.string.DLG_TEXT_NETWORK_ERROR_PAYMENT)
            )
            alert.setPositiveButton(
                R.string.TXT_OK,
                DialogClickListener(12)
            )
            alert.setCancelable(false)
            alert.create().show()
        } catch (e: Exception) {
            LoggerUtil.logException("exception", e)
        }
    }

    companion object {
        const val PAY_REQUEST_INDEX = 0

        @JvmStatic
        fun onPaypalButtonClick(activity: PaymentActivity, v: View?) {
            AmplitudeEventHelper.checkOutScreenAlternatePaymentButtonTapped("PayPal")
            // By the time the tracking below runs, startPaypalPayment has set paymentMethod to
            // PAYPAL, so the name is non-null.
            activity.startPaypalPayment(v)
            AmplitudeEventManager.trackCheckOutPaymentMethodTapped(CheckOutPaymentMethodTapped.PaymentMethod.PAY_PAL)
            trackPayWay("paypal")
            if (MyDealsHelper.isMyDealsEnabled()) {
                MDAmplitudeEventHelper.trackCheckoutSubmitted(activity.paymentMethod!!.name)
            }
        }

        @JvmStatic
        fun handleCardNumberTextChanged(activity: PaymentActivity, input: Editable?) {
            // Acts only while rememberInfoChanging is false and leaves it true, so it fires once.
            // It turns a masked saved card into empty fields and keeps at most one typed
            // character.
            if (!activity.rememberInfoChanging) {
                activity.rememberInfoChanging = true
                var realInput = ""
                if (input != null) {
                    // rawCardNumber must be non-null here, or the !! throws.
                    val origin = activity.maskCardNumber(activity.rawCardNumber!!)
                    val currentText = input.toString()
                    val pos = activity.cardNumberEdit!!.selectionEnd
                    // A typed character is kept only when the text is at least as long as the
                    // masked form of rawCardNumber and a field still shows a mask. Any other
                    // edit, such as a deletion, empties the field.
                    if (currentText.length >= origin.length && activity.hasMaskedCardFields()) {
                        // Example: masked text of length 9 with a digit typed at the end has
                        // length 10 and the cursor at 10, so index 9 keeps that digit. A cursor at
                        // 0 or 1 clamps to index 0.
                        val deleteIndex = (pos - 1).let {
                            when {
                                it <= 0 -> 0
                                it >= currentText.length -> currentText.length - 1
                                else -> it
                            }
                        }
                        realInput = currentText[deleteIndex].toString()
                    }
                    activity.cardNumberEdit!!.setText(realInput)
                    activity.cardNumberEdit!!.setSelection(realInput.length)
                } else {
                    activity.cardNumberEdit!!.setText("")
                }
                // The expiry, CVV and zip that belonged to the saved card are cleared too.
                activity.clearCardFields()
            }
        }

        @JvmStatic
        fun handlePaymentResponse(activity: PaymentActivity, json: JSONObject?) {
            activity.dismissProgressSafely()
            activity.creditCardPayButton?.isEnabled = true
            // A server message goes to showErrorDialog. A missing message or null json shows the
            // generic failure dialog. The button is re-enabled without a network check.
            if (json != null) {
                if (!TextUtils.isEmpty(json.optString("message"))) {
                    activity.showErrorDialog(json, false, false)
                } else {
                    activity.showPaymentFailedDialog()
                }
            } else {
                activity.showPaymentFailedDialog()
            }
        }

        @JvmStatic
        fun enablePaypalPayLater(): Boolean {
            val enablePaylater =
                TogglesRepository.getToggleValue("show_paypal_later")
            // Pay later is hidden whenever Venmo is offered.
            return enablePaylater && !enableVenmo()
        }

        @JvmStatic
        fun enableVenmo(): Boolean {
            // Needs the methods list to contain "venmo", the app installed, and the A/B test not
            // in baseline. PurpleRainApp.lastInstance must be non-null.
            return Price.paymentMethods
                ?.contains("venmo") == true && PayHelper
                .isVenmoAppInstalled(PurpleRainApp.lastInstance!!) &&
                    !FPABTestRepository.isVariationBaseline(
                        "251124_display_venmo"
                    )
        }

        @JvmStatic
        fun trackVenmoInstalled() {
            // Only an installed app is reported. Nothing is sent otherwise.
            if (PayHelper.isVenmoAppInstalled(PurpleRainApp.lastInstance!!)) {
                TrackRepository.getInstance().trackEvent("venmo_installed", null)
            }
        }


        /**
         * 记录是否处于 3DS 验证流程中（美国以外地区）
         */
        @JvmStatic
        fun setIn3dsProgress(on: Boolean) {
            if (!Localize.isUS()) {
                // In the US the flag is never written.
                PersistData.instance().putBoolean("is_in_3ds_progress", on)
            }
        }

        /**
         * 上报选择了哪种支付方式
         */
        @JvmStatic
        fun trackPayWay(payWay: String?) {
            // Choices are reported only while pay later is enabled.
            if (!enablePaypalPayLater()) {
                return
            }
            val extra = HashMap<String, String?>()
            extra.put("pay_way", payWay)
            TrackRepository.trackEventWithExtras("click_pay_way", extra, null)
        }
    }
}
