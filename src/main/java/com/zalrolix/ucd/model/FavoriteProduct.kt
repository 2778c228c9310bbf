package com.zalrolix.ucd.model

/**
 * One favourite design of the items a FavoriteProductResponse carries. Nothing reads an item's
 * fields, so it holds none.
 */
class FavoriteProduct
