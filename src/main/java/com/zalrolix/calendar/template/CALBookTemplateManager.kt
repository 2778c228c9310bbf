/*
 * Looks up a CALLayoutTemplate by id, sending designer and theme-domain lookups to a repository
 * from InjectorUtils and all others to CALLayoutTemplateManager. findTemplate first cuts any
 * extension off the id, while findTemplateExact passes the id through unchanged.
 */
package com.zalrolix.calendar.template

import com.zalrolix.calendar.mode.CALLayoutTemplate
import com.zalrolix.calendar.mode.CALLayoutTemplateManager

/**
 * This class to provide find template from memory, db
 */
object CALBookTemplateManager {
    @JvmStatic fun findTemplate(id: String?, isDesigner: Boolean, isThemedomain: Boolean):  CALLayoutTemplate? {
        var id = id
        if (id.isNullOrEmpty()) {
            return null
        }
        // Cuts at the first dot, so "abc.json" becomes "abc" and "a.b.json" becomes "a".
        if (id.contains(".")) {
            // remove filename extension
            id = id.substring(0, id.indexOf("."))
        }
        // When only isThemedomain is true, isDesigner is false, so the precurated repository
        // answers.
        if (isDesigner || isThemedomain) {
            return InjectorUtils.getTemplateRepository(isDesigner).getById(id)
        } else {
            return CALLayoutTemplateManager.getInstance().queryTemplateFromDb(id)
        }
    }

    /**
     * This API help to query exact id.
     */
    @JvmStatic fun findTemplateExact(id: String?, isDesigner: Boolean, isThemedomain: Boolean): CALLayoutTemplate? {
        if (id.isNullOrEmpty()) {
            return null
        }
        // Uses the uid query of the repository rather than getById, on the id exactly as given.
        if (isDesigner || isThemedomain) {
            return InjectorUtils.getTemplateRepository(isDesigner).getByUid(id)
        } else {
            return CALLayoutTemplateManager.getInstance().getTemplateById(id)
        }
    }
}
