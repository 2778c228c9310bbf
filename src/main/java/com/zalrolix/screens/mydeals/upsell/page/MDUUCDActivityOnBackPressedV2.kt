/*
 * Writes the stored full data's template and configurations back to the template repository; with
 * no stored data it does nothing.
 */
package com.zalrolix.screens.mydeals.upsell.page

import com.zalrolix.common.MDProductJsonManager
import com.zalrolix.ucd.repository.UCDTemplateRepository

/**
 * 点击返回按钮（UUCD版本）
 */
suspend fun onBackPressedV2() {
    val ucdFullData = MDProductJsonManager.ucdFullData
    if (ucdFullData != null) {
        UCDTemplateRepository.updateTemplateAndConfig(ucdFullData.ucdTemplate, ucdFullData.ucdConfigurations)
    }
}
