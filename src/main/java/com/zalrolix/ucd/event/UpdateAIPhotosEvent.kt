package com.zalrolix.ucd.event

/**
 * Both values may be null; a null aiEnabled differs from false.
 */
class UpdateAIPhotosEvent(val photos: List<*>?, val aiEnabled: Boolean?)
