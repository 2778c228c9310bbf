/*
 * Fetches the repository's templates, suspending the caller until the fetch returns.
 */
package com.zalrolix.ucd.fragment

import com.zalrolix.ucd.repository.UCDTemplateRepository

import kotlinx.coroutines.CoroutineScope

/**
 * 获取页面内容时加载模板仓库数据
 */
suspend fun CoroutineScope.preloadTemplates() {
    UCDTemplateRepository.fetchTemplates()
}
