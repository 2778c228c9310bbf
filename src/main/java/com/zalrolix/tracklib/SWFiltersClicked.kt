/*
 * Event subclass requiring a non-null name, fixed at construction.
 */
package com.zalrolix.tracklib

class SWFiltersClicked(val name: String): Event()
