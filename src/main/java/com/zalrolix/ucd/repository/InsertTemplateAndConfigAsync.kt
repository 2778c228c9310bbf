/*
 * Saves a template and its configuration through the repository, with this future wrapped as the
 * completion callback.
 */
package com.zalrolix.ucd.repository

import com.zalrolix.screens.mydeals.upsell.product.dynamic.page.list.DispatchFunction
import com.zalrolix.ucd.model.UCDFullData
import java.util.concurrent.CompletableFuture

suspend fun CompletableFuture<*>.insertTemplateAndConfigAsync(fullData: UCDFullData) {
    UCDTemplateRepository.insertTemplateAndConfig("", fullData.ucdTemplate, fullData.ucdConfigurations, callback = DispatchFunction(this, 13))
}
