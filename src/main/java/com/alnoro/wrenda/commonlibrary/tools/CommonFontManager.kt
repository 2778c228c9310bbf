package com.alnoro.wrenda.commonlibrary.tools

import android.content.Context
import android.graphics.Typeface

import com.alnoro.jallator.workflow.pages.home.StartActivity
import com.alnoro.wrenda.commonlibrary.data.AppInfo

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.schedulers.Schedulers

import java.util.function.Consumer

/**
 * Asset paths and resource ids as strings share one key space in a cache of at most 200 entries;
 * two misses for one key both load, the later put wins.
 */
object CommonFontManager {
    // Function to load a font from the assets folder.
    fun getFontFromAsset(
        context: Context = AppInfo.getApplication(),
        path: String,
        callback: java.util.function.Consumer<Typeface?>
    ) {
        // Retrieve font from cache if available. If found, return the cached Typeface.
        CommonFontLoadManager.typefaceCache.get(path)?.takeIf { true }
            ?.let { cachedTypeface ->
                // Return the cached font via the callback.
                callback.accept(cachedTypeface)
                // A hit calls back synchronously on the caller's thread; a miss calls back later
                // on the main thread, and the dropped subscription cannot be cancelled.
                return
            }

        // If the font isn't cached, load it asynchronously in a background thread.
        Single.fromCallable(TypefaceLoadTask(context, path))
            .subscribeOn(Schedulers.io()) // Schedule the task on an I/O thread to prevent UI blocking.
            .observeOn(AndroidSchedulers.mainThread()) // Observe the result on the main thread.
            .doOnSuccess { loadedTypeface ->
                // Cache the loaded font for future use.
                CommonFontLoadManager.typefaceCache.put(path, loadedTypeface!!)
                // Return the loaded font via the callback.
                callback.accept(loadedTypeface)
            }
            .doOnError { error ->
                // Log the error if the font fails to load.
                LoggerUtil.logException("CommonFontManager", error)
                // Notify the callback with a null result in case of error.
                callback.accept(null)
            }
            .subscribe({ }, { }) // Subscribe to the background task.
    }

    // Function to load a font from the app's resources.
    fun getFontFromResource(
        context: Context = AppInfo.getApplication(),
        fontResId: Int,
        fallbackFont: Typeface? = null,
        callback: java.util.function.Consumer<Typeface?>
    ) {
        // Retrieve font from cache if available, using the font resource ID as the key.
        CommonFontLoadManager.typefaceCache.get(fontResId.toString())?.takeIf { true }
            ?.let { cachedTypeface ->
                // Return the cached font via the callback.
                callback.accept(cachedTypeface)
                // A hit ignores fallbackFont; keys are the id in decimal, so id 42 is stored as
                // "42".
                return
            }

        // If the font isn't cached, load it asynchronously.
        Single.fromCallable(TypefaceLoader(context, fallbackFont, fontResId))
            .subscribeOn(Schedulers.io()) // Schedule the task on an I/O thread to prevent UI blocking.
            .observeOn(AndroidSchedulers.mainThread()) // Observe the result on the main thread.
            .doOnSuccess { loaded ->
                val loadedTypeface = loaded as Typeface
                // Cache the loaded font for future use.
                CommonFontLoadManager.typefaceCache.put(fontResId.toString(), loadedTypeface)
                // Return the loaded font via the callback.
                callback.accept(loadedTypeface)
            }
            .doOnError { error ->
                // Log the error if the font fails to load.
                LoggerUtil.logException("CommonFontManager", error)
                // Return the fallback font in case of an error.
                callback.accept(fallbackFont)
            }
            .subscribe({ }, { }) // Subscribe to the background task.
    }

    /**
     * Passes no fallback, so a failed load delivers null to the callback.
     */
    fun loadFont(
        context: StartActivity,
        fontResId: Int,
        callback: Consumer<Typeface?>
    ) {
        getFontFromResource(context, fontResId, null, callback)
    }

    fun loadFontFromAsset(context: Context, path: String, callback: Consumer<Typeface?>) =
        getFontFromAsset(context, path, callback)
}
