package com.zalrolix.swbusiness.event

/**
 * designId names the product; isFavourite is the favourite state being reported.
 */
class ProductFavouriteStatusChangeEvent(val designId: String, val isFavourite: Boolean)
