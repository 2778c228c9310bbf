/*
 * It is a data class holding one item id, so two events with equal ids compare equal.
 */
package com.zalrolix.ucd.event

data class SaveToXMLCompleteEvent(val itemId: String)
