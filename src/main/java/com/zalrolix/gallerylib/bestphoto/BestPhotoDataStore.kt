/*
 * Keeps a persisted set of album IDs marked as done with best-photo processing, stored under one
 * string-set key in a preferences DataStore tied to the application context from
 * GalleryLib.getApp(). Each suspend function reads or rewrites that whole set, then logs and
 * swallows any exception, so callers never see a failure. A failed read reports false. Each Sync
 * twin wraps its suspend version in runBlocking, holding the calling thread until the read or
 * write finishes.
 */
package com.zalrolix.gallerylib.bestphoto

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.emptyPreferences
import androidx.datastore.preferences.core.stringSetPreferencesKey
import androidx.datastore.preferences.preferencesDataStore
import com.alnoro.wrenda.commonlibrary.tools.LoggerUtil
import com.zalrolix.gallerylib.GalleryLib
import java.io.IOException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.runBlocking

/**
 * 最佳照片DataStore管理类
 * 单进程Application级别，用于存储已完成最佳照片的相册ID
 * 使用DataStore持久化
 */
object BestPhotoDataStore {

    // 最佳照片专用的DataStore，单进程Application级别
    private val Context.bestPhotoDataStore: DataStore<Preferences> by preferencesDataStore(name = "best_photo_cache")

    // 获取最佳照片DataStore实例
    private fun getBestPhotoDataStore(): DataStore<Preferences> {
        return GalleryLib.getApp().bestPhotoDataStore
    }

    // IO协程作用域
    private val ioScope = CoroutineScope(Dispatchers.IO + SupervisorJob())

    // 已完成最佳照片的相册ID键
    private val COMPLETED_ALBUMS_KEY = stringSetPreferencesKey("completed_albums")

    // 已完成最佳照片的相册ID集合流，读取出现IO异常时按空数据处理
    private val completedAlbumsFlow: Flow<Set<String>>
        get() = getBestPhotoDataStore().data
            .catch { e ->
                if (e is IOException) {
                    // A read IOException is logged and replaced by empty preferences, so the
                    // mapped set becomes empty rather than the flow failing.
                    LoggerUtil.logException("BestPhotoDataStore", e)
                    emit(emptyPreferences())
                } else {
                    // Any other error still propagates to the collector.
                    throw e
                }
            }
            .map { preferences -> preferences[COMPLETED_ALBUMS_KEY] ?: emptySet() }

    /**
     * 检查相册是否已完成最佳照片（用于Kotlin代码）
     */
    suspend fun isAlbumCompleted(albumId: String): Boolean {
        return try {
            // first() takes the current snapshot and stops collecting. A missing key counts as an
            // empty set; for example, with {"a","b"} stored, "c" gives false.
            val preferences = getBestPhotoDataStore().data.first()
            val set = preferences[COMPLETED_ALBUMS_KEY] ?: emptySet()
            albumId in set
        } catch (e: Exception) {
            // Read failures also land here, so an unreadable store and an unmarked album both
            // yield false.
            LoggerUtil.logException("BestPhotoDataStore", e)
            // 异常时返回false
            false
        }
    }

    /**
     * 同步检查相册是否已完成最佳照片（用于Java代码）
     */
    fun isAlbumCompletedSync(albumId: String): Boolean {
        return runBlocking {
            isAlbumCompleted(albumId)
        }
    }

    /**
     * 标记相册为已完成最佳照片（用于Kotlin代码）
     */
    suspend fun markAlbumAsCompleted(albumId: String) {
        try {
            // edit applies the transform atomically to the latest stored value, so concurrent
            // marks of different IDs are both kept. Adding a present ID changes nothing: {"a"} +
            // "a" stays {"a"}.
            getBestPhotoDataStore().edit { preferences ->
                val currentAlbums = preferences[COMPLETED_ALBUMS_KEY] ?: emptySet()
                preferences[COMPLETED_ALBUMS_KEY] = currentAlbums + albumId
            }
        } catch (e: Exception) {
            // The write failure is only logged, and the caller cannot tell the mark was not saved.
            LoggerUtil.logException("BestPhotoDataStore", e)
        }
    }

    /**
     * 标记相册为已完成最佳照片（同步版本，用于Java代码）
     */
    fun markAlbumAsCompletedSync(albumId: String) {
        runBlocking {
            markAlbumAsCompleted(albumId)
        }
    }

    /**
     * 从已完成列表移除相册（用于Kotlin代码）
     */
    suspend fun removeAlbumFromCompleted(albumId: String) {
        try {
            getBestPhotoDataStore().edit { preferences ->
                val currentAlbums = preferences[COMPLETED_ALBUMS_KEY] ?: emptySet()
                // Removing an absent ID is a no-op. Removing the last one stores an empty set,
                // which reads the same as a missing key.
                preferences[COMPLETED_ALBUMS_KEY] = currentAlbums - albumId
            }
        } catch (e: Exception) {
            LoggerUtil.logException("BestPhotoDataStore", e)
        }
    }

    /**
     * 从已完成列表移除相册（同步版本，用于Java代码）
     */
    fun removeAlbumFromCompletedSync(albumId: String) {
        runBlocking {
            removeAlbumFromCompleted(albumId)
        }
    }

    /**
     * 清除所有已完成最佳照片的相册
     */
    suspend fun clearCompletedAlbums() {
        try {
            getBestPhotoDataStore().edit { preferences ->
                preferences.remove(COMPLETED_ALBUMS_KEY)
            }
        } catch (e: Exception) {
            LoggerUtil.logException("BestPhotoDataStore", e)
        }
    }

    /**
     * 清除所有已完成最佳照片的相册（同步版本，用于Java代码）
     */
    fun clearCompletedAlbumsSync() {
        runBlocking {
            clearCompletedAlbums()
        }
    }
}
