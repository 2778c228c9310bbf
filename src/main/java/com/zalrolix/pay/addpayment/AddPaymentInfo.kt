/*
 * Holds card and billing details as a Parcelable for Bundles and Intents; billingZipCode, ccNumber
 * and showAddPayment stay mutable.
 */
package com.zalrolix.pay.addpayment

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class AddPaymentInfo(
    val ccCountry: String?,
    val rechargeAgreementId: String?,
    var billingZipCode: String?,
    var ccNumber: String?,
    val ccDate: String?,
    val cardType: String?,
    var showAddPayment: Boolean): Parcelable
