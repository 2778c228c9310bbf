/*
 * Closed set of two variants, each carrying a lowercase value string.
 */
package com.zalrolix.ucd.model

sealed class BackDesignType(val value: String) {
    data object Designer : BackDesignType("designer") {
        /**
         * toString returns a capitalized label rather than value, so display and stored forms
         * differ.
         */
        override fun toString() = "Designer"
    }
    data object Solid : BackDesignType("solid") {
        override fun toString() = "Solid"
    }
}
