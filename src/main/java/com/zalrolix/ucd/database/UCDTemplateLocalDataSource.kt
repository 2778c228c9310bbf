package com.zalrolix.ucd.database

import androidx.room.Room
import com.alnoro.wrenda.commonlibrary.data.AppInfo
import com.zalrolix.ucd.model.UCDConfigurations
import com.zalrolix.ucd.model.UCDTemplate
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

object UCDTemplateLocalDataSource {
    /**
     * Only one block runs at a time here, so database work sent through this dispatcher never
     * overlaps. Calls that use Dispatchers.IO instead are not serialized with it.
     */
    val dbDispatcher = Dispatchers.IO.limitedParallelism(1)
    val templateDao: UCDTemplateDao
    val uploadPhotoDao: UCDUploadPhotoDao
    val realCartDao: UCDMDRealCartDao

    /**
     * Runs once, on first access of the object. Each migration covers one version step. Room fails
     * to open the database if an installed version has no migration path to the current one.
     */
    init {
        val database = Room.databaseBuilder(
            AppInfo.getApplication(),
            UCDDatabase::class.java,
            "ucd_database"
        ).addMigrations(
            UCD_DB_MIGRATION_1_2,
            UCD_DB_MIGRATION_2_3,
            UCD_DB_MIGRATION_3_4,
            UCD_DB_MIGRATION_4_5,
            UCD_DB_MIGRATION_5_6,
            UCD_DB_MIGRATION_6_7
        ).build()
        
        templateDao = database.templateDao
        uploadPhotoDao = database.uploadPhotoDao
        realCartDao = database.realCartDao
    }

    suspend fun insertOrReplaceTemplateAndConfig(
        userId: String?,
        template: UCDTemplate?,
        configurations: UCDConfigurations?,
        replace: Boolean
    ): Long {
        // Null input returns -1 and never reaches the database.
        if (template == null || configurations == null) {
            return -1L
        }
        return withContext(dbDispatcher) {
            insertOrReplaceTemplateAndConfigBlock(configurations, template, userId, replace)
        }
    }

    suspend fun queryTemplateData(cartItemId: String): Boolean {
        return withContext(dbDispatcher) {
            queryTemplateDataBlock(cartItemId)
        }
    }

    suspend fun getOriginalTemplate(cartItemId: String): UCDTemplate? {
        return withContext(dbDispatcher) {
            UCDTemplate.fromJson(UCDDatabase.readFile(cartItemId, "ucd_original_template"))
        }
    }

    suspend fun getLatestItemId(cartItemId: String, userId: String): String? {
        return withContext(dbDispatcher) {
            templateDao.findCartId(cartItemId, userId)
        }
    }

    suspend fun saveConfig(configurations: UCDConfigurations?): Int {
        // Returns -1 when configurations is null, otherwise whatever the block returns.
        return configurations?.let {
            withContext(dbDispatcher) {
                saveConfigBlock(configurations)
            }
        } ?: -1
    }

    suspend fun updateTemplate(template: UCDTemplate?): Int {
        return template?.let {
            withContext(dbDispatcher) {
                updateTemplateBlock(template)
            }
        } ?: -1
    }

    suspend fun updateTemplateAndConfig(template: UCDTemplate?, configurations: UCDConfigurations?): Int {
        if (template == null || configurations == null) {
            return -1
        }
        return withContext(dbDispatcher) {
            updateTemplateAndConfigBlock(template, configurations)
        }
    }

    suspend fun insertOrReplaceRealCart(
        userId: String?,
        cartEventId: String?,
        realCartItemId: String?,
        productInfo: String?
    ): Long {
        if (cartEventId == null || realCartItemId == null) {
            return -1L
        }
        return withContext(Dispatchers.IO) {
            insertOrReplaceRealCartBlock(userId, cartEventId, realCartItemId, productInfo)
        }
    }

    suspend fun getRealCartItemById(realCartItemId: String): UCDMDRealCartEntity? {
        return withContext(Dispatchers.IO) {
            realCartDao.findByRealCartItemId(realCartItemId)
        }
    }

    suspend fun removeTemplateFromCart(cartItemId: String) {
        withContext(Dispatchers.IO) {
            removeTemplateFromCartBlock(cartItemId)
        }
    }

    suspend fun updateConfig(cartItemId: String, transform: (UCDConfigurations) -> UCDConfigurations) {
        withContext(Dispatchers.IO) {
            updateConfigBlock(cartItemId, transform)
        }
    }

    suspend fun deleteLocalEditData(cartItemId: String): Int {
        return withContext(dbDispatcher) {
            UCDDatabase.clearItemFiles(cartItemId)
            templateDao.countTemplatesOf(cartItemId)
            templateDao.countByDesign(cartItemId)
        }
    }

    suspend fun addTemplateToCart(cartItemId: String) {
        withContext(dbDispatcher) {
            templateDao.deleteConfig(cartItemId)
        }
    }

    suspend fun isAllUploadComplete(images: ArrayList<*>): Boolean {
        return withContext(dbDispatcher) {
            isAllUploadCompleteBlock(images)
        }
    }

    suspend fun isInCart(itemId: String?): Boolean {
        // A null or empty id answers false without a query. In the else branch, itemId is
        // smart-cast to non-null.
        return if (itemId.isNullOrEmpty()) {
            false
        } else {
            withContext(dbDispatcher) {
                isInCartBlock(itemId)
            }
        }
    }

    suspend fun removeInCartLocalProject() = withContext(dbDispatcher) {
        removeInCartLocalProjectBlock()
    }

    suspend fun clearAllUCDData(): Result<Unit> {
        return withContext(dbDispatcher) {
            // Any exception from the DAO calls comes back as a failed Result instead of being
            // thrown.
            kotlin.runCatching {
                uploadPhotoDao.countUploads()
                realCartDao.count()
                templateDao.clearAll()
                
                // failures while deleting the stored files are ignored
                kotlin.runCatching {
                    // Reached only after the table calls succeed. If any of them throws, the
                    // stored files are kept.
                    val file = File(UCDDatabase.fileRootPath())
                    if (file.exists()) {
                        file.deleteRecursively()
                    }
                }
            }
        }
    }
}
