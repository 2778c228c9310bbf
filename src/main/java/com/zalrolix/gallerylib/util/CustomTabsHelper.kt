/*
 * Picks the package of an installed app that can open a URL in a custom tab, and remembers the
 * choice. getPackageNameToUse first returns any cached name. Next it asks getChromePackage for a
 * service in the fixed chromePackages list. Only if that finds nothing does it score the apps that
 * handle a VIEW intent for the given URL and also expose the custom tabs service. The object-level
 * cachedPackageName is shared by all callers, so once a name is found it is reused for every later
 * URL.
 */
package com.zalrolix.gallerylib.util

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.text.TextUtils
import android.util.Log

object CustomTabsHelper {
    /**
     * Set on the first successful lookup and never changed to another package afterwards; while it
     * is null, every call repeats the full package query.
     */
    private var cachedPackageName: String? = null
    private val chromePackages = arrayOf("com.android.chrome", "com.chrome.beta", "com.chrome.dev")

    @JvmStatic
    fun getPackageNameToUse(context: Context, uriString: String): String? {
        cachedPackageName?.let { return it }

        // A listed package that exposes the service wins before the default handler or the URL
        // itself is considered.
        getChromePackage(context)?.let {
            cachedPackageName = it
            return it
        }

        val packageManager: PackageManager = context.packageManager
        // Get default VIEW intent handler.
        val activityIntent =
            Intent(Intent.ACTION_VIEW, Uri.parse(uriString))
        val defaultViewHandlerInfo =
            packageManager.resolveActivity(activityIntent, 0)
        var defaultViewHandlerPackageName: String? = null
        if (defaultViewHandlerInfo != null) {
            defaultViewHandlerPackageName = defaultViewHandlerInfo.activityInfo.packageName
        }

        // Get all apps that can handle VIEW intents.
        val resolvedActivityList =
            packageManager.queryIntentActivities(activityIntent, 0)
        val packagesSupportingCustomTabs: MutableList<String> =
            ArrayList<String>()
        // A package with several activities matching the intent is added once per activity, so the
        // size checks below count activities, not distinct apps.
        for (info in resolvedActivityList) {
            val serviceIntent = Intent()
            serviceIntent.action = "android.support.customtabs.action.CustomTabsService"
            serviceIntent.setPackage(info.activityInfo.packageName)
            if (packageManager.resolveService(serviceIntent, 0) != null) {
                packagesSupportingCustomTabs.add(info.activityInfo.packageName)
            }
        }

        // Now packages that support custom tabs are scored.
        when {
            packagesSupportingCustomTabs.isEmpty() -> {
                cachedPackageName = null
            }
            packagesSupportingCustomTabs.size == 1 -> {
                cachedPackageName = packagesSupportingCustomTabs[0]
            }
            else -> {
                if (!TextUtils.isEmpty(defaultViewHandlerPackageName)) {
                    // The default handler is only used when no specialized handler exists for the intent.
                    var hasSpecializedHandler = false
                    try {
                        // GET_RESOLVED_FILTER fills handler.filter; a filter naming both a data
                        // authority and a data path marks an app registered for this specific kind
                        // of link rather than for the URL scheme in general.
                        val handlers = context.packageManager.queryIntentActivities(
                            activityIntent,
                            PackageManager.GET_RESOLVED_FILTER
                        )
                        if (handlers.size != 0) {
                            for (handler in handlers) {
                                val filter = handler.filter ?: continue
                                if (filter.countDataAuthorities() != 0
                                    && filter.countDataPaths() != 0
                                    && handler.activityInfo != null
                                ) {
                                    hasSpecializedHandler = true
                                    break
                                }
                            }
                        }
                    } catch (e: RuntimeException) {
                        // On failure hasSpecializedHandler stays false, so the default handler can
                        // still be chosen.
                        Log.e("CustomTabsHelper", "Runtime exception while getting specialized handlers")
                    }
                    if (!hasSpecializedHandler && packagesSupportingCustomTabs.contains(defaultViewHandlerPackageName)) {
                        cachedPackageName = defaultViewHandlerPackageName
                        return cachedPackageName
                    }
                }
                when {
                    // Fixed preference order among multiple candidates; if none of these names is
                    // present, cachedPackageName stays null and null is returned.
                    packagesSupportingCustomTabs.contains("com.android.chrome") -> {
                        cachedPackageName = "com.android.chrome"
                    }
                    packagesSupportingCustomTabs.contains("com.chrome.beta") -> {
                        cachedPackageName = "com.chrome.beta"
                    }
                    packagesSupportingCustomTabs.contains("com.chrome.dev") -> {
                        cachedPackageName = "com.chrome.dev"
                    }
                    packagesSupportingCustomTabs.contains("com.google.android.apps.chrome") -> {
                        cachedPackageName = "com.google.android.apps.chrome"
                    }
                }
            }
        }

        return cachedPackageName
    }

    @JvmStatic
    fun getChromePackage(context: Context): String? {
        // Returns the first matching service in the order the package manager reports them, not in
        // the order of chromePackages; entries without serviceInfo are skipped.
        val intent = Intent("android.support.customtabs.action.CustomTabsService")
        val packages = context.packageManager.queryIntentServices(intent, 0)
        packages.forEach {
            val servicePackageName = it.serviceInfo?.packageName
            if (servicePackageName != null && chromePackages.contains(servicePackageName)) {
                return servicePackageName
            }
        }
        return null
    }
}
