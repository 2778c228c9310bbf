/*
 * Parcelable bundle of feedback email settings. Every field but whereIsMyOrder is mutable, so
 * callers can start from a default instance and adjust it in place, as the companion factory does.
 */
package com.alnoro.wrenda.commonlibrary.model

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class FeedbackEmailParams(
    var priority: String,
    var subject: String,
    var tag: String,
    var currentOrderId: String,
    var needScreenShot: Boolean,
    val whereIsMyOrder: Boolean,
    var isFromSelfservice: Boolean
): Parcelable {


    /**
     * Defaults: four empty strings, needScreenShot true, and both whereIsMyOrder and
     * isFromSelfservice false.
     */
    constructor() : this("", "", "", "", true, false, false)


    companion object {
        // Starts from the no-argument defaults and overwrites only priority and subject. Tag,
        // order id and flags keep their default values.
        fun createUrgentParams(): FeedbackEmailParams {
            return FeedbackEmailParams().apply {
                priority = "Urgent"
                subject = "App Problem"
            }
        }
    }
}
