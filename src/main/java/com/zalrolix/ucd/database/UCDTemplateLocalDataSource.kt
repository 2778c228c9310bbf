/*
 * Keeps the UCD editing data on the device: a Room database, built once when the object is first
 * used, holds the rows, and UCDDatabase file helpers hold the template and configuration JSON
 * under each item id. Each public suspend method returns early on missing input, switches context
 * and hands off to a private block, a DAO call or a package-level function. Most of these run on
 * dbDispatcher, so their file and row steps do not interleave with one another. The real-cart
 * calls and removeTemplateFromCart use plain Dispatchers.IO instead and are not queued behind that
 * work.
 */
package com.zalrolix.ucd.database

import androidx.room.Room
import com.alnoro.wrenda.commonlibrary.data.AppInfo
import com.zalrolix.ucd.model.UCDConfigurations
import com.zalrolix.ucd.model.UCDFullData
import com.alnoro.wrenda.commonlibrary.tools.network.GSONUtil
import com.zalrolix.ucd.model.UCDTemplate
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

object UCDTemplateLocalDataSource {
    /**
     * limitedParallelism(1) lets at most one task run on this dispatcher at a time, so every block
     * sent here runs in turn.
     */
    val dbDispatcher = Dispatchers.IO.limitedParallelism(1)
    val templateDao: UCDTemplateDao
    val uploadPhotoDao: UCDUploadPhotoDao
    val realCartDao: UCDMDRealCartDao

    /**
     * Runs once, on first access to the object; AppInfo.getApplication() must already return the
     * application by then, because Room.databaseBuilder needs it.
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
        
        templateDao = database.getTemplateDao()
        uploadPhotoDao = database.getUploadPhotoDao()
        realCartDao = database.getRealCartDao()
    }

    suspend fun insertOrReplaceTemplateAndConfig(
        userId: String?,
        template: UCDTemplate?,
        configurations: UCDConfigurations?,
        replace: Boolean
    ): Long {
        // A null template or null configurations gives -1 without writing any file or row.
        if (template == null || configurations == null) {
            return -1L
        }
        return withContext(dbDispatcher) {
            insertOrReplaceTemplateAndConfigBlock(configurations, template, userId, replace)
        }
    }

    suspend fun queryTemplateData(cartItemId: String): UCDFullData? {
        return withContext(dbDispatcher) {
            queryTemplateDataBlock(cartItemId)
        }
    }

    suspend fun getOriginalTemplate(cartItemId: String): UCDTemplate? {
        return withContext(dbDispatcher) {
            // Reads the copy written only when an item was inserted with replace false.
            UCDTemplate.fromJson(UCDDatabase.readFile(cartItemId, "ucd_original_template"))
        }
    }

    suspend fun getLatestItemId(cartItemId: String, userId: String): String? {
        return withContext(dbDispatcher) {
            templateDao.findCartId(cartItemId, userId)
        }
    }

    suspend fun saveConfig(configurations: UCDConfigurations?): Int {
        // A null configurations gives -1; otherwise the result is whatever saveConfigRecord
        // returns.
        return configurations?.let {
            withContext(dbDispatcher) {
                saveConfigRecord(configurations)
            }
        } ?: -1
    }

    suspend fun updateTemplate(template: UCDTemplate?): Int {
        return template?.let {
            withContext(dbDispatcher) {
                updateTemplateRecord(template)
            }
        } ?: -1
    }

    /**
     * If either argument is null, the result is -1 and nothing is written.
     */
    suspend fun updateTemplateAndConfig(template: UCDTemplate?, configurations: UCDConfigurations?): Int {
        if (template == null || configurations == null) {
            return -1
        }
        return withContext(dbDispatcher) {
            updateTemplateAndConfigRecord(template, configurations)
        }
    }

    suspend fun insertOrReplaceRealCart(
        itemId: String?,
        itemsJson: String?,
        postUpsellJson: String?,
        cartItemId: String?
    ): Long {
        // Only the two JSON strings are checked; a null itemId or cartItemId is stored as "".
        if (itemsJson == null || postUpsellJson == null) {
            return -1L
        }
        // Uses Dispatchers.IO, not dbDispatcher, so this write can overlap template work.
        return withContext(Dispatchers.IO) {
            insertOrReplaceRealCartBlock(itemId, itemsJson, postUpsellJson, cartItemId)
        }
    }

    suspend fun getRealCartItemById(realCartItemId: String): UCDMDRealCartEntity? {
        return withContext(Dispatchers.IO) {
            realCartDao.findByRealCartItemId(realCartItemId)
        }
    }

    suspend fun removeTemplateFromCart(cartItemId: String) {
        withContext(Dispatchers.IO) {
            // The full package name selects the package-level function; the bare name would
            // resolve to this member and call itself.
            com.zalrolix.ucd.database.removeTemplateFromCart(cartItemId)
        }
    }

    suspend fun updateConfig(cartItemId: String, transform: (UCDConfigurations) -> UCDConfigurations) {
        withContext(dbDispatcher) {
            updateConfigRecord(cartItemId, transform)
        }
    }

    suspend fun deleteLocalEditData(cartItemId: String) {
        withContext(dbDispatcher) {
            // The item's files are cleared first, then its config row and then its template row.
            UCDDatabase.clearItemFiles(cartItemId)
            templateDao.deleteConfig(cartItemId)
            templateDao.deleteTemplate(cartItemId)
        }
    }

    suspend fun addTemplateToCart(cartItemId: String) {
        withContext(dbDispatcher) {
            // Only the config row is removed; the template row and the item's files stay.
            templateDao.deleteConfig(cartItemId)
        }
    }

    /**
     * All elements must pass, so an empty list gives true and any null element gives false.
     */
    suspend fun isAllUploadComplete(images: ArrayList<*>): Boolean {
        return withContext(dbDispatcher) {
            isAllUploadCompleteBlock(images)
        }
    }

    suspend fun isInCart(itemId: String?): Boolean {
        // A null or empty id answers false without switching threads or reading a file.
        return if (itemId.isNullOrEmpty()) {
            false
        } else {
            withContext(dbDispatcher) {
                isInCartBlock(itemId)
            }
        }
    }

    suspend fun removeInCartLocalProject() = withContext(dbDispatcher) {
        com.zalrolix.ucd.database.removeInCartLocalProject()
    }

    suspend fun clearAllUCDData(): Result<Unit> {
        return withContext(dbDispatcher) {
            // Any exception from the DAO calls becomes a failed Result instead of being thrown to
            // the caller.
            kotlin.runCatching {
                uploadPhotoDao.countUploads()
                realCartDao.count()
                templateDao.clearAll()
                
                // failures while deleting the stored files are ignored
                kotlin.runCatching {
                    val file = File(UCDDatabase.getBaseDir())
                    if (file.exists()) {
                        file.deleteRecursively()
                    }
                }
                Unit
            }
        }
    }

    /**
     * The template and configurations go to their files, the rows that index them to the database;
     * a new item (not replace) also keeps its template as the original to revert to.
     */
    private fun insertOrReplaceTemplateAndConfigBlock(
        configurations: UCDConfigurations,
        template: UCDTemplate,
        userId: String?,
        replace: Boolean
    ): Long {
        // The id comes from configurations first, then the template, and is otherwise "". For
        // example, configurations.itemId null and template.itemId "A" writes all files under "A".
        val itemId = configurations.itemId ?: template.itemId ?: ""
        val templateJson = template.toJson()
        UCDDatabase.writeFile(itemId, templateJson, "ucd_template")
        UCDDatabase.writeFile(itemId, GSONUtil.getGsonInstance().toJson(configurations), "ucd_config")
        // A replace leaves the existing original file as it is, so reverting still goes back to
        // the first saved template.
        if (!replace) UCDDatabase.writeFile(itemId, templateJson, "ucd_original_template")
        // The third argument is null on replace, so no new original-template row is created then.
        return templateDao.insertTemplateWithConfig(
            UCDTemplateEntity(
                itemId = itemId,
                designId = configurations.designId ?: "",
                saveTimes = template.saveTimes ?: 0,
                lastUpdateTime = System.currentTimeMillis(),
                isInCart = template.isInCart ?: false,
                cartId = configurations.cartId?.toString() ?: "",
                userId = userId ?: "",
                sectionKey = template.sectionKey ?: ""
            ),
            UCDConfigEntity(
                itemId = itemId,
                zOrder = "",
                designId = configurations.designId ?: "",
                designVersion = configurations.designVersion ?: "",
                cartId = configurations.cartId?.toString() ?: "",
                clientLocalItemVersion = configurations.clientLocalData?.itemVersion
            ),
            if (replace) null else UCDOriginalTemplateEntity(itemId)
        )
    }

    /** The stored design of the item, or null when the database holds no active one. */
    private fun queryTemplateDataBlock(cartItemId: String): UCDFullData? {
        // A missing row gives null before any file is read.
        templateDao.queryTemplateData(cartItemId) ?: return null
        val template = UCDTemplate.fromJson(UCDDatabase.readFile(cartItemId, "ucd_template"))
        val configurations = UCDConfigurations.fromJson(UCDDatabase.readFile(cartItemId, "ucd_config"))
        // One readable file is enough. For example, a template that parses and configurations that
        // do not give UCDFullData(template, null).
        return if (template == null && configurations == null) null else UCDFullData(template, configurations)
    }

    // The row is keyed by the local item (or group) id; itemId holds the real cart's item id.
    private fun insertOrReplaceRealCartBlock(itemId: String?, itemsJson: String, postUpsellJson: String, cartItemId: String?): Long =
        realCartDao.insert(
            UCDMDRealCartEntity(
                realCartItemId = itemId ?: "",
                items = itemsJson,
                productInfo = postUpsellJson,
                lastUpdateTime = System.currentTimeMillis(),
                isInCart = true,
                cartId = cartItemId ?: "",
                itemId = cartItemId ?: ""
            )
        )

    /** Every photo (by its id) has its upload record. */
    private fun isAllUploadCompleteBlock(images: ArrayList<*>): Boolean =
        images.all { it != null && uploadPhotoDao.getPhoto(it.toString()) != null }

    /**
     * Reads the flag from the stored template file, not from the row; a missing or unreadable file
     * gives false.
     */
    private fun isInCartBlock(itemId: String): Boolean =
        UCDTemplate.fromJson(UCDDatabase.readFile(itemId, "ucd_template"))?.isInCart == true
}
