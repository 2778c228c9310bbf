/*
 * Declares an empty suspending CoroutineScope extension that returns immediately.
 */
package com.zalrolix.ucd.view.collage

import kotlinx.coroutines.CoroutineScope

private suspend fun CoroutineScope.calculateResultLambda() {
}
