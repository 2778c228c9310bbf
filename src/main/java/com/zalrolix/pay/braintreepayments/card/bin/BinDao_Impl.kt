package com.zalrolix.pay.braintreepayments.card.bin

import androidx.room.RoomDatabase
import androidx.room.util.performBlocking
import com.zalrolix.myorders.orderdetail.reprint.ReprintQueryFunction

class BinDao_Impl(
  private val db: RoomDatabase,
) : BinDao {
  override fun isBinExists(bin: String): Boolean {
    // Runs the bin lookup on a read-only connection, outside a transaction.
    val query = ReprintQueryFunction(bin, 1)
    val result = performBlocking(db, true, false, query)
    // The cast assumes the query yields a Boolean; any other value throws ClassCastException.
    return result as Boolean
  }

  companion object
}
