/*
 * Implements GooglePhotoDatabase for Room: it creates, drops and validates the single MediaItem
 * table, builds the DAO lazily, and registers MediaItem with the invalidation tracker. Room drives
 * the open delegate when it opens the database: createAllTables on first creation, onOpen on every
 * open, and onValidateSchema to compare the table on disk with the expected columns. No
 * migrations, auto-migration specs or type converters are declared, so a schema change needs a new
 * version with its own migration path.
 */
package com.zalrolix.gallerylib.googlephoto.db

import androidx.room.InvalidationTracker
import androidx.room.RoomOpenDelegate
import androidx.room.RoomOpenDelegateMarker
import androidx.room.migration.AutoMigrationSpec
import androidx.room.migration.Migration
import androidx.room.util.TableInfo
import androidx.room.util.TableInfo.Companion.read
import androidx.room.util.dropFtsSyncTriggers
import androidx.sqlite.SQLiteConnection
import androidx.sqlite.execSQL
import kotlin.reflect.KClass

@Suppress("ktlint:standard:class-naming", "ktlint:standard:max-line-length")
internal class GooglePhotoDatabase_Impl : GooglePhotoDatabase() {
    /**
     * Built on the first mediaItemDao call and reused afterwards, so every caller shares one DAO
     * bound to this database.
     */
    private val _mediaItemDao: Lazy<MediaItemDao> = lazy { MediaItemDao_Impl(this) }

    override fun mediaItemDao(): MediaItemDao = _mediaItemDao.value

    override fun createOpenDelegate(): RoomOpenDelegateMarker =
        object : RoomOpenDelegate(1, "28c1c5f8255bde18949ae67ad0cb04f0", "995e35046b5446e769f1aac3f2ea94f0") {
            override fun createAllTables(connection: SQLiteConnection) {
                // Column types and NOT NULL flags mirror MediaItem's non-null properties: String
                // becomes TEXT and Int becomes INTEGER. Because id is the primary key, a second
                // row with the same id conflicts.
                connection.execSQL("CREATE TABLE IF NOT EXISTS `MediaItem` (`id` TEXT NOT NULL, `baseUrl` TEXT NOT NULL, `width` INTEGER NOT NULL, `height` INTEGER NOT NULL, `rawData` TEXT NOT NULL, PRIMARY KEY(`id`))")
                connection.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)")
                // Row 42 stores the same identity string that is passed to the delegate, so a
                // later open can tell whether the file was built from this schema.
                connection.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '28c1c5f8255bde18949ae67ad0cb04f0')")
            }

            override fun dropAllTables(connection: SQLiteConnection) {
                connection.execSQL("DROP TABLE IF EXISTS `MediaItem`")
            }

            override fun onCreate(connection: SQLiteConnection) {
            }

            override fun onOpen(connection: SQLiteConnection) {
                // Sets up the invalidation tracker on each open, so writes to MediaItem can be
                // reported to observers.
                internalInitInvalidationTracker(connection)
            }

            override fun onPreMigrate(connection: SQLiteConnection) {
                // Removes full-text-search sync triggers before a migration runs.
                dropFtsSyncTriggers(connection)
            }

            override fun onPostMigrate(connection: SQLiteConnection) {
            }

            override fun onValidateSchema(connection: SQLiteConnection): ValidationResult {
                val _columnsMediaItem: MutableMap<String, TableInfo.Column> = mutableMapOf()
                // Each Column records name, SQL type, not-null flag and primary-key position.
                // Position 1 marks id as the first key column, and 0 marks a column as outside the
                // key.
                _columnsMediaItem.put("id", TableInfo.Column("id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsMediaItem.put("baseUrl", TableInfo.Column("baseUrl", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsMediaItem.put("width", TableInfo.Column("width", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsMediaItem.put("height", TableInfo.Column("height", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsMediaItem.put("rawData", TableInfo.Column("rawData", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
                val _foreignKeysMediaItem: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
                val _indicesMediaItem: MutableSet<TableInfo.Index> = mutableSetOf()
                val _infoMediaItem: TableInfo = TableInfo("MediaItem", _columnsMediaItem, _foreignKeysMediaItem, _indicesMediaItem)
                // Reads the table layout actually present on the open connection.
                val _existingMediaItem: TableInfo = read(connection, "MediaItem")
                // Any difference, such as a missing column or a changed type, fails validation and
                // reports both layouts instead of opening a mismatched table.
                if (!_infoMediaItem.equals(_existingMediaItem)) {
                    return ValidationResult(false, "MediaItem(com.zalrolix.gallerylib.googlephoto.db.MediaItem).\n Expected:\n" + _infoMediaItem + "\n Found:\n" + _existingMediaItem)
                }
                return ValidationResult(true, null)
            }
        }

    override fun createAutoMigrations(autoMigrationSpecs: Map<KClass<out AutoMigrationSpec>, AutoMigrationSpec>): List<Migration> {
        return mutableListOf()
    }

    override fun getRequiredTypeConverterClasses(): Map<KClass<*>, List<KClass<*>>> {
        val _typeConvertersMap: MutableMap<KClass<*>, List<KClass<*>>> = mutableMapOf()
        // MediaItemDao needs no converters, so its entry maps to an empty list.
        _typeConvertersMap.put(MediaItemDao::class, MediaItemDao_Impl.getRequiredConverters())
        return _typeConvertersMap
    }

    override fun getRequiredAutoMigrationSpecClasses(): Set<KClass<out AutoMigrationSpec>> {
        val _autoMigrationSpecsSet: MutableSet<KClass<out AutoMigrationSpec>> = mutableSetOf()
        return _autoMigrationSpecsSet
    }

    override fun clearAllTables() {
        // false tells Room there are no foreign keys to handle while clearing, and only MediaItem
        // is emptied.
        super.performClear(false, "MediaItem")
    }

    override fun createInvalidationTracker(): InvalidationTracker {
        val _shadowTablesMap: MutableMap<String, String> = mutableMapOf()
        val _viewTables: MutableMap<String, Set<String>> = mutableMapOf()
        // With no shadow or view tables, MediaItem is the only table tracked.
        return InvalidationTracker(this, _shadowTablesMap, _viewTables, "MediaItem")
    }
}
