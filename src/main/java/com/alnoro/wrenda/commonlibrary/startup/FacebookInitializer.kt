/*
 * Jetpack App Startup initializer that starts the Facebook SDK with the given context and depends
 * on no other initializer.
 */
package com.alnoro.wrenda.commonlibrary.startup

import android.content.Context

import androidx.startup.Initializer

import com.facebook.FacebookSdk
import com.alnoro.wrenda.commonlibrary.tools.Log

import kotlin.Unit

class FacebookInitializer : Initializer<Unit> {
    override fun create(context: Context) {
        try {
            FacebookSdk.sdkInitialize(context)
            Log.i("start_up", " FacebookSdk.sdkInitialize(context) ")
        } catch (e: Exception) {
            Log.i("FacebookInitializer", "Failed to auto initialize the Facebook SDK", e)
        }
    }

    override fun dependencies(): List<Class<out Initializer<*>?>> = emptyList()

    companion object
}
