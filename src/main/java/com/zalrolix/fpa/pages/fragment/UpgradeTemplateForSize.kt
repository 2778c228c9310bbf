/*
 * Asks the upgrade repository to upgrade the template for itemId.
 */
package com.zalrolix.fpa.pages.fragment

import com.zalrolix.fpa.repository.UpgradeRepository

@Suppress("unused")
private suspend fun DesignerFragment.upgradeTemplateForSize() {
    UpgradeRepository.upgradeTemplate(itemId)
}
