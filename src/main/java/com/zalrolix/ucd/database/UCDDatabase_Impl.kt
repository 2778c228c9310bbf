/*
 * Builds, checks and tracks the five-table Room schema behind UCDDatabase. Room calls
 * createOpenDelegate and then drives the delegate's hooks: createAllTables for a new file,
 * onValidateSchema to compare an existing file with the expected layout, and onOpen to attach the
 * invalidation tracker. The same five table names appear in createAllTables, dropAllTables,
 * clearAllTables, createInvalidationTracker and onValidateSchema, so a table added or renamed in
 * one of them must be changed in all of them. DAOs are built lazily and handed out through the
 * three getters.
 */
package com.zalrolix.ucd.database

import androidx.room.InvalidationTracker
import androidx.room.RoomOpenDelegate
import androidx.room.RoomOpenDelegateMarker
import androidx.room.migration.AutoMigrationSpec
import androidx.room.migration.Migration
import androidx.room.util.TableInfo
import androidx.room.util.dropFtsSyncTriggers
import androidx.sqlite.SQLiteConnection
import androidx.sqlite.execSQL
import kotlin.reflect.KClass

@Suppress("UNCHECKED_CAST", "DEPRECATION")
internal class UCDDatabase_Impl : UCDDatabase() {

  /**
   * lazy wraps the factory so the DAO is built on the first getTemplateDao call and reused after
   * that; Kotlin's default synchronized lazy runs the factory at most once, even with concurrent
   * callers. The cast to a function type is unchecked, which is one reason for the UNCHECKED_CAST
   * suppression on the class.
   */
  private val _templateDao: Lazy<UCDTemplateDao> = lazy(UCDDatabaseDaoFactory(this, 0) as () -> UCDTemplateDao)

  private val _uploadPhotoDao: Lazy<UCDUploadPhotoDao> = lazy(UCDDatabaseDaoFactory(this, 1) as () -> UCDUploadPhotoDao)

  private val _mdRealCartDao: Lazy<UCDMDRealCartDao> = lazy(UCDDatabaseDaoFactory(this, 2) as () -> UCDMDRealCartDao)

  /**
   * Each getter returns its lazy field's cached value, so every call on one database instance gets
   * the same DAO object.
   */
  override fun getTemplateDao(): UCDTemplateDao {
    return _templateDao.value
  }

  override fun getUploadPhotoDao(): UCDUploadPhotoDao {
    return _uploadPhotoDao.value
  }

  override fun getRealCartDao(): UCDMDRealCartDao {
    return _mdRealCartDao.value
  }

  /**
   * There are no auto-migrations, which matches the empty spec set returned by
   * getRequiredAutoMigrationSpecClasses.
   */
  // Room's generated clear: empties every table the schema below creates.
  public override fun clearAllTables() {
    // The leading false is Room's foreign-key flag, which matches the empty foreign-key sets built
    // in onValidateSchema. A table missing from this list would keep its rows after a clear.
    super.performClear(false, "ucd_template", "ucd_config", "ucd_upload_photo", "ucd_original_template", "ucd_md_real_cart")
  }

  /**
   * The spec map is ignored and a new empty list is returned, so Room gets no generated migrations
   * from this class.
   */
  override fun createAutoMigrations(autoMigrationSpecs: Map<KClass<out AutoMigrationSpec>, AutoMigrationSpec>): List<Migration> {
    return mutableListOf<Migration>()
  }

  override fun createInvalidationTracker(): InvalidationTracker {
    // Both maps stay empty because createAllTables makes no FTS tables and no views, so each write
    // is reported only under the table it touched.
    val shadowTablesMap = mutableMapOf<String, String>()
    val viewTables = mutableMapOf<String, Set<String>>()
    // Observers of any of these five names are notified when a write changes that table. A table
    // left out of this list would never trigger invalidation.
    return InvalidationTracker(this, shadowTablesMap, viewTables, "ucd_template", "ucd_config", "ucd_upload_photo", "ucd_original_template", "ucd_md_real_cart")
  }

  override fun createOpenDelegate(): RoomOpenDelegateMarker {
    // 7 is the schema version. The second string is the identity hash that createAllTables stores
    // in room_master_table, and Room compares the two on open to catch a schema that changed
    // without a version bump.
    val _openDelegate = object : RoomOpenDelegate(7, "26049719771c9c2d76a9d7382715b4a1", "5ba756a0b727bd4a4a77f5ede889b369") {
      override fun createAllTables(connection: SQLiteConnection) {
        // item_id is the only primary key, so two rows with the same item_id but different user_id
        // values cannot both exist.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `ucd_template` (`user_id` TEXT NOT NULL, `section_key` TEXT NOT NULL, `item_id` TEXT NOT NULL, `design_id` TEXT NOT NULL, `save_times` INTEGER NOT NULL, `current_active` INTEGER NOT NULL, `last_update_time` INTEGER NOT NULL, `is_original` INTEGER NOT NULL, `is_in_cart` INTEGER NOT NULL, `cart_id` TEXT NOT NULL, PRIMARY KEY(`item_id`))")
        connection.execSQL("CREATE TABLE IF NOT EXISTS `ucd_config` (`item_id` TEXT NOT NULL, `zOrder` TEXT NOT NULL, `design_id` TEXT NOT NULL, `design_version` TEXT NOT NULL, `cart_id` TEXT NOT NULL, `client_local_item_version` INTEGER, PRIMARY KEY(`item_id`))")
        // The three-column key lets the same photo_id appear under different cart_id or item_id
        // pairs. The three signed URL columns and preview_path may hold NULL.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `ucd_upload_photo` (`cart_id` TEXT NOT NULL, `item_id` TEXT NOT NULL, `photo_id` TEXT NOT NULL, `file_name` TEXT NOT NULL, `signed_url` TEXT, `thumb_signed_url` TEXT, `thumb_web_signed_url` TEXT, `upload_time` TEXT NOT NULL, `save_time` INTEGER NOT NULL, `preview_path` TEXT, PRIMARY KEY(`cart_id`, `item_id`, `photo_id`))")
        connection.execSQL("CREATE TABLE IF NOT EXISTS `ucd_original_template` (`item_id` TEXT NOT NULL, PRIMARY KEY(`item_id`))")
        connection.execSQL("CREATE TABLE IF NOT EXISTS `ucd_md_real_cart` (`real_cart_item_id` TEXT NOT NULL, `items` TEXT NOT NULL, `product_info` TEXT NOT NULL, `last_update_time` INTEGER NOT NULL, `is_in_cart` INTEGER NOT NULL, `cart_id` TEXT NOT NULL, `item_id` TEXT NOT NULL, PRIMARY KEY(`real_cart_item_id`))")
        // room_master_table holds one row with a fixed id. INSERT OR REPLACE keeps it to that
        // single row if createAllTables runs again, and the stored hash must equal the delegate's
        // identity hash or Room rejects the file on the next open.
        connection.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)")
        connection.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '26049719771c9c2d76a9d7382715b4a1')")
      }

      // Only the five data tables are dropped, and room_master_table stays. On a destructive
      // rebuild Room calls this before createAllTables, which then overwrites the hash row.
      override fun dropAllTables(connection: SQLiteConnection) {
        connection.execSQL("DROP TABLE IF EXISTS `ucd_template`")
        connection.execSQL("DROP TABLE IF EXISTS `ucd_config`")
        connection.execSQL("DROP TABLE IF EXISTS `ucd_upload_photo`")
        connection.execSQL("DROP TABLE IF EXISTS `ucd_original_template`")
        connection.execSQL("DROP TABLE IF EXISTS `ucd_md_real_cart`")
      }

      override fun onCreate(connection: SQLiteConnection) {
      }

      override fun onOpen(connection: SQLiteConnection) {
        // Attaches the invalidation tracker to this connection on every open. Without it, writes
        // would not notify observers of the tables listed in createInvalidationTracker.
        internalInitInvalidationTracker(connection)
      }

      override fun onPreMigrate(connection: SQLiteConnection) {
        // Removes any FTS sync triggers before migrations run. createAllTables makes no FTS
        // tables, so on a file it built this call finds nothing to drop.
        dropFtsSyncTriggers(connection)
      }

      override fun onPostMigrate(connection: SQLiteConnection) {
      }

      // For each table in turn, this builds the expected TableInfo, reads the live one from the
      // connection and compares them, returning a failure at the first table that differs.
      override fun onValidateSchema(connection: SQLiteConnection): RoomOpenDelegate.ValidationResult {
        val _columnsUcdTemplate = mutableMapOf<String, TableInfo.Column>()
        // TableInfo.Column takes the name, SQL type, a not-null flag, the primary-key position, a
        // default value and a source marker. A position of 0 means the column is not part of the
        // key.
        _columnsUcdTemplate.put("user_id", TableInfo.Column("user_id", "TEXT", true, 0, null, 1))
        _columnsUcdTemplate.put("section_key", TableInfo.Column("section_key", "TEXT", true, 0, null, 1))
        // item_id has key position 1, the only nonzero position in this table, which matches
        // PRIMARY KEY(`item_id`) in createAllTables.
        _columnsUcdTemplate.put("item_id", TableInfo.Column("item_id", "TEXT", true, 1, null, 1))
        _columnsUcdTemplate.put("design_id", TableInfo.Column("design_id", "TEXT", true, 0, null, 1))
        _columnsUcdTemplate.put("save_times", TableInfo.Column("save_times", "INTEGER", true, 0, null, 1))
        _columnsUcdTemplate.put("current_active", TableInfo.Column("current_active", "INTEGER", true, 0, null, 1))
        _columnsUcdTemplate.put("last_update_time", TableInfo.Column("last_update_time", "INTEGER", true, 0, null, 1))
        _columnsUcdTemplate.put("is_original", TableInfo.Column("is_original", "INTEGER", true, 0, null, 1))
        _columnsUcdTemplate.put("is_in_cart", TableInfo.Column("is_in_cart", "INTEGER", true, 0, null, 1))
        _columnsUcdTemplate.put("cart_id", TableInfo.Column("cart_id", "TEXT", true, 0, null, 1))
        val _foreignKeysUcdTemplate = mutableSetOf<TableInfo.ForeignKey>()
        val _indicesUcdTemplate = mutableSetOf<TableInfo.Index>()
        val _infoUcdTemplate = TableInfo("ucd_template", _columnsUcdTemplate, _foreignKeysUcdTemplate, _indicesUcdTemplate)
        // TableInfo.read reads the live table's columns, foreign keys and indices from SQLite.
        // equals then compares them with the expected description, so any change to a column's
        // type affinity, nullability or key position fails validation.
        val _existingUcdTemplate = TableInfo.read(connection, "ucd_template")
        if (!_infoUcdTemplate.equals(_existingUcdTemplate)) {
          // Because this returns at the first mismatch, the message names only ucd_template even
          // if later tables differ too. The text prints the expected and found descriptions side
          // by side.
          return RoomOpenDelegate.ValidationResult(false, "ucd_template(com.zalrolix.ucd.database.UCDTemplateEntity).\n Expected:\n" + _infoUcdTemplate + "\n Found:\n" + _existingUcdTemplate)
        }
        val _columnsUcdConfig = mutableMapOf<String, TableInfo.Column>()
        _columnsUcdConfig.put("item_id", TableInfo.Column("item_id", "TEXT", true, 1, null, 1))
        _columnsUcdConfig.put("zOrder", TableInfo.Column("zOrder", "TEXT", true, 0, null, 1))
        _columnsUcdConfig.put("design_id", TableInfo.Column("design_id", "TEXT", true, 0, null, 1))
        _columnsUcdConfig.put("design_version", TableInfo.Column("design_version", "TEXT", true, 0, null, 1))
        _columnsUcdConfig.put("cart_id", TableInfo.Column("cart_id", "TEXT", true, 0, null, 1))
        // notNull false is needed here because the CREATE statement omits NOT NULL for this
        // column. Setting it to true would fail validation on every existing file.
        _columnsUcdConfig.put("client_local_item_version", TableInfo.Column("client_local_item_version", "INTEGER", false, 0, null, 1))
        val _foreignKeysUcdConfig = mutableSetOf<TableInfo.ForeignKey>()
        val _indicesUcdConfig = mutableSetOf<TableInfo.Index>()
        val _infoUcdConfig = TableInfo("ucd_config", _columnsUcdConfig, _foreignKeysUcdConfig, _indicesUcdConfig)
        val _existingUcdConfig = TableInfo.read(connection, "ucd_config")
        if (!_infoUcdConfig.equals(_existingUcdConfig)) {
          return RoomOpenDelegate.ValidationResult(false, "ucd_config(com.zalrolix.ucd.database.UCDConfigEntity).\n Expected:\n" + _infoUcdConfig + "\n Found:\n" + _existingUcdConfig)
        }
        val _columnsUcdUploadPhoto = mutableMapOf<String, TableInfo.Column>()
        // Key positions 1, 2 and 3 must follow the order in PRIMARY KEY(`cart_id`, `item_id`,
        // `photo_id`). Swapping two of them would fail validation against a table that
        // createAllTables created.
        _columnsUcdUploadPhoto.put("cart_id", TableInfo.Column("cart_id", "TEXT", true, 1, null, 1))
        _columnsUcdUploadPhoto.put("item_id", TableInfo.Column("item_id", "TEXT", true, 2, null, 1))
        _columnsUcdUploadPhoto.put("photo_id", TableInfo.Column("photo_id", "TEXT", true, 3, null, 1))
        _columnsUcdUploadPhoto.put("file_name", TableInfo.Column("file_name", "TEXT", true, 0, null, 1))
        _columnsUcdUploadPhoto.put("signed_url", TableInfo.Column("signed_url", "TEXT", false, 0, null, 1))
        _columnsUcdUploadPhoto.put("thumb_signed_url", TableInfo.Column("thumb_signed_url", "TEXT", false, 0, null, 1))
        _columnsUcdUploadPhoto.put("thumb_web_signed_url", TableInfo.Column("thumb_web_signed_url", "TEXT", false, 0, null, 1))
        _columnsUcdUploadPhoto.put("upload_time", TableInfo.Column("upload_time", "TEXT", true, 0, null, 1))
        _columnsUcdUploadPhoto.put("save_time", TableInfo.Column("save_time", "INTEGER", true, 0, null, 1))
        _columnsUcdUploadPhoto.put("preview_path", TableInfo.Column("preview_path", "TEXT", false, 0, null, 1))
        val _foreignKeysUcdUploadPhoto = mutableSetOf<TableInfo.ForeignKey>()
        val _indicesUcdUploadPhoto = mutableSetOf<TableInfo.Index>()
        val _infoUcdUploadPhoto = TableInfo("ucd_upload_photo", _columnsUcdUploadPhoto, _foreignKeysUcdUploadPhoto, _indicesUcdUploadPhoto)
        val _existingUcdUploadPhoto = TableInfo.read(connection, "ucd_upload_photo")
        if (!_infoUcdUploadPhoto.equals(_existingUcdUploadPhoto)) {
          return RoomOpenDelegate.ValidationResult(false, "ucd_upload_photo(com.zalrolix.ucd.database.UCDUploadPhotoEntity).\n Expected:\n" + _infoUcdUploadPhoto + "\n Found:\n" + _existingUcdUploadPhoto)
        }
        val _columnsUcdOriginalTemplate = mutableMapOf<String, TableInfo.Column>()
        _columnsUcdOriginalTemplate.put("item_id", TableInfo.Column("item_id", "TEXT", true, 1, null, 1))
        val _foreignKeysUcdOriginalTemplate = mutableSetOf<TableInfo.ForeignKey>()
        val _indicesUcdOriginalTemplate = mutableSetOf<TableInfo.Index>()
        val _infoUcdOriginalTemplate = TableInfo("ucd_original_template", _columnsUcdOriginalTemplate, _foreignKeysUcdOriginalTemplate, _indicesUcdOriginalTemplate)
        val _existingUcdOriginalTemplate = TableInfo.read(connection, "ucd_original_template")
        if (!_infoUcdOriginalTemplate.equals(_existingUcdOriginalTemplate)) {
          return RoomOpenDelegate.ValidationResult(false, "ucd_original_template(com.zalrolix.ucd.database.UCDOriginalTemplateEntity).\n Expected:\n" + _infoUcdOriginalTemplate + "\n Found:\n" + _existingUcdOriginalTemplate)
        }
        val _columnsUcdMdRealCart = mutableMapOf<String, TableInfo.Column>()
        _columnsUcdMdRealCart.put("real_cart_item_id", TableInfo.Column("real_cart_item_id", "TEXT", true, 1, null, 1))
        _columnsUcdMdRealCart.put("items", TableInfo.Column("items", "TEXT", true, 0, null, 1))
        _columnsUcdMdRealCart.put("product_info", TableInfo.Column("product_info", "TEXT", true, 0, null, 1))
        _columnsUcdMdRealCart.put("last_update_time", TableInfo.Column("last_update_time", "INTEGER", true, 0, null, 1))
        _columnsUcdMdRealCart.put("is_in_cart", TableInfo.Column("is_in_cart", "INTEGER", true, 0, null, 1))
        _columnsUcdMdRealCart.put("cart_id", TableInfo.Column("cart_id", "TEXT", true, 0, null, 1))
        _columnsUcdMdRealCart.put("item_id", TableInfo.Column("item_id", "TEXT", true, 0, null, 1))
        val _foreignKeysUcdMdRealCart = mutableSetOf<TableInfo.ForeignKey>()
        val _indicesUcdMdRealCart = mutableSetOf<TableInfo.Index>()
        val _infoUcdMdRealCart = TableInfo("ucd_md_real_cart", _columnsUcdMdRealCart, _foreignKeysUcdMdRealCart, _indicesUcdMdRealCart)
        val _existingUcdMdRealCart = TableInfo.read(connection, "ucd_md_real_cart")
        if (!_infoUcdMdRealCart.equals(_existingUcdMdRealCart)) {
          return RoomOpenDelegate.ValidationResult(false, "ucd_md_real_cart(com.zalrolix.ucd.database.UCDMDRealCartEntity).\n Expected:\n" + _infoUcdMdRealCart + "\n Found:\n" + _existingUcdMdRealCart)
        }
        // Reached only when all five tables match their expected descriptions.
        return RoomOpenDelegate.ValidationResult(true, null)
      }
    }
    return _openDelegate
  }

  /**
   * Each DAO maps to an empty list, so Room requires no type converter instances for any of them.
   * The real-cart DAO binds its Boolean inline as 1 or 0 instead.
   */
  override fun getRequiredTypeConverterClasses(): Map<KClass<*>, List<KClass<*>>> {
    val _typeConvertersMap = mutableMapOf<KClass<*>, List<KClass<*>>>()
    _typeConvertersMap.put(UCDTemplateDao::class, listOf<KClass<*>>())
    _typeConvertersMap.put(UCDUploadPhotoDao::class, listOf<KClass<*>>())
    _typeConvertersMap.put(UCDMDRealCartDao::class, listOf<KClass<*>>())
    return _typeConvertersMap
  }

  /**
   * Room would require an instance of each class listed here from the builder. The set is empty,
   * so none is required.
   */
  override fun getRequiredAutoMigrationSpecClasses(): Set<KClass<out AutoMigrationSpec>> {
    val _autoMigrationSpecsSet = mutableSetOf<KClass<out AutoMigrationSpec>>()
    return _autoMigrationSpecsSet
  }
}
