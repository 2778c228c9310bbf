package com.zalrolix.screens.mydeals.upsell.product.custommessage.aimessage.chatgpt.domain.model

import androidx.room.Entity
import androidx.room.PrimaryKey
import java.util.Date

/**
 * Row in the ChatGPTMessage table; saving another message with the same messageId replaces it.
 */
@Entity
data class ChatGPTMessage(
    @PrimaryKey val messageId: String,    // Unique ID for the message
    val categoryId: String,
    val prompt: String,
    val message: String,    // Generated message content
    val date: Date      // Timestamp
)
