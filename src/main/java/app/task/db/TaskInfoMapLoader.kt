/*
 * Sends a map keyed by id to one dao loader, chosen by mode: 0 loads task ids, 1 loads tags, and
 * any other value loads progress. The casts are unchecked, so callers must pass a map whose value
 * type matches the mode.
 */
package app.task.db

import androidx.collection.ArrayMap
import androidx.sqlite.SQLiteConnection

import com.zalrolix.taskmanager.Data
import com.zalrolix.taskmanager.impl.datastore.db.DbRawTaskInfoDao_Impl

class TaskInfoMapLoader(
  val dao: DbRawTaskInfoDao_Impl,
  val connection: SQLiteConnection,
  val mode: Int,
) : Function1<ArrayMap<String, *>, Unit> {
  @Suppress("UNCHECKED_CAST")
  override fun invoke(_tmpMap: ArrayMap<String, *>) {
    when(mode) {
      0 -> dao.loadTaskIds(connection, _tmpMap as ArrayMap<String, String?>)
      1 -> dao.loadTaskTags(connection,
          _tmpMap as ArrayMap<String, MutableList<String>>)
      else -> dao.loadTaskProgress(connection, _tmpMap as ArrayMap<String, Data?>)
    }
  }
}
