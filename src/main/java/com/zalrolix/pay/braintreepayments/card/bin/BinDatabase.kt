/*
 * Holds one process-wide Room database of bins, seeded from a bundled asset.
 */
package com.zalrolix.pay.braintreepayments.card.bin

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase

@Database(entities = [BinEntry::class], version = 11)
abstract class BinDatabase : RoomDatabase() {
    abstract fun binDao(): BinDao

    companion object {
        @Volatile
        private var INSTANCE: BinDatabase? = null
        fun getInstance(context: Context): BinDatabase {
            // Double-checked locking: the volatile field lets a later caller see the built
            // instance, and the inner check stops two threads from each building one.
            return INSTANCE ?: synchronized(this) {
                INSTANCE ?: Room.databaseBuilder(
                    context,
                    BinDatabase::class.java,
                    "usBinData.db"
                )
                    .apply {
                        createFromAsset("us-bin-db.db")
                        allowMainThreadQueries()
                        // A version mismatch drops the data instead of needing a migration.
                        fallbackToDestructiveMigration()
                    }
                    .build()
                    .also { INSTANCE = it }
            }
        }
    }
}
