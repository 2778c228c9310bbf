package com.zalrolix.config

import android.content.Context

import com.alnoro.wrenda.commonlibrary.data.AppInfo
import com.alnoro.wrenda.commonlibrary.retrofit.ApiCallback
import com.alnoro.wrenda.commonlibrary.retrofit.MultiDataCall
import com.alnoro.wrenda.commonlibrary.tools.LoggerUtil
import com.alnoro.wrenda.commonlibrary.tools.network.GSONUtil
import kotlinx.coroutines.flow.MutableStateFlow
import org.json.JSONObject

/**
 * Keeps the app's AppConfiguration: read once from the preferences, replaced by update (each
 * update saved at once), and the developer switches of the secret lab.
 */
class AppConfigManager private constructor() {

    /** The configuration in use. */
    fun getConfiguration(): AppConfiguration = current()

    fun getConfig(): AppConfiguration = current()

    val cancelShippedType: String?
        get() = current().cancelShippedType

    fun getPhotoSources(): String? = current().photoSources

    val stampPCUName: String? get() = current().stampPCUName
    val stampPCUNameSingle: String? get() = current().stampPCUNameSingle
    val stampRAName: String? get() = current().stampRAName
    val stampDialogTitle: String? get() = current().stampDialogTitle
    val stampDialogMessage: String? get() = current().stampDialogMessage
    val hcPCUName: String? get() = current().hcPCUName
    val hcDialogTitle: String? get() = current().hcDialogTitle
    val hcDialogMessage: String? get() = current().hcDialogMessage
    val showFPLinkInDrawer: Boolean get() = current().showFPLinkInDrawer
    val showPBLinkInDrawer: Boolean get() = current().showPBLinkInDrawer
    val showPTLinkInDrawer: Boolean get() = current().showPTLinkInDrawer
    val showETLinkInDrawer: Boolean get() = current().showETLinkInDrawer
    val showFPALinkInDrawer: Boolean get() = current().showFPALinkInDrawer
    val showFCLinkInDrawer: Boolean get() = current().showFCLinkInDrawer
    val showInkLinkInDrawer: Boolean get() = current().showInkLinkInDrawer
    val showGiftLinkInDrawer: Boolean get() = current().showGiftLinkInDrawer
    val showPCLinkInDrawer: Boolean get() = current().showPCLinkInDrawer
    val showPGLinkInDrawer: Boolean get() = current().showPGLinkInDrawer
    val showFPALinkInMyOrder: Boolean get() = current().showFPALinkInMyOrder
    val showFCLinkInMyOrder: Boolean get() = current().showFCLinkInMyOrder
    val showInkLinkInMyOrder: Boolean get() = current().showInkLinkInMyOrder
    val showGiftLinkInMyOrder: Boolean get() = current().showGiftLinkInMyOrder
    val showPBLinkInMyOrder: Boolean get() = current().showPBLinkInMyOrder
    val showPTLinkInMyOrder: Boolean get() = current().showPTLinkInMyOrder
    val pbLinkText: String? get() = current().pbLinkText
    val ptLinkText: String? get() = current().ptLinkText
    val fpaLinkText: String? get() = current().fpaLinkText
    val fcLinkText: String? get() = current().fcLinkText
    val giftLinkText: String? get() = current().giftLinkText
    val inkLinkText: String? get() = current().inkLinkText
    val pcLinkText: String? get() = current().pcLinkText
    val pcLink: String? get() = current().pcLink
    val inkcardsPcaMdDrawer: String? get() = current().inkcardsPcaMdDrawer
    val drawerList: String? get() = current().drawerList
    val localUploadNum: Int get() = current().localUploadNum
    val serverUploadNum: Int get() = current().serverUploadNum
    val cellularUploadNum: Int get() = current().cellularUploadNum
    val facebookSignInSwitch: Boolean get() = current().facebookSignInSwitch
    val chatbotSettings: String get() = current().chatBotConfig ?: ""

    /** The emergency banners' JSON texts: the first banner of each page's list, null when none. */
    val bannerOnHome: String? get() = current().bannersOnHome?.optJSONObject(0)?.toString()
    val bannerOnOrderPage: String? get() = current().bannersOnOrderPage?.optJSONObject(0)?.toString()
    val bannerOnContactPage: String? get() = current().bannersOnContactPage?.optJSONObject(0)?.toString()

    /** Developer switch: screenshots allowed on screens that block them. */
    var allowScreenshot: Boolean
        get() = current().allowScreenshot
        set(value) = update { it.copy(allowScreenshot = value) }

    /** Developer switch: the test server's address, kept apart from the server's configuration. */
    var testIP: String?
        get() = prefs().getString(KEY_TEST_IP, null)
        set(value) = prefs().edit().putString(KEY_TEST_IP, value).apply()

    companion object {
        private const val PREFS = "app_configuration"
        private const val KEY_CONFIG = "configuration"
        private const val KEY_TEST_IP = "test_ip"

        @JvmField
        val instance = AppConfigManager()

        /** Guards reads and writes of configuration. */
        @JvmField
        val lock = Any()

        /** The configuration loaded, or null until it is read (set to null to read it again). */
        @JvmField
        val configuration = MutableStateFlow<AppConfiguration?>(null)

        @JvmStatic
        fun getInstance(): AppConfigManager = instance

        private fun prefs() = AppInfo.getApplication().getSharedPreferences(PREFS, Context.MODE_PRIVATE)

        private fun current(): AppConfiguration = synchronized(lock) {
            configuration.value ?: load().also { configuration.value = it }
        }

        private fun load(): AppConfiguration {
            val text = prefs().getString(KEY_CONFIG, null) ?: return AppConfiguration()
            return try {
                GSONUtil.getGsonInstance().fromJson(text, AppConfiguration::class.java) ?: AppConfiguration()
            } catch (e: Exception) {
                LoggerUtil.logException("AppConfigManager", e)
                AppConfiguration()
            }
        }

        fun getConfig(): AppConfiguration = current()

        fun getAppConfig(): AppConfiguration = current()

        val activeConfiguration: AppConfiguration
            get() = current()

        /** Hands the configuration in use to callback and gives back what it returns. */
        fun getBusinessConfig(callback: (AppConfiguration) -> Any?): Any? = callback(current())

        /**
         * Asks the server for the app's preferences and applies their configuration; done runs
         * when the request ends, whether it brought them or not.
         */
        @JvmStatic
        fun fetchConfigurationFromRemote(done: () -> Unit) {
            MultiDataCall.getDataFromService(listOf("preferences"), object : ApiCallback<JSONObject>() {
                override fun onSuccess(model: JSONObject?) {
                    model?.optJSONObject("preferences")?.let { PreferenceConfigHelper.updateFromJson(it) }
                }

                override fun onFailure(msg: String?) {}

                override fun onFinish() = done()
            })
        }

        /** Replaces the configuration with action's result and saves it. */
        @JvmStatic
        fun update(action: (AppConfiguration) -> AppConfiguration) {
            synchronized(lock) {
                val updated = action(current())
                configuration.value = updated
                prefs().edit().putString(KEY_CONFIG, GSONUtil.getGsonInstance().toJson(updated)).apply()
            }
        }

        @JvmStatic
        fun updateConfig(action: (AppConfiguration) -> AppConfiguration) = update(action)

        /** Changes the configuration in place with action and saves it. */
        @JvmStatic
        fun updateAppConfig(action: (AppConfiguration) -> Unit) = update { it.copy().also(action) }
    }
}
