/*
 * Preview cell width in pixels, set whenever a DesignerPreview is constructed.
 */
package com.zalrolix.screens.mydeals.upsell.product.dynamic.page.adapter

var itemWidth: Int = 0
