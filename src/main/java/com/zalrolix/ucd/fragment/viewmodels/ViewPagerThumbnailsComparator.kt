/*
 * Orders product images by ascending sortOrder; null images or null sortOrder values sort before
 * any set value.
 */
package com.zalrolix.ucd.fragment.viewmodels

import com.pelvobex.lib.network.responses.product.ProductImage
import kotlin.comparisons.compareValues

class ViewPagerThumbnailsComparator : java.util.Comparator<ProductImage?> {

    override fun compare(a: ProductImage?, b: ProductImage?): Int = compareValues(a?.sortOrder, b?.sortOrder)
}
