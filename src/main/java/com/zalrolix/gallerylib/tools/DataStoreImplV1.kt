/*
 * Implements DataStoreInterface without any storage: each of its nine methods throws
 * NullPointerException, so any put, get, contains, remove or clear call on an instance fails
 * before returning.
 */
package com.zalrolix.gallerylib.tools

/**
 * implementation v1
 */
class DataStoreImplV1: DataStoreInterface {
    override fun putInt(value: Int, key: String) {
        throw NullPointerException()
    }

    override fun clear() {
        throw NullPointerException()
    }

    override fun contains(key: String): Boolean {
        throw NullPointerException()
    }

    /**
     * defaultValue is never returned here; the exception comes whatever the key.
     */
    override fun getBoolean(key: String, defaultValue: Boolean): Boolean {
        throw NullPointerException()
    }

    override fun getInt(key: String, defaultValue: Int): Int {
        throw NullPointerException()
    }

    override fun getString(key: String): String? {
        throw NullPointerException()
    }

    override fun putBoolean(key: String, value: Boolean) {
        throw NullPointerException()
    }

    override fun putString(key: String, value: String?) {
        throw NullPointerException()
    }

    override fun remove(key: String) {
        throw NullPointerException()
    }


}
