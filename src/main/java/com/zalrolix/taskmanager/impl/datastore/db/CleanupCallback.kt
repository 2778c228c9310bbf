/*
 * Prunes old task rows each time Room opens the database, with the delete committed as one
 * transaction.
 */
package com.zalrolix.taskmanager.impl.datastore.db

import androidx.room.RoomDatabase
import androidx.sqlite.db.SupportSQLiteDatabase

public class CleanupCallback : RoomDatabase.Callback() {
  public override fun onOpen(db: SupportSQLiteDatabase) {
    super.onOpen(db)
    db.beginTransaction()
    try {
      // Removes tasks in states 2, 3 and 4 scheduled before the retention cutoff.
      val cutoff: Long = System.currentTimeMillis() - TaskDatabase.RETENTION_MILLIS
      db.execSQL("DELETE FROM taskspec WHERE state IN (2, 3, 4)AND scheduled_at < $cutoff")
      db.setTransactionSuccessful()
    } finally {
      // Always runs, so a failed delete is rolled back and the transaction is still closed.
      db.endTransaction()
    }
  }
}
