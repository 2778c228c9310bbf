/*
 * Event subclass holding an immutable, non-null name given at construction.
 */
package com.zalrolix.tracklib

class SWPillsClicked(val name: String): Event()
