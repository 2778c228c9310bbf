/*
 * Passes data's template and configurations to the repository, and null data sends null for both.
 */
package com.zalrolix.ucd.fragment

import com.zalrolix.ucd.model.UCDFullData

class UpdateFullData(private val viewModel: UCDDesignViewModel, private val data: UCDFullData?) {
    suspend fun run() {
        val repository = viewModel.repository
        repository.updateTemplateAndConfig(data?.ucdTemplate, data?.ucdConfigurations)
    }
}
