/*
 * Adapts DataStoreInterface onto UpgradeSharedPreferences by forwarding every call unchanged,
 * except that putInt and clear go to putInt2 and clear2. It is the target store for
 * GalleryDataStore.migrate and the store behind each GalleryDataStore instance.
 */
package com.zalrolix.gallerylib.tools

import com.alnoro.wrenda.commonlibrary.database.UpgradeSharedPreferences

/**
 * implementation v4
 * implementation based on shared preference wrapper [UpgradeSharedPreferences]
 */
class DataStoreImplV4(private val fileName :String): DataStoreInterface {
    /**
     * Both constructor arguments are "sp_" plus fileName, e.g. "gallery_page_state" becomes
     * "sp_gallery_page_state"; built on first use.
     */
    private val preferences: UpgradeSharedPreferences by lazy { UpgradeSharedPreferences("sp_$fileName", "sp_$fileName") }

    /**
     * Passes value before key, the same order as this interface's putInt.
     */
    override fun putInt(value: Int, key: String) = preferences.putInt2(value, key)

    override fun clear() = preferences.clear2()

    override fun contains(key: String): Boolean = preferences.contains(key)

    override fun getBoolean(key: String, defaultValue: Boolean): Boolean = preferences.getBoolean(key, defaultValue)

    override fun getInt(key: String, defaultValue: Int): Int = preferences.getInt(key, defaultValue)

    override fun getString(key: String): String? = preferences.getString(key, null)

    override fun putBoolean(key: String, value: Boolean) = preferences.putBoolean(key, value)

    override fun putString(key: String, value: String?) = preferences.putString(key, value)

    override fun remove(key: String) = preferences.remove(key)

}
