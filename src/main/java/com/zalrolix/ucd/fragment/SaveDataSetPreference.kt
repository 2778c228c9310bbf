/*
 * Writes the value under the key in the mutable preferences, replacing any earlier value for that
 * key.
 */
package com.zalrolix.ucd.fragment

import androidx.datastore.preferences.core.MutablePreferences
import androidx.datastore.preferences.core.Preferences

suspend fun MutablePreferences.saveDataSetPreference(key: Preferences.Key<String>, value: String) {
    this[key] = value
}
