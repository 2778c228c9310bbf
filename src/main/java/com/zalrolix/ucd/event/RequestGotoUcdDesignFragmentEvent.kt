/*
 * Only the list is kept as a property, while the template and the configurations are constructor
 * parameters that are not stored.
 */
package com.zalrolix.ucd.event

import com.zalrolix.ucd.model.UCDConfigurations
import com.zalrolix.ucd.model.UCDTemplate

/**
 * The list defaults to a new empty mutable list, which is exposed as a read-only List<*>.
 */
class RequestGotoUcdDesignFragmentEvent(
    ucdTemplate: UCDTemplate,
    ucdConfigurations: UCDConfigurations,
    val list: List<*> = mutableListOf<Any>(), 
    
)
