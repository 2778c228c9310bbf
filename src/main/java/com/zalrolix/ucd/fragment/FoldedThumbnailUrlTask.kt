/*
 * Suspending task whose invoke throws NullPointerException without using the given scope.
 */
package com.zalrolix.ucd.fragment

import kotlinx.coroutines.CoroutineScope

class FoldedThumbnailUrlTask {
    suspend fun invoke(
        scope: CoroutineScope
    ): String {
        throw NullPointerException()
    }
}
