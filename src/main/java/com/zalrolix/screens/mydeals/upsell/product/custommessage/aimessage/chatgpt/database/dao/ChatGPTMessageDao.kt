/*
 * Declares the Room queries for stored ChatGPT messages, keyed by categoryId, and returns RxJava
 * Single or Completable types. Reads are newest first by date, except the offset-based lookup and
 * the offset-based delete. Writes cover inserting, deleting one row, deleting by category and
 * trimming a category to a count.
 */
package com.zalrolix.screens.mydeals.upsell.product.custommessage.aimessage.chatgpt.database.dao

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.zalrolix.screens.mydeals.upsell.product.custommessage.aimessage.chatgpt.domain.model.ChatGPTMessage
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Single

@Dao
interface ChatGPTMessageDao {
    @Query("SELECT * FROM ChatGPTMessage WHERE categoryId = :categoryId ORDER BY date DESC")
    fun getMessagesByCategory(categoryId: String): Single<List<ChatGPTMessage>>

    /**
     * REPLACE makes an insert with an existing messageId overwrite that row instead of failing.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertMessage(chatGPTMessage: ChatGPTMessage): Single<Long>

    /**
     * index is a zero-based OFFSET into the category's rows, so 0 is the first match.
     */
    @Query("SELECT * FROM ChatGPTMessage WHERE categoryId = :categoryId LIMIT 1 OFFSET :index")
    fun getMessageAt(index: Int, categoryId: String): Single<ChatGPTMessage>

    @Delete
    fun deleteMessage(chatGPTMessage: ChatGPTMessage): Completable

    /**
     * Emits the number of rows removed for the literal category '5'.
     */
    @Query("DELETE FROM ChatGPTMessage WHERE categoryId = '5'")
    fun deleteCategoryFiveMessages(): Single<Int>

    @Query("DELETE FROM ChatGPTMessage WHERE messageId IN (SELECT messageId FROM ChatGPTMessage WHERE categoryId = :categoryId LIMIT 1 OFFSET :offset)")
    fun deleteMessageAt(offset: Int, categoryId: String): Completable

    @Query("DELETE FROM ChatGPTMessage WHERE categoryId = :categoryId")
    fun deleteMessagesByCategory(categoryId: String): Completable

    @Query("SELECT * FROM ChatGPTMessage WHERE categoryId = :categoryId ORDER BY date DESC LIMIT 1")
    fun getLastMessageByCategory(categoryId: String): Single<ChatGPTMessage>

    /** Fails when the category has no CategoryInfo row. */
    @Query("SELECT everPromptChatGPTExceedsCount FROM CategoryInfo WHERE categoryId = :categoryId")
    fun hasPromptedBefore(categoryId: String): Single<Boolean>

    /**
     * Emits 0 for a category with no rows.
     */
    @Query("SELECT COUNT(*) FROM ChatGPTMessage WHERE categoryId = :categoryId")
    fun getMessageCount(categoryId: String): Single<Int>

    /** Emits how many rows were removed. */
    @Query("DELETE FROM ChatGPTMessage")
    fun deleteAllMessages(): Single<Int>

    /** Keeps only the category's maxCount newest messages. */
    @Query("DELETE FROM ChatGPTMessage WHERE categoryId = :categoryId AND messageId NOT IN (SELECT messageId FROM ChatGPTMessage WHERE categoryId = :categoryId ORDER BY date DESC LIMIT :maxCount)")
    fun trimMessages(maxCount: Int, categoryId: String): Completable
}
