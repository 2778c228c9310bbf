/*
 * Both the AI photo list and the enabled flag are nullable, so a receiver must handle null for
 * each of them.
 */
package com.zalrolix.ucd.event

import com.zalrolix.ucd.model.aisticker.AiPhoto

class UpdateAIPhotosEvent(val photos: List<AiPhoto>?, val aiEnabled: Boolean?)
