/*
 * Contract for a preference store that can wipe its data through clear().
 */
package com.zalrolix.gallerylib.util

interface PreferencesInterface {

    fun clear()
}
