/*
 * Clears local temporary data for cart projects by deleting the files of every stored template,
 * original and item, then reads counts back from the DAOs and logs them. It returns what countAll
 * reports after these file removals, or 0 if any step throws.
 */
package com.zalrolix.ucd.database

import com.alnoro.wrenda.commonlibrary.tools.Log
import com.alnoro.wrenda.commonlibrary.tools.LoggerUtil

/**
 * 清除购物车中项目的本地临时数据
 */
suspend fun removeInCartLocalProject(): Int {
    return try {
        val templates = UCDTemplateLocalDataSource.templateDao.getAllTemplates()
        // An empty template list makes takeIf yield null, so no clearing runs, and the mapped
        // results are never used.
        templates.takeIf { it.isNotEmpty() }?.map { template ->
            UCDDatabase.clearItemFiles(template.itemId)
        }
        UCDTemplateLocalDataSource.templateDao.getAllOriginals().map {
            UCDDatabase.deleteFile(it.itemId, "ucd_original_template")
        }
        UCDTemplateLocalDataSource.templateDao.getAllItems().map {
            UCDDatabase.deleteFile(it.itemId, "ucd_config")
        }
        val deletedTemplateCount = UCDTemplateLocalDataSource.templateDao.countAll()
        Log.d(
            "removeInCartLocalProject",
            "deletedOriginCount = ${UCDTemplateLocalDataSource.templateDao.countTemplates()} " +
                    "deleteConfigCount = ${UCDTemplateLocalDataSource.templateDao.countConfigs()} " +
                    "deletedTemplateCount = ${deletedTemplateCount} " +
                    "deleteUploadPhotoCount = ${UCDTemplateLocalDataSource.uploadPhotoDao.countUploads()}"
        )
        deletedTemplateCount
    } catch (e: Exception) {
        // Any exception from a DAO call or file deletion is logged here instead of being
        // propagated to the caller.
        LoggerUtil.logException("removeInCartLocalProject", e)
        return 0
    }
}
