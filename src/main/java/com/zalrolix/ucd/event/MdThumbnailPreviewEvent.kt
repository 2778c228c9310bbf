/*
 * The three constructor parameters are plain parameters, not properties, so an instance keeps none
 * of them.
 */
package com.zalrolix.ucd.event

class MdThumbnailPreviewEvent(productId: String, productItemName:String, urls: ArrayList<*>)
