package com.alnoro.wrenda.commonlibrary.tools.attribution

/**
 * Adjust event tokens for purchase and registration events.
 */
data class AdjustEventTokens(
    /** Sent for every order. */
    val purchase: String = "pditnf",
    /** Sent for orders from new users. */
    val firstPurchase: String = "sar5vq",
    /** Sent for orders from new users with a revenue of at least 0.01. */
    val paidOrderFirstPurchase: String = "70isnl",
    /** Sent for orders from returning users. */
    val returnPurchase: String = "pfmazh",
    /** Sent for orders from users new to the FP system. */
    val firstPurchaseGlobal: String = "fh7rcu",
    /** Sent for orders from users new to the FP system with a revenue of at least 0.01. */
    val firstPurchasePaidGlobal: String = "mk5uah",
    /** Sent for user registrations. */
    val registration: String = "ryzcn5",
)
