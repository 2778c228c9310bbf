/*
 * Fetches calendar themes for the item directory and option id held in ucdFullData and maps the
 * outcome to UCDCalendarThemesApiState on the IO dispatcher.
 */
package com.zalrolix.ucd.repository

import com.alnoro.wrenda.commonlibrary.retrofit.ApiClient
import com.zalrolix.ucd.model.UCDCalendarThemesApiState
import com.zalrolix.ucd.network.UCDApiStores
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun UCDTemplateRepository.getThemeList(): UCDCalendarThemesApiState = withContext(Dispatchers.IO) {
    return@withContext try {
        val db = ApiClient.getService(ApiClient.SourceType.UCD, UCDApiStores::class.java)
        // If ucdFullData or its configurations are not set yet, both arguments become null and the
        // request is still sent.
        val response =
            db.getCalendarThemes(ucdFullData.value?.ucdConfigurations?.itemDir, ucdFullData.value?.ucdConfigurations?.optionId)
        // success is compared with true, so a null or false flag yields Failed, just as a null
        // response does.
        if (response != null && response.success == true) {
            UCDCalendarThemesApiState.Success(response)
        } else {
            UCDCalendarThemesApiState.Failed
        }
    } catch (ex: Exception) {
        // Exceptions become Failed with nothing logged, so the cause is lost.
        UCDCalendarThemesApiState.Failed
    }
}
