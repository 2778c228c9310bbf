/*
 * Switches to the IO dispatcher and returns a new empty list every time.
 */
package com.zalrolix.ucd.repository

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun getAllInProgressEditedFullData(): List<Any> = withContext(Dispatchers.IO) {
   return@withContext listOf<Any>()
}
