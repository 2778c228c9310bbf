/*
 * Implements OrderedPhotoDao by running each query through performSuspending on a connection that
 * the RoomDatabase lends for the block. One insert adapter is built once in init and binds an
 * entity's three fields to the parameters of an INSERT OR REPLACE. getAllPhotos maps rows back
 * into new entities by column name. The two writes pass false then true (not read-only, in a
 * transaction), and the read passes true then false.
 */
package com.alnoro.wrenda.commonlibrary.database

import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement
import com.alnoro.wrenda.commonlibrary.data.OrderedPhotoEntity
import kotlin.reflect.KClass

@Suppress("UNCHECKED_CAST", "LocalVariableName")
public class OrderedPhotoDao_Impl(
  __db: RoomDatabase,
) : OrderedPhotoDao {
  private val __db: RoomDatabase
  private val __insertAdapterOfOrderedPhotoEntity: EntityInsertAdapter<OrderedPhotoEntity>
  init {
    this.__db = __db
    // The parameter order in this SQL must match the bind indices below: 1 is the uri, 2 is the
    // create time and 3 is the ordered time.
    this.__insertAdapterOfOrderedPhotoEntity = object : EntityInsertAdapter<OrderedPhotoEntity>() {
      protected override fun createQuery(): String = "INSERT OR REPLACE INTO `ordered_photos` (`photo_uri`,`photo_create_time`,`ordered_at`) VALUES (?,?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: OrderedPhotoEntity) {
        statement.bindText(1, entity.photoUri)
        val _tmpPhotoCreateTime: Long? = entity.photoCreateTime
        // A null Long is bound as SQL NULL rather than 0, so a missing time stays NULL in the
        // table.
        if (_tmpPhotoCreateTime == null) {
          statement.bindNull(2)
        } else {
          statement.bindLong(2, _tmpPhotoCreateTime)
        }
        val _tmpOrderedAt: Long? = entity.orderedAt
        if (_tmpOrderedAt == null) {
          statement.bindNull(3)
        } else {
          statement.bindLong(3, _tmpOrderedAt)
        }
      }
    }
  }

  /**
   * The whole list goes in one transaction. A row whose photo_uri already exists is replaced, so
   * if a list holds the same uri twice, the entry inserted later is the one kept.
   */
  public override suspend fun insertAll(photos: List<OrderedPhotoEntity>): Unit = performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfOrderedPhotoEntity.insert(_connection, photos)
  }

  public override suspend fun clearAll(): Unit = performSuspending(__db, false, true) { _connection ->
    val _sql: String = "DELETE FROM ordered_photos"
    // use closes the statement even if step throws.
    _connection.prepare(_sql).use { _stmt ->
      _stmt.step()
    }
  }

  public override suspend fun getAllPhotos(): List<OrderedPhotoEntity> {
    val _sql: String = "SELECT * FROM ordered_photos ORDER BY photo_create_time DESC"
    // Read-only and run outside a transaction.
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        // Columns are found by name, so the column order of SELECT * does not matter; a missing
        // column throws here before any row is read.
        val _columnIndexOfPhotoUri: Int = getColumnIndexOrThrow(_stmt, "photo_uri")
        val _columnIndexOfPhotoCreateTime: Int = getColumnIndexOrThrow(_stmt, "photo_create_time")
        val _columnIndexOfOrderedAt: Int = getColumnIndexOrThrow(_stmt, "ordered_at")
        val _result: MutableList<OrderedPhotoEntity> = mutableListOf()
        // step returns false after the last row, so an empty table gives an empty list.
        while (_stmt.step()) {
          val _item: OrderedPhotoEntity
          val _tmpPhotoUri: String
          _tmpPhotoUri = _stmt.getText(_columnIndexOfPhotoUri)
          val _tmpPhotoCreateTime: Long?
          if (_stmt.isNull(_columnIndexOfPhotoCreateTime)) {
            _tmpPhotoCreateTime = null
          } else {
            _tmpPhotoCreateTime = _stmt.getLong(_columnIndexOfPhotoCreateTime)
          }
          val _tmpOrderedAt: Long?
          if (_stmt.isNull(_columnIndexOfOrderedAt)) {
            _tmpOrderedAt = null
          } else {
            _tmpOrderedAt = _stmt.getLong(_columnIndexOfOrderedAt)
          }
          _item = OrderedPhotoEntity(_tmpPhotoUri,_tmpPhotoCreateTime,_tmpOrderedAt)
          _result.add(_item)
        }
        _result
      } finally {
        // The statement is closed whether mapping finishes or throws.
        _stmt.close()
      }
    }
  }

  public companion object {
    /**
     * Empty because every entity field is a String or a Long, which need no converter.
     */
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
