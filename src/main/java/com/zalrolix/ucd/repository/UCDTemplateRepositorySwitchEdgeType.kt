package com.zalrolix.ucd.repository

import com.zalrolix.ucd.model.UCDTemplate

internal suspend fun UCDTemplateRepository.switchEdgeType(targetTemplate: UCDTemplate) {
    // An edge-type switch is a template apply that keeps the replaced design in the undo history.
    updateTemplate(targetTemplate, needUndo = true)
}
