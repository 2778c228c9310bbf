package com.zalrolix.ucd.database

import com.alnoro.wrenda.commonlibrary.tools.network.GSONUtil
import com.zalrolix.ucd.model.UCDConfigurations

/**
 * Returns null when no config row exists for itemId, and the file is then never read.
 */
suspend fun updateConfigRecord(
    itemId: String,
    action: (UCDConfigurations) -> UCDConfigurations
): Int? {
    // 1. Read exist data from database
    val config = UCDTemplateLocalDataSource.templateDao.getConfig(itemId) ?: return null

    // 2. Read configurations from file and parse to UCDConfigurations
    val json = UCDDatabase.readFile(itemId, "ucd_config")
    // Gson returns null for empty input, so the !! below throws rather than passing null to
    // action.
    val configurations = GSONUtil.getGsonInstance().fromJson(json, UCDConfigurations::class.java)

    // 3. Save to file and database
    return UCDTemplateLocalDataSource.saveConfig(action(configurations!!))
}
