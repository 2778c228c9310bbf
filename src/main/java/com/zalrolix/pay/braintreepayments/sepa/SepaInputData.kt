/*
 * Parcelable pair of the trimmed IBAN and name returned by the entry screen.
 */
package com.zalrolix.pay.braintreepayments.sepa

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class SepaInputData(
    val iban:String,
    val name:String
): Parcelable
