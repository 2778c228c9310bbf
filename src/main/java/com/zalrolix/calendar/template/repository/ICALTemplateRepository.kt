/*
 * Contract for looking up layout templates by uid or id, reloading them from storage, and saving
 * lists of them.
 */
package com.zalrolix.calendar.template.repository

import com.zalrolix.calendar.mode.CALLayoutTemplate

interface ICALTemplateRepository {
    fun getByUid(uid: String): CALLayoutTemplate?
    fun reloadFromDb()
    fun saveAll(list: ArrayList<CALLayoutTemplate>)
    fun getById(id: String): CALLayoutTemplate?
}
