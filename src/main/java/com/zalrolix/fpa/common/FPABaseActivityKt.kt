/*
 * Helpers for intents and screen capture: addBundle merges an optional bundle into an intent and
 * returns it for chaining, and setSecureWindow sets or clears FLAG_SECURE on an activity's window
 * or on a fragment's host window.
 */
@file:JvmName("FPABaseActivityKt")

package com.zalrolix.fpa.common

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.WindowManager
import androidx.fragment.app.Fragment
import com.zalrolix.config.AppConfigManager

fun Intent.addBundle(bundle: Bundle?): Intent {
    bundle?.let {
        putExtras(bundle)
    }
    return this
}

fun Activity.setSecureWindow(secure: Boolean = true) {
    // When the config allows screenshots nothing changes, so secure = false does not clear an
    // earlier flag either.
    if (AppConfigManager.getConfig().allowScreenshot) {
        return
    }
    if (secure) {
        window.setFlags(
            WindowManager.LayoutParams.FLAG_SECURE,
            WindowManager.LayoutParams.FLAG_SECURE
        )
    } else {
        window.clearFlags(WindowManager.LayoutParams.FLAG_SECURE)
    }
}

fun Fragment.setSecureWindow(secure: Boolean = true) {
    if (AppConfigManager.getConfig().allowScreenshot) {
        return
    }
    if (secure) {
        activity?.window?.setFlags(
            WindowManager.LayoutParams.FLAG_SECURE,
            WindowManager.LayoutParams.FLAG_SECURE
        )
    } else {
        activity?.window?.clearFlags(WindowManager.LayoutParams.FLAG_SECURE)
    }
}
