package androidx.room.rxjava3

import androidx.room.Room
import androidx.test.core.app.ApplicationProvider
import com.zalrolix.screens.mydeals.upsell.product.custommessage.aimessage.chatgpt.database.ChatGPTMessageDatabase
import com.zalrolix.screens.mydeals.upsell.product.custommessage.aimessage.chatgpt.domain.model.ChatGPTMessage
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import java.util.Date

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class RxRoomTest {
    private val dao = Room.inMemoryDatabaseBuilder(ApplicationProvider.getApplicationContext(), ChatGPTMessageDatabase::class.java)
        .allowMainThreadQueries().build().messageDao()

    @Test
    fun savedMessagesAreReadBackNewestFirst() {
        dao.insertMessage(ChatGPTMessage("m1", "birthday", "p", "old", Date(1000))).blockingGet()
        dao.insertMessage(ChatGPTMessage("m2", "birthday", "p", "new", Date(2000))).blockingGet()
        assertEquals(listOf("new", "old"), dao.getMessagesByCategory("birthday").blockingGet().map { it.message })
        assertEquals("new", dao.getLastMessageByCategory("birthday").blockingGet().message)
    }

    @Test
    fun noRowFailsTheSingle() {
        dao.getLastMessageByCategory("none").test().assertError(EmptyResultSetException::class.java)
    }
}
