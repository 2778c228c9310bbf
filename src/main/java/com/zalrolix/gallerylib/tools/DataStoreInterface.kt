/*
 * Declares the typed key-value contract that the four DataStoreImpl classes implement.
 */
package com.zalrolix.gallerylib.tools

interface DataStoreInterface {

    fun clear()

    fun contains(key: String): Boolean

    /**
     * Value comes before key, unlike putBoolean and putString.
     */
    fun putInt(value: Int, key: String)

    fun getBoolean(key: String, defaultValue: Boolean): Boolean

    fun getInt(key: String, defaultValue: Int): Int

    fun getString(key: String):String?

    fun putBoolean(key: String, value: Boolean)

    fun putString(key: String, value:String?)

    fun remove(key: String)

}
