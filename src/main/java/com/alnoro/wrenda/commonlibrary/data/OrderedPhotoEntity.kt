/*
 * Room entity keyed by the photoUri string, with two nullable Long columns.
 */
package com.alnoro.wrenda.commonlibrary.data

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity
data class OrderedPhotoEntity(
    @PrimaryKey
    val photoUri: String,
    val photoCreateTime: Long?,
    val orderedAt: Long?,
)
