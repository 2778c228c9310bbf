/*
 * Declares Room access to three tables linked by item_id: ucd_template, ucd_config and
 * ucd_original_template. Templates are soft-deleted by setting current_active to 0, so lookups and
 * counts of live templates filter on current_active > 0, while configs and originals are removed
 * as rows. The default methods wrap several writes in one transaction: the template first, then
 * its config, then the optional original marker. Pages hold 18 templates, newest first, so page 2
 * starts after 36 rows.
 */
package com.zalrolix.ucd.database

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Transaction
import androidx.room.Update
import java.util.ArrayList

@Dao
interface UCDTemplateDao {

    // 插入画布
    @Transaction
    fun insertTemplateWithConfig(ucdTemplateEntity: UCDTemplateEntity, ucdConfigEntity: UCDConfigEntity, original: UCDOriginalTemplateEntity?): Long {
        // This row id is the method's result; the config and original insert ids are discarded.
        val insertedRowId = insertTemplate(ucdTemplateEntity)
        insertConfig(ucdConfigEntity)
        // A null original writes no ucd_original_template row.
        if(original != null) {
            insertOriginal(original)
        }
        return insertedRowId
    }

    // 更新画布
    @Transaction
    fun updateTemplateWithConfig(ucdTemplateEntity: UCDTemplateUpdateEntity, ucdConfigEntity: UCDConfigEntity): Int {
        // Only the template's changed-row count is returned; the config update's count does not
        // affect it.
        val updatedRow = updateTemplate(ucdTemplateEntity)
        updateConfig(ucdConfigEntity)
        return updatedRow
    }

    @Transaction
    fun deleteTemplates(templates: ArrayList<String>): Boolean {
        // For each id the config row is deleted and the template marked inactive; an exception
        // from either call stops the loop and gives false, otherwise the result is true, also for
        // an empty list.
        try {
            for(tm in templates) {
                deleteConfig(tm)
                deleteTemplate(tm)
            }
            return true
        } catch (e: Exception) {
            return false
        }
    }

    // 未变更 + 已变更 + 未保存
    fun countAll(): Int {
        // Example: 3 saved originals, 2 saved changed and 1 unsaved active template give 6; the
        // three filters exclude each other, so no template is counted twice.
        return countOriginals() + countUpdatable() + countActive()
    }

    // 所有画布
    @Transaction
    @Query("Select * From ucd_template Order By last_update_time DESC")
    fun getAllItems(): List<UCDItemEntity>

    // 所有画布
    @Query("Select * From ucd_template Order By last_update_time DESC")
    fun getAllTemplates(): List<UCDTemplateEntity>

    /**
     * Returns null when no config has this item id.
     */
    @Query("Select * From ucd_config where item_id=:itemId")
    fun getConfig(itemId: String): UCDConfigEntity?

    @Query("Select * From (select * From ucd_template Order By last_update_time DESC) Limit 18 Offset :page*18")
    fun getTemplatesPage(page: Int): List<UCDTemplateEntity>

    // 画布总数
    @Query("select count(*) from ucd_template where current_active > 0")
    fun countTemplates(): Int

    // 获取用户画布总数
    @Query("select count(*) from ucd_template where current_active > 0 and user_id=:userId")
    fun countTemplatesOf(userId: String): Int

    // 获取画布
    @Query("select * from ucd_template where item_id=:itemId and current_active > 0")
    fun queryTemplateData(itemId: String): UCDQueryData?

    // design id 画布数量
    @Query("select count(*) from (select * from ucd_template where design_id=:designId) where current_active > 0")
    fun countByDesign(designId: String): Int

    // 画布是否存在
    @Query("select EXISTS( select * from ucd_template where item_id=:itemId and current_active > 0 )")
    fun existsTemplate(itemId: String): Boolean

    // 未变更
    @Query("select count(*) from ucd_template where save_times > 0 and current_active > 0 and is_original")
    fun countOriginals(): Int

    // 已变更
    @Query("select count(*) from ucd_template where save_times > 0 and current_active > 0 and (is_original is false or is_original is NULL)")
    fun countUpdatable(): Int

    // 删除画布
    @Query("Update ucd_template set current_active=0 where item_id=:itemId")
    fun deleteTemplate(itemId: String)

    // 删除配置
    @Query("Delete from ucd_config where item_id=:itemId")
    fun deleteConfig(itemId: String)

    // 未保存
    @Query("select count(*) from (select * from ucd_template where save_times <= 0 and current_active > 0)")
    fun countActive(): Int

    /**
     * Inactive templates still count here, because the subquery does not filter on current_active.
     */
    @Query("select count(*) from ucd_config where item_id in (select item_id from ucd_template)")
    fun countConfigs(): Int

    @Query("select count(*) from ucd_config where item_id in (select item_id from ucd_template where is_in_cart)")
    fun countInCartConfigs() : Int

    /**
     * Matches when the template has this design or is not in the cart; returns null when nothing
     * matches.
     */
    @Query("select cart_id from ucd_template where item_id=:itemId and (design_id=:designId or is_in_cart=0)")
    fun findCartId(itemId: String, designId: String): String?

    // 所有缓存画布
    @Query("select * from ucd_original_template")
    fun getAllOriginals(): List<UCDOriginalTemplateEntity>

    // 插入画布
    @Insert(onConflict = OnConflictStrategy.REPLACE )
    fun insertTemplate(template: UCDTemplateEntity): Long

    // 更新画布
    @Update(onConflict = OnConflictStrategy.REPLACE )
    fun updateTemplate(template: UCDTemplateUpdateEntity): Int

    @Insert(onConflict = OnConflictStrategy.REPLACE )
    fun insertOriginal(template: UCDOriginalTemplateEntity): Long

    // 插入配置
    @Insert(onConflict = OnConflictStrategy.REPLACE )
    fun insertConfig(config: UCDConfigEntity): Long

    // 更新配置
    @Update(onConflict = OnConflictStrategy.REPLACE )
    fun updateConfig(config: UCDConfigEntity): Int

    @Query("delete from ucd_config")
    fun deleteAllConfigs()

    @Query("delete from ucd_original_template")
    fun deleteAllOriginals()

    @Query("delete from ucd_template")
    fun deleteAllTemplates()

    /** Empties the three tables of the stored designs. */
    @Transaction
    fun clearAll() {
        // All three deletes share the transaction, so an exception rolls every table back.
        deleteAllConfigs()
        deleteAllOriginals()
        deleteAllTemplates()
    }
}
