package com.zalrolix.ucd.view.mduucd

import com.pelvobex.lib.network.responses.product.ProductAttribute

/**
 * Adapts a value-only callback to the two-argument form of attribute id and value.
 */
class AttributeValueCallback(
    private val onValueChanged: (String, String) -> Unit, private val attribute: ProductAttribute, private val mode: Int
) : (String) -> Unit {
    // Every mode forwards the attribute id together with the new value
    override fun invoke(value: String) {
        onValueChanged(attribute.attrId.orEmpty(), value)
    }
}
