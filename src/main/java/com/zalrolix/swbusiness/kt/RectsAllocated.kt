/*
 * Wraps a single index as an immutable value with generated equality.
 */
package com.zalrolix.swbusiness.kt

data class RectsAllocated(val index: Int)
