/*
 * Stores values encrypted through MoreSecurePreferences in the preference file fileName: puts turn
 * each value into text for putSecureString, and reads look up the canonicalized key, decrypt and
 * parse. Any read failure is logged and becomes the default, or null for strings.
 */
package com.zalrolix.gallerylib.tools

import com.alnoro.wrenda.commonlibrary.tools.LoggerUtil
import com.zalrolix.gallerylib.GalleryLib

/**
 * implementation v3
 * implementation based on shared preference wrapper [MoreSecurePreferences]
 */
class DataStoreImplV3(private val fileName :String): DataStoreInterface {

    /**
     * Created on first use, so GalleryLib.context must be set before any method here runs.
     */
    private val preferences by lazy {
        MoreSecurePreferences(GalleryLib.context, fileName)
    }

    /**
     * Ints travel as decimal text, e.g. 3 is stored as the encrypted "3" and getInt parses it back
     * to 3.
     */
    override fun putInt(value: Int, key: String) = preferences.putSecureString(key, value.toString())

    override fun clear() {
        // Empties the whole underlying file, not only keys written through this class; apply
        // writes asynchronously.
        preferences.sharedPreferences.edit().clear().apply()
    }

    override fun contains(key: String): Boolean {
        preferences.apply {
            // Checks the canonicalized name, the same form the getters and remove use.
            return sharedPreferences.contains(canonicalize(key))
        }
    }

    override fun getBoolean(key: String, defaultValue: Boolean): Boolean {
        preferences.apply {
            val cipherKey = sharedPreferences.getString(canonicalize(key), null)
            // A missing or empty stored string returns defaultValue without calling decrypt.
            return if (!cipherKey.isNullOrEmpty()) {
                try {
                    // toBoolean is true only for "true" in any letter case, so other decrypted
                    // text yields false, not defaultValue.
                    decrypt(cipherKey).toBoolean()
                } catch (e: Throwable) {
                    LoggerUtil.logException("exception:", e)
                    defaultValue
                }
            } else {
                defaultValue
            }

        }
    }

    override fun getInt(key: String, defaultValue: Int): Int {
        preferences.apply {
            val cipherKey = sharedPreferences.getString(canonicalize(key), null)
            return if (!cipherKey.isNullOrEmpty()) {
                try {
                    // Non-numeric decrypted text throws NumberFormatException, caught below, so
                    // defaultValue is returned.
                    decrypt(cipherKey).toInt()
                } catch (e: Throwable) {
                    LoggerUtil.logException("exception:", e)
                    defaultValue
                }
            } else {
                defaultValue
            }

        }
    }

    override fun getString(key: String): String? {
        preferences.apply {
            // Unlike getBoolean and getInt, an empty stored string still goes to decrypt.
            val cipherKey = sharedPreferences.getString(canonicalize(key), null) ?: return null
            return try {
                decrypt(cipherKey)
            } catch (e: Throwable) {
                LoggerUtil.logException("exception:", e)
                null
            }
        }
    }

    override fun putBoolean(key: String, value: Boolean) = preferences.putSecureString(key, value.toString())

    override fun putString(key: String, value: String?) = preferences.putSecureString(key, value)

    override fun remove(key: String) {
        preferences.apply {
            sharedPreferences.edit().remove(canonicalize(key)).apply()
        }
    }

}
