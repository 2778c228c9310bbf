/*
 * Connects the abstract database to Room's open process. It supplies the SQL that builds all six
 * tables on a new file, the drop statements for a reset, and a schema check that compares each
 * table on disk with the expected columns. It also lists the tables the invalidation tracker
 * watches and holds the DAO instances, each built on first use. Room calls createOpenDelegate when
 * the file is first opened. createAllTables runs for a new file, while onValidateSchema runs after
 * migrations and stops at the first table that differs. Table names must match exactly across
 * createAllTables, dropAllTables, the validator, the tracker and clearAllTables, or one of them
 * will miss a table.
 */
package com.zalrolix.gallerylib.bestphoto.database

import androidx.room.InvalidationTracker
import androidx.room.RoomDatabase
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

@Suppress("UNCHECKED_CAST", "DEPRECATION")
public class BestPhotoDatabase_Impl : BestPhotoDatabase() {
  /**
   * Each DAO is created on its first request and then reused for the life of this database object.
   * Kotlin's default lazy is synchronized, so concurrent first calls still produce a single
   * instance.
   */
  private val photoScoreDaoLazy: Lazy<PhotoScoreDao_Impl> = lazy {
    PhotoScoreDao_Impl(this as RoomDatabase)
  }

  private val photoLabelDaoLazy: Lazy<PhotoLabelDao_Impl> = lazy {
    PhotoLabelDao_Impl(this as RoomDatabase)
  }

  /**
   * Built without a database reference, because OrderedPhotoDao declares no queries and its
   * implementation takes no constructor arguments.
   */
  private val orderedPhotoDaoLazy: Lazy<OrderedPhotoDao_Impl> = lazy {
    OrderedPhotoDao_Impl()
  }

  private val smartAlbumBestPhotoDaoLazy: Lazy<SmartAlbumBestPhotoDao_Impl> = lazy {
    SmartAlbumBestPhotoDao_Impl(this as RoomDatabase)
  }

  private val prescoreTrackingDaoLazy: Lazy<PrescoreTrackingDao_Impl> = lazy {
    PrescoreTrackingDao_Impl(this as RoomDatabase)
  }

  private val smartAlbumTrackingDaoLazy: Lazy<SmartAlbumTrackingDao_Impl> = lazy {
    SmartAlbumTrackingDao_Impl(this as RoomDatabase)
  }

  protected override fun createOpenDelegate(): RoomOpenDelegateMarker {
    // The 6 must equal the version in the @Database annotation. The first hash is the identity
    // written into room_master_table and compared on later opens. The second is a legacy identity
    // hash that Room also accepts in that comparison.
    val _openDelegate: RoomOpenDelegate = object : RoomOpenDelegate(6,
        "c74f50ac4c5a288a219085e0ec91b836", "e2bb7b9cc373d45f89998990712ce966") {
      public override fun createAllTables(connection: SQLiteConnection) {
        // The primary key orders uri, then photo_modified_time, then algorithm. One uri can
        // therefore hold several scores, one for each pair of modification time and algorithm.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `photo_scores` (`uri` TEXT NOT NULL, `score` REAL NOT NULL, `photo_modified_time` INTEGER NOT NULL, `algorithm` TEXT NOT NULL, PRIMARY KEY(`uri`, `photo_modified_time`, `algorithm`))")
        connection.execSQL("CREATE TABLE IF NOT EXISTS `photo_labels` (`uri` TEXT NOT NULL, `labels` TEXT NOT NULL, `photo_modified_time` INTEGER NOT NULL, PRIMARY KEY(`uri`))")
        // ordered_at is the only nullable column in the six tables, which is why it alone lacks
        // NOT NULL.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `ordered_photos` (`photo_create_time` INTEGER NOT NULL, `ordered_at` INTEGER, PRIMARY KEY(`photo_create_time`))")
        connection.execSQL("CREATE TABLE IF NOT EXISTS `smart_album_best_photos` (`album_id` TEXT NOT NULL, `photo_uri` TEXT NOT NULL, PRIMARY KEY(`album_id`, `photo_uri`))")
        connection.execSQL("CREATE TABLE IF NOT EXISTS `prescore_tracking` (`uri` TEXT NOT NULL, `algorithm` TEXT NOT NULL, `track_sent` INTEGER NOT NULL, `user_id_hash` TEXT NOT NULL, PRIMARY KEY(`uri`, `algorithm`))")
        connection.execSQL("CREATE TABLE IF NOT EXISTS `smart_album_tracking` (`uri` TEXT NOT NULL, `algorithm` TEXT NOT NULL, `album_title` TEXT NOT NULL, `album_id` TEXT NOT NULL, `track_sent` INTEGER NOT NULL, `user_id_hash` TEXT NOT NULL, PRIMARY KEY(`uri`, `algorithm`))")
        // Records the schema identity so a later open can tell whether the file on disk matches
        // this code. INSERT OR REPLACE keeps a single row under the fixed id, even when this runs
        // again.
        connection.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)")
        connection.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'c74f50ac4c5a288a219085e0ec91b836')")
      }

      // Drops only the six entity tables and leaves room_master_table in place. IF EXISTS keeps a
      // table that was never created from aborting the rest of the drops.
      public override fun dropAllTables(connection: SQLiteConnection) {
        connection.execSQL("DROP TABLE IF EXISTS `photo_scores`")
        connection.execSQL("DROP TABLE IF EXISTS `photo_labels`")
        connection.execSQL("DROP TABLE IF EXISTS `ordered_photos`")
        connection.execSQL("DROP TABLE IF EXISTS `smart_album_best_photos`")
        connection.execSQL("DROP TABLE IF EXISTS `prescore_tracking`")
        connection.execSQL("DROP TABLE IF EXISTS `smart_album_tracking`")
      }

      public override fun onCreate(connection: SQLiteConnection) {
      }

      // Starts the invalidation tracker on every open, so observers of the tables named in
      // createInvalidationTracker are notified of writes.
      public override fun onOpen(connection: SQLiteConnection) {
        internalInitInvalidationTracker(connection)
      }

      public override fun onPostMigrate(connection: SQLiteConnection) {
      }

      // Removes any FTS sync triggers before migrations alter tables. None of the six tables is
      // declared as FTS here.
      public override fun onPreMigrate(connection: SQLiteConnection) {
        dropFtsSyncTriggers(connection)
      }

      // Builds the expected TableInfo for each table and compares it with the TableInfo that
      // read() loads from the live connection. The first mismatch returns a failure whose message
      // shows both the expected and found forms, naming the table and its entity class.
      public override fun onValidateSchema(connection: SQLiteConnection): ValidationResult {
        val _columnsPhotoScores: MutableMap<String, TableInfo.Column> = mutableMapOf()
        // The arguments are the column name, its type affinity, whether it is not-null, its
        // position in the primary key (0 means it is not part of the key), and its default value.
        // Here uri is key column 1, photo_modified_time is 2 and algorithm is 3, matching the
        // PRIMARY KEY clause in createAllTables.
        _columnsPhotoScores.put("uri", TableInfo.Column("uri", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsPhotoScores.put("score", TableInfo.Column("score", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsPhotoScores.put("photo_modified_time", TableInfo.Column("photo_modified_time", "INTEGER", true, 2, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsPhotoScores.put("algorithm", TableInfo.Column("algorithm", "TEXT", true, 3, null, TableInfo.CREATED_FROM_ENTITY))
        // Both sets are empty because this table declares no foreign keys or indices.
        val _foreignKeysPhotoScores: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesPhotoScores: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoPhotoScores: TableInfo = TableInfo("photo_scores", _columnsPhotoScores, _foreignKeysPhotoScores, _indicesPhotoScores)
        val _existingPhotoScores: TableInfo = read(connection, "photo_scores")
        if (!_infoPhotoScores.equals(_existingPhotoScores)) {
          // trimMargin strips each line up to its leading |, so the message shows the table, the
          // expected form and the found form on separate lines.
          return ValidationResult(false, """
              |photo_scores(com.zalrolix.gallerylib.bestphoto.database.PhotoScoreEntity).
              | Expected:
              |${_infoPhotoScores}
              | Found:
              |${_existingPhotoScores}
              """.trimMargin())
        }
        // photo_labels is keyed on uri alone, so each photo keeps only one labels row.
        // photo_modified_time is a plain column with key position 0, not part of the key.
        val _columnsPhotoLabels: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsPhotoLabels.put("uri", TableInfo.Column("uri", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsPhotoLabels.put("labels", TableInfo.Column("labels", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsPhotoLabels.put("photo_modified_time", TableInfo.Column("photo_modified_time", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysPhotoLabels: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesPhotoLabels: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoPhotoLabels: TableInfo = TableInfo("photo_labels", _columnsPhotoLabels, _foreignKeysPhotoLabels, _indicesPhotoLabels)
        val _existingPhotoLabels: TableInfo = read(connection, "photo_labels")
        if (!_infoPhotoLabels.equals(_existingPhotoLabels)) {
          return ValidationResult(false, """
              |photo_labels(com.zalrolix.gallerylib.bestphoto.database.PhotoLabelEntity).
              | Expected:
              |${_infoPhotoLabels}
              | Found:
              |${_existingPhotoLabels}
              """.trimMargin())
        }
        // ordered_at is expected with not-null set to false. An ordered_at column declared NOT
        // NULL on disk would fail this check.
        val _columnsOrderedPhotos: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsOrderedPhotos.put("photo_create_time", TableInfo.Column("photo_create_time", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsOrderedPhotos.put("ordered_at", TableInfo.Column("ordered_at", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysOrderedPhotos: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesOrderedPhotos: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoOrderedPhotos: TableInfo = TableInfo("ordered_photos", _columnsOrderedPhotos, _foreignKeysOrderedPhotos, _indicesOrderedPhotos)
        val _existingOrderedPhotos: TableInfo = read(connection, "ordered_photos")
        if (!_infoOrderedPhotos.equals(_existingOrderedPhotos)) {
          return ValidationResult(false, """
              |ordered_photos(com.zalrolix.gallerylib.bestphoto.database.OrderedPhotoEntity).
              | Expected:
              |${_infoOrderedPhotos}
              | Found:
              |${_existingOrderedPhotos}
              """.trimMargin())
        }
        // album_id is key column 1 and photo_uri is key column 2. An album can hold many photos,
        // but each album and photo pair appears only once.
        val _columnsSmartAlbumBestPhotos: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsSmartAlbumBestPhotos.put("album_id", TableInfo.Column("album_id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsSmartAlbumBestPhotos.put("photo_uri", TableInfo.Column("photo_uri", "TEXT", true, 2, null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysSmartAlbumBestPhotos: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesSmartAlbumBestPhotos: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoSmartAlbumBestPhotos: TableInfo = TableInfo("smart_album_best_photos", _columnsSmartAlbumBestPhotos, _foreignKeysSmartAlbumBestPhotos, _indicesSmartAlbumBestPhotos)
        val _existingSmartAlbumBestPhotos: TableInfo = read(connection, "smart_album_best_photos")
        if (!_infoSmartAlbumBestPhotos.equals(_existingSmartAlbumBestPhotos)) {
          return ValidationResult(false, """
              |smart_album_best_photos(com.zalrolix.gallerylib.bestphoto.database.SmartAlbumBestPhotoEntity).
              | Expected:
              |${_infoSmartAlbumBestPhotos}
              | Found:
              |${_existingSmartAlbumBestPhotos}
              """.trimMargin())
        }
        // The key is uri and algorithm, with no time column. That allows one tracking row per
        // photo and algorithm, however many times the photo changes.
        val _columnsPrescoreTracking: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsPrescoreTracking.put("uri", TableInfo.Column("uri", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsPrescoreTracking.put("algorithm", TableInfo.Column("algorithm", "TEXT", true, 2, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsPrescoreTracking.put("track_sent", TableInfo.Column("track_sent", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsPrescoreTracking.put("user_id_hash", TableInfo.Column("user_id_hash", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysPrescoreTracking: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesPrescoreTracking: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoPrescoreTracking: TableInfo = TableInfo("prescore_tracking", _columnsPrescoreTracking, _foreignKeysPrescoreTracking, _indicesPrescoreTracking)
        val _existingPrescoreTracking: TableInfo = read(connection, "prescore_tracking")
        if (!_infoPrescoreTracking.equals(_existingPrescoreTracking)) {
          return ValidationResult(false, """
              |prescore_tracking(com.zalrolix.gallerylib.bestphoto.database.PrescoreTrackingEntity).
              | Expected:
              |${_infoPrescoreTracking}
              | Found:
              |${_existingPrescoreTracking}
              """.trimMargin())
        }
        // album_title and album_id sit outside the key. A photo tracked under one algorithm can
        // therefore record only one album at a time in this table.
        val _columnsSmartAlbumTracking: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsSmartAlbumTracking.put("uri", TableInfo.Column("uri", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsSmartAlbumTracking.put("algorithm", TableInfo.Column("algorithm", "TEXT", true, 2, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsSmartAlbumTracking.put("album_title", TableInfo.Column("album_title", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsSmartAlbumTracking.put("album_id", TableInfo.Column("album_id", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsSmartAlbumTracking.put("track_sent", TableInfo.Column("track_sent", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsSmartAlbumTracking.put("user_id_hash", TableInfo.Column("user_id_hash", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysSmartAlbumTracking: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesSmartAlbumTracking: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoSmartAlbumTracking: TableInfo = TableInfo("smart_album_tracking", _columnsSmartAlbumTracking, _foreignKeysSmartAlbumTracking, _indicesSmartAlbumTracking)
        val _existingSmartAlbumTracking: TableInfo = read(connection, "smart_album_tracking")
        if (!_infoSmartAlbumTracking.equals(_existingSmartAlbumTracking)) {
          return ValidationResult(false, """
              |smart_album_tracking(com.zalrolix.gallerylib.bestphoto.database.SmartAlbumTrackingEntity).
              | Expected:
              |${_infoSmartAlbumTracking}
              | Found:
              |${_existingSmartAlbumTracking}
              """.trimMargin())
        }
        // Reached only after all six tables have matched their expected form.
        return ValidationResult(true, null)
      }
    }
    return _openDelegate
  }

  /**
   * Both maps stay empty because there are no FTS shadow tables or views. The table names that
   * follow are those whose writes notify observers.
   */
  protected override fun createInvalidationTracker(): InvalidationTracker {
    val _shadowTablesMap: MutableMap<String, String> = mutableMapOf()
    val _viewTables: MutableMap<String, Set<String>> = mutableMapOf()
    return InvalidationTracker(this, _shadowTablesMap, _viewTables, "photo_scores", "photo_labels", "ordered_photos", "smart_album_best_photos", "prescore_tracking", "smart_album_tracking")
  }

  /**
   * Empties the six listed tables. The false argument tells performClear there are no foreign keys
   * to handle while clearing.
   */
  public override fun clearAllTables() {
    super.performClear(false, "photo_scores", "photo_labels", "ordered_photos", "smart_album_best_photos", "prescore_tracking", "smart_album_tracking")
  }

  /**
   * Each DAO maps to an empty list, so none requires a type converter to be supplied when the
   * database is built.
   */
  protected override fun getRequiredTypeConverterClasses(): Map<KClass<*>, List<KClass<*>>> {
    val _typeConvertersMap: MutableMap<KClass<*>, List<KClass<*>>> = mutableMapOf()
    _typeConvertersMap.put(PhotoScoreDao::class, emptyList())
    _typeConvertersMap.put(PhotoLabelDao::class, emptyList())
    _typeConvertersMap.put(OrderedPhotoDao::class, emptyList())
    _typeConvertersMap.put(SmartAlbumBestPhotoDao::class, emptyList())
    _typeConvertersMap.put(PrescoreTrackingDao::class, emptyList())
    _typeConvertersMap.put(SmartAlbumTrackingDao::class, emptyList())
    return _typeConvertersMap
  }

  /**
   * No auto-migration specs are declared. Schema upgrades come only from the manual migrations
   * added in buildDatabase.
   */
  public override fun getRequiredAutoMigrationSpecClasses(): Set<KClass<out AutoMigrationSpec>> {
    val _autoMigrationSpecsSet: MutableSet<KClass<out AutoMigrationSpec>> = mutableSetOf()
    return _autoMigrationSpecsSet
  }

  /**
   * Returns an empty list, so Room applies no automatic migrations alongside the manual ones.
   */
  public override fun createAutoMigrations(autoMigrationSpecs: Map<KClass<out AutoMigrationSpec>, AutoMigrationSpec>): List<Migration> {
    val _autoMigrations: MutableList<Migration> = mutableListOf()
    return _autoMigrations
  }

  /**
   * Each accessor returns the instance held by its lazy field, creating it on the first call.
   */
  public override fun photoScoreDao(): PhotoScoreDao = photoScoreDaoLazy.value

  public override fun photoLabelDao(): PhotoLabelDao = photoLabelDaoLazy.value

  public override fun smartAlbumBestPhotoDao(): SmartAlbumBestPhotoDao =
      smartAlbumBestPhotoDaoLazy.value

  public override fun prescoreTrackingDao(): PrescoreTrackingDao = prescoreTrackingDaoLazy.value

  public override fun smartAlbumTrackingDao(): SmartAlbumTrackingDao =
      smartAlbumTrackingDaoLazy.value
}
