package com.zalrolix.swbusiness.components.categories.screens

/**
 * Whether the category screens offer the AI card match entry (the product list then sends filter
 * mode "Y"). It is off until the app turns it on.
 */
object AiEntryConfig {
    @JvmField var enabled = false

    @JvmStatic fun isAiEnabled(): Boolean = enabled
}
