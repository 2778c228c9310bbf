/*
 * Runs one of several Room database steps, chosen by an integer op code and invoked as a
 * one-argument function. Most ops treat the argument as a SQLiteConnection and either pass an
 * entity to a DAO's insert adapter, run a task-spec query, or update a task's output. The fallback
 * op instead treats the argument as a list position and passes an option item's key to a callback.
 * The types of first and second must match the op, or the unchecked casts throw
 * ClassCastException. Op 9 returns a list of task info records and every other op returns Unit.
 */
package app.db.room

import androidx.collection.ArrayMap
import androidx.sqlite.SQLiteConnection
import com.zalrolix.gallerylib.smartalbum.db.LocationCacheDao_Impl
import com.zalrolix.gallerylib.smartalbum.db.LocationCacheEntity
import com.zalrolix.gallerylib.smartalbum.db.PhotoLocationCacheEntity
import com.zalrolix.gallerylib.smartalbum.db.PoiCacheEntity
import com.zalrolix.taskmanager.Data
import com.zalrolix.taskmanager.TaskInfo
import com.zalrolix.taskmanager.impl.datastore.db.DbTaskSpecDao_Impl
import com.zalrolix.taskmanager.impl.datastore.db.DbTaskTagDao_Impl
import com.zalrolix.taskmanager.impl.datastore.db.TaskTypeConverters
import com.zalrolix.taskmanager.impl.model.TaskSpec
import com.zalrolix.taskmanager.impl.model.TaskTag
import com.zalrolix.ucd.view.mduucd.OptionItem

// Dispatches on op: Room DAO work run against the given connection, or an option item callback.
// The calendar and task id/progress DAOs run their inserts themselves, so they have no op here.
class RoomDaoAction(val op: Int, val first: Any?, val second: Any?) :
    (Any?) -> Any? {
    /**
     * The casts are not checked against op, so a mismatch, such as op 1 given a PoiCacheEntity as
     * second, fails at the cast and never reaches the insert.
     */
    override fun invoke(arg: Any?): Any? {
        when (op) {
            0 -> {
                // For ops 0 to 2, 10 and 12, first is the DAO and second the value passed to its
                // adapter.
                val connection = arg as SQLiteConnection
                (first as LocationCacheDao_Impl).__insertAdapterOfPhotoLocationCacheEntity.insert(
                    connection,
                    second as PhotoLocationCacheEntity
                )
            }
            1 -> {
                val connection = arg as SQLiteConnection
                (first as LocationCacheDao_Impl).__insertAdapterOfLocationCacheEntity.insert(
                    connection,
                    second as LocationCacheEntity
                )
            }
            2 -> {
                val connection = arg as SQLiteConnection
                (first as LocationCacheDao_Impl).__insertAdapterOfPoiCacheEntity.insert(
                    connection,
                    second as PoiCacheEntity
                )
            }
            // Loads the task specs linked to taskId through taskidinfo in two passes over the same
            // statement: the first pass collects spec ids to key the relation maps, and the second
            // builds the records.
            9 -> {
                val taskId = first as String
                val daoImpl = second as DbTaskSpecDao_Impl
                val connection = arg as SQLiteConnection
                val sql =
                    "SELECT id, state, input, output, is_retry, is_manual_retry, category, create_at FROM taskspec WHERE id IN (SELECT task_spec_id FROM taskidinfo WHERE task_id=?)"
                val stmt = connection.prepare(sql)
                return try {
                    stmt.bindText(1, taskId)
                    // These three maps are keyed by task spec id and start empty with capacity 0;
                    // each id gets an empty tag list and a null placeholder for progress and task
                    // id.
                    val _collectionTags = ArrayMap<String, MutableList<String>>(0)
                    val _collectionProgress = ArrayMap<String, Data?>(0)
                    val _collectionTaskId = ArrayMap<String, String?>(0)
                    while (stmt.step()) {
                        val key = stmt.getText(0)
                        // The check keeps a tag list that is already seeded instead of replacing
                        // it with a new one.
                        if (!_collectionTags.containsKey(key)) {
                            _collectionTags[key] = ArrayList()
                        }
                        _collectionProgress[stmt.getText(0)] =
                            null
                        _collectionTaskId[stmt.getText(0)] =
                            null
                    }
                    // Reset rewinds the statement so the second loop reads the same rows again,
                    // with the bound taskId still in place.
                    stmt.reset()
                    // The relation maps are filled between the two passes because the second pass
                    // reads them for every row.
                    daoImpl.loadTagsByTaskSpec(connection, _collectionTags)
                    daoImpl.loadProgressByTaskSpec(
                        connection,
                        _collectionProgress
                    )
                    daoImpl.loadTaskIdInfoByTaskSpec(
                        connection,
                        _collectionTaskId
                    )
                    val _result = ArrayList<TaskSpec.TaskInfoPojo>()
                    while (stmt.step()) {
                        val _tmpId: String
                        _tmpId = stmt.getText(0)
                        val _tmpState: TaskInfo.State
                        // State is stored as an integer column and mapped back through
                        // TaskTypeConverters.
                        _tmpState = TaskTypeConverters.intToState(stmt.getLong(1).toInt())
                        val _tmpInput: Data
                        val _tmp: ByteArray
                        _tmp = stmt.getBlob(2)
                        _tmpInput = Data.fromBytes(_tmp)
                        val _tmpOutput: Data?
                        val _tmp_1: ByteArray?
                        _tmp_1 = stmt.getBlob(3)
                        _tmpOutput = Data.fromBytes(_tmp_1)
                        val _tmpRetried: Boolean
                        val _tmp_2: Int
                        _tmp_2 = stmt.getLong(4).toInt()
                        // Booleans are stored as integers, and any nonzero value reads as true, so
                        // 2 gives true and 0 gives false.
                        _tmpRetried = _tmp_2 != 0
                        val _tmpIsManualRetry: Boolean
                        val _tmp_3: Int
                        _tmp_3 = stmt.getLong(5).toInt()
                        _tmpIsManualRetry = _tmp_3 != 0
                        val _tmpCategory: String?
                        if (stmt.isNull(6)) {
                            _tmpCategory = null
                        } else {
                            _tmpCategory = stmt.getText(6)
                        }
                        val _tmpCreateAt: Long
                        _tmpCreateAt = stmt.getLong(7)
                        val _tmpCollectionTags: MutableList<String>
                        val _tmpKey: String
                        _tmpKey = stmt.getText(0)
                        // getValue throws if the key is missing, but the first pass added an entry
                        // for every id the query returns.
                        _tmpCollectionTags = _collectionTags.getValue(_tmpKey)
                        val _tmpCollectionProgress: Data?
                        val _tmpKey_1: String
                        _tmpKey_1 = stmt.getText(0)
                        _tmpCollectionProgress = _collectionProgress[_tmpKey_1]
                        val _tmpCollectionTaskId: String?
                        val _tmpKey_2: String
                        _tmpKey_2 = stmt.getText(0)
                        _tmpCollectionTaskId = _collectionTaskId[_tmpKey_2]
                        // A spec whose task id entry is null fails the whole call with
                        // IllegalStateException, because error throws; the spec is not skipped.
                        if (_tmpCollectionTaskId == null) {
                            error("Relationship item 'taskId' was expected to be NON-NULL but is NULL in @Relation involving a parent column named 'id' and entityColumn named 'task_spec_id'.")
                        }
                        _result.add(
                            TaskSpec.TaskInfoPojo(
                                _tmpId,
                                _tmpState,
                                _tmpInput, _tmpOutput, _tmpRetried, _tmpIsManualRetry, _tmpCategory,
                                _tmpCreateAt, _tmpCollectionTags, _tmpCollectionProgress, _tmpCollectionTaskId
                            )
                        )
                    }
                    // This list is the result of op 9, and the finally block closes the statement
                    // whether the loop finishes or throws.
                    _result
                } finally {
                    stmt.close()
                }
            }
            10 -> {
                val connection = arg as SQLiteConnection
                (first as DbTaskSpecDao_Impl).__insertAdapterOfTaskSpec.insert(connection, second as TaskSpec)
            }
            // Replaces the stored output of the task spec whose id is second with the serialized
            // bytes of first; if that id does not exist, no row changes.
            11 -> {
                val newOutput = first as Data
                val taskId = second as String
                val connection = arg as SQLiteConnection
                val stmt = connection.prepare("UPDATE taskspec SET output=? WHERE id=?")
                try {
                    val _tmpOutput: ByteArray
                    _tmpOutput = Data.toBytes(newOutput)
                    stmt.bindBlob(1, _tmpOutput)
                    stmt.bindText(2, taskId)
                    // A single step runs the UPDATE, and its boolean result is not used.
                    stmt.step()
                } finally {
                    stmt.close()
                }
            }
            12 -> {
                val connection = arg as SQLiteConnection
                val _tagInsertionAdapter = (first as DbTaskTagDao_Impl).__insertAdapterOfTaskTag
                _tagInsertionAdapter.insert(connection, second as TaskTag)
            }
            else -> {
                // Every other op lands here, so arg must be the Int position.
                val item = first as OptionItem
                // This is an unchecked cast of second, which is then called with the item key and
                // the position.
                val func = second as (String, Int) -> Unit
                val position = arg as Int
                // If the item's key is null the callback is not called, and the op still returns
                // Unit.
                item.key?.let { func.invoke(it, position) }
            }
        }
        // Every op except 9, which returns from inside its branch, ends here with Unit.
        return Unit
    }
}
