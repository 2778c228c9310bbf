/*
 * Keeps one process-wide map from string keys to product pagers, shared by every caller through
 * the companion object.
 */
package com.zalrolix.swbusiness.components.categories

import androidx.paging.Pager
import com.zalrolix.swbusiness.data.ProductItem

class ProductCache {
    companion object{
        val productPageCache = HashMap<String, Pager<Int, ProductItem>>()
    }
}
