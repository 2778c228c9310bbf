/*
 * Names the JSON keys that PreferenceConfigHelper reads from the config object, each as a
 * compile-time string constant.
 */
package com.zalrolix.config

/**
 * key of json config
 */
internal class PreferenceKeys {
    companion object{
        const val IS_TRACKING_ON = "isTrackingOn"
        const val DISABLE_ELEMENT = "disableElement"
        const val CHATBOT_FAQ = "chatbotFAQ"
        const val CHATBOT_FAQ_V2 = "chatbotFAQV2"
        const val NEED_PRINT = "needPrint"
        const val NONE_PRINT = "nonePrint"
        const val IN_WORK_TAG = "inWorkTag"
        /**
         * The key keeps the uppercase QA spelling and is matched case sensitively.
         */
        const val IN_QA_TAG = "inQATag"
        /**
         * These three keys use snake case while the flag keys use camel case, so each must be
         * written exactly as given.
         */
        const val CHAT_BOT_SETTINGS = "chatbot_settings"
        const val CANCEL_TEXT = "cancel_txt"
        const val CANCEL_SHIPPED_TYPE = "cancel_shipped_type"
        const val IGNORE_PRIVACY = "ignorePrivacy"
        const val SHOW_PRIVACY = "showPrivacy"
        const val ALWAYS_SHOW_ALBUM = "alwaysShowAlbum"
        const val UPLOAD_ORIGIN_IMAGE = "uploadOriginImage"
    }
}
