package com.zalrolix.swbusiness.repository

import kotlinx.coroutines.flow.MutableStateFlow

/**
 * Process-wide footer text; stays null until something assigns it.
 */
val disclaimerFooter: MutableStateFlow<String?> = MutableStateFlow(null)
