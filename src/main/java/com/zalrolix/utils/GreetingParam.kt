/*
 * Parcelable pairing of an order id with its GreetingProblem.
 */
package com.zalrolix.utils

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class GreetingParam(val orderId: String, val greetingProblem: GreetingProblem) : Parcelable
