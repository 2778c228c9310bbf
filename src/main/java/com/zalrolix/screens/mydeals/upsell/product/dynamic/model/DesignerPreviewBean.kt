/*
 * Describes one selectable designer preview tied to an overlay, template and layout.
 */
package com.zalrolix.screens.mydeals.upsell.product.dynamic.model

data class DesignerPreviewBean(
    val title: String,
    val overlayKey: String,
    val templateId: String,
    val layoutId: String,
    val selected: Boolean
)
