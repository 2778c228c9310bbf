/*
 * Lists text path types, each keyed by a lowercase string; fromValue returns the entry with an
 * exactly matching string, otherwise NORMAL.
 */
package com.zalrolix.ucd.model

/**
 * Path Types used by Text Elements
 */
enum class UCDTextPathType(val value: String) {
    NORMAL("normal"),
    CIRCLE("circle"),
    ELLIPSE("ellipse"),
    FULL_FILL("fullfill"),
    CENTER_FIXED("centerfixed"),
    FOIL("foil");

    companion object {

        fun fromValue(value: String?) = entries.firstOrNull { it.value == value } ?: NORMAL

    }
}
