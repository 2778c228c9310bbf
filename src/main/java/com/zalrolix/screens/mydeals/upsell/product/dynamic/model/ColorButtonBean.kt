/*
 * Holds one colour choice: a required value plus an optional id, label, template, layout and
 * display colours.
 */
package com.zalrolix.screens.mydeals.upsell.product.dynamic.model

data class ColorButtonBean(
    val colorValue: String,
    val colorId: String? = null,
    val text: String? = null,
    val templateId: String? = null,
    val layoutId: String? = null,
    val displayColors: List<String>? = null
)
