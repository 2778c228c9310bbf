/*
 * One row per known bin, keyed by the bin string.
 */
package com.zalrolix.pay.braintreepayments.card.bin

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "usBin")
data class BinEntry(
  @PrimaryKey val bin: String
)
