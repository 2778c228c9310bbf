/*
 * Maps Date to epoch milliseconds and back, and a null timestamp gives a null Date.
 */
package com.zalrolix.screens.mydeals.upsell.product.custommessage.aimessage.chatgpt.domain.model

import androidx.room.TypeConverter
import java.util.Date

class ChatGPTTypeConverters {
    @TypeConverter
    fun dateToTimestamp(date: Date): Long {
        return date.time
    }

    @TypeConverter
    fun timestampToDate(timestamp: Long?): Date? {
        return timestamp?.let { Date(it) }
    }
}
