/*
 * Orders product attributes by ascending sortOrder; equal values compare as 0, so a stable sort
 * keeps their input order.
 */
package com.zalrolix.ucd.fragment

import com.pelvobex.lib.network.responses.product.ProductAttribute

class ProductAttributeSortOrderComparator : Comparator<ProductAttribute> {
    override fun compare(
        a: ProductAttribute,
        b: ProductAttribute
    ): Int = compareValuesBy(a, b) { it.sortOrder }
}
