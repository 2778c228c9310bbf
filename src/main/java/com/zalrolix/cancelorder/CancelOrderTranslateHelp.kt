/*
 * Holds the current locale key and reads cancel-order texts from the app config's cancelText JSON,
 * where each top-level key maps to an object of per-locale strings. Each lookup parses the config
 * afresh and returns null, after logging, when the key or the locale entry is missing.
 */
package com.zalrolix.cancelorder

import com.alnoro.wrenda.commonlibrary.tools.Log
import com.zalrolix.config.AppConfigManager
import org.json.JSONObject

object CancelOrderTranslateHelp {
    // 选择的特定语言的索引
    var localeKey: String = "normal"
    /**
     * Set only by the first setLanguage call; later calls change localeKey but leave this value as
     * it was.
     */
    var initialLocaleKey: String? = null
    var initialized = false
    fun getCancelJson(): JSONObject {
        // A null or unparsable cancelText, or any failure getting the config, yields an empty
        // object, so the lookups below land in their catch and return null.
        return runCatching {
            val appConfig = AppConfigManager.Companion.getInstance()
            JSONObject(appConfig.getConfig().cancelText?.toString() ?: "")
        }.getOrElse { JSONObject() }
    }

    fun getReasonInputMsg(): String? {
        return try {
            getCancelJson().getJSONObject("cancel_reason_input_msg").getString(localeKey)
        } catch (e: Exception) {
            Log.e("CancelOrderTranslateHelp", "$e")
            return null
        }
    }

    fun getTextForKey(key: String): String? {
        return try {
            getCancelJson().getJSONObject(key).getString(localeKey)
        } catch (e: Exception) {
            Log.e("CancelOrderTranslateHelp", "$e")
            null
        }
    }

    val reasonMsg: String? get() = getTextForKey("cancel_reason_msg")

    val reasonTitle: String? get() = getTextForKey("cancel_reason_title")

    // 记录首次设置的语言
    fun setLanguage(value: String) {
        if (!initialized) {
            initialLocaleKey = value
            initialized = true
        }
        localeKey = value
    }

    fun getCancelConfirmMsgWithPartial(partial: Boolean = true): String? {
        return getTextForKey(if (partial) "cancel_confirm_msg_partial" else "cancel_confirm_msg")
    }

    fun getCancelConfirmTitle(partial: Boolean = true): String? {
        return getTextForKey(if (partial) "cancel_confirm_title" else "cancel_select_item_confirm_title")
    }
}
