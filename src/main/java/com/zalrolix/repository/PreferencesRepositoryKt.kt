package com.zalrolix.repository

import com.zalrolix.config.AppConfigManager
import org.json.JSONObject

/**
 * Stores the preference body's account constants ("consts"): the names and dialog texts of the
 * ink stamp and holiday card carts that PreferencesRepository's getters read back from the
 * AppConfiguration. A key the server leaves out is saved as null, so its getter falls back to the
 * default text.
 */
object PreferencesRepositoryKt {

    fun saveConstants(jsonObject: JSONObject) {
        // Without a "consts" object the names saved before stay in place.
        val consts = jsonObject.optJSONObject(PreferencesRepository.kAccountConsts) ?: return
        AppConfigManager.update {
            it.copy(
                stampPCUName = consts.optString(PreferencesRepository.kINKSTAMPPCUName, null),
                stampPCUNameSingle = consts.optString(PreferencesRepository.kINKSTAMPPCUNameSingle, null),
                stampRAName = consts.optString(PreferencesRepository.kRAName, null),
                stampDialogTitle = consts.optString(PreferencesRepository.kINKSTAMPDialogTitle, null),
                stampDialogMessage = consts.optString(PreferencesRepository.kINKSTAMPDialogMessage, null),
                hcPCUName = consts.optString(PreferencesRepository.kHCPCUName, null),
                hcDialogTitle = consts.optString(PreferencesRepository.kHCPCUDialogTitle, null),
                hcDialogMessage = consts.optString(PreferencesRepository.kHCPCUDialogMessage, null),
            )
        }
    }
}
