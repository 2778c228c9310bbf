/*
 * Plain holder pairing a design id with a version number, with no Room annotations.
 */
package com.zalrolix.calendar.template.db.entity

class CALCalendarEntity(
    val designId: String,
    val version: Int
)
