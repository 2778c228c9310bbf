/*
 * An immutable value pairing a design id string with a favourite flag; equality compares both
 * fields.
 */
package com.zalrolix.swbusiness.event

data class ProductFavouriteStatusChangeEvent(val designId: String, val isFavourite: Boolean)
