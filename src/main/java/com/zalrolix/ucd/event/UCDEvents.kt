/*
 * These are the two top-level tag strings, and several event constructors default their tag to
 * TAG_UCD_NORMAL.
 */
package com.zalrolix.ucd.event

val TAG_UCD_NORMAL = "TAG_UCD_NORMAL"
val TAG_UCD_MD = "TAG_UCD_MD"
