/*
 * Keeps shared, mutable template registries by id and by name, plus a list; lookup reads only the
 * id map.
 */
package com.zalrolix.screens.mydeals.upsell.product.journal.template

import android.text.TextUtils

object JournalTemplateManager {
    @JvmStatic
    fun getTemplate(templateId: String?): JournalTemplate? {
        // A null or empty id, or an empty id map, gives null.
        return if (!TextUtils.isEmpty(templateId) && templates.size > 0) {
            templates[templateId]
        } else null
    }

    @JvmField
    val templates = HashMap<String, JournalTemplate>()
    @JvmField
    val templatesByName = HashMap<String, JournalTemplate>()
    @JvmField
    val templateList = ArrayList<JournalTemplate>()
}
