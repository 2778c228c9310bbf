/*
 * Fetches a bitmap for the view's design id and image list through one shared
 * InDesignBitmapManager, which is created on first use.
 */
package com.zalrolix.ucd.view

import android.graphics.Bitmap

import com.zalrolix.ucd.manager.InDesignBitmapManager

import java.util.ArrayList
import java.util.concurrent.CancellationException

/**
 * Handles loading of InDesign bitmaps in UCDTextView
 */
class InDesignBitmapLoader(
    private val view: UCDTextView,
    private val imageList: ArrayList<String>
) {
    suspend fun load(): Bitmap? {
        return try {
            // A missing configuration or design id becomes an empty id string.
            val designId = view.ucdConfigurations?.designId?.toString() ?: ""
            // Lazily create the shared manager instance
            val manager = InDesignBitmapManager.instance ?: synchronized(InDesignBitmapManager) {
                InDesignBitmapManager.instance
                    ?: InDesignBitmapManager().also { InDesignBitmapManager.instance = it }
            }
            manager.loadBitmap(designId, imageList)
        } catch (e: CancellationException) {
            // Cancellation is rethrown so that the generic catch below does not swallow coroutine
            // cancellation. Other failures are printed and yield null.
            throw e
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }
}
