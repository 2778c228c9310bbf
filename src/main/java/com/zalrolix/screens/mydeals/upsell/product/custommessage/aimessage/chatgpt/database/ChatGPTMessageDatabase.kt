/*
 * Declares the Room database holding the ChatGPTMessage and CategoryInfo tables at schema version
 * 1 and exposing one DAO. The companion builds a single instance when the class loads, so all
 * callers share it. Its file name joins the app name's code with a fixed suffix, so a different
 * code opens a separate file.
 */
package com.zalrolix.screens.mydeals.upsell.product.custommessage.aimessage.chatgpt.database

import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.TypeConverters
import com.alnoro.wrenda.commonlibrary.data.AppInfo
import com.zalrolix.screens.mydeals.upsell.product.custommessage.aimessage.chatgpt.data.CategoryInfo
import com.zalrolix.screens.mydeals.upsell.product.custommessage.aimessage.chatgpt.database.dao.ChatGPTMessageDao
import com.zalrolix.screens.mydeals.upsell.product.custommessage.aimessage.chatgpt.domain.model.ChatGPTMessage

@Database(
    entities = [
        ChatGPTMessage::class,
        CategoryInfo::class
    ],
    version = 1,
)
@TypeConverters()
abstract class ChatGPTMessageDatabase : RoomDatabase() {

    abstract fun messageDao(): ChatGPTMessageDao

    companion object {

        val instance: ChatGPTMessageDatabase =
            Room.databaseBuilder(
                AppInfo.getApplication(),
                ChatGPTMessageDatabase::class.java,
                AppInfo.getAppName().code + "-ChatGPTMessage-db",
            ).build()
    }
}
