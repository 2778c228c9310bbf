/*
 * Wraps bin lookups so any failure, including an unset DAO, reads as false.
 */
package com.zalrolix.pay.braintreepayments.card.bin

class BinRepository {
    lateinit var binDao: BinDao

    fun isBinExists(bin: String): Boolean {
       return try {
            binDao.isBinExists(bin)
        } catch (e: Exception) {
            e.printStackTrace()
            false
        }
    }

}
