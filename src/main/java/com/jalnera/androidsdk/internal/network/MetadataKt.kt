/*
 * Holds one mutable top-level currency, null until set, for Java as MetadataKt.
 */
@file:JvmName("MetadataKt")

package com.jalnera.androidsdk.internal.network

internal var currency: String? = null
