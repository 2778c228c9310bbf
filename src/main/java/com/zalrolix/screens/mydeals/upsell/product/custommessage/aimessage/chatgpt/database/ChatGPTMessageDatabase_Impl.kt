/*
 * Concrete database class that supplies the schema SQL, schema validation and table tracking the
 * base RoomDatabase relies on. createOpenDelegate returns callbacks: createAllTables runs on a
 * fresh file, onValidateSchema compares the live tables with the expected columns, and onOpen
 * starts invalidation tracking. messageDao lazily builds one DAO bound to this instance. The two
 * table names recur in creation, dropping, validation, tracking and clearing, and must stay in
 * step with one another and with the entity classes.
 */
package com.zalrolix.screens.mydeals.upsell.product.custommessage.aimessage.chatgpt.database

import androidx.room.InvalidationTracker
import androidx.room.RoomOpenDelegate
import androidx.room.RoomOpenDelegateMarker
import androidx.room.migration.AutoMigrationSpec
import androidx.room.migration.Migration
import androidx.room.util.TableInfo
import androidx.room.util.dropFtsSyncTriggers
import androidx.sqlite.SQLiteConnection
import androidx.sqlite.execSQL
import com.zalrolix.screens.mydeals.upsell.product.custommessage.aimessage.chatgpt.database.dao.ChatGPTMessageDao_Impl
import com.zalrolix.screens.mydeals.upsell.product.custommessage.aimessage.chatgpt.database.dao.ChatGPTMessageDao
import kotlin.reflect.KClass

class ChatGPTMessageDatabase_Impl : ChatGPTMessageDatabase() {
    /**
     * lazy uses synchronized mode by default, so concurrent first calls receive the same DAO.
     */
    private val messageDaoLazy =
        lazy<ChatGPTMessageDao> { ChatGPTMessageDao_Impl(this) }

    override fun messageDao(): ChatGPTMessageDao = messageDaoLazy.value

    override fun createOpenDelegate(): RoomOpenDelegateMarker {
        // Version 1 must equal the @Database version; the first hash string is the same one stored
        // into room_master_table in createAllTables.
        val _openDelegate: RoomOpenDelegate = object : RoomOpenDelegate(1, "cd3d12cf2a5e8d873d657d003e96e232", "83bbcc194d43660949e1353227e1ce83") {
            override fun createAllTables(connection: SQLiteConnection) {
                // Columns mirror the ChatGPTMessage entity, with messageId as the primary key and
                // date kept as INTEGER.
                connection.execSQL("CREATE TABLE IF NOT EXISTS `ChatGPTMessage` (`messageId` TEXT NOT NULL, `categoryId` TEXT NOT NULL, `prompt` TEXT NOT NULL, `message` TEXT NOT NULL, `date` INTEGER NOT NULL, PRIMARY KEY(`messageId`))")
                // Booleans are stored as INTEGER 0 or 1 with DEFAULT 0, matching the entity's
                // defaultValue and the "0" that validation expects.
                connection.execSQL("CREATE TABLE IF NOT EXISTS `CategoryInfo` (`categoryId` TEXT NOT NULL, `everPromptChatGPTExceedsCount` INTEGER NOT NULL DEFAULT 0, `showedChatGPTTipAnim` INTEGER NOT NULL DEFAULT 0, PRIMARY KEY(`categoryId`))")
                // IF NOT EXISTS makes a repeated call harmless, and INSERT OR REPLACE keeps one
                // row per id instead of failing on a duplicate.
                connection.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)")
                connection.execSQL(
                    "INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'cd3d12cf2a5e8d873d657d003e96e232')")
            }

            override fun dropAllTables(connection: SQLiteConnection) {
                // Only the entity tables are dropped; room_master_table is left in place.
                connection.execSQL("DROP TABLE IF EXISTS `ChatGPTMessage`")
                connection.execSQL("DROP TABLE IF EXISTS `CategoryInfo`")
            }

            override fun onCreate(connection: SQLiteConnection) {
            }

            override fun onOpen(connection: SQLiteConnection) {
                // Called on every open so the tracker is ready before any query observes these
                // tables.
                this@ChatGPTMessageDatabase_Impl.internalInitInvalidationTracker(connection)
            }

            override fun onPostMigrate(connection: SQLiteConnection) {
            }

            override fun onPreMigrate(connection: SQLiteConnection) {
                dropFtsSyncTriggers(connection)
            }

            // Builds the expected TableInfo for each table, reads the actual one with
            // TableInfo.read and returns a failure carrying both on the first mismatch;
            // ChatGPTMessage is checked first, so a failure there skips CategoryInfo.
            override fun onValidateSchema(connection: SQLiteConnection): RoomOpenDelegate.ValidationResult {
                val _columnsChatGPTMessage: MutableMap<String, TableInfo.Column> = LinkedHashMap<String, TableInfo.Column>()
                // Arguments are name, SQL type, not-null, primary-key position (1 for the key, 0
                // otherwise) and default value.
                _columnsChatGPTMessage.put("messageId", TableInfo.Column("messageId", "TEXT", true, 1, null, 1))
                _columnsChatGPTMessage.put("categoryId", TableInfo.Column("categoryId", "TEXT", true, 0, null, 1))
                _columnsChatGPTMessage.put("prompt", TableInfo.Column("prompt", "TEXT", true, 0, null, 1))
                _columnsChatGPTMessage.put("message", TableInfo.Column("message", "TEXT", true, 0, null, 1))
                _columnsChatGPTMessage.put("date", TableInfo.Column("date", "INTEGER", true, 0, null, 1))
                // Empty sets mean no foreign keys or indices are expected, so either one added to
                // the live table would fail validation.
                val _foreignKeysChatGPTMessage: MutableSet<TableInfo.ForeignKey> = LinkedHashSet<TableInfo.ForeignKey>()
                val _indicesChatGPTMessage: MutableSet<TableInfo.Index> = LinkedHashSet<TableInfo.Index>()
                val _infoChatGPTMessage = TableInfo("ChatGPTMessage", _columnsChatGPTMessage, _foreignKeysChatGPTMessage, _indicesChatGPTMessage)
                val _existingChatGPTMessage = TableInfo.read(connection, "ChatGPTMessage")
                if (!_infoChatGPTMessage.equals(_existingChatGPTMessage)) {
                    return RoomOpenDelegate.ValidationResult(false, "ChatGPTMessage(com.zalrolix.screens.mydeals.upsell.product.custommessage.aimessage.chatgpt.domain.model.ChatGPTMessage).\n Expected:\n" + _infoChatGPTMessage + "\n Found:\n" + _existingChatGPTMessage)
                }
                val _columnsCategoryInfo: MutableMap<String, TableInfo.Column> = LinkedHashMap<String, TableInfo.Column>()
                _columnsCategoryInfo.put("categoryId", TableInfo.Column("categoryId", "TEXT", true, 1, null, 1))
                // The expected default text must equal what SQLite reports for DEFAULT 0, here
                // "0".
                val _colDefaultValueEverPromptChatGPTExceedsCount = "0"
                _columnsCategoryInfo.put("everPromptChatGPTExceedsCount", TableInfo.Column("everPromptChatGPTExceedsCount", "INTEGER", true, 0, _colDefaultValueEverPromptChatGPTExceedsCount, 1))
                val _colDefaultValueShowedChatGPTTipAnim = "0"
                _columnsCategoryInfo.put("showedChatGPTTipAnim", TableInfo.Column("showedChatGPTTipAnim", "INTEGER", true, 0, _colDefaultValueShowedChatGPTTipAnim, 1))
                val _foreignKeysCategoryInfo: MutableSet<TableInfo.ForeignKey> = LinkedHashSet<TableInfo.ForeignKey>()
                val _indicesCategoryInfo: MutableSet<TableInfo.Index> = LinkedHashSet<TableInfo.Index>()
                val _infoCategoryInfo = TableInfo("CategoryInfo", _columnsCategoryInfo, _foreignKeysCategoryInfo, _indicesCategoryInfo)
                val _existingCategoryInfo = TableInfo.read(connection, "CategoryInfo")
                if (!_infoCategoryInfo.equals(_existingCategoryInfo)) {
                    return RoomOpenDelegate.ValidationResult(false, "CategoryInfo(com.zalrolix.screens.mydeals.upsell.product.custommessage.aimessage.chatgpt.data.CategoryInfo).\n Expected:\n" + _infoCategoryInfo + "\n Found:\n" + _existingCategoryInfo)
                }
                // Reached only when both tables match.
                return RoomOpenDelegate.ValidationResult(true, null)
            }
        }
        return _openDelegate
    }

    override fun createInvalidationTracker(): InvalidationTracker {
        val _shadowTablesMap: MutableMap<String, String> = LinkedHashMap<String, String>()
        val _viewTables: MutableMap<String, Set<String>> = LinkedHashMap<String, Set<String>>()
        // No shadow or view tables exist, so only the two entity tables are tracked by name.
        return InvalidationTracker(this, _shadowTablesMap, _viewTables, "ChatGPTMessage", "CategoryInfo")
    }

    override fun clearAllTables() {
        // Removes all rows from both tables while keeping their schema.
        super.performClear(false, "ChatGPTMessage", "CategoryInfo")
    }

    override fun getRequiredTypeConverterClasses(): Map<KClass<*>, List<KClass<*>>> {
        val _typeConvertersMap: MutableMap<KClass<*>, List<KClass<*>>> = LinkedHashMap<KClass<*>, List<KClass<*>>>()
        // The DAO maps to an empty list because it needs no type converters, in line with the
        // empty @TypeConverters annotation.
        _typeConvertersMap.put(ChatGPTMessageDao::class, emptyList<KClass<*>>())
        return _typeConvertersMap
    }

    /**
     * No auto-migration specs or auto-migrations are declared, so both lists are empty.
     */
    override fun getRequiredAutoMigrationSpecClasses(): MutableSet<KClass<out AutoMigrationSpec>> {
        return LinkedHashSet()
    }

    override fun createAutoMigrations(autoMigrationSpecs: Map<KClass<out AutoMigrationSpec>, AutoMigrationSpec>): MutableList<Migration> {
        return ArrayList<Migration>()
    }
}
