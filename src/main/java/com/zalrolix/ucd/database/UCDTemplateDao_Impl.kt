/*
 * Implements UCDTemplateDao over Room connections for three tables: ucd_template, ucd_config and
 * ucd_original_template. Reads go through read and count, which prepare a statement, bind text
 * arguments from index 1 and run on a read-only connection. Single writes go through write, or
 * through an insert or update adapter, inside a transaction. Calls that touch several tables pass
 * this object and the connection to companion helpers, so their statements share one transaction.
 * Deleting one template only marks it inactive; most counts and lookups skip such rows, while the
 * full listings still return them.
 */
package com.zalrolix.ucd.database

import androidx.room.RoomDatabase
import androidx.room.util.getColumnIndex
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performBlocking
import androidx.sqlite.SQLiteConnection
import androidx.sqlite.SQLiteStatement

/**
 * UCDTemplateDao on the designer's database: each query runs its SQL on a connection of the
 * database, the writes and the grouped calls inside a transaction.
 */
class UCDTemplateDao_Impl(private val database: RoomDatabase) : UCDTemplateDao {

    /**
     * The companion helpers reach these adapters through their dao argument, so the adapters live
     * on the instance.
     */
    val insertAdapter = UCDTemplateInsertAdapter()

    val updateAdapter = UCDTemplateUpdateAdapter()

    val originalInsertAdapter = UCDOriginalTemplateInsertAdapter()

    val configInsertAdapter = UCDConfigInsertAdapter()

    val configUpdateAdapter = UCDConfigUpdateAdapter()

    /**
     * Not read-only and in a transaction, so the template, config and original rows are written
     * together or not at all.
     */
    override fun insertTemplateWithConfig(
        ucdTemplateEntity: UCDTemplateEntity,
        ucdConfigEntity: UCDConfigEntity,
        original: UCDOriginalTemplateEntity?
    ): Long = performBlocking(database, false, true) {
        insertTemplateEntities(this, ucdTemplateEntity, ucdConfigEntity, original, it)
    }

    override fun updateTemplateWithConfig(ucdTemplateEntity: UCDTemplateUpdateEntity, ucdConfigEntity: UCDConfigEntity): Int =
        performBlocking(database, false, true) { updateTemplateWithConfig(this, ucdTemplateEntity, ucdConfigEntity, it) }

    /**
     * The interface's default deleteTemplates runs inside one write transaction.
     */
    override fun deleteTemplates(templates: ArrayList<String>): Boolean =
        performBlocking(database, false, true) { super.deleteTemplates(templates) }

    override fun clearAll() = performBlocking(database, false, true) { executeOnConnection(this, it) }

    override fun getAllItems(): List<UCDItemEntity> =
        read("Select * From ucd_template Order By last_update_time DESC") { stmt ->
            val itemId = getColumnIndexOrThrow(stmt, "item_id")
            // generateSequence steps until the last row and builds one item per row, in descending
            // last_update_time order. A missing item_id column throws before any row is read.
            generateSequence { if (stmt.step()) UCDItemEntity(stmt.getText(itemId)) else null }.toList()
        }

    override fun getAllTemplates(): List<UCDTemplateEntity> =
        read("Select * From ucd_template Order By last_update_time DESC") { readTemplates(it) }

    /**
     * Only the first matching row is read. No row gives null, and a NULL client_local_item_version
     * gives a null version.
     */
    override fun getConfig(itemId: String): UCDConfigEntity? =
        read("Select * From ucd_config where item_id=?", itemId) { stmt ->
            if (!stmt.step()) return@read null
            val version = getColumnIndexOrThrow(stmt, "client_local_item_version")
            UCDConfigEntity(
                stmt.getText(getColumnIndexOrThrow(stmt, "item_id")),
                stmt.getText(getColumnIndexOrThrow(stmt, "zOrder")),
                stmt.getText(getColumnIndexOrThrow(stmt, "design_id")),
                stmt.getText(getColumnIndexOrThrow(stmt, "design_version")),
                stmt.getText(getColumnIndexOrThrow(stmt, "cart_id")),
                if (stmt.isNull(version)) null else stmt.getLong(version).toInt()
            )
        }

    /**
     * Pages hold 18 rows of the list ordered by last_update_time. Page 0 gives offset 0 and rows 1
     * to 18; page 2 gives offset 36 and rows 37 to 54. The page is bound inside the block, before
     * readTemplates steps.
     */
    override fun getTemplatesPage(page: Int): List<UCDTemplateEntity> =
        read("Select * From (select * From ucd_template Order By last_update_time DESC) Limit 18 Offset ?*18") {
            it.bindLong(1, page.toLong())
            readTemplates(it)
        }

    override fun countTemplates(): Int = count("select count(*) from ucd_template where current_active > 0")

    override fun countTemplatesOf(userId: String): Int =
        count("select count(*) from ucd_template where current_active > 0 and user_id=?", userId)

    /**
     * getColumnIndex gives -1 when the column is absent, and then the version is null instead of
     * an exception.
     */
    override fun queryTemplateData(itemId: String): UCDQueryData? =
        read("select * from ucd_template where item_id=? and current_active > 0", itemId) { stmt ->
            if (!stmt.step()) return@read null
            val version = getColumnIndex(stmt, "client_local_item_version")
            UCDQueryData(
                stmt.getText(getColumnIndexOrThrow(stmt, "item_id")),
                stmt.getLong(getColumnIndexOrThrow(stmt, "save_times")).toInt(),
                if (version < 0 || stmt.isNull(version)) null else stmt.getLong(version).toInt()
            )
        }

    override fun countByDesign(designId: String): Int =
        count("select count(*) from (select * from ucd_template where design_id=?) where current_active > 0", designId)

    override fun existsTemplate(itemId: String): Boolean =
        count("select EXISTS( select * from ucd_template where item_id=? and current_active > 0 )", itemId) != 0

    /**
     * Counts saved, active originals. countUpdatable counts the same rows whose is_original is
     * false or NULL, so between them the two count every saved active row.
     */
    override fun countOriginals(): Int =
        count("select count(*) from ucd_template where save_times > 0 and current_active > 0 and is_original")

    override fun countUpdatable(): Int =
        count("select count(*) from ucd_template where save_times > 0 and current_active > 0 and (is_original is false or is_original is NULL)")

    /**
     * A soft delete: the row stays with current_active 0. The counts and queryTemplateData skip
     * it, while getAllItems, getAllTemplates and getTemplatesPage still return it.
     */
    override fun deleteTemplate(itemId: String) = write("Update ucd_template set current_active=0 where item_id=?", itemId)

    override fun deleteConfig(itemId: String) = write("Delete from ucd_config where item_id=?", itemId)

    /**
     * Counts active templates never saved, whose save_times is 0 or below.
     */
    override fun countActive(): Int =
        count("select count(*) from (select * from ucd_template where save_times <= 0 and current_active > 0)")

    /**
     * Counts configs whose item still has a template row, whether active or marked deleted.
     */
    override fun countConfigs(): Int =
        count("select count(*) from ucd_config where item_id in (select item_id from ucd_template)")

    override fun countInCartConfigs(): Int =
        count("select count(*) from ucd_config where item_id in (select item_id from ucd_template where is_in_cart)")

    /**
     * Only the first row is read; no row or a NULL cart_id gives null. A row matches when its
     * design is designId or it is not in the cart.
     */
    override fun findCartId(itemId: String, designId: String): String? =
        read("select cart_id from ucd_template where item_id=? and (design_id=? or is_in_cart=0)", itemId, designId) {
            if (it.step() && !it.isNull(0)) it.getText(0) else null
        }

    override fun getAllOriginals(): List<UCDOriginalTemplateEntity> =
        read("select * from ucd_original_template") { stmt ->
            val itemId = getColumnIndexOrThrow(stmt, "item_id")
            generateSequence { if (stmt.step()) UCDOriginalTemplateEntity(stmt.getText(itemId)) else null }.toList()
        }

    /**
     * Each single-table write below runs in its own transaction on a write connection.
     */
    override fun insertTemplate(template: UCDTemplateEntity): Long =
        performBlocking(database, false, true) { insertAdapter.insertAndReturnId(it, template) }

    override fun updateTemplate(template: UCDTemplateUpdateEntity): Int =
        performBlocking(database, false, true) { updateAdapter.handle(it, template) }

    override fun insertOriginal(template: UCDOriginalTemplateEntity): Long =
        performBlocking(database, false, true) { originalInsertAdapter.insertAndReturnId(it, template) }

    override fun insertConfig(config: UCDConfigEntity): Long =
        performBlocking(database, false, true) { configInsertAdapter.insertAndReturnId(it, config) }

    override fun updateConfig(config: UCDConfigEntity): Int =
        performBlocking(database, false, true) { configUpdateAdapter.handle(it, config) }

    override fun deleteAllConfigs() = write("delete from ucd_config")

    override fun deleteAllOriginals() = write("delete from ucd_original_template")

    override fun deleteAllTemplates() = write("delete from ucd_template")

    /** Runs sql read-only with its text arguments bound in order, and reads the statement with block. */
    private fun <T> read(sql: String, vararg args: String, block: (SQLiteStatement) -> T): T =
        performBlocking(database, true, false) { connection ->
            connection.prepare(sql).use { stmt ->
                args.forEachIndexed { index, arg -> stmt.bindText(index + 1, arg) }
                // The statement is closed when block returns, so block must read all it needs and
                // must not keep the statement.
                block(stmt)
            }
        }

    /**
     * Reads column 0 of the first row; a query that returns no row gives 0.
     */
    private fun count(sql: String, vararg args: String): Int = read(sql, *args) { if (it.step()) it.getLong(0).toInt() else 0 }

    private fun write(sql: String, vararg args: String) {
        performBlocking(database, false, true) { connection ->
            connection.prepare(sql).use { stmt ->
                args.forEachIndexed { index, arg -> stmt.bindText(index + 1, arg) }
                // One step runs the statement; its result is not looked at.
                stmt.step()
            }
        }
    }

    /**
     * Column indexes are found once, before any row is stepped, and each missing column throws.
     */
    private fun readTemplates(stmt: SQLiteStatement): List<UCDTemplateEntity> {
        val userId = getColumnIndexOrThrow(stmt, "user_id")
        val sectionKey = getColumnIndexOrThrow(stmt, "section_key")
        val itemId = getColumnIndexOrThrow(stmt, "item_id")
        val designId = getColumnIndexOrThrow(stmt, "design_id")
        val saveTimes = getColumnIndexOrThrow(stmt, "save_times")
        val lastUpdateTime = getColumnIndexOrThrow(stmt, "last_update_time")
        val isInCart = getColumnIndexOrThrow(stmt, "is_in_cart")
        val cartId = getColumnIndexOrThrow(stmt, "cart_id")
        return generateSequence {
            if (!stmt.step()) return@generateSequence null
            UCDTemplateEntity(
                stmt.getText(itemId), stmt.getText(designId), stmt.getLong(saveTimes).toInt(),
                stmt.getLong(lastUpdateTime), stmt.getLong(isInCart) != 0L, stmt.getText(cartId),
                stmt.getText(userId), stmt.getText(sectionKey)
            )
        }.toList()
    }

    companion object {
        /** The template, its configuration and, when given, the original, on one connection; the template's row id. */
        fun insertTemplateEntities(
            dao: UCDTemplateDao_Impl,
            template: UCDTemplateEntity,
            config: UCDConfigEntity,
            original: UCDOriginalTemplateEntity?,
            connection: SQLiteConnection
        ): Long {
            // Only the template's row id is returned; the ids of the config and the original are
            // dropped.
            val rowId = dao.insertAdapter.insertAndReturnId(connection, template)
            dao.configInsertAdapter.insertAndReturnId(connection, config)
            if (original != null) dao.originalInsertAdapter.insertAndReturnId(connection, original)
            return rowId
        }

        /** The template and its configuration updated on one connection; the template rows changed. */
        fun updateTemplateWithConfig(
            dao: UCDTemplateDao_Impl,
            template: UCDTemplateUpdateEntity,
            config: UCDConfigEntity,
            connection: SQLiteConnection
        ): Int {
            // The count of changed template rows. The config update's count is dropped, so a
            // config row that matched nothing does not show here.
            val updated = dao.updateAdapter.handle(connection, template)
            dao.configUpdateAdapter.handle(connection, config)
            return updated
        }

        /** Empties the configurations, the originals and the templates on one connection. */
        fun executeOnConnection(dao: UCDTemplateDao_Impl, connection: SQLiteConnection) {
            // Configs first, then originals, then templates, all in the caller's transaction.
            for (table in listOf("ucd_config", "ucd_original_template", "ucd_template")) {
                connection.prepare("delete from $table").use { it.step() }
            }
        }
    }
}
