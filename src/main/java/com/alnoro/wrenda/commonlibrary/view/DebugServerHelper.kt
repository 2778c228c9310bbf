package com.alnoro.wrenda.commonlibrary.view

import com.alnoro.wrenda.commonlibrary.data.PersistData
import com.alnoro.wrenda.commonlibrary.data.ServerDevelopMode.DevelopItem
import org.json.JSONArray

/** The custom server URLs typed in the secret lab, kept between starts and offered in its server list. */
object DebugServerHelper {
    private const val KEY_SAVED_URLS = "secret_lab_custom_server_urls"

    private fun savedUrls(): List<String> {
        val array = runCatching { JSONArray(PersistData.instance().prefs.getString(KEY_SAVED_URLS, "[]")) }.getOrNull() ?: JSONArray()
        return (0 until array.length()).map { array.optString(it) }.filter { it.isNotEmpty() }
    }

    /** Adds the URL once; an already saved one is not repeated. */
    @JvmStatic
    fun saveUrl(url: String?) {
        if (url.isNullOrEmpty()) return
        val urls = savedUrls()
        if (url in urls) return
        PersistData.instance().putString(KEY_SAVED_URLS, JSONArray(urls + url).toString())
    }

    /** One server list item for each saved URL, named by its URL. */
    @JvmStatic
    fun getSavedServerItems(): List<DevelopItem> = savedUrls().map { url ->
        DevelopItem().also {
            it.name = url
            it.tag = url
        }
    }
}
