/*
 * Declares a private suspend lambda, run with a CoroutineScope receiver, that returns nothing.
 */
package com.zalrolix.gallerylib.recentmonth.ui

import kotlinx.coroutines.CoroutineScope

private val loadRecentMonthAlbumsLambda: suspend CoroutineScope.() -> Unit = { TODO() }
