/*
 * The nullable list is stored as a property, but the tag is only a constructor parameter and is
 * not kept.
 */
package com.zalrolix.ucd.event

class TextListChangeEvent(val list: List<*>?, tag: String)
