/*
 * Single-method callback that the cached-item dialog takes for each of its two buttons.
 */
package com.zalrolix.ucd.helper

interface OnCacheClickListener {
    fun onCacheClick()
}
