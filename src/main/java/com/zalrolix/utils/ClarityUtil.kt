/*
 * Wraps Microsoft Clarity session recording with initialization, custom tags, a custom user id and
 * view masking. The disabled flag short-circuits tagging and masking, but initClarity and
 * setCustomUserId ignore it and always call Clarity.
 */
package com.zalrolix.utils

import android.content.Context
import android.view.View

import com.microsoft.clarity.Clarity
import com.microsoft.clarity.ClarityConfig
import com.alnoro.wrenda.commonlibrary.tools.Log
import com.alnoro.wrenda.commonlibrary.tools.LoggerUtil

import kotlin.jvm.JvmStatic

object ClarityUtil {
    var disabled: Boolean = false

    @JvmStatic
    fun initClarity(context: Context, projectId: String) {
        val config = ClarityConfig(projectId)
        Clarity.initialize(context, config)
    }

    @JvmStatic
    fun setCustomTag(key: String, value: String) {
        // Clarity exceptions are logged instead of thrown. On success, the result Clarity returns
        // is logged together with the key and value.
        if (disabled) return
        try {
            val result = Clarity.setCustomTag(key, value)
            Log.i("ClarityUtil", "setCustomTag:key: $key,  value:$value,  result:$result")
        } catch (e: Exception) {
            LoggerUtil.logException("ClarityUtil", e)
        }
    }

    @JvmStatic
    fun setCustomUserId(userId: String) {
        Clarity.setCustomUserId(userId)
        Log.i("ClarityUtil", "setCustomUserId:userId: $userId")
    }

    @JvmStatic
    fun maskViewClarity(view: View?) {
        if (view == null || disabled) {
            return
        }
        try {
            // Nothing is masked while Clarity reports it is paused, and the request is not queued
            // for later.
            if (!Clarity.isPaused()) Clarity.maskView(view)
        } catch (e: Exception) {
            LoggerUtil.logException("ClarityUtil", e)
        }
    }

    @JvmStatic
    fun unMaskViewClarity(view: View?) {
        if (view == null || disabled) {
            return
        }
        try {
            // Uses the same null, disabled and paused guards as maskViewClarity before unmasking.
            if (!Clarity.isPaused()) Clarity.unmaskView(view)
        } catch (e: Exception) {
            LoggerUtil.logException("ClarityUtil", e)
        }
    }
}
