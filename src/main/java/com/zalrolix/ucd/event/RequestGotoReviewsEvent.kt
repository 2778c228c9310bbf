/*
 * The productId and designId are plain constructor parameters, so an instance stores neither of
 * them.
 */
package com.zalrolix.ucd.event

class RequestGotoReviewsEvent(productId: String, designId: String)
