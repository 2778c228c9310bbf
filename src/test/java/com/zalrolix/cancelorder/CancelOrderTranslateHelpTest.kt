/*
 * CancelOrderTranslateHelp reads its texts from the cancelText JSON of the shared AppConfigManager
 * configuration, keyed first by text name and then by language code. setLanguage chooses the code.
 * The texts are read when a property is accessed, so a later change to the configuration changes
 * what the same property returns.
 */
package com.zalrolix.cancelorder

import android.app.Application
import com.zalrolix.config.AppConfigManager
import com.zalrolix.config.AppConfiguration
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class CancelOrderTranslateHelpTest {
    @Test
    fun readsTheCancelTextsOfTheChosenLanguageFromTheConfiguration() {
        // Each text name maps language codes to strings, with a "normal" entry alongside the
        // per-language ones.
        val texts = JSONObject("""{"cancel_reason_title": {"normal": "Why cancel?", "de": "Warum stornieren?"}}""")
        AppConfigManager.configuration.value = AppConfiguration(cancelText = texts)
        CancelOrderTranslateHelp.setLanguage("de")
        assertEquals("Warum stornieren?", CancelOrderTranslateHelp.reasonTitle)
        // A key the configuration lacks gives null instead of throwing.
        assertNull(CancelOrderTranslateHelp.reasonMsg)

        // Replacing the configuration after setLanguage is enough: with no cancelText at all,
        // reasonTitle becomes null.
        AppConfigManager.configuration.value = AppConfiguration(cancelText = null)
        assertNull(CancelOrderTranslateHelp.reasonTitle)
    }
}
