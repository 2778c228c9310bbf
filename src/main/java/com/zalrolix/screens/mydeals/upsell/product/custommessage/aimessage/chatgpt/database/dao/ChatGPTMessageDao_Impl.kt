/*
 * Implements the message DAO by wrapping each query in an RxRoom Single or Completable that runs
 * on the connection RxRoom supplies. Every method prepares its SQL, binds arguments by 1-based
 * position, steps the statement and closes it in a finally block. Reads resolve column indexes by
 * name once, then read the text columns and rebuild the Date from stored epoch milliseconds.
 * Single-entity insert and delete go through two adapters built once in init, and the converter
 * field serves both insert binding and getMessageAt.
 */
package com.zalrolix.screens.mydeals.upsell.product.custommessage.aimessage.chatgpt.database.dao

import androidx.room.EntityDeleteOrUpdateAdapter
import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.rxjava3.RxRoom
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.getTotalChangedRows
import androidx.sqlite.SQLiteStatement
import com.zalrolix.screens.mydeals.upsell.product.custommessage.aimessage.chatgpt.domain.model.ChatGPTMessage
import com.zalrolix.screens.mydeals.upsell.product.custommessage.aimessage.chatgpt.domain.model.ChatGPTTypeConverters
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Single
import java.util.Date
import kotlin.reflect.KClass

public class ChatGPTMessageDao_Impl(
  __db: RoomDatabase,
) : ChatGPTMessageDao {
  private val __db: RoomDatabase

  /**
   * The converter is created here rather than supplied by the database, which is why
   * getRequiredConverters returns an empty list.
   */
  private val __converters: ChatGPTTypeConverters = ChatGPTTypeConverters()

  private val __insertAdapterOfChatGPTMessage: EntityInsertAdapter<ChatGPTMessage>

  private val __deleteAdapterOfChatGPTMessage: EntityDeleteOrUpdateAdapter<ChatGPTMessage>
  init {
    this.__db = __db
    this.__insertAdapterOfChatGPTMessage = object : EntityInsertAdapter<ChatGPTMessage>() {
      // The column order here fixes bind positions 1 to 5 below, and OR REPLACE removes any row
      // with the same messageId before writing the new one.
      protected override fun createQuery(): String = "INSERT OR REPLACE INTO `ChatGPTMessage` (`messageId`,`categoryId`,`prompt`,`message`,`date`) VALUES (?,?,?,?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: ChatGPTMessage) {
        statement.bindText(1, entity.messageId)
        statement.bindText(2, entity.categoryId)
        statement.bindText(3, entity.prompt)
        statement.bindText(4, entity.message)
        // Dates are stored as Date.time, so a Date 1500 ms after the epoch is stored as 1500.
        statement.bindLong(5, __converters.dateToTimestamp(entity.date))
      }
    }
    this.__deleteAdapterOfChatGPTMessage = object : EntityDeleteOrUpdateAdapter<ChatGPTMessage>() {
      // The row is matched only by primary key, so the entity's other fields do not affect which
      // row is deleted.
      protected override fun createQuery(): String = "DELETE FROM `ChatGPTMessage` WHERE `messageId` = ?"

      protected override fun bind(statement: SQLiteStatement, entity: ChatGPTMessage) {
        statement.bindText(1, entity.messageId)
      }
    }
  }

  public override fun getMessagesByCategory(categoryId: String): Single<List<ChatGPTMessage>> {
    val _sql: String = "SELECT * FROM ChatGPTMessage WHERE categoryId = ? ORDER BY date DESC"
    // The flags mark this as a read-only call with no transaction, which is how every read here is
    // run, while writes pass the opposite pair.
    return RxRoom.createSingle(__db, true, false) { connection ->
      val _stmt: SQLiteStatement = connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, categoryId)
        // Column names are resolved before stepping, so a missing column throws before any row is
        // read.
        val _columnIndexOfMessageId: Int = getColumnIndexOrThrow(_stmt, "messageId")
        val _columnIndexOfCategoryId: Int = getColumnIndexOrThrow(_stmt, "categoryId")
        val _columnIndexOfPrompt: Int = getColumnIndexOrThrow(_stmt, "prompt")
        val _columnIndexOfMessage: Int = getColumnIndexOrThrow(_stmt, "message")
        val _columnIndexOfDate: Int = getColumnIndexOrThrow(_stmt, "date")
        val _result: MutableList<ChatGPTMessage> = mutableListOf<ChatGPTMessage>()
        // Each row becomes one ChatGPTMessage in date-descending order, and a category with no
        // rows gives an empty list, not an error.
        while (_stmt.step()) {
          val _item: ChatGPTMessage
          val _tmpMessageId: String
          _tmpMessageId = _stmt.getText(_columnIndexOfMessageId)
          val _tmpCategoryId: String
          _tmpCategoryId = _stmt.getText(_columnIndexOfCategoryId)
          val _tmpPrompt: String
          _tmpPrompt = _stmt.getText(_columnIndexOfPrompt)
          val _tmpMessage: String
          _tmpMessage = _stmt.getText(_columnIndexOfMessage)
          val _tmpDate: Date
          val _tmp: Long
          _tmp = _stmt.getLong(_columnIndexOfDate)
          // The Date is built straight from the stored milliseconds, the same result
          // timestampToDate gives for a non-null value.
          _tmpDate = Date(_tmp)
          _item = ChatGPTMessage(_tmpMessageId, _tmpCategoryId, _tmpPrompt, _tmpMessage, _tmpDate)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override fun insertMessage(chatGPTMessage: ChatGPTMessage): Single<Long> {
    return RxRoom.createSingle(__db, false, true) { connection ->
      val _result: Long = __insertAdapterOfChatGPTMessage.insertAndReturnId(connection, chatGPTMessage)
      _result
    }
  }

  public override fun getMessageAt(index: Int, categoryId: String): Single<ChatGPTMessage> {
    val _sql: String = "SELECT * FROM ChatGPTMessage WHERE categoryId = ? LIMIT 1 OFFSET ?"
    return RxRoom.createSingle(__db, true, false) { connection ->
      val _stmt: SQLiteStatement = connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, categoryId)
        _argIndex = 2
        // index goes in as the OFFSET, so index 2 skips the first two matching rows.
        _stmt.bindLong(_argIndex, index.toLong())
        val _columnIndexOfMessageId: Int = getColumnIndexOrThrow(_stmt, "messageId")
        val _columnIndexOfCategoryId: Int = getColumnIndexOrThrow(_stmt, "categoryId")
        val _columnIndexOfPrompt: Int = getColumnIndexOrThrow(_stmt, "prompt")
        val _columnIndexOfMessage: Int = getColumnIndexOrThrow(_stmt, "message")
        val _columnIndexOfDate: Int = getColumnIndexOrThrow(_stmt, "date")
        val _result: ChatGPTMessage
        if (_stmt.step()) {
          val _tmpMessageId: String
          _tmpMessageId = _stmt.getText(_columnIndexOfMessageId)
          val _tmpCategoryId: String
          _tmpCategoryId = _stmt.getText(_columnIndexOfCategoryId)
          val _tmpPrompt: String
          _tmpPrompt = _stmt.getText(_columnIndexOfPrompt)
          val _tmpMessage: String
          _tmpMessage = _stmt.getText(_columnIndexOfMessage)
          val _tmpDate: Date
          val _tmp: Long
          _tmp = _stmt.getLong(_columnIndexOfDate)
          // timestampToDate only returns null for a null input, so this requireNotNull does not
          // throw for a Long read from the column.
          _tmpDate = requireNotNull(__converters.timestampToDate(_tmp))
          _result = ChatGPTMessage(_tmpMessageId, _tmpCategoryId, _tmpPrompt, _tmpMessage, _tmpDate)
        } else {
          // An index at or past the row count reaches this branch, and the Single fails with an
          // IllegalStateException.
          error("Expected exactly one row in the result, get zero")
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override fun deleteMessage(chatGPTMessage: ChatGPTMessage): Completable {
    return RxRoom.createCompletable(__db, false, true) { connection ->
      __deleteAdapterOfChatGPTMessage.handle(connection, chatGPTMessage)
    }
  }

  public override fun deleteCategoryFiveMessages(): Single<Int> {
    val _sql: String = "DELETE FROM ChatGPTMessage WHERE categoryId = '5'"
    return RxRoom.createSingle(__db, false, true) { connection ->
      val _stmt: SQLiteStatement = connection.prepare(_sql)
      try {
        _stmt.step()
        // changes() reports the DELETE just stepped, so the Int is the number of rows removed, 0
        // when none matched.
        getTotalChangedRows(connection)
      } finally {
        _stmt.close()
      }
    }
  }

  public override fun deleteMessageAt(offset: Int, categoryId: String): Completable {
    // The subquery yields at most one messageId, so at most one row is deleted, and an offset past
    // the end deletes nothing and still completes.
    val _sql: String = "DELETE FROM ChatGPTMessage WHERE messageId IN (SELECT messageId FROM ChatGPTMessage WHERE categoryId = ? LIMIT 1 OFFSET ?)"
    return RxRoom.createCompletable(__db, false, true) { connection ->
      val _stmt: SQLiteStatement = connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, categoryId)
        _argIndex = 2
        _stmt.bindLong(_argIndex, offset.toLong())
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  public override fun deleteMessagesByCategory(categoryId: String): Completable {
    val _sql: String = "DELETE FROM ChatGPTMessage WHERE categoryId = ?"
    return RxRoom.createCompletable(__db, false, true) { connection ->
      val _stmt: SQLiteStatement = connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, categoryId)
        // A category with no rows still completes normally.
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  public override fun getLastMessageByCategory(categoryId: String): Single<ChatGPTMessage> {
    val _sql: String = "SELECT * FROM ChatGPTMessage WHERE categoryId = ? ORDER BY date DESC LIMIT 1"
    return RxRoom.createSingle(__db, true, false) { connection ->
      val _stmt: SQLiteStatement = connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, categoryId)
        val _columnIndexOfMessageId: Int = getColumnIndexOrThrow(_stmt, "messageId")
        val _columnIndexOfCategoryId: Int = getColumnIndexOrThrow(_stmt, "categoryId")
        val _columnIndexOfPrompt: Int = getColumnIndexOrThrow(_stmt, "prompt")
        val _columnIndexOfMessage: Int = getColumnIndexOrThrow(_stmt, "message")
        val _columnIndexOfDate: Int = getColumnIndexOrThrow(_stmt, "date")
        val _result: ChatGPTMessage?
        if (_stmt.step()) {
          val _tmpMessageId: String
          _tmpMessageId = _stmt.getText(_columnIndexOfMessageId)
          val _tmpCategoryId: String
          _tmpCategoryId = _stmt.getText(_columnIndexOfCategoryId)
          val _tmpPrompt: String
          _tmpPrompt = _stmt.getText(_columnIndexOfPrompt)
          val _tmpMessage: String
          _tmpMessage = _stmt.getText(_columnIndexOfMessage)
          val _tmpDate: Date
          val _tmp: Long
          _tmp = _stmt.getLong(_columnIndexOfDate)
          _tmpDate = Date(_tmp)
          _result = ChatGPTMessage(_tmpMessageId, _tmpCategoryId, _tmpPrompt, _tmpMessage, _tmpDate)
        } else {
          // With no matching row, null is what this block hands back to RxRoom.
          _result = null
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override fun hasPromptedBefore(categoryId: String): Single<Boolean> {
    val _sql: String = "SELECT everPromptChatGPTExceedsCount FROM CategoryInfo WHERE categoryId = ?"
    return RxRoom.createSingle(__db, true, false) { connection ->
      val _stmt: SQLiteStatement = connection.prepare(_sql)
      try {
        _stmt.bindText(1, categoryId)
        // Without a row the Single fails, as Room does for a missing single result.
        if (!_stmt.step()) error("Expected exactly one row in the result, get zero")
        // Any nonzero value counts as true, and a NULL column reads as 0 and gives false.
        _stmt.getLong(0) != 0L
      } finally {
        _stmt.close()
      }
    }
  }

  public override fun getMessageCount(categoryId: String): Single<Int> {
    val _sql: String = "SELECT COUNT(*) FROM ChatGPTMessage WHERE categoryId = ?"
    return RxRoom.createSingle(__db, true, false) { connection ->
      val _stmt: SQLiteStatement = connection.prepare(_sql)
      try {
        _stmt.bindText(1, categoryId)
        _stmt.step()
        // COUNT(*) always yields one row, so the step result needs no check, and an empty category
        // gives 0.
        _stmt.getLong(0).toInt()
      } finally {
        _stmt.close()
      }
    }
  }

  public override fun deleteAllMessages(): Single<Int> {
    val _sql: String = "DELETE FROM ChatGPTMessage"
    return RxRoom.createSingle(__db, false, true) { connection ->
      val _stmt: SQLiteStatement = connection.prepare(_sql)
      try {
        _stmt.step()
        // Here changes() counts every row removed from the table.
        getTotalChangedRows(connection)
      } finally {
        _stmt.close()
      }
    }
  }

  public override fun trimMessages(maxCount: Int, categoryId: String): Completable {
    // categoryId is bound twice so the subquery ranks and the outer delete touches only that
    // category's rows; with maxCount 3 and 5 rows, the 3 newest ids are kept and 2 rows deleted,
    // maxCount 0 deletes them all, and a category with 3 or fewer rows loses none.
    val _sql: String = "DELETE FROM ChatGPTMessage WHERE categoryId = ? AND messageId NOT IN (SELECT messageId FROM ChatGPTMessage WHERE categoryId = ? ORDER BY date DESC LIMIT ?)"
    return RxRoom.createCompletable(__db, false, true) { connection ->
      val _stmt: SQLiteStatement = connection.prepare(_sql)
      try {
        _stmt.bindText(1, categoryId)
        _stmt.bindText(2, categoryId)
        _stmt.bindLong(3, maxCount.toLong())
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  public companion object {
    /**
     * The list is empty because the converter is created directly in the __converters field.
     */
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
