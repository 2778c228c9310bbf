/*
 * Wraps one DAO adapter call as a function of a SQLiteConnection, so the connection can be
 * supplied later. Kind 0 passes the connection and message to insertAdapter, and any other kind
 * passes them to deleteAdapter.
 */
package app.chatgpt.db

import androidx.sqlite.SQLiteConnection
import com.zalrolix.screens.mydeals.upsell.product.custommessage.aimessage.chatgpt.database.dao.ChatGPTMessageDao_Impl
import com.zalrolix.screens.mydeals.upsell.product.custommessage.aimessage.chatgpt.domain.model.ChatGPTMessage

class ChatGPTMessageDaoAction(private val dao: ChatGPTMessageDao_Impl, private val  message: ChatGPTMessage, private val kind: Int) : Function1<SQLiteConnection, Any?> {

  override fun invoke(connection: SQLiteConnection) = when (kind) {
    0 -> dao.insertAdapter.d(connection, message)
    else -> dao.deleteAdapter.c(connection, message)
  }
}
