/*
 * Persists a configuration in two places: its GSON JSON is written to the item's "ucd_config"
 * file, then a config row built from the same object goes to the DAO's updateConfig, whose Int
 * result is returned.
 */
package com.zalrolix.ucd.database

import com.alnoro.wrenda.commonlibrary.tools.Log
import com.alnoro.wrenda.commonlibrary.tools.network.GSONUtil
import com.zalrolix.ucd.model.UCDConfigurations

/**
 * Method is used to save configuration to file and database.
 */
suspend fun saveConfigRecord(configurations: UCDConfigurations): Int {
    Log.d("saveConfig", " dieCut = ${configurations.dieCut}")

    // The file keeps the whole serialized object, while the database row keeps only the selected
    // fields.
    val json = GSONUtil.getGsonInstance().toJson(configurations)
    Log.d("saveConfig", "str = $json")

    val itemId = configurations.itemId ?: ""
    UCDDatabase.writeFile(itemId, json, "ucd_config")


    // 2. Save to database
    return UCDTemplateLocalDataSource.templateDao.updateConfig(
        UCDConfigEntity(
            itemId = configurations.itemId ?: "",
            zOrder = "",
            designId = configurations.designId?.toString() ?: "",
            designVersion = configurations.designVersion ?: "",
            cartId = configurations.cartId?.toString() ?: "",
            clientLocalItemVersion = configurations.clientLocalData?.itemVersion ?: 2
        )
    )
}
