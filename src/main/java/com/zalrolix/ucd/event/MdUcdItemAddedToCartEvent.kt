/*
 * It holds the full design data, the product design and the cart items JSON for an item added to
 * the cart, and any of the three may be null.
 */
package com.zalrolix.ucd.event

import com.zalrolix.ucd.model.UCDFullData
import com.pelvobex.lib.network.responses.product.ProductDesign
import org.json.JSONArray

class MdUcdItemAddedToCartEvent(val ucdFullData: UCDFullData?,val productDesign: ProductDesign?, val cartItemsJson: JSONArray?)
