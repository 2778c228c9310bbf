/*
 * The open base of the template entity, holding the columns an update rewrites; the subclass adds
 * user and section data.
 */
package com.zalrolix.ucd.database

import androidx.room.Entity

@Entity
open class UCDTemplateUpdateEntity(val itemId: String,
                              val designId: String,
                              val saveTimes: Int,
                              val lastUpdateTime: Long,
                              val isOriginal: Boolean,
                              val isInCart: Boolean,
                              val cartId: String)
