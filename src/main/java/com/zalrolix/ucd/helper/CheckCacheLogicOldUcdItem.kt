/*
 * Callable use case that queries the local template store for an item id; a null id is queried as
 * an empty string.
 */
package com.zalrolix.ucd.helper

import com.zalrolix.ucd.model.UCDFullData
import com.zalrolix.ucd.repository.UCDTemplateRepository

class CheckCacheLogicOldUcdItem(private val itemId: String?) {
    suspend operator fun invoke(): UCDFullData? {
        return UCDTemplateRepository.localDataSource.queryTemplateData(itemId ?: "")
    }
}
