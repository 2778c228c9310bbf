/*
 * Finds a font by matching a name against the localized name, display name or font family of the
 * configuration's local font samples, and logs the outcome.
 */
package com.zalrolix.ucd.repository

import com.alnoro.wrenda.commonlibrary.tools.Log
import com.zalrolix.screens.mydeals.upsell.base.basetemplate.font.WDFont
import com.zalrolix.ucd.model.UCDConfigurations
import kotlin.jvm.JvmStatic

object UCDFontsRepository {

    private val localFonts = mutableMapOf<String, WDFont>()
    private val remoteFonts = mutableMapOf<String, WDFont>()


    /**
     * Returns the first match in the samples' iteration order; a null config or missing sample map
     * gives null.
     */
    @JvmStatic
    fun getFontByName(name: String, config: UCDConfigurations?): WDFont? {
        val localOriginFonts =
            config?.subPart1?.localFontSamples?.values

        val result = localOriginFonts?.find {
            it.localizedName == name || it.displayName == name || it.fontFamily == name
        }

        Log.d("UCDFontsRepository", " getFontByName name = $name, result font = $result  ")
        return result
    }
}
