/*
 * Loads the selected calendar theme and merges it into the shared template in fullDataState
 * through copyNewTheme and updateTemplate. The request uses the item directory from the stored
 * configuration. The result is Success only when the response has xmlData and success is true.
 * Otherwise Failed wraps the response, which may be null, and the template is left unchanged. If
 * the request throws, a bundled asset template is applied in the same way.
 */
package com.zalrolix.ucd.repository

import com.alnoro.wrenda.commonlibrary.data.AppInfo
import com.alnoro.wrenda.commonlibrary.retrofit.ApiClient
import com.zalrolix.ucd.model.UCDCalendarThemeUIState
import com.zalrolix.ucd.model.UCDGetCalendarThemeTemplateApiState
import com.zalrolix.ucd.model.UCDGetCalendarThemeTemplateResponse
import com.zalrolix.ucd.model.UCDTemplate
import com.zalrolix.ucd.network.UCDApiStores
import org.apache.commons.io.IOUtils

suspend fun getCalendarThemeTemplate(state: UCDCalendarThemeUIState): UCDGetCalendarThemeTemplateApiState {
    return try {
        val apiServices = ApiClient.getService(ApiClient.SourceType.UCD, UCDApiStores::class.java)
        val itemsDir = UCDTemplateRepository.fullDataState.value?.ucdConfigurations?.itemDir
        val apiResponse = apiServices.getCalendarThemeTemplate(itemsDir, state.themeId)
        if (apiResponse?.xmlData != null && apiResponse.success == true) {
            val currentTemplate = UCDTemplateRepository.fullDataState.value?.ucdTemplate
            val newTemplate = currentTemplate?.copyNewTheme(apiResponse.xmlData, state)
            // The fallback path below makes the same call with the same flag, so a server theme
            // and the asset theme update the template the same way.
            UCDTemplateRepository.updateTemplate(newTemplate, true)
            UCDGetCalendarThemeTemplateApiState.Success(apiResponse)
        } else {
            UCDGetCalendarThemeTemplateApiState.Failed(apiResponse)
        }
    } catch (e: Exception) {
        // Fall back to the bundled theme template when the request fails
        val fakeBalloonsModelData: String? =
            AppInfo.getApplication().assets.open("ucd_new_theme_template_0.json").use { IOUtils.toString(it) }
        // Exceptions from opening or parsing the asset are thrown out of this catch block to the
        // caller.
        val fakeTemplate = UCDTemplate.fromJson(fakeBalloonsModelData)
        val currentTemplate = UCDTemplateRepository.fullDataState.value?.ucdTemplate
        val newTemplate = currentTemplate?.copyNewTheme(fakeTemplate, state)
        UCDTemplateRepository.updateTemplate(newTemplate, true)
        // This built response holds the asset template and a true flag, so callers see an ordinary
        // Success with no sign that the request failed.
        UCDGetCalendarThemeTemplateApiState.Success(
            UCDGetCalendarThemeTemplateResponse(
                fakeTemplate,
                0,
                null,
                null,
                true,
                null
            )
        )
    }
}
