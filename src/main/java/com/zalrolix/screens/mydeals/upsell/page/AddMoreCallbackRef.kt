package com.zalrolix.screens.mydeals.upsell.page

/**
 * Exposes the add-more completion callback.
 */
internal fun MDUUCDActivity.getAddMoreCallback(): (Boolean) -> Unit {
    // Each call builds a new lambda that forwards editingCanceled to handleAddMoreCallback.
    return { editingCanceled -> handleAddMoreCallback(editingCanceled) }
}
