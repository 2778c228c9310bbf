/*
 * Holds the provider id strings that register and providerById compare against.
 */
package com.alnoro.wrenda.commonlibrary.tools.attribution

object AttributionSources {
    const val APPSFLYER = "appsflyer"
}
