/*
 * Hands a map from each product design to its full data to the view model's attribute-options
 * update, unchanged.
 */
package com.zalrolix.ucd.fragment.mduucd

import com.zalrolix.ucd.fragment.viewmodels.UucdViewModel
import com.zalrolix.ucd.model.UCDFullData
import com.pelvobex.lib.network.responses.product.ProductDesign

internal fun applyDesignMap(
    viewModel: UucdViewModel,
    map: Map<ProductDesign, UCDFullData>
) {
    viewModel.updateAttrOptionsState(map)
}
