package com.zalrolix.ucd.repository

import com.zalrolix.ucd.model.UCDTemplate

internal suspend fun UCDTemplateRepository.switchEdgeType(targetTemplate: UCDTemplate) {
    // An edge-type switch is a template apply with keepHistory set to true.
    applyTemplate(targetTemplate, keepHistory = true)
}
