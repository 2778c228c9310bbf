/*
 * Converts between layout templates and the designer and precurated database entities.
 * Template-to-entity functions store the template id, integer version, key and serialized JSON,
 * and entity-to-template functions rebuild a template by parsing that JSON.
 */
package com.zalrolix.calendar.template

import com.alnoro.wrenda.commonlibrary.tools.LoggerUtil
import com.zalrolix.calendar.mode.CALConstants
import com.zalrolix.calendar.mode.CALLayoutTemplate
import com.zalrolix.calendar.template.db.entity.CALCalendarEntity
import com.zalrolix.calendar.template.db.entity.CALDesignerCalendarEntity
import com.zalrolix.calendar.template.db.entity.CALDesignerTemplateEntity
import com.zalrolix.calendar.template.db.entity.CALPrecuratedCalendarEntity
import com.zalrolix.calendar.template.db.entity.CALPrecuratedTemplateEntity
import org.json.JSONObject

fun CALLayoutTemplate.toBookTemplateEntity(): CALDesignerTemplateEntity
    = CALDesignerTemplateEntity(templateId, versionInt, templateKey, toJson())

/**
 * The third argument is fixed to 1 whatever the source entity holds; the precurated variant below
 * does the same.
 */
fun CALCalendarEntity.toDesignerCalendarEntity(): CALDesignerCalendarEntity
    = CALDesignerCalendarEntity(designId, version, 1)

fun CALCalendarEntity.toPrecuratedCalendarEntity(): CALPrecuratedCalendarEntity
    = CALPrecuratedCalendarEntity(designId, version, 1)

fun CALLayoutTemplate.toPrecuratedTemplateEntity(): CALPrecuratedTemplateEntity
    = CALPrecuratedTemplateEntity(templateId, versionInt, templateKey, toJson())

/**
 * Returns null when the stored JSON is null or empty, or when parsing or construction throws; the
 * exception is logged, not rethrown. The book type comes from CALConstants at call time, not from
 * the stored row.
 */
fun CALDesignerTemplateEntity.toTemplate(): CALLayoutTemplate? {
    if (!templateJson.isNullOrEmpty()) {
        try {
            return CALLayoutTemplate(CALConstants.getCurrentBookType(), JSONObject(templateJson))
        } catch (e: Exception) {
            LoggerUtil.logException("exception:", e)
        }
    }
    return null
}

/**
 * Same steps as the designer variant, reading the precurated entity's JSON.
 */
fun CALPrecuratedTemplateEntity.toTemplate(): CALLayoutTemplate? {
    if (!templateJson.isNullOrEmpty()) {
        try {
            return CALLayoutTemplate(CALConstants.getCurrentBookType(), JSONObject(templateJson))
        } catch (e: Exception) {
            LoggerUtil.logException("exception:", e)
        }
    }
    return null
}
