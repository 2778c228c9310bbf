/*
 * Forwards nestedData to UCDTemplateRepository.insertTemplateAndConfigNoEmit and suspends until
 * that repository call finishes.
 */
package com.zalrolix.ucd.fragment.mduucd

import com.zalrolix.ucd.model.UCDFullData
import com.zalrolix.ucd.repository.UCDTemplateRepository

private suspend fun mergeTemplateNestedLambda(
    nestedData: UCDFullData
) {
    UCDTemplateRepository.insertTemplateAndConfigNoEmit(
        "",
        nestedData
    )
}
