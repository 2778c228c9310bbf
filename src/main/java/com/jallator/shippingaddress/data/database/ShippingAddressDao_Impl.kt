package com.jallator.shippingaddress.data.database

import androidx.camera.video.internal.config.b_2
import androidx.compose.material3.internal.j
import androidx.compose.runtime.n
import androidx.lifecycle.LiveData
import androidx.room.RoomDatabase
import androidx.room.rxjava3.RxRoom
import androidx.room.util.appendPlaceholders

import com.jallator.shippingaddress.entity.ShippingAddress

import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Maybe
import io.reactivex.rxjava3.core.Single

/**
 * Writes run in a transaction and reads run read-only outside one, by the flags passed to RxRoom.
 */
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
    val _block = n(10, this, address)
    return RxRoom.createSingle(__db, false, true, _block)
  }

  public override fun insertAddresses(addresses: ArrayList<ShippingAddress>): Completable =
    RxRoom.createCompletable(__db, false, true) { _connection -> __insertAdapterOfShippingAddress.insert(_connection, addresses) }

  public override fun deleteAddresses(addresses: ArrayList<ShippingAddress>): Completable {
    val _block = n(9, this, addresses)
    return RxRoom.createCompletable(__db, false, true, _block)
  }

  public override fun deleteAddress(id: String): Completable {
    val _block = j(id, 5)
    return RxRoom.createCompletable(__db, false, true, _block)
  }

  public override fun getAddress(id: String): Maybe<ShippingAddress> {
    val _block = j(id, 4)
    return RxRoom.createMaybe(__db, true, false, _block)
  }

  public override fun findAddress(email: String, countries: ArrayList<String>): Maybe<List<ShippingAddress>> {
    // One placeholder per country; an empty list yields "IN ()", which SQLite accepts and which
    // matches no row.
    val _stringBuilder: StringBuilder = b_2.r("select * from shippingaddress where email = ? and (country IN (")
    appendPlaceholders(_stringBuilder, countries.size)
    // Rows with hidden 'Y' are excluded; a NULL hidden also fails "!=" in SQL, so those rows are
    // excluded too.
    val _sql: String = _stringBuilder.append(")) and hidden != 'Y'").toString()
    val _block = AddressQuery(0, _sql, email, countries)
    return RxRoom.createMaybe(__db, true, false, _block)
  }

  public override fun findAddressIn(email: String, countries: ArrayList<String>): Maybe<Int> {
    val _stringBuilder: StringBuilder = b_2.r("select COUNT(*) from shippingaddress where email = ? and (country IN (")
    appendPlaceholders(_stringBuilder, countries.size)
    val _sql: String = _stringBuilder.append(")) and hidden != 'Y'").toString()
    val _block = AddressQuery(1, _sql, email, countries)
    return RxRoom.createMaybe(__db, true, false, _block)
  }

  public override fun observeAddresses(email: String, countries: ArrayList<String>): LiveData<List<ShippingAddress>> {
    val _stringBuilder: StringBuilder = b_2.r("select * from shippingaddress where email = ? and (country IN (")
    appendPlaceholders(_stringBuilder, countries.size)
    val _sql: String = _stringBuilder.append(")) and hidden != 'Y'").toString()
    return __db.k().a(arrayOf("shippingaddress"), AddressQuery(2, _sql, email, countries))
  }

  public companion object
}
