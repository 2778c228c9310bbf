package app.db.room

import androidx.test.core.app.ApplicationProvider
import com.zalrolix.taskmanager.Data
import com.zalrolix.taskmanager.TaskInfo
import com.zalrolix.taskmanager.impl.datastore.TaskSpecDao
import com.zalrolix.taskmanager.impl.datastore.db.DatabaseDataStore
import com.zalrolix.taskmanager.impl.model.TaskSpec
import com.zalrolix.taskmanager.impl.utils.SerialExecutor
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import java.util.concurrent.Executors

/**
 * The task store's timestamp writes (TaskTimestampAction kinds 1-4), its output write (RoomDaoAction 11) and
 * its list of live tasks (RoomQueryLambda 12), through the Room store the task manager builds.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class TaskTimestampActionTest {
    private val worker = Executors.newSingleThreadExecutor()
    private val store = DatabaseDataStore(ApplicationProvider.getApplicationContext(), SerialExecutor(worker))

    // Room refuses the main thread, as on a device: the task manager calls it from its own executor.
    private fun <R> onWorker(body: (TaskSpecDao) -> R): R = worker.submit<R> { body(store.taskSpecDao) }.get()

    private fun spec(id: String, state: TaskInfo.State) = TaskSpec(
        id, "Tasker", state, Data.EMPTY, Data.EMPTY, 0, 3, false, false, 0, null, 100L, -1L, 0L, 0L, 0L,
    )

    @After
    fun close() {
        worker.submit { store.database.close() }.get()
        worker.shutdown()
    }

    @Test
    fun eachTimeSetterWritesItsOwnColumnOfItsOwnTask() {
        val a = onWorker { dao ->
            dao.insert(spec("a", TaskInfo.State.ENQUEUED))
            dao.insert(spec("b", TaskInfo.State.ENQUEUED))
            dao.setNextRunTime(11L, "a")
            dao.setUpdateTime(22L, "a")
            dao.setFinishTime(33L, "a")
            dao.updateLastAttempt(44L, "a")
            dao.getTaskSpec("a")!!
        }
        assertEquals(11L, a.scheduledAt)
        assertEquals(22L, a.updateAt)
        assertEquals(33L, a.finishedAt)
        assertEquals(44L, a.startAt)
        assertEquals(100L, a.createAt)
        assertEquals(spec("b", TaskInfo.State.ENQUEUED), onWorker { it.getTaskSpec("b") })
    }

    @Test
    fun resultGoesToItsTaskAndFinishedTasksLeaveTheLiveList() {
        val output = Data.Builder().putString("done.jpg", "filePath").build()
        onWorker { dao ->
            TaskInfo.State.values().forEach { dao.insert(spec(it.name, it)) }
            dao.setResultData("RUNNING", output)
        }
        assertEquals(listOf("ENQUEUED", "RUNNING"), onWorker { it.getAll() }.sorted())
        assertEquals("done.jpg", onWorker { it.getTaskSpec("RUNNING")!!.output.getString("filePath") })
        assertEquals(Data.EMPTY, onWorker { it.getTaskSpec("ENQUEUED")!!.output })
    }
}
