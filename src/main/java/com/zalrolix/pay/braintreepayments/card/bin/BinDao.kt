/*
 * Checks whether a bin is a row of the usBin table.
 */
package com.zalrolix.pay.braintreepayments.card.bin

import androidx.room.Dao
import androidx.room.Query

@Dao
interface BinDao {
    @Query("""
        SELECT EXISTS(SELECT 1 FROM usBin WHERE bin = :bin)
    """)
    fun isBinExists(bin: String): Boolean

}
