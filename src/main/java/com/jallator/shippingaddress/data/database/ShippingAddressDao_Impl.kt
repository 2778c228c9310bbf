/*
 * Implements ShippingAddressDao on a Room database: inserts and list deletes go through the insert
 * and delete adapters, single deletes through a raw DELETE, and reads through ShippingAddressQuery
 * with a numeric first argument and the bound email and countries. Reads and writes are wrapped as
 * RxJava Single, Completable or Maybe, and observeAddresses returns LiveData that reruns its query
 * whenever the shippingaddress table is invalidated.
 */
package com.jallator.shippingaddress.data.database

import androidx.lifecycle.LiveData
import androidx.room.RoomDatabase
import androidx.room.rxjava3.RxRoom
import androidx.room.util.appendPlaceholders
import androidx.sqlite.SQLiteConnection

import com.jallator.shippingaddress.entity.ShippingAddress

import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Maybe
import io.reactivex.rxjava3.core.Single

class ShippingAddressDao_Impl(
  __db: RoomDatabase,
) : ShippingAddressDao {
  @JvmField
  val __db: RoomDatabase

  @JvmField
  val __insertAdapterOfShippingAddress: ShippingAddressInsertAdapter

  @JvmField
  val __deleteAdapterOfShippingAddress: ShippingAddressDeleteAdapter

  init {
    this.__db = __db

    this.__insertAdapterOfShippingAddress = ShippingAddressInsertAdapter()

    this.__deleteAdapterOfShippingAddress = ShippingAddressDeleteAdapter()
  }

  public override fun insertAddress(address: ShippingAddress): Single<Long> {
    // Writes pass Room's read-only flag as false and run in a transaction, while reads pass
    // read-only true with no transaction; this Single emits the row id from insertAndReturnId.
    return RxRoom.createSingle(__db, false, true) { _connection -> __insertAdapterOfShippingAddress.insertAndReturnId(_connection, address) }
  }

  public override fun insertAddresses(addresses: ArrayList<ShippingAddress>): Completable =
    RxRoom.createCompletable(__db, false, true) { _connection -> __insertAdapterOfShippingAddress.insert(_connection, addresses) }

  public override fun deleteAddresses(addresses: ArrayList<ShippingAddress>): Completable {
    return RxRoom.createCompletable(__db, false, true) { _connection -> __deleteAdapterOfShippingAddress.handleMultiple(_connection, addresses) }
  }

  public override fun deleteAddress(id: String): Completable {
    return RxRoom.createCompletable(__db, false, true) { _connection ->
      val _stmt = _connection.prepare("DELETE FROM shippingaddress WHERE id=?")
      // The statement is closed in finally, so it is released even when step throws; an id with no
      // row deletes nothing.
      try {
        _stmt.bindText(1, id)
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  public override fun getAddress(id: String): Maybe<ShippingAddress> {
    // firstOrNull gives null when no row has this id, and the Maybe then completes without a
    // value.
    return RxRoom.createMaybe(__db, true, false) { _connection ->
      (ShippingAddressQuery(0, "SELECT * FROM shippingaddress WHERE id=?", id, emptyList()).invoke(_connection) as List<ShippingAddress>).firstOrNull()
    }
  }

  public override fun findAddress(email: String, countries: ArrayList<String>): Maybe<List<ShippingAddress>> {
    val _stringBuilder: StringBuilder = StringBuilder("select * from shippingaddress where email = ? and (country IN (")
    // One placeholder is appended per country, so two countries produce "country IN (?,?)". Rows
    // whose hidden is NULL also fail hidden != 'Y' under SQL's NULL rules, so they are excluded
    // along with rows marked 'Y'.
    appendPlaceholders(_stringBuilder, countries.size)
    val _sql: String = _stringBuilder.append(")) and hidden != 'Y'").toString()
    val _block = ShippingAddressQuery(0, _sql, email, countries) as (SQLiteConnection) -> List<ShippingAddress>
    return RxRoom.createMaybe(__db, true, false, _block)
  }

  public override fun findAddressIn(email: String, countries: ArrayList<String>): Maybe<Int> {
    // Same filter as findAddress, but the query counts the matching rows and emits that count.
    val _stringBuilder: StringBuilder = StringBuilder("select COUNT(*) from shippingaddress where email = ? and (country IN (")
    appendPlaceholders(_stringBuilder, countries.size)
    val _sql: String = _stringBuilder.append(")) and hidden != 'Y'").toString()
    val _block = ShippingAddressQuery(1, _sql, email, countries) as (SQLiteConnection) -> Int?
    return RxRoom.createMaybe(__db, true, false, _block)
  }

  public override fun observeAddresses(email: String, countries: ArrayList<String>): LiveData<List<ShippingAddress>> {
    val _stringBuilder: StringBuilder = StringBuilder("select * from shippingaddress where email = ? and (country IN (")
    appendPlaceholders(_stringBuilder, countries.size)
    val _sql: String = _stringBuilder.append(")) and hidden != 'Y'").toString()
    // The false argument runs the query outside a transaction; the LiveData re-queries after each
    // change to shippingaddress.
    return __db.invalidationTracker.createLiveData(arrayOf("shippingaddress"), false, ShippingAddressQuery(2, _sql, email, countries) as (SQLiteConnection) -> List<ShippingAddress>)
  }

  public companion object
}
