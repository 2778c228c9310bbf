/*
 * Caches precurated templates in two concurrent maps: template key to template, and template id to
 * the key of the newest version seen. Templates with a non-empty key are always stored; the id
 * entry is overwritten only by a newer version.
 */
package com.zalrolix.calendar.template.source

import com.alnoro.wrenda.commonlibrary.tools.LoggerUtil
import com.zalrolix.calendar.mode.CALLayoutTemplate
import java.util.concurrent.ConcurrentHashMap

object PrecuratedTemplateMemoryDataSource : DataSource {
    val templatesById = ConcurrentHashMap<String, CALLayoutTemplate>()
    val idByKey = ConcurrentHashMap<String, String>()

    fun addTemplate(template: CALLayoutTemplate) {
        val templateKey = template.templateKey
        if (templateKey.isNullOrEmpty()) return

        // template key 形如 designer_layout.2（设计稿id.版本号），同一 id 只记录最新版本的 key
        templatesById[template.templateKey] = template
        var versionNumber = -1
        idByKey[template.templateId]?.let {
            if (it.isNotEmpty())
                if (it.contains(".")) {
                    try {
                        val versionStr = it.substring(it.indexOf(".") + 1)
                        versionNumber = Integer.valueOf(versionStr)
                    } catch (e: NumberFormatException) {
                        LoggerUtil.logException("exception:", e)
                    }

                }
        }
        // Equal versions keep the existing key. For example, a stored ".4" key yields to
        // versionInt 5, while an empty entry, a key without a dot, or non-numeric text after the
        // first dot yields to any version.
        if (versionNumber == -1 || versionNumber < template.versionInt) {
            idByKey[template.templateId] = template.templateKey
        }
    }

    fun addTemplates(templates: List<CALLayoutTemplate>) {
        for (templ in templates) {
            addTemplate(templ)
        }
    }
}
