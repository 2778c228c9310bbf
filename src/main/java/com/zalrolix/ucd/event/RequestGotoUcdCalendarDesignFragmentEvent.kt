/*
 * These are the arguments for the calendar design screen. Only the template and the configurations
 * are required, and the other five properties have defaults.
 */
package com.zalrolix.ucd.event

import com.zalrolix.ucd.model.UCDConfigurations
import com.zalrolix.ucd.model.UCDTemplate

/**
 * Because this is a data class, equality, hashCode and copy cover all seven properties, including
 * the ones left at their defaults.
 */
data class RequestGotoUcdCalendarDesignFragmentEvent(
    // ucdTemplate notna
    val ucdTemplate: UCDTemplate,
    val ucdConfigurations: UCDConfigurations,
    val initSubTemplateId: Int = 0,
    // nameInBackStack may be null
    val nameInBackStack: String? = null,
    val showOptionsMenuAsDone: Boolean = false,
    val showCart: Boolean = true,
    
    val slug: String? = null,
)
