package com.zalrolix.fp.commonbusiness.springboard

import android.content.Intent
import android.net.Uri
import com.alnoro.wrenda.commonlibrary.data.AppInfo

/**
 * The config fields that carry each zone's links, keyed by zone code: the web link, the raw (app)
 * link used when that app is installed, and the two My Orders variants.
 */
object AppLinks {
    @JvmField
    val links: Map<String, String> = zoneCodes.associateWith { "${it}_link" }

    @JvmField
    val rawLinks: Map<String, String> = zoneCodes.associateWith { "${it}_raw_link" }

    @JvmField
    val myOrderLinks: Map<String, String> = zoneCodes.associateWith { "${it}_my_order_link" }

    @JvmField
    val myOrderRawLinks: Map<String, String> = zoneCodes.associateWith { "${it}_my_order_raw_link" }

    /** True when an installed app opens one of the zone's raw links. */
    @JvmStatic
    fun hasInstall(appName: String?): Boolean {
        if (appName.isNullOrEmpty()) return false
        val packageManager = AppInfo.getApplication().packageManager
        return listOf(SpringBoardHelper.getInstallLinks()[appName], SpringBoardHelper.getTertiaryLinks()[appName])
            .any { !it.isNullOrEmpty() && Intent(Intent.ACTION_VIEW, Uri.parse(it)).resolveActivity(packageManager) != null }
    }
}
