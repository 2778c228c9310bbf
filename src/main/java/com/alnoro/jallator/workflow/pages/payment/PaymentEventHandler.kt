/*
 * Handles asynchronous results for the payment screen: Google Pay readiness, links tapped in rich
 * text, results from launched activities and the payment-setup finish callback. onFinish asks the
 * Google Pay client whether it can pay and hands the answer to a new handler's onResult. That
 * method adds a Google Pay button only when the answer is ready. onActivityResult uses kind to
 * tell a card-scan result (kind 2) from SEPA input (any other kind), then fills the activity's
 * card fields or launches a SEPA payment.
 */
package com.alnoro.jallator.workflow.pages.payment

import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.LinearLayout
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import com.braintreepayments.api.googlepay.GooglePayClient
import com.braintreepayments.api.googlepay.GooglePayReadinessResult
import com.google.android.gms.wallet.button.PayButton
import com.google.mlkit.vision.text.CardInfo
import com.alnoro.jallator.info.Account
import com.alnoro.jallator.info.Preference
import com.alnoro.wrenda.commonlibrary.data.Localize
import com.alnoro.wrenda.commonlibrary.tools.device.DeviceUtil
import com.alnoro.wrenda.commonlibrary.tools.lang.StringUtil
import com.alnoro.wrenda.commonlibrary.view.LiveText
import com.zalrolix.fpie.R
import com.zalrolix.pay.PaymentMethod
import com.zalrolix.pay.braintreepayments.PayHelper
import com.zalrolix.pay.braintreepayments.PayReadyCallBack
import com.zalrolix.pay.braintreepayments.PaymentCallback
import com.zalrolix.pay.braintreepayments.google.GooglePayHelper
import com.zalrolix.pay.braintreepayments.sepa.SEPAPaymentParams
import com.zalrolix.pay.braintreepayments.sepa.SepaInputData
import com.zalrolix.wrenda.tools.addButtonForContentDescription

/**
 * PaymentActivity 的各种事件回调处理
 */
class PaymentEventHandler(
    private val activity: PaymentActivity,
    private val kind: Int
) : LiveText.LinkClickListener, PayReadyCallBack, ActivityResultCallback<ActivityResult>,
    PaymentCallback {
    /**
     * When not ready, or when the layout has no payParentLayout, nothing is added and the
     * container's visibility is left unchanged.
     */
    override fun onResult(isReadyToPay: Boolean) {
        if (isReadyToPay) {
            val payParentLayout: LinearLayout? = activity.findViewById(R.id.payParentLayout)
            if (payParentLayout != null) {
                payParentLayout.setVisibility(View.VISIBLE)
                // The button is created in code, kept on activity.payButton, sized to full width
                // and 56 dp, and passed to initBtnGooglePay before its click listener is attached.
                val payButton = PayButton(activity, null)
                activity.payButton = payButton
                val params = LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    DeviceUtil.dp2px(56f)
                )
                payButton.setLayoutParams(params)
                payParentLayout.addView(payButton)
                activity.fpPayHelper!!.initBtnGooglePay(payButton)
                payButton.contentDescription =
                    addButtonForContentDescription(R.string.Google_Pay)
                payButton.setOnClickListener(
                    GooglePayClickListener(
                        activity
                    )
                )
            }
        }
    }

    override fun onLinkClick(link: String, type: LiveText.LinkType) {
        // Client ID and locale are appended with & when the link already has a query and with ?
        // otherwise, e.g. terms?x=1 becomes terms?x=1&_app=…, while terms becomes terms?_app=….
        var url = link
        if (link.contains("?")) {
            url = link + "&_app=" + Preference.getClientID() + "&_language=" + Localize.getLocaleString()
        } else {
            url = link + "?_app=" + Preference.getClientID() + "&_language=" + Localize.getLocaleString()
        }
        // TYPE_PO opens the URL in an in-app overlay dialog, and TYPE_WEB hands it to an external
        // viewer through ACTION_VIEW; any other link type is ignored after the URL is built.
        if (type == LiveText.LinkType.TYPE_PO) {
            val dialog = TextOverlayDialog(activity, url)
            dialog.setCancelable(true)
            dialog.show()
        } else if (type == LiveText.LinkType.TYPE_WEB) {
            val intent: Intent = Intent(Intent.ACTION_VIEW)
            intent.setData(Uri.parse(url))
            activity.startActivity(intent)
        }
    }

    override fun onActivityResult(result: ActivityResult) {
        when (kind) {
            2 -> {
                val intent = result.data
                if (intent != null && intent.getExtras() != null) {
                    if (!activity.cardScanned) {
                        activity.cardScanned = true
                    }
                    val result = intent.getParcelableExtra<CardInfo?>("card_info")
                    // The field is cleared first, and rememberInfoChanging is raised before the
                    // scanned number is written. The card_info extra must be present whenever
                    // extras exist, since the !! on the next lines requires it.
                    activity.cardNumberEdit!!.setText("")
                    activity.rememberInfoChanging = true
                    activity.cardNumberEdit!!.setText(result!!.cardNumber)
                    if (result.expiryMonth.isNotEmpty() && result.expiryYear.isNotEmpty()) {
                        // The year comes first and the month second. The expiry is applied only
                        // when the scan read both parts.
                        activity.datePicker!!.setExpirationDate(
                            StringUtil.stringToInt(result.expiryYear),
                            StringUtil.stringToInt(result.expiryMonth)
                        )
                        activity.datePicker!!.invalidate()
                    }
                }
            }

            else -> {
                // Any kind other than 2 treats the result as SEPA input; a missing intent, bundle
                // or sepa_data extra ends the handler with no dialog and no payment.
                val intent = result.data
                if (intent != null) {
                    val bundle = intent.extras
                    if (bundle != null) {
                        val sepaData = bundle.getParcelable<SepaInputData>("sepa_data")
                        if (sepaData != null) {
                            activity.showProgressDialog4(
                                Localize.getString(R.string.TXT_PAYPAL_SUBMITTING),
                                Localize.getString(
                                    R.string.TXT_GETTING_HISTORY_MSG
                                )
                            )
                            // Account holder and IBAN come from the returned data, while country
                            // and customer ID come from the app's locale and stored account.
                            val params = SEPAPaymentParams()
                            params.accountHolderName = sepaData.name
                            params.countryCode = Localize.getCountry()
                            params.customerId = Account.getBaseId()
                            params.iban = sepaData.iban
                            activity.fpPayHelper!!.launchPay(params)
                        }
                    }
                }
            }
        }
    }

    override fun onFinish() {
        val payHelper: PayHelper = activity.fpPayHelper!!
        val method = PaymentMethod.GOOGLE_PAY
        // The callback is a new handler with kind 1; onResult doesn't read kind, so that value
        // matters only if this instance receives other callbacks.
        val callback: PayReadyCallBack = PaymentEventHandler(activity, 1)
        // 检查 Google Pay 是否可用，结果交给 callback
        when (method) {
            PaymentMethod.GOOGLE_PAY -> {
                val googlePayHelper: GooglePayHelper = payHelper.googlePayHelper
                val googlePayClient: GooglePayClient? = googlePayHelper.googlePayClient
                if (googlePayClient != null) {
                    // isReadyToPay answers asynchronously, so the method returns right after the
                    // request; onResult runs later with true only for a ReadyToPay result.
                    googlePayClient.isReadyToPay(googlePayHelper.activity) { readinessResult ->
                        callback.onResult(readinessResult is GooglePayReadinessResult.ReadyToPay)
                    }
                    return
                }
                // Without a client, readiness is reported as false at once, so no button is added.
                callback.onResult(false)
            }

            else -> {}
        }
    }
}
