/*
 * Holds one app entry; only downloaded can change after construction.
 */
package com.alnoro.jallator.workflow.pages.incentive

data class IncentiveBean(
        val key: String,
        val iconUrl: String,
        val downloadUrl: String,
        var downloaded: Boolean,
        val greyIconUrl: String = "",
        val appName: String? = null)
