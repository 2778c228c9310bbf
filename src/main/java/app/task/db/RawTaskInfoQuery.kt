/*
 * Builds a list of TaskInfoPojo from a raw SQL query by stepping the same statement twice. The
 * first pass records every row's id as a key in three maps. The dao then fills those maps with
 * tags, progress and task ids. After a reset, the second pass reads each row's columns and
 * attaches the related values looked up by id. The statement is closed in a finally block, so it
 * is released whether the method returns or throws.
 */
package app.task.db

import androidx.collection.ArrayMap
import androidx.room.RoomRawQuery
import androidx.room.util.getColumnIndex
import androidx.sqlite.SQLiteConnection
import androidx.sqlite.SQLiteStatement

import com.zalrolix.taskmanager.Data
import com.zalrolix.taskmanager.TaskInfo
import com.zalrolix.taskmanager.impl.datastore.db.DbRawTaskInfoDao_Impl
import com.zalrolix.taskmanager.impl.datastore.db.TaskTypeConverters
import com.zalrolix.taskmanager.impl.model.TaskSpec.TaskInfoPojo

/**
 * Callable query object: sql is the text that gets prepared, and rawQuery supplies only the
 * argument bindings.
 */
class RawTaskInfoQuery(
  val sql: String,
  val rawQuery: RoomRawQuery,
  val dao: DbRawTaskInfoDao_Impl,
  // Every mode runs the same query.
  val mode: Int,
) : Function1<SQLiteConnection, List<TaskInfoPojo>> {
  /**
   * Runs on the caller's connection and returns one TaskInfoPojo per result row, in row order.
   */
  override fun invoke(_connection: SQLiteConnection): List<TaskInfoPojo> {
    val _stmt: SQLiteStatement = _connection.prepare(sql)
    try {
      // Applies rawQuery's bindings to the statement prepared from sql, so both must agree on
      // their parameters.
      rawQuery.getBindingFunction().invoke(_stmt)
      // Columns are found by name, and a missing column gives -1. Later, required columns throw on
      // -1, while optional ones fall back to defaults.
      val _columnIndexOfId: Int = getColumnIndex(_stmt, "id")
      val _columnIndexOfState: Int = getColumnIndex(_stmt, "state")
      val _columnIndexOfInput: Int = getColumnIndex(_stmt, "input")
      val _columnIndexOfOutput: Int = getColumnIndex(_stmt, "output")
      val _columnIndexOfIsRetry: Int = getColumnIndex(_stmt, "is_retry")
      val _columnIndexOfIsManualRetry: Int = getColumnIndex(_stmt, "is_manual_retry")
      val _columnIndexOfCategory: Int = getColumnIndex(_stmt, "category")
      val _columnIndexOfCreateAt: Int = getColumnIndex(_stmt, "create_at")
      // Every id gets an empty tag list, so each row has a non-null list even with no tags;
      // progress and task id start as null.
      val _collectionTags: ArrayMap<String, MutableList<String>> = ArrayMap<String,
          MutableList<String>>()
      val _collectionProgress: ArrayMap<String, Data?> = ArrayMap<String, Data?>()
      val _collectionTaskId: ArrayMap<String, String?> = ArrayMap<String, String?>()
      while (_stmt.step()) {
        val _key: String = _stmt.getText(_columnIndexOfId)
        // A repeated id keeps its existing tag list, and the null progress and task id entries are
        // simply overwritten.
        if (!_collectionTags.containsKey(_key)) {
          _collectionTags.put(_key, ArrayList<String>())
        }
        val _key_1: String = _stmt.getText(_columnIndexOfId)
        _collectionProgress.put(_key_1, null)
        val _key_2: String = _stmt.getText(_columnIndexOfId)
        _collectionTaskId.put(_key_2, null)
      }
      // Rewinds the statement so the second loop steps through the same rows again.
      _stmt.reset()
      // The maps now hold every id from the result, so the dao can look up related values for all
      // rows at once before any pojo is built.
      dao.loadTaskTags(_connection, _collectionTags)
      dao.loadTaskProgress(_connection, _collectionProgress)
      dao.loadTaskIds(_connection, _collectionTaskId)
      val _result: MutableList<TaskInfoPojo> = ArrayList<TaskInfoPojo>()
      while (_stmt.step()) {
        val _item_1: TaskInfoPojo
        val _tmpId: String
        // error() throws IllegalStateException, which aborts the whole list.
        if (_columnIndexOfId == -1) {
          error("Missing column 'id' for a NON-NULL value, column not found in result.")
        }
        _tmpId = _stmt.getText(_columnIndexOfId)
        val _tmpState: TaskInfo.State
        val _tmp: Int
        if (_columnIndexOfState == -1) {
          error("Missing column 'state' for a NON-NULL value, column not found in result.")
        }
        // State is stored as an integer and mapped to TaskInfo.State by the converter.
        _tmp = _stmt.getLong(_columnIndexOfState).toInt()
        _tmpState = TaskTypeConverters.intToState(_tmp)
        val _tmpInput: Data
        val _tmp_1: ByteArray
        if (_columnIndexOfInput == -1) {
          error("Missing column 'input' for a NON-NULL value, column not found in result.")
        }
        // Input and output are stored as blobs and decoded with Data.fromBytes.
        _tmp_1 = _stmt.getBlob(_columnIndexOfInput)
        _tmpInput = Data.fromBytes(_tmp_1)
        val _tmpOutput: Data
        val _tmp_2: ByteArray
        if (_columnIndexOfOutput == -1) {
          error("Missing column 'output' for a NON-NULL value, column not found in result.")
        }
        _tmp_2 = _stmt.getBlob(_columnIndexOfOutput)
        _tmpOutput = Data.fromBytes(_tmp_2)
        val _tmpIsRetry: Boolean
        val _tmp_3: Int
        // An absent flag column means false; otherwise any nonzero value is true, so 2 gives true
        // and 0 gives false.
        if (_columnIndexOfIsRetry == -1) {
          _tmpIsRetry = false
        } else {
          _tmp_3 = _stmt.getLong(_columnIndexOfIsRetry).toInt()
          _tmpIsRetry = _tmp_3 != 0
        }
        val _tmpIsManualRetry: Boolean
        val _tmp_4: Int
        if (_columnIndexOfIsManualRetry == -1) {
          _tmpIsManualRetry = false
        } else {
          _tmp_4 = _stmt.getLong(_columnIndexOfIsManualRetry).toInt()
          _tmpIsManualRetry = _tmp_4 != 0
        }
        val _tmpCategory: String?
        if (_columnIndexOfCategory == -1 || _stmt.isNull(_columnIndexOfCategory)) {
          _tmpCategory = null
        } else {
          _tmpCategory = _stmt.getText(_columnIndexOfCategory)
        }
        val _tmpCreateAt: Long
        // create_at defaults to 0 when the column is not selected.
        if (_columnIndexOfCreateAt == -1) {
          _tmpCreateAt = 0L
        } else {
          _tmpCreateAt = _stmt.getLong(_columnIndexOfCreateAt)
        }
        val _tmpTasksCollection: MutableList<String>
        val _key_3: String
        _key_3 = _stmt.getText(_columnIndexOfId)
        // getValue cannot miss here, because the first pass added every id to this map.
        _tmpTasksCollection = _collectionTags.getValue(_key_3)
        val _tmpProgressCollection: Data?
        val _key_4: String
        _key_4 = _stmt.getText(_columnIndexOfId)
        // Progress may still be null if the loader found nothing for this id.
        _tmpProgressCollection = _collectionProgress[_key_4]
        val _tmpTaskIdCollection: String?
        val _key_5: String
        _key_5 = _stmt.getText(_columnIndexOfId)
        _tmpTaskIdCollection = _collectionTaskId[_key_5]
        // Because task ids start as null, any id the loader left unfilled makes this throw
        // IllegalStateException for that row.
        if (_tmpTaskIdCollection == null) {
          error("Relationship item 'taskId' was expected to be NON-NULL but is NULL in @Relation involving a parent column named 'id' and entityColumn named 'task_spec_id'.")
        }
        // Arguments are positional and must follow the TaskInfoPojo constructor order.
        _item_1 = TaskInfoPojo(_tmpId, _tmpState, _tmpInput, _tmpOutput, _tmpIsRetry,
            _tmpIsManualRetry, _tmpCategory, _tmpCreateAt, _tmpTasksCollection,
            _tmpProgressCollection, _tmpTaskIdCollection)
        _result.add(_item_1)
      }
      return _result
    } finally {
      _stmt.close()
    }
  }
}
