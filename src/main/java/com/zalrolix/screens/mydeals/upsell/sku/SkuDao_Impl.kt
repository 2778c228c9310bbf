/*
 * Implements SkuDao by preparing SQLite statements on a connection handed out by
 * performSuspending. Both insert methods share one INSERT OR REPLACE adapter, so inserting a
 * SkuEntity whose sku_key already exists overwrites its JSON instead of failing. Reads prepare a
 * SELECT, resolve column indexes by name and map each row to a SkuEntity. Each statement is closed
 * by use when its block ends.
 */
package com.zalrolix.screens.mydeals.upsell.sku

import androidx.compose.runtime.internal.StabilityInferred
import androidx.room.EntityDeleteOrUpdateAdapter
import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement

@Suppress(names = ["UNCHECKED_CAST", "DEPRECATION", "REDUNDANT_PROJECTION"])
@StabilityInferred(parameters = 0)
public class SkuDao_Impl(
  __db: RoomDatabase,
) : SkuDao {
  /**
   * Binds key to the first placeholder and jsonString to the second; the column order in the
   * INSERT must match these indexes.
   */
  private val insertAdapter: EntityInsertAdapter<SkuEntity> =
      object : EntityInsertAdapter<SkuEntity>() {
    protected override fun createQuery(): String =
        "INSERT OR REPLACE INTO `sku_info` (`sku_key`,`sku_json`) VALUES (?,?)"

    protected override fun bind(statement: SQLiteStatement, entity: SkuEntity) {
      statement.bindText(1, entity.key)
      statement.bindText(2, entity.jsonString)
    }
  }
  protected val __db: RoomDatabase = __db

  /**
   * The false, true flags mark this as a write run inside a transaction, so if any insert in the
   * batch throws, none of the skus are kept.
   */
  public override suspend fun insertAll(`skus`: ArrayList<SkuEntity>): Unit = performSuspending(__db,
      false, true) { _connection ->
    insertAdapter.insert(_connection, `skus`)
  }

  public override suspend fun insert(sku: SkuEntity): Unit = performSuspending(__db, false, true) {
      _connection ->
    insertAdapter.insert(_connection, sku)
  }

  public override suspend fun deleteAll(): Unit = performSuspending(__db, false, true) {
      _connection ->
    val _sql: String = "DELETE FROM sku_info"
    _connection.prepare(_sql).use { _stmt ->
        _stmt.step()
    }
  }

  /**
   * An empty table yields an empty list; reads pass true, false, so they run read-only without a
   * transaction.
   */
  public override suspend fun getAll(): List<SkuEntity> = performSuspending(__db, true, false) {
      _connection ->
    val _sql: String = "SELECT * FROM sku_info"
    _connection.prepare(_sql).use { _stmt ->
      val _columnIndexOfKey: Int = getColumnIndexOrThrow(_stmt, "sku_key")
      val _columnIndexOfJsonString: Int = getColumnIndexOrThrow(_stmt, "sku_json")
      buildList {
        while (_stmt.step()) {
          val _item: SkuEntity
          val _tmpKey: String
          _tmpKey = _stmt.getText(_columnIndexOfKey)
          val _tmpJsonString: String
          _tmpJsonString = _stmt.getText(_columnIndexOfJsonString)
          _item = SkuEntity(_tmpKey,_tmpJsonString)
          add(_item)
        }
      }
    }
  }

  public override suspend fun getSku(key: String?): SkuEntity? = performSuspending(__db, true,
      false) { _connection ->
    val _sql: String = "SELECT * FROM sku_info WHERE sku_key = ?"
    _connection.prepare(_sql).use { _stmt ->
      var _argIndex: Int = 1
      // A null key is bound as SQL NULL, and sku_key = NULL is never true, so the step finds no
      // row and the result is null.
      if (key == null) {
        _stmt.bindNull(_argIndex)
      } else {
        _stmt.bindText(_argIndex, key)
      }
      val _columnIndexOfKey: Int = getColumnIndexOrThrow(_stmt, "sku_key")
      val _columnIndexOfJsonString: Int = getColumnIndexOrThrow(_stmt, "sku_json")
      val _result: SkuEntity?
      if (_stmt.step()) {
        val _tmpKey: String
        _tmpKey = _stmt.getText(_columnIndexOfKey)
        val _tmpJsonString: String
        _tmpJsonString = _stmt.getText(_columnIndexOfJsonString)
        _result = SkuEntity(_tmpKey,_tmpJsonString)
      } else {
        _result = null
      }
      _result
    }
  }

  private class DeleteAdapter : EntityDeleteOrUpdateAdapter<SkuEntity>() {
    protected override fun createQuery(): String =
        "DELETE FROM `sku_info` WHERE `sku_key` = ?"

    protected override fun bind(statement: SQLiteStatement, entity: SkuEntity) {
      statement.bindText(1, entity.key)
    }
  }

  private class UpdateAdapter : EntityDeleteOrUpdateAdapter<SkuEntity>() {
    protected override fun createQuery(): String =
        "UPDATE OR ABORT `sku_info` SET `sku_key` = ?,`sku_json` = ? WHERE `sku_key` = ?"

    protected override fun bind(statement: SQLiteStatement, entity: SkuEntity) {
      // The key is bound twice: once as the new sku_key value and again in the WHERE clause that
      // picks the row.
      statement.bindText(1, entity.key)
      statement.bindText(2, entity.jsonString)
      statement.bindText(3, entity.key)
    }
  }
}
