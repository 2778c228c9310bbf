/*
 * A Room row keyed by category ID that holds two per-category flags, each false in Kotlin and
 * stored with a column default of 0.
 */
package com.zalrolix.screens.mydeals.upsell.product.custommessage.aimessage.chatgpt.data

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity
data class CategoryInfo(@PrimaryKey val categoryId: String,
                        @ColumnInfo(defaultValue = "0") val everPromptChatGPTExceedsCount: Boolean = false,
                        @ColumnInfo(defaultValue = "0") val showedChatGPTTipAnim: Boolean = false)
