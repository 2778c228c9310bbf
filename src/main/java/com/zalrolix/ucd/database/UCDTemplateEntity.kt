/*
 * A full template row: the update entity's fields plus user id and section key, with isOriginal
 * always passed to the parent as true.
 */
package com.zalrolix.ucd.database

import androidx.room.Entity

@Entity
class UCDTemplateEntity(itemId: String,
                        designId: String,
                        saveTimes: Int,
                        lastUpdateTime: Long,
                        isInCart: Boolean,
                        cartId: String,
                        val userId: String,
                        val sectionKey: String)
    : UCDTemplateUpdateEntity(itemId, designId, saveTimes, lastUpdateTime, true, isInCart, cartId)
