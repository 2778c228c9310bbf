/*
 * Reads a config JSONObject and applies its values to the shared AppConfiguration by passing
 * copy-based transforms to AppConfigManager.update through updateConfig. updateFromJson runs three
 * steps in order: chatbot settings, cancel info, then the boolean flags. Each value is written
 * through its own updateConfig call, so one JSON can cause several separate updates. Exceptions
 * are swallowed by runCatching rather than reported.
 */
package com.zalrolix.config

import com.alnoro.wrenda.commonlibrary.tools.network.JSONUtil
import org.json.JSONArray
import org.json.JSONObject

/**
 * 构造并更新配置文件的信息
 */
object PreferenceConfigHelper {

    fun updateFromJson(json: JSONObject) {
        runCatching {
            // The inner runCatching lets a failure in the chatbot step still go on to the cancel
            // and default steps. A failure in the cancel step skips the default step, because both
            // share the outer runCatching.
            runCatching {
                updateChatbotFromJson(json)
            }
            updateCancelInfoFromJson(json)
            updateDefaultFromJson(json)
        }
    }

    /**
     * 更新 [AppConfiguration] 配置  for chatbot settings
     */
    private fun updateChatbotFromJson(json: JSONObject) {
        // Stores the chatbot object as its JSON text. A missing value, or one that is not an
        // object, leaves chatBotConfig unchanged.
        json.optJSONObject(PreferenceKeys.CHAT_BOT_SETTINGS)?.toString()?.let { chatBotConfig ->
            updateConfig { it.copy(chatBotConfig = chatBotConfig) }
        }
    }

    /**
     * 更新 [AppConfiguration]
     * for json： "cancel_txt", "cancel_shipped_type"
     */
    private fun updateCancelInfoFromJson(json: JSONObject) {
        json.optJSONObject(PreferenceKeys.CANCEL_TEXT)?.let { json ->
            updateConfig {
                it.copy(cancelText = json)
            }
        }
        // An absent key or an empty string leaves cancelShippedType unchanged.
        json.optNonEmptyString(PreferenceKeys.CANCEL_SHIPPED_TYPE)?.let { shippedType ->
            updateConfig { it.copy(cancelShippedType = shippedType) }
        }
    }

    /**
     * 更新 [AppConfiguration]
     */
    private fun updateDefaultFromJson(json: JSONObject) {
        updateConfig {
            // isTrackingOn passes true as its default, while every other flag passes its current
            // value, so only that flag does not fall back to what is already stored.
            it.copy(
                isTrackingOn = json.takeBoolean(PreferenceKeys.IS_TRACKING_ON, defaultValue = true),
                disableElement = json.takeBoolean(PreferenceKeys.DISABLE_ELEMENT, it.disableElement),
                cbFaq = json.takeBoolean(PreferenceKeys.CHATBOT_FAQ, it.cbFaq),
                cbFaqV2 = json.takeBoolean(PreferenceKeys.CHATBOT_FAQ_V2, it.cbFaqV2),
                needPrint = json.takeBoolean(PreferenceKeys.NEED_PRINT, it.needPrint),
                nonePrint = json.takeBoolean(PreferenceKeys.NONE_PRINT, it.nonePrint),
                inWorkTag = json.takeBoolean(PreferenceKeys.IN_WORK_TAG, it.inWorkTag),
                inQaTag = json.takeBoolean(PreferenceKeys.IN_QA_TAG, it.inQaTag),
                ignorePrivacy = json.takeBoolean(PreferenceKeys.IGNORE_PRIVACY, it.ignorePrivacy),
                showPrivacy = json.takeBoolean(PreferenceKeys.SHOW_PRIVACY, it.showPrivacy),
                alwaysShowAlbum = json.takeBoolean(PreferenceKeys.ALWAYS_SHOW_ALBUM, it.alwaysShowAlbum),
                uploadOriginImage = json.takeBoolean(PreferenceKeys.UPLOAD_ORIGIN_IMAGE, it.uploadOriginImage),
            )
        }
    }

    /** update config from photo sources json array */
    fun updatePhotoSources(photoSources: JSONArray) {
        runCatching {
            updateConfig {
                // The whole array is stored as its JSON text and replaces the earlier
                // photoSources.
                it.copy(photoSources = photoSources.toString())
            }
        }
    }


    // for json
    private fun JSONObject.takeBoolean(key: String, defaultValue: Boolean = false): Boolean =
        JSONUtil.optBoolean(this, key, defaultValue)

    // for json
    private fun JSONObject.optNonEmptyString(key: String): String? {
        // optString gives an empty string for a missing key, and takeIf turns that into null.
        return optString(key)?.takeIf { it.isNotEmpty() }
    }

    /**
     * 更新配置信息到 [AppConfigManager] 中
     */
    @JvmStatic
    fun updateConfig(action: (AppConfiguration) -> AppConfiguration) {
        AppConfigManager.update(action)
    }


}
