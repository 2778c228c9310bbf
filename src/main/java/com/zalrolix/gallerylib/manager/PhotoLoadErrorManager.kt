/*
 * Keeps a shared list of error strings that is cleared under one lock.
 */
package com.zalrolix.gallerylib.manager

object PhotoLoadErrorManager {
    val lock = Any()
    val errors = ArrayList<String>()

    fun clearErrors() {
        synchronized(lock) {
            errors.clear()
        }
    }
}
