/*
 * Callback the item binders call with a newly selected option's id and optional value.
 */
package com.zalrolix.ucd.view.adapter

interface OnSelectedConfigChangeListener {

    fun onSelectedConfigChange(optionId: String, optionValue: String? = null)
}
