/*
 * Event subclass holding an insertion-ordered map with keys and values of any type.
 */
package com.zalrolix.tracklib

import java.util.LinkedHashMap

class SWFiltersApplied(val selectedFilters: LinkedHashMap<*, *>): Event()
