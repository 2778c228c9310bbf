package com.zalrolix.ucd.model

/**
 * The server's answer to the reviews of a product. Nothing reads its fields, so it holds none.
 */
class ProductReviewsResponse
