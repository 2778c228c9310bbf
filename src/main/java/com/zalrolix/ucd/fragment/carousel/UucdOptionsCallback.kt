package com.zalrolix.ucd.fragment.carousel

/** Told when the product's option lists have been set up. */
fun interface UucdOptionsCallback {
    fun finish()
}
