/*
 * Suspend block that forwards a back design type and its index to the repository; the coroutine
 * scope argument goes unused.
 */
package com.zalrolix.ucd.fragment

import kotlinx.coroutines.CoroutineScope

class SelectBackDesignTypeBlock(
    private val viewModel: UCDDesignViewModel,
    private val designType: String,
    private val designIndex: Int
) : suspend (CoroutineScope) -> Unit {
    override suspend operator fun invoke(scope: CoroutineScope) {
        viewModel.repository.selectBackDesignType(designType, designIndex)
    }
}
